/*
 * EditText that tints its cursor with the theme accent color when it is constructed.
 */
package com.norneno.presentation.base.view

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import android.util.AttributeSet
import android.widget.EditText
import com.norneno.domain.cart.CrashReporter
import com.norneno.util.getAccentColor

/** Tints the cursor of an [EditText] with the accent color */
class BaseEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : AppCompatEditText(context, attrs) {

    init {
        setCursorDrawableColor(context.getAccentColor())
    }

    private fun setCursorDrawableColor(color: Int) {
        // Any exception from EditTextTint is reported and swallowed, so a tint failure leaves the
        // default cursor but does not stop the view from being created.
        try {
            EditTextTint.setCursorColor(this, color)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }
}
