/*
 * Re-exposes styleable attribute arrays and one view id from the app's generated R class under one
 * object. @JvmField lets Java read the arrays as plain static fields.
 */
package com.norneno

import ru.NorneNo.KazanParmezan.R

object Ids {

    object StyleableAttributes {
        @JvmField
        val BaseTextView: IntArray = R.styleable.BaseTextView

        @JvmField
        val BaseImageView: IntArray = R.styleable.BaseImageView

        @JvmField
        val BaseToolbar: IntArray = R.styleable.BaseToolbar
    }

    object ViewIds {
        const val address_details_toolbar = R.id.address_details_toolbar
    }
}
