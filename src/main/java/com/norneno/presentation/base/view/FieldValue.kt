/*
 * Contract for views that expose their content as a text value.
 */
package com.norneno.presentation.base.view

interface FieldValue {

    val textValue: String

    fun setText(text: String?)

    fun setValue(value: String)

    fun clear()
}
