package com.norneno.presentation.feature.main

interface Refreshable {

    fun refresh()

}
