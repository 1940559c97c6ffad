/*
 * Declares a single query that reports whether the menu is currently open.
 */
package com.norneno.presentation.feature.main

interface MenuState {

  fun isMenuOpen(): Boolean

}
