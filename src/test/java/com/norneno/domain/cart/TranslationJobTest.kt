/*
 * Checks that a translated value replaces a string resource, while a string with no translation
 * still resolves from the app's resources.
 */
package com.norneno.domain.cart

import com.norneno.AppTest
import com.norneno.util.getLocalizedString
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.NorneNo.KazanParmezan.R

class TranslationJobTest : AppTest() {

    @Test
    fun aTranslatedStringReplacesTheResourceAndAnUntranslatedOneFallsBack() {
        waitUntil { getLocalizedString(R.string.title_about) == "About the shop" }
        assertEquals("Promotions", getLocalizedString(R.string.title_sales))
    }
}
