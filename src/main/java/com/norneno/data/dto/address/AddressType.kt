/*
 * Address kinds, each with a drawable resource for its icon; only HOME exists.
 */
package com.norneno.data.dto.address

import ru.NorneNo.KazanParmezan.R

enum class AddressType(val iconRes: Int) {
    HOME(R.drawable.ic_house)
}
