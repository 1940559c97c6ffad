/*
 * Persists API responses on disk under an MD5 hex of the caller's key. Objects go through Gson to
 * a JSON string, and that string is written with Java serialization as the single value of a
 * DiskLruCache entry; get reverses both steps into the requested class. Each get and put opens the
 * cache directory afresh and closes it in a finally block, so no handle is kept between calls.
 * Read and write failures are logged to CrashReporter and end as a null result or a skipped write.
 */
package com.norneno.domain.cache

import android.content.Context
import com.jakewharton.disklrucache.DiskLruCache
import com.norneno.data.ws.json.ApiProvider
import com.norneno.domain.cart.CrashReporter
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DiskApiCache(private val context: Context) : ApiCache {
    private val gson: Gson by lazy { ApiProvider.createGson() }

    override operator fun <T> get(clazz: Class<T>, cacheKey: String): T? {
        // A null hash means MD5 was unavailable, and that is treated as a cache miss.
        val hashKey = hashKey(cacheKey) ?: return null
        val cache: DiskLruCache? = this.openDiskCache()
        if (cache == null) {
            return null
        } else {
            try {
                val snapshot = cache.get(hashKey)
                if (snapshot != null) {
                    val stream = ObjectInputStream(snapshot.getInputStream(0))
                    // Entries hold a serialized String of JSON; any other stored object becomes
                    // null through the safe cast and falls through to the null return.
                    val objectInput = stream.readObject() as? String
                    stream.close()
                    if (objectInput != null) {
                        return this.gson.fromJson(objectInput, clazz)
                    }
                }
            } catch (e: Exception) {
                CrashReporter.logException(
                    IllegalStateException("Couldn't loadFromCache $clazz with error ${e.message}")
                )
            } finally {
                cache.close()
            }
            return null
        }
    }

    @Throws(IOException::class)
    override fun <T> put(obj: T, cacheKey: String) {
        val hashKey = hashKey(cacheKey) ?: return
        val cache: DiskLruCache? = this.openDiskCache()
        if (cache == null) {
            return
        } else {
            try {
                // edit returns null while another edit of the same entry is open, and in that case
                // nothing is written.
                val editor = cache.edit(hashKey)
                if (editor != null) {
                    val stream = ObjectOutputStream(editor.newOutputStream(0))
                    stream.writeObject(this.gson.toJson(obj))
                    stream.close()
                    editor.commit()
                }
            } catch (e: Exception) {
                CrashReporter.logException(
                    IllegalStateException("Couldn't saveToCache $obj with error ${e.message}")
                )
            } finally {
                cache.close()
            }
        }
    }

    @Throws(IOException::class)
    override fun remove(cacheKey: String) {
        // Gson writes null as the JSON text null, and reading that back yields null, so a later
        // get reports a miss for this key.
        put(null, cacheKey)
    }

    @Throws(IOException::class)
    override fun clear() {
        val cache: DiskLruCache? = this.openDiskCache()
        cache?.delete()
    }

    @Suppress("MagicNumber")
    private fun openDiskCache(): DiskLruCache? =
        try {
            val cacheDirectory = File(context.cacheDir, "apiCache")
            // Uses app version 1 and one value per entry, with a size cap of 10 * 1024 * 1024 =
            // 10485760 bytes.
            DiskLruCache.open(cacheDirectory, 1, 1, 10 * 1024 * 1024.toLong())
        } catch (e: IOException) {
            CrashReporter.logException(
                IllegalStateException("Couldn't open disk cache.")
            )
            null
        }

    // MD5 of the trimmed key, written as lowercase hex
    @Suppress("MagicNumber")
    private fun hashKey(key: String?): String? {
        if (key == null) {
            return null
        }
        val trimmedKey = key.trim()

        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(trimmedKey.toByteArray())
            val messageDigest = digest.digest()

            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 gives ff and not ffffffff; a
                // value such as 0x0a gives a, which the loop below pads to 0a.
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }

            val hashKey = hexString.toString()

            return when {
                hashKey.length == 31 -> "0" + key
                else -> hashKey
            }
        } catch (e: NoSuchAlgorithmException) {
            CrashReporter.logException(e)
            return null
        }
    }

}
