/*
 * FrameLayout that holds one centered indeterminate ProgressBar tinted with the theme's accent
 * color. It implements LoadingView by switching its own visibility through setVisible and setGone.
 * The progress and loading calls map to the same two calls, so the last call made decides the
 * state.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.norneno.util.getAccentColor
import com.norneno.util.setGone
import com.norneno.util.setVisible

class ProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadingView {

    init {
        val progressBar = ProgressBar(context)
        progressBar.indeterminateTintList = ColorStateList.valueOf(context.getAccentColor())
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun showProgress() = setVisible()

    override fun hideProgress() = setGone()

    override fun showLoading() = setVisible()

    override fun hideLoading() = setGone()
}
