/*
 * Downloads translations from the secondary api and sends the cached timestamp. The cache key is
 * only the device's default language code, such as "en", so each locale caches its own
 * translations.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.ws.event.TranslationsResponse
import java.io.IOException
import java.util.Locale

class LanguageCommand(context: Context) : ApiCommand<TranslationsResponse>(TranslationsResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): TranslationsResponse {
        return secondaryApi.getTranslations(cachedTimestamp = timestamp).execute().body()!!
    }

    override val cacheKey: String
        get() = Locale.getDefault().language

}
