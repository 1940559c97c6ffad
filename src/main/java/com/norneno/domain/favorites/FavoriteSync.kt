/*
 * Contract for a favorite-id store that syncs, resets and reports changes through one callback.
 */
package com.norneno.domain.favorites

interface FavoriteSync {

  fun sync()

  fun setOnFavoritesChanged(callback: (() -> Unit)?)

  fun addFavorite(id: Int): Boolean

  fun removeFavorite(id: Int): Boolean

  fun isFavorite(id: Int): Boolean

  fun getFavorites(): List<Int>

  fun reset()
}
