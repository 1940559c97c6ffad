/*
 * Keeps favorite item ids in step with the server through a RequestExecutor. pendingIds holds the
 * wanted local state that isFavorite and getFavorites report, while favoriteIds holds the last
 * state the server confirmed. A full sync replaces both from the response; local adds and removes
 * only edit pendingIds and schedule one delayed update carrying the difference. While a request
 * runs, requestsBlocked makes addFavorite and removeFavorite return false without changing
 * anything.
 */
package com.norneno.domain.favorites

import android.content.Context
import android.os.Handler
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.event.FavoriteItemsResponse
import com.norneno.data.ws.event.FavoriteItemsUpdateResponse
import com.norneno.domain.callback.BaseResultCallback
import com.norneno.domain.command.FavoriteItemsCommand
import com.norneno.domain.command.UpdateFavoriteItemsCommand
import com.norneno.domain.request.RequestExecutor
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class FavoriteSyncManager(
  private val context: Context,
  private val asyncManager: RequestExecutor,
  private val favoriteCommand: FavoriteItemsCommand,
) : FavoriteSync {

  private val favoriteIds = mutableListOf<Int>()
  private val pendingIds = mutableListOf<Int>()
  private var changeCallback: (() -> Unit)? = null
  private var requestsBlocked = false
  private var fullSyncRunning = false
  private var updateScheduled = false
  /**
   * Handler() with no argument binds to the Looper of the thread that first touches this property,
   * so the delayed update runs there.
   */
  private val updateHandler by lazy { Handler() }
  private val updateTask by lazy {
    Runnable { sendUpdate() }
  }

  override fun sync() {
    startFullSync()
  }

  override fun setOnFavoritesChanged(callback: (() -> Unit)?) {
    changeCallback = callback
    // A callback set after favorites were loaded is called at once instead of waiting for the next
    // sync.
    if (favoriteIds.isNotEmpty() && callback != null) {
      callback()
    }
  }

  override fun addFavorite(id: Int): Boolean {
    // Returns true even when the id was already pending; only a real change schedules an update.
    if (requestsBlocked) return false
    if (!pendingIds.contains(id)) {
      pendingIds.add(id)
      scheduleUpdate()
    }
    return true
  }

  override fun removeFavorite(id: Int): Boolean {
    if (requestsBlocked) return false
    if (pendingIds.contains(id)) {
      pendingIds.remove(id)
      scheduleUpdate()
    }
    return true
  }

  override fun isFavorite(id: Int): Boolean = pendingIds.contains(id)

  /**
   * Returns the live pending list itself, so callers see later changes to it.
   */
  override fun getFavorites(): List<Int> = pendingIds

  override fun reset() {
    // The posted update is cancelled before the lists are cleared, so no delayed send runs on the
    // emptied state.
    updateHandler.removeCallbacks(updateTask)
    updateScheduled = false
    requestsBlocked = false
    fullSyncRunning = false
    favoriteIds.clear()
    pendingIds.clear()
  }

  private fun startFullSync() {
    requestsBlocked = true
    fullSyncRunning = true
    asyncManager.clearDisposables()
    val callback = BaseResultCallback<FavoriteItemsResponse>()
    callback.setLoading(true)
    callback.setOnError {
      requestsBlocked = false
      fullSyncRunning = false
    }
    // With data, both lists become the server's ids, leaving no diff until the next local change;
    // null data only unblocks.
    callback.setOnSuccess { response ->
      val ids = response.data ?: run {
        requestsBlocked = false
        fullSyncRunning = false
        return@setOnSuccess
      }
      favoriteIds.clear()
      favoriteIds.addAll(ids)
      pendingIds.clear()
      pendingIds.addAll(ids)
      requestsBlocked = false
      fullSyncRunning = false
      changeCallback?.invoke()
    }
    asyncManager.execute(favoriteCommand, callback)
  }

  // Local changes are collected and sent together after a delay
  private fun scheduleUpdate() {
    // While one update is posted, further changes just edit pendingIds and go with it. Example:
    // adding 7 and removing it within the 15 seconds leaves no diff, so nothing is sent.
    if (updateScheduled) return
    updateScheduled = true
    updateHandler.postDelayed(updateTask, 15000L)
  }

  private fun sendUpdate() {
    // A running full sync wins: the update is dropped and the flag cleared so a later change can
    // schedule again.
    if (fullSyncRunning) {
      updateScheduled = false
      return
    }
    val json = buildUpdateJson() ?: run {
      updateScheduled = false
      return
    }
    requestsBlocked = true
    asyncManager.clearDisposables()
    val callback = BaseResultCallback<FavoriteItemsUpdateResponse>()
    // Adds and removes stay blocked until here, so pendingIds still matches what was sent and
    // becomes the confirmed state.
    callback.setOnSuccess {
      favoriteIds.clear()
      favoriteIds.addAll(pendingIds)
      requestsBlocked = false
      updateScheduled = false
    }
    // favoriteIds is left unchanged, so the same diff is rebuilt on the next scheduled update.
    callback.setOnError {
      requestsBlocked = false
      updateScheduled = false
    }
    val command = UpdateFavoriteItemsCommand(
      context = context,
      body = json,
    )
    asyncManager.execute(command, callback)
  }

  // Builds the diff between pending and confirmed ids, or null when nothing changed
  private fun buildUpdateJson(): JsonObject? {
    // Example: pendingIds [1, 2, 3] and favoriteIds [2, 4] give add [1, 3] and delete [4].
    val addList = mutableListOf<Int>()
    val removeList = mutableListOf<Int>()
    if (pendingIds.isNotEmpty()) {
      pendingIds.forEach { id ->
        if (!favoriteIds.contains(id)) {
          addList.add(id)
        }
      }
    }
    if (favoriteIds.isNotEmpty()) {
      favoriteIds.forEach { id ->
        if (!pendingIds.contains(id)) {
          removeList.add(id)
        }
      }
    }
    if (addList.isEmpty() && removeList.isEmpty()) {
      return null
    }
    val root = JsonObject().apply {
      addProperty("action", "update")
      addProperty("chain_id", LocationPreferences.getChainId())
    }
    val items = JsonObject()
    // Empty lists are left out, so items may carry only add or only delete.
    if (addList.isNotEmpty()) {
      val array = JsonArray()
      addList.forEach { array.add(it) }
      items.add("add", array)
    }
    if (removeList.isNotEmpty()) {
      val array = JsonArray()
      removeList.forEach { array.add(it) }
      items.add("delete", array)
    }
    root.add("items", items)
    return root
  }

}
