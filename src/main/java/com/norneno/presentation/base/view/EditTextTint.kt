/*
 * Recolors an EditText's text cursor. On Android 10 and later it tints the public cursor drawable.
 * On older versions it reads TextView's private cursor resource field by reflection and loads that
 * drawable with a color filter. It then stores the drawable on the private editor object, in the
 * field layout each version uses.
 */
package com.norneno.presentation.base.view

import android.graphics.PorterDuff
import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

object EditTextTint {

    fun setCursorColor(editText: EditText, @ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // fields sharing the same drawable; a null cursor drawable stays null.
            editText.textCursorDrawable = editText.textCursorDrawable?.mutate()?.apply { setTint(color) }
            return
        }
        val resField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        resField.isAccessible = true
        // Returns without any change when the cursor resource yields no drawable.
        val drawable = ContextCompat.getDrawable(editText.context, resField.getInt(editText))?.mutate() ?: return
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        val editorField = TextView::class.java.getDeclaredField("mEditor")
        editorField.isAccessible = true
        val editor = editorField.get(editText)
        // Android 9 keeps one cursor drawable under another name
        val isPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        val cursorField = editor.javaClass.getDeclaredField(if (isPie) "mDrawableForCursor" else "mCursorDrawable")
        cursorField.isAccessible = true
        // Versions before Android 9 hold an array of two cursor drawables here, so the same tinted
        // drawable fills both slots.
        cursorField.set(editor, if (isPie) drawable else arrayOf(drawable, drawable))
    }
}
