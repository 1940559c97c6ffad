/*
 * Fixed integer ids, from string hash codes, for the three synthetic menu categories.
 */
package com.norneno.domain.delivery.cart

object CategoryKeys {
    val recommendedHash: Int = "recommended".hashCode()
    val popularHash: Int = "popular".hashCode()
    val favoritesHash: Int = "favorites".hashCode()
}
