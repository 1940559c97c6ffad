package com.norneno.domain.favorites

import android.os.Looper
import com.norneno.AppTest
import com.norneno.domain.Globals
import com.norneno.presentation.feature.menu.screen.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class FavoritesJobTest : AppTest() {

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
        assertEquals(emptyList<Int>(), serverFavorites())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { serverFavorites().size == 2 }
        assertEquals(listOf(101, 301), serverFavorites())
    }

    @Test
    fun aSyncAnsweredWithoutAListStillLetsTheFavouritesChange() {
        storeLocation()
        val favorites = favorites()
        server.favoritesListed = false
        try {
            favorites.sync()
            waitUntil { favorites.addFavorite(102) }
        } finally {
            server.favoritesListed = true
        }
    }
}
