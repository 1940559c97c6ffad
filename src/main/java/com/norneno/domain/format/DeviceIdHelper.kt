/*
 * Derives device and application identifiers and reads a few device facts through the Globals
 * instance. The Android ID becomes a name-based UUID. The package name is joined to that UUID and
 * MD5-hashed into UUID-shaped groups. combineUuids mixes two such strings through MD5 and SHA-1
 * into one hex signature. The hash helpers log failures to CrashReporter and return null.
 */
package com.norneno.domain.format

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.norneno.domain.Globals
import com.norneno.domain.cart.CrashReporter
import ru.NorneNo.KazanParmezan.R
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID

object DeviceIdHelper {

    /**
     * Read again on each access; the lint annotation silences the hardware-identifier warning.
     */
    @get:SuppressLint("HardwareIds")
    val androidId: String
        get() = Settings.Secure.getString(Globals.instance.contentResolver, Settings.Secure.ANDROID_ID)

    val packageName: String
        get() = Globals.instance.packageName

    val deviceUuid: String
        get() = nameUuid(androidId)

    val applicationUuid: String
        get() = formatUuid(packageName + "-" + deviceUuid)

    /**
     * Строит подпись из хешей MD5 и SHA-1 от склеенных идентификаторов и их половин
     */
    fun combineUuids(deviceUUID: String, applicationUUID: String): String {
        val signature = "$deviceUUID-$applicationUUID"

        val length = signature.length
        // For a 73-character signature (two 36-character UUIDs and a hyphen), middle is 36, so the
        // two halves are characters 0 to 35 and 36 to 71, and the last character is in neither.
        val middle = Math.floor(length / 2.0).toInt()

        val applicationUUIDSignature = md5Hex(signature)
        val halfDeviceUUID = signature.substring(0, middle)
        val hashedHalfDeviceUUID = md5Hex(halfDeviceUUID)

        val shaUUID = applicationUUIDSignature + hashedHalfDeviceUUID
        // When hashing succeeds, this is a 40-character SHA-1 hex of two 32-character MD5 hex
        // strings, and the return adds another 32-character MD5 hex for 72 characters in all.
        val hashedShaUUID = sha1Hex(shaUUID)

        val halfHashedDeviceUUID = signature.substring(middle, middle * 2)
        val hashedHalfHashedDeviceUUID = md5Hex(halfHashedDeviceUUID)

        return hashedShaUUID + hashedHalfHashedDeviceUUID
    }

    private fun nameUuid(deviceID: String): String {
        // Kotlin encodes the ID as UTF-8, and nameUUIDFromBytes builds a name-based type 3 UUID,
        // so the same Android ID always yields the same string.
        return UUID.nameUUIDFromBytes(deviceID.toByteArray()).toString()
    }

    // Разбивает MD5-хеш строки на группы в виде UUID
    private fun formatUuid(signature: String): String {
        val hash = md5Hex(signature) ?: return ""
        var output = ""

        try {
            // A 32-character MD5 hex splits into groups of 8, 4, 4, 4 and 12; if any substring
            // fails, output stays empty.
            output = (hash.substring(0, 8) + "-" + hash.substring(8, 12)
                    + "-" + hash.substring(12, 16) + "-" + hash.substring(16, 20)
                    + "-" + hash.substring(20))
        } catch (e: Exception) {
        }

        return output
    }

    private fun sha1Hex(sha1: String): String? {
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            val textBytes = sha1.toByteArray(Charset.forName("UTF-8"))
            digest.update(textBytes, 0, textBytes.size)
            val sha1hash = digest.digest()
            val sb = StringBuilder()
            for (b in sha1hash) {
                // Each byte becomes two uppercase hex digits, so the result is lowercased after
                // the loop.
                sb.append(String.format("%02X", b))
            }
            return sb.toString().toLowerCase(Locale.getDefault())
        } catch (e: UnsupportedEncodingException) {
            CrashReporter.logException(e)
            return null
        } catch (e: NoSuchAlgorithmException) {
            CrashReporter.logException(e)
            return null
        }

    }

    private fun md5Hex(md5: String): String? {
        try {
            val bytes = md5.toByteArray(Charset.forName("UTF-8"))
            val md = MessageDigest.getInstance("MD5")

            md.reset()
            md.update(bytes)

            val hexString = StringBuilder()
            for (b in md.digest()) {
                // Masking maps the signed byte to 0..255; values below 16 get a leading zero so
                // each byte gives two digits, 32 in all.
                val value = b.toInt() and 0xff
                if (value < 16) {
                    hexString.append("0")
                }
                hexString.append(Integer.toHexString(value))
            }
            return hexString.toString().toLowerCase(Locale.getDefault())
        } catch (e: UnsupportedEncodingException) {
            CrashReporter.logException(e)
            return null
        } catch (e: NoSuchAlgorithmException) {
            CrashReporter.logException(e)
            return null
        }

    }

    fun getVersionCode(context: Context): Int {
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            CrashReporter.logException(e)
            // -1 signals that the package lookup failed.
            return -1
        }

    }

    val isTablet: Boolean
        get() = Globals.instance.resources.getBoolean(R.bool.isTablet)

    fun hasCamera(): Boolean {
        val globals = Globals.instance
        // True when the device reports either a camera or a camera flash.
        return globals.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA) || globals.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }
}
