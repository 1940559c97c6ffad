/*
 * Kotlin extension helpers for Android views: visibility and size changes, lazy view lookup, soft
 * keyboard control, EditText listeners and input limits, a text appearance wrapper, and a short
 * press-style scale animation.
 */
package com.norneno.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.IBinder
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import com.norneno.domain.cart.CrashReporter
import java.lang.reflect.Field

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun setVisibleOrGone(view: View, visible: Boolean) {
    if (visible) {
        view.setVisible()
    } else {
        view.setGone()
    }
}

fun View.setHeight(height: Int) {
    // Assigning layoutParams back is what makes the view request a new layout; changing the height
    // field alone does not.
    val layoutParams = layoutParams
    layoutParams.height = height
    this.layoutParams = layoutParams
}

fun View.setWidth(width: Int) {
    val layoutParams = layoutParams
    layoutParams.width = width
    this.layoutParams = layoutParams
}

fun View.toggleSelected() {
    this.isSelected = !this.isSelected
}

@Suppress("UNCHECKED_CAST")
fun <T> Activity.findActivityViewLazy(@IdRes id: Int): Lazy<T> = createLazyNone { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun <T> View.findViewLazy(@IdRes id: Int): Lazy<T> = createLazyNone { findViewById<View>(id) as T }

private fun <T> createLazyNone(initializer: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}

fun View.showKeyboard() {

    val imm: InputMethodManager? =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {

    val imm: InputMethodManager? =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // A detached view has no window token, in which case nothing is hidden.
    val t: IBinder? = windowToken
    if (t != null && imm != null) {
        imm.hideSoftInputFromWindow(t, 0)
    }
}

fun EditText.onTextChanged(focusedOnly: Boolean = false, onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // With focusedOnly, changes made while the field is unfocused, such as text set in
            // code, are ignored.
            if (s == null || (focusedOnly && !isFocused)) return

            onChanged(s.toString())
        }
    })
}

fun EditText.clearTextListeners() {
    try {
        // Reads TextView's private listener list by reflection and empties it, which removes every
        // watcher, including ones added elsewhere. Any reflection failure is reported to
        // CrashReporter instead of thrown.
        val field: Field = TextView::class.java.getDeclaredField("mListeners")
        field.isAccessible = true
        val list: ArrayList<TextWatcher>? = field.get(this) as? ArrayList<TextWatcher>
        list?.clear()
    } catch (e: Exception) {
        CrashReporter.logException(e)
    }
}

fun EditText.setTextSafe(s: String?) {
    setText(s ?: "")
    // Puts the cursor at the end of the new text, or at 0 for null.
    setSelection(s?.length ?: 0)
}

fun EditText.onEditorDone(hideKeyboardOnDone: Boolean, listener: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            listener()

            if (hideKeyboardOnDone) {
                hideKeyboard()
            }
            return@setOnEditorActionListener true
        }

        return@setOnEditorActionListener false
    }
}

fun EditText.setMaxLength(maxLength: Int) {
    // Replaces any filters already set on the field.
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

fun TextView.setTextAppearanceCompat(@StyleRes res: Int) {
    // setTextAppearance(Int) exists only from API 23 (M); older versions need the Context
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(res)
    } else {
        @Suppress("DEPRECATION")
        setTextAppearance(context, res)
    }
}

fun View.bounce() {
    // Cancels a bounce still running so a new one starts from full size.
    clearAnimation()

    val animationSmall = ScaleAnimation(
        1.0f, 0.9f, 1.0f, 0.9f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 100L
    }

    val animationBig = ScaleAnimation(
        0.9f, 1.0f, 0.9f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 100L
    }

    startAnimation(animationSmall)
    // The grow step is posted to start once the 100 ms shrink ends, scaling back from 90% to full
    // size around the centre.
    postDelayed({ startAnimation(animationBig) }, 100L)
}
