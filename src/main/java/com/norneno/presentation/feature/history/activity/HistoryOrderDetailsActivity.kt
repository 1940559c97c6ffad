/*
 * Shows one past order's details: start opens this activity from a fragment for a result, with the
 * order id as an extra, and onCreate sets a frame layout and adds an OrderDetailsFragment built
 * from that id under OrderDetailsFragment.tag.
 */
package com.norneno.presentation.feature.history.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.norneno.domain.di.ActivityInjector
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.feature.history.details.OrderDetailsFragment
import ru.NorneNo.KazanParmezan.R

class HistoryOrderDetailsActivity : BaseActivity() {

    companion object {
        private const val EXTRA_ORDER = "EXTRA_ORDER"

        /**
         * The result comes back to this fragment's onActivityResult with the given requestCode.
         */
        fun start(fragment: Fragment, id: String, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, HistoryOrderDetailsActivity::class.java)
                    .putExtra(EXTRA_ORDER, id), requestCode)
        }

    }

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame_layout)

        // When there is no order id extra, the elvis branch calls finish().
        intent.getStringExtra(EXTRA_ORDER)?.let {
            addFragmentIfAbsent(OrderDetailsFragment.tag) { OrderDetailsFragment.newInstance(it) }
        } ?: finish()

    }
}
