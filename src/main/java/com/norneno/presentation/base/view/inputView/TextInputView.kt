/*
 * Edit text whose editable flag switches focus, touch focus and cursor together, so a non-editable
 * field cannot gain focus; a null text value is shown as empty text.
 */
package com.norneno.presentation.base.view.inputView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class TextInputView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    var editable: Boolean = true
        set(value) {
            field = value
            isFocusable = value
            isFocusableInTouchMode = value
            isCursorVisible = value
        }

    fun setTextValue(value: String?) {
        setText(value ?: "")
    }
}
