/*
 * Declares a callback that switches the main screen to a menu item, optionally animated.
 */
package com.norneno.presentation.feature.main

import com.norneno.data.dto.leftmenu.MenuTypeItem

interface MainNavigator {
  fun setCurrentItem(item: MenuTypeItem, animated: Boolean = false)
}
