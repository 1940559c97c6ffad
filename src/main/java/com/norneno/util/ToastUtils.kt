/*
 * Shows a toast from a string resource, from either a fragment or an activity.
 */
package com.norneno.util

import android.app.Activity
import androidx.annotation.StringRes
import android.widget.Toast
import com.norneno.presentation.base.fragment.BaseFragment

/**
 * The fragment version uses baseActivity as the context and requires an explicit duration.
 */
fun BaseFragment.showToast(@StringRes messageRes: Int, duration: Int) {
    Toast.makeText(baseActivity, messageRes, duration).show()
}

fun Activity.showToast(@StringRes messageRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, messageRes, duration).show()
}
