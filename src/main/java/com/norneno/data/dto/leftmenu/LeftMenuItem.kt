/*
 * Holds one side-menu row: its kind, title, icon resource and bold flag.
 */
package com.norneno.data.dto.leftmenu

open class LeftMenuItem(val type: MenuTypeItem,
                        var title: String,
                        val iconResId: Int,
                        var isBold: Boolean = false)
