/*
 * Builds a full-screen image dialog for one URL at construction and shows it on the given fragment
 * manager.
 */
package com.norneno.presentation.feature.menu.dialog

import androidx.fragment.app.FragmentManager
import com.norneno.presentation.base.dialog.ImageFullScreenDialog

class ImageFullScreenOpener(private val fragmentManager: FragmentManager, url: String) {

    private val dialog = ImageFullScreenDialog.newInstance(url)

    fun show() {
        dialog.show(fragmentManager, ImageFullScreenDialog.TAG)
    }
}
