/*
 * Bundles a dialog title, an optional click callback and a dismiss flag.
 */
package com.norneno.data.dto

data class DialogModel(val title: String,
                       val clickListener: (() -> Unit)?,
                       val dismissDialog: Boolean)
