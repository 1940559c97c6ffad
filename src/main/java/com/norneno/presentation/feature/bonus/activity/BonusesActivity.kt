/*
 * Loads bonuses for the BonusView through two callbacks set in onCreate, and turns each request
 * into a GetBonusesCommand run by norneNoController. A first-page request (lastId null) replaces
 * the list via showBonuses. A load-more request passes the last id and appends via appendBonuses.
 */
package com.norneno.presentation.feature.bonus.activity

import android.os.Bundle
import com.norneno.data.ws.event.BonusListResponse
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.command.GetBonusesCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.exception.NoInternetException
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.bonus.view.BonusView
import com.norneno.util.showDialog
import kotlinx.android.synthetic.main.activity_bonuses.*
import ru.NorneNo.KazanParmezan.R

class BonusesActivity : BaseActivity() {

    private var bonusView: BonusView? = null

    override fun inject(appComponent: ActivityInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonuses)
        // bonusView stays null until here, so every later access goes through a safe call.
        bonusView = bonusesActivityView

        bonusView?.setOnFetchBonuses { limit, showLoading, useCache ->
            fetchBonuses(limit, showLoading, useCache)
        }

        bonusView?.setOnLoadMoreBonuses { limit, lastId ->
            fetchMoreBonuses(limit, lastId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fetches only when the view holds no bonuses, so coming back to the activity keeps the
        // loaded list instead of reloading it.
        bonusView?.takeIf(BonusView::isEmpty)?.fetchBonuses(true)
    }

    private fun fetchBonuses(limit: Int, showLoading: Boolean, useCache: Boolean) {
        val command = GetBonusesCommand(this, limit, null)
        val callback = ActivityResultCallback<BonusListResponse>(this).apply {
            // The view is given to the callback only when showLoading is true; otherwise the
            // request runs without it.
            if (showLoading) {
                setView(bonusView)
            }
            setLoading(true)
            setOnError { error ->
                showError(error)
            }
            setOnSuccess { bonusView?.showBonuses(it) }
        }
        norneNoController.execute(command, callback, useCache)
    }

    private fun showError(error: Throwable) {
        // Only a NoInternetException shows a dialog, but every error hides the loading indicator.
        if (error is NoInternetException) {
            showDialog(R.string.error_loading_bonuses) { addOkButton { } }
        }
        bonusView?.hideLoading()
    }

    private fun fetchMoreBonuses(limit: Int, lastId: String?) {
        val command = GetBonusesCommand(this, limit, lastId)
        val callback = ActivityResultCallback<BonusListResponse>(this).apply {
            setLoading(true)
            setOnSuccess { bonusView?.appendBonuses(it) }
        }
        norneNoController.execute(command, callback)
    }
}
