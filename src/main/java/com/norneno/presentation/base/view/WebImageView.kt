/*
 * Image view that loads a URL with Glide and a cross-fade. A null or empty URL loads the
 * configured default image instead, and when defaults are allowed a failed load falls back to it;
 * with useDefaultImage false there is no fallback. The scale type is set on every call,
 * CENTER_CROP unless given.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.norneno.data.location.SettingsPreferences

class WebImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setImageUrl(url: String?, useDefaultImage: Boolean = true, scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP) {
        this.scaleType = scaleType
        val defaultImage = if (useDefaultImage) SettingsPreferences.defaultImage else null
        var request = Glide.with(this)
                .load(if (url.isNullOrEmpty()) defaultImage else url)
                .transition(DrawableTransitionOptions.withCrossFade())
        if (defaultImage != null) request = request.error(Glide.with(this).load(defaultImage))
        request.into(this)
    }
}
