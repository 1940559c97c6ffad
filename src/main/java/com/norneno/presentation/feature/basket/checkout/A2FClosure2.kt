package com.norneno.presentation.feature.basket.checkout

import com.norneno.analytics.tracking.BasketTracker

internal object A2FClosure2 : () -> Unit {
    override fun invoke() {
        BasketTracker.trackClearBasketFailure()
    }
}
