/*
 * Adds a refresh call to MainNavigator, so implementers must also handle item switching.
 */
package com.norneno.presentation.feature.main

interface Refreshable : MainNavigator {

    fun refresh()

}
