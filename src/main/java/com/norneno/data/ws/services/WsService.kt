/*
 * Starts data refreshes through DataFacade commands: updateData runs the settings command, then
 * the locations and branch commands of refreshData, then registers for push through a new
 * PushRegistrar; refreshData alone skips settings and push registration.
 */
package com.norneno.data.ws.services

import android.content.Context
import com.norneno.domain.cart.PushRegistrar
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.command.LocationsCommand
import com.norneno.domain.command.SettingsCommand
import com.norneno.domain.facade.DataFacade
import com.norneno.presentation.utils.AppExecutors

class WsService(
    private val context: Context,
    private val controller: DataFacade,
    private val appExecutors: AppExecutors
) {

    fun updateData() {
        controller.execute(SettingsCommand(context))
        refreshData()
        PushRegistrar(context, controller, appExecutors).register()
    }

    // The saved location is checked against fresh locations, then the menu of its branch is reloaded
    fun refreshData() {
        controller.execute(LocationsCommand(context, true))
        controller.execute(BranchCommand(context))
    }
}
