package com.norneno.presentation.feature.basket.checkout

// Empty OK action of the missing pickup address dialog.
internal object A2DClosure4x1 : () -> Unit {
    override fun invoke() {
    }
}
