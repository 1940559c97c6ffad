/*
 * Converts units and resolves colors, drawables and screen metrics for a Context, and wraps
 * clipboard, browser, settings and dialer intents. Color lookups pass through isAccentOrMainColor
 * and getThemeColor. These replace the accent and main color resources, and any theme attribute
 * equal to the accent resource, with AppUtils' accent color. Drawable loading goes through
 * loadTintedDrawable, which both getDrawableCompat and getDrawableBitmap call.
 */
package com.norneno.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.util.TypedValue
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.format.DeviceIdHelper
import com.norneno.presentation.utils.AppUtils
import ru.NorneNo.KazanParmezan.R

/**
 * The result is truncated, not rounded: at density 1.5, 3 dp gives 4.5 and returns 4.
 */
fun Context.dpToPx(dp: Int): Int {
    return (dp * resources.displayMetrics.density).toInt()
}

fun Context.dpToPxFloat(dp: Float): Int {
    return (dp * resources.displayMetrics.density).toInt()
}

/**
 * With useAccent true, both color_accent and main_color resolve to the runtime accent color
 * instead of their resource values; pass false to read the raw resource.
 */
fun Context.getColorCompat(@ColorRes colorRes: Int, useAccent: Boolean = true): Int {
    return if (useAccent && isAccentOrMainColor(colorRes)) getAccentColor()
        else ContextCompat.getColor(this, colorRes)
}

fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    // useAccent = false is needed here so the comparison uses the resource's own value rather than
    // the already substituted accent color.
    return if (theme.resolveAttribute(attr, typedValue, true)) {
        // Check if overridden by the accent color
        if (getColorCompat(R.color.color_accent, useAccent = false) == typedValue.data)
            getAccentColor()
        else
            typedValue.data
    }
    else Color.BLACK
}

fun getThemeString(context: Context, @AttrRes attr: Int): String {
    val typedValue = TypedValue()
    // An attribute the theme cannot resolve yields an empty string.
    return context.theme.resolveAttribute(attr, typedValue, true).takeIf { it }?.run {
        typedValue.string.toString()
    } ?: ""
}

fun Context.getAccentColor(): Int = AppUtils.getAccentColor(this)

fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? =
        loadTintedDrawable(this, resId, null)

fun getThemedDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        AppUtils.loadThemedDrawable(context, resId)

fun loadTintedDrawable(context: Context, @DrawableRes resId: Int, tint: Int?): Drawable? = with(context) {
    // The three loaders are tried in turn, moving on only when one returns null. Any exception is
    // reported and turns the result into null, so callers must handle a null drawable.
    var drawable: Drawable? = try {
        ContextCompat.getDrawable(this, resId)
                ?: androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(resources, resId, theme)
                ?: androidx.appcompat.content.res.AppCompatResources.getDrawable(this, resId)
    } catch (ex: Exception) {
        CrashReporter.logException(ex)
        null
    }
    // MULTIPLY scales each channel by the tint, so white areas take the tint color and transparent
    // areas stay transparent.
    if (tint != null) drawable?.setColorFilter(tint, PorterDuff.Mode.MULTIPLY)

    drawable
}

fun Context.getDrawableBitmap(@DrawableRes resId: Int, tint: Int): Bitmap? {
    val drawable: Drawable? = loadTintedDrawable(this, resId, tint)
    if (drawable != null) {
        val drawableResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable
        } else {
            androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate() ?: return null
        }
        // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive
        // width and height, because createBitmap rejects zero or negative dimensions.
        val bitmap = Bitmap.createBitmap(drawableResult.intrinsicWidth, drawableResult.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawableResult.setBounds(0, 0, canvas.width, canvas.height)
        drawableResult.draw(canvas)
        return bitmap
    } else return null
}

fun Context.copyToClipboard(label: String?, data: String?) {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A null label falls back to the localized app name, and null data becomes an empty string.
    val clip = ClipData.newPlainText(label ?: getLocalizedString(R.string.app_name), data ?: "")
    clipboard.setPrimaryClip(clip)
}

/**
 * There is one column per full 300 dp of width: 720 dp gives 2.4, which floors to 2. Widths below
 * 300 dp give 0.
 */
val Context.columnCount: Int
        get() = Math.floor(screenWidthDp.toDouble() / 300).toInt()

fun getGridSpan(context: Context): Int {
    val isTablet: Boolean = DeviceIdHelper.isTablet
    // Non-tablets always get one span; tablets get 3 in landscape and 2 otherwise.
    if (!isTablet) return 1
    val orientation: Int = context.resources.configuration.orientation
    return if (orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
}

val Context.screenWidthDp: Int
    get() = resources.configuration.screenWidthDp


fun getScreenWidthPx(context: Context): Int {
    val metrics = context.resources.displayMetrics
    return metrics.widthPixels
}


val Context.screenHeightPx: Int
    get() {
        return resources.displayMetrics.heightPixels
    }


/**
 * Throws Resources.NotFoundException when resId does not name a dimension resource.
 */
@Throws(Resources.NotFoundException::class)
fun Context.getDimensionPixelSize(resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}

/**
 * Returns false only when no activity handles the VIEW intent. newTask adds
 * FLAG_ACTIVITY_NEW_TASK, which starting from a non-activity context requires.
 */
fun Context.openUrl(url: String, newTask: Boolean): Boolean {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        return false
    }

    return true
}

fun Context.openAppSettings() {
    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
            Uri.parse("package:$packageName"))
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // Assigning flags replaces any existing ones, leaving NEW_TASK alone.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}

fun Context.canMakeCall(): Boolean {
    // This only checks whether some activity resolves an ACTION_CALL tel: intent; nothing is
    // dialed.
    val intent = Intent(Intent.ACTION_CALL)
    intent.data = Uri.parse("tel:5551231234")
    val list = packageManager?.queryIntentActivities(intent, 0)
    return list != null && list.isNotEmpty()
}

/**
 * The match is by resource id, so other color resources with the same value are not substituted.
 */
private fun isAccentOrMainColor(@ColorRes colorRes: Int): Boolean {
    return colorRes == R.color.color_accent || colorRes == R.color.main_color
}
