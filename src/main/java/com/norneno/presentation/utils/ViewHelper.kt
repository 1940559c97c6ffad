/*
 * Keeps a view above the soft keyboard. Between start and stop, each global layout of the activity
 * content measures how much of the window's bottom is hidden and uses that as the view's bottom
 * padding.
 */
package com.norneno.presentation.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class ViewHelper(activity: Activity, private val view: View) {

    private val content: View = activity.findViewById(android.R.id.content)
    private val visibleFrame = Rect()
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { fitAboveKeyboard() }

    fun start() {
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun stop() {
        content.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun fitAboveKeyboard() {
        content.getWindowVisibleDisplayFrame(visibleFrame)
        val screenHeight = content.rootView.height
        val covered = screenHeight - visibleFrame.bottom
        // Only coverage above 15% of the root height counts as a keyboard. For example, a 2000 px
        // root with its visible bottom at 1900 is covered by 100, which is below 300, so the
        // padding is 0.
        val bottom = if (covered > screenHeight * KEYBOARD_SHARE) covered else 0
        // Padding is set only when it changes, so the layout pass it triggers does not repeat
        // endlessly.
        if (view.paddingBottom != bottom) {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        }
    }

    companion object {
        private const val KEYBOARD_SHARE = 0.15
    }
}
