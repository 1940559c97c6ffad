/*
 * Builds and holds two lazily created Api clients: one whose base URL and interceptor are set up
 * for cached responses, and one for non-cached responses. Each getter creates its client on first
 * use through createRetrofit. That step asks LocationPreferences for the base URL, attaches the
 * Gson converter from createGson and wires in an OkHttp client carrying CacheControlInterceptor.
 * The URL is read only when a client is built, so a changed location reaches requests only after
 * clear() discards both instances.
 */
package com.norneno.data.ws.json

import android.content.Context
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.location.LocationPreferences
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object ApiProvider {

    /**
     * Null until the first getApi call, and again after clear().
     */
    private var api: Api? = null
    private var cachedApi: Api? = null

    /**
     * Drops both clients, so the next getApi or getCachedApi call rebuilds its client and reads
     * the base URL again.
     */
    fun clear() {
        api = null
        cachedApi = null
    }

    /**
     * Returns the same instance on every call until clear() runs; the context argument is used
     * only when a new client is built.
     */
    fun getApi(context: Context?): Api {

        if (api == null)
            api = createRetrofit(context, false).create<Api>(Api::class.java)
        return api as Api
    }

    /**
     * Built with useCache set to true, which changes both the base URL lookup and the interceptor.
     */
    fun getCachedApi(context: Context): Api {

        if (cachedApi == null)
            cachedApi = createRetrofit(context, true).create<Api>(Api::class.java)
        return cachedApi as Api
    }

    private fun createRetrofit(context: Context?, useCache: Boolean): Retrofit {
        val factory = GsonConverterFactory.create(createGson())

        val builder = Retrofit.Builder().addConverterFactory(factory)
        // The template's %1$s placeholder and the cache flag are both handed to getApiUrl, which
        // returns the final base URL.
        val base_url = LocationPreferences.getApiUrl("https://%1\$s.api-host.example/api/main/v16/", useCache)
        builder.baseUrl(base_url)
        // The Retrofit instance and the OkHttp client share the same useCache flag, so the URL and
        // the interceptor always agree on cached mode.
        builder.client(createHttpClient(context, useCache))

        return builder.build()
    }

    /**
     * Public so other code can parse or write JSON with the same custom adapters that the Retrofit
     * converter uses.
     */
    fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(WorkTime::class.java, WorkTimeWeekSerializer())
                .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
                .registerTypeAdapter(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
                .registerTypeAdapter(SocialNetwork::class.java, SocialNetworkSerializer())
                .registerTypeAdapter(Image::class.java, ImageSerializer())
                .registerTypeAdapter(Date::class.java, DateSerializer())
                .registerTypeAdapter(FBSettings::class.java, FBSettingsSerializer())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
    }

    private fun createHttpClient(context: Context?, useCache: Boolean): OkHttpClient {
        // A fresh OkHttpClient is built per Retrofit instance, so the cached and non-cached
        // clients do not share interceptors.
        return OkHttpClient().newBuilder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .addInterceptor(CacheControlInterceptor(useCache))
                .build()
    }
}
