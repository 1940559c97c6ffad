package com.norneno.domain.favorites

interface FavoriteSync {

  fun sync()

  fun setChangeCallback(callback: (() -> Unit)?)

  fun addFavorite(id: Int): Boolean

  fun removeFavorite(id: Int): Boolean

  fun containsPending(id: Int): Boolean

  fun getPendingIds(): List<Int>

  fun reset()
}
