/*
 * Checks how the favourites repository batches changes and sends them to the stub server. Its
 * delays are driven by advancing the main looper. The repository comes from a MenuFragment once
 * the app component has injected it, and each test calls sync before or around its changes. The
 * cases are changes batched inside the delay, a sync answered without a list, and a change made
 * after a delayed send came due while a sync was still waiting for its reply.
 */
package com.norneno.domain.favorites

import android.os.Looper
import com.google.gson.JsonParser
import com.norneno.AppTest
import com.norneno.domain.Globals
import com.norneno.presentation.feature.menu.screen.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class FavoritesJobTest : AppTest() {

    /**
     * Reads the list straight from the server, so the assertions see only what was actually sent.
     */
    private fun serverFavorites() = server.favorites(null).data!!.asJsonArray.map { it.asInt }

    private fun favorites() = MenuFragment().apply { (RuntimeEnvironment.getApplication() as Globals).appComponent.inject(this) }.favoriteRepository

    @Test
    fun favouritesAddedWithinTheDebounceAreSentTogetherAfterIt() {
        storeLocation()
        val favorites = MenuFragment().apply { (RuntimeEnvironment.getApplication() as Globals).appComponent.inject(this) }.favoriteRepository
        var synced = false
        favorites.setOnFavoritesChanged { synced = true }
        favorites.sync()
        waitUntil { synced }

        favorites.addFavorite(101)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        favorites.addFavorite(301)
        settle(500)
        // Ten looper seconds after the first add nothing may have been sent, yet 5 more seconds
        // must send both, so 301 joins the batch that 101 started.
        assertEquals(emptyList<Int>(), serverFavorites())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { serverFavorites().size == 2 }
        assertEquals(listOf(101, 301), serverFavorites())
    }

    @Test
    fun aSyncAnsweredWithoutAListStillLetsTheFavouritesChange() {
        storeLocation()
        val favorites = favorites()
        // The server is shared through AppTest, so this flag is restored in finally for later
        // tests.
        server.favoritesListed = false
        try {
            favorites.sync()
            // addFavorite must come to return true even though the sync reply carried no list.
            waitUntil { favorites.addFavorite(102) }
        } finally {
            server.favoritesListed = true
        }
    }

    @Test
    fun aChangeAfterAnUpdateThatCameDueDuringASyncIsSent() {
        storeLocation()
        val favorites = favorites()
        var synced = false
        favorites.setOnFavoritesChanged { synced = true }
        favorites.addFavorite(103)
        synchronized(server) { // the sync's reply waits until the delayed update has come due
            favorites.sync()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        }
        waitUntil { synced }

        favorites.addFavorite(203)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitUntil { 203 in serverFavorites() }
        // Removes 203 from the shared server so later tests do not start with it.
        server.updateFavorites(null, JsonParser.parseString("""{"items":{"delete":[203]}}""").asJsonObject)
    }
}
