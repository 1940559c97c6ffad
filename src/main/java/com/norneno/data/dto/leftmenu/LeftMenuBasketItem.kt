/*
 * A left-menu entry fixed to the BASKET type, taking only a title and an icon.
 */
package com.norneno.data.dto.leftmenu

class LeftMenuBasketItem(title: String, iconResId: Int) : LeftMenuItem(MenuTypeItem.BASKET, title, iconResId)
