/*
 * Hosts the app's sections in one frame, with a navigation drawer listing them. onCreate builds
 * the drawer from stored regional settings, opens the requested section, and loadStartData runs
 * four commands through norneNoController. The settings and branch results rebuild the drawer, and
 * the branch result also opens a section that was deferred while regional settings were missing.
 * setCurrentItem separates actions that leave the screen (call, location, developer settings,
 * login) from sections shown as fragments. showSection swaps the fragment and keeps the title and
 * the drawer highlight in step. currentItem is the shared state read by back handling, result
 * forwarding and theme restart.
 */
package com.norneno.presentation.feature.main.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norneno.analytics.tracking.LeftMenuTracker
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.location.LocationPreferences
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.UserPreferences
import com.norneno.data.ws.event.FirmDataResponse
import com.norneno.data.ws.event.SettingsResponse
import com.norneno.data.ws.event.VersionResponse
import com.norneno.domain.Basket
import com.norneno.domain.callback.ActivityResultCallback
import com.norneno.domain.cart.LeftMenuBuilder
import com.norneno.domain.command.BranchCommand
import com.norneno.domain.command.ClientInfoCommand
import com.norneno.domain.command.GetAppVersionCommand
import com.norneno.domain.command.SettingsCommand
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.holder.FoodItemsStore
import com.norneno.presentation.base.activity.BaseActivity
import com.norneno.presentation.base.dialog.AppUpdateDialog
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.auth.activity.LoginActivity
import com.norneno.presentation.feature.basket.checkout.BasketFragment
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.feedback.fragment.FeedbackFragment
import com.norneno.presentation.feature.history.details.HistoryFragment
import com.norneno.presentation.feature.locations.activity.LocationActivity
import com.norneno.presentation.feature.main.MainNavigator
import com.norneno.presentation.feature.main.MenuState
import com.norneno.presentation.feature.main.Refreshable
import com.norneno.presentation.feature.main.adapter.LeftMenuAdapter
import com.norneno.presentation.feature.main.fragment.MainFragment
import com.norneno.presentation.feature.menu.screen.MenuFragment
import com.norneno.presentation.feature.notification.fragment.NotificationFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.SettingsFragment
import com.norneno.presentation.feature.support.SupportChatFragment
import com.norneno.presentation.feature.user.profile.UserProfileFragment
import com.norneno.util.findActivityViewLazy
import com.norneno.util.getLocalizedString
import ru.NorneNo.KazanParmezan.R
import javax.inject.Inject

class MainActivity : BaseActivity(), MainNavigator, Refreshable {

    companion object {

        /**
         * Key of the serialized MenuTypeItem in the start intent.
         */
        private const val EXTRA_MENU_ITEM = "EXTRA_MENU_ITEM"

        private const val REQUEST_LOGIN = 41

        fun defaultMenuItem(): MenuTypeItem = MenuTypeItem.MENU

        fun start(context: Context, item: MenuTypeItem) {
            // The item travels as a serializable extra and is read back with getSerializableExtra
            // in onCreate or onNewIntent.
            context.startActivity(Intent(context, MainActivity::class.java).putExtra(EXTRA_MENU_ITEM, item))
        }
    }

    @Inject
    lateinit var settingsCommand: SettingsCommand
    @Inject
    lateinit var clientInfoCommand: ClientInfoCommand
    @Inject
    lateinit var appVersionCommand: GetAppVersionCommand
    @Inject
    lateinit var branchCommand: BranchCommand
    @Inject
    lateinit var foodItemsStore: FoodItemsStore
    @Inject
    lateinit var basket: Basket

    private val drawer by findActivityViewLazy<DrawerLayout>(R.id.main_drawer)
    private val toolbar by findActivityViewLazy<Toolbar>(R.id.main_toolbar)
    private val leftMenu by findActivityViewLazy<RecyclerView>(R.id.main_left_menu)
    private val leftMenuAdapter = LeftMenuAdapter()

    /**
     * The section shown in the frame. It changes only in showSection, so PHONE, LOCATION and
     * similar actions leave it unchanged.
     */
    private var currentItem = defaultMenuItem()
    /**
     * Set only in onCreate when regional settings are missing, then opened and cleared by the
     * first successful branch load.
     */
    private var pendingItem: MenuTypeItem? = null

    override fun inject(injector: ActivityInjector) {
        injector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        toolbar.setNavigationOnClickListener { drawer.openDrawer(GravityCompat.START) }
        // The drawer closes before the switch, for every item including those that start another
        // screen.
        leftMenuAdapter.listener = {
            drawer.closeDrawers()
            setCurrentItem(it)
        }
        leftMenu.layoutManager = LinearLayoutManager(this)
        leftMenu.adapter = leftMenuAdapter
        buildLeftMenu()
        // A missing or wrong-typed extra falls back to MENU.
        val item = intent.getSerializableExtra(EXTRA_MENU_ITEM) as? MenuTypeItem ?: defaultMenuItem()
        // the sections read the regional settings that the branch menu brings: on a first start they wait for it
        if (SettingsPreferences.getRegionalSettings() != null) setCurrentItem(item) else pendingItem = item
        // Runs on every onCreate, including recreation.
        loadStartData()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (intent.getSerializableExtra(EXTRA_MENU_ITEM) as? MenuTypeItem)?.let { setCurrentItem(it) }
    }

    private fun loadStartData() {
        norneNoController.execute(settingsCommand, ActivityResultCallback<SettingsResponse>(this).apply {
            // This success only rebuilds the drawer; it never opens pendingItem.
            setOnSuccess { buildLeftMenu() }
        })
        norneNoController.execute(branchCommand, ActivityResultCallback<FirmDataResponse>(this).apply {
            // The order matters: store the food items, rebuild the drawer so the section's
            // highlight index can be found, then open the deferred section and clear it so it
            // opens only once.
            setOnSuccess {
                foodItemsStore.setFoodItems(it)
                buildLeftMenu()
                pendingItem?.let { item -> setCurrentItem(item) }
                pendingItem = null
            }
        })
        // Runs without a callback, so its result is not handled here.
        norneNoController.execute(clientInfoCommand)
        norneNoController.execute(appVersionCommand, ActivityResultCallback<VersionResponse>(this).apply {
            setOnSuccess {
                // The dialog appears only when the response reports an available update.
                if (it.isUpdateAvailable) AppUpdateDialog(this@MainActivity, R.string.app_update_available, false).show()
            }
        })
    }

    private fun buildLeftMenu() {
        // Without regional settings the drawer keeps its current items.
        val regionalSettings = SettingsPreferences.getRegionalSettings() ?: return
        // A header row always comes first, so each position is one more than in the builder's
        // list. indexOfFirst gives -1 when currentItem is not among the items.
        val items = listOf(LeftMenuItem(MenuTypeItem.HEADER, "", 0)) +
                LeftMenuBuilder(this).buildMenu(regionalSettings, LocationPreferences.getDistrict(), false)
        leftMenuAdapter.setItems(items)
        leftMenuAdapter.setSelectedPosition(items.indexOfFirst { it.type == currentItem })
    }

    override fun setCurrentItem(item: MenuTypeItem, animated: Boolean) {
        when (item) {
            MenuTypeItem.PHONE -> {
                LeftMenuTracker.trackCallUsClicked()
                // a direct call needs the CALL_PHONE permission granted at run time; without it the dialer opens
                val action = if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) Intent.ACTION_CALL else Intent.ACTION_DIAL
                startActivity(Intent(action, Uri.parse("tel:" + LocationPreferences.getDistrict()?.phone)))
            }
            MenuTypeItem.LOCATION -> {
                LeftMenuTracker.trackChangeLocationClicked()
                // Passes the current section to the location screen; currentItem itself is
                // unchanged.
                LocationActivity.startWithMenuItem(this, currentItem)
            }
            MenuTypeItem.DEVELOPER_SETTINGS -> startActivity(Intent(this, DeveloperSettingsActivity::class.java))
            // For a guest, login opens for a result, and onActivityResult shows the profile when
            // it returns RESULT_OK.
            MenuTypeItem.PROFILE -> if (UserPreferences.instance.isAuthorized) showSection(item) else LoginActivity.startForResult(this, REQUEST_LOGIN)
            else -> showSection(item)
        }
    }

    private fun showSection(item: MenuTypeItem) {
        currentItem = item
        // Reuses a fragment the manager already holds under the item's tag before creating a new
        // one.
        val fragment = supportFragmentManager.findFragmentByTag(item.fragmentTag) ?: createFragment(item)
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, fragment, item.fragmentTag)
                .commitAllowingStateLoss()
        // Only a BaseMainFragment supplies a title; any other fragment leaves the title null.
        supportActionBar?.title = (fragment as? BaseMainFragment)?.let { getLocalizedString(it.resolveTitle(this)) }
        // The index is taken from the adapter's current items, header included.
        leftMenuAdapter.setSelectedPosition(leftMenuAdapter.items.indexOfFirst { it.type == item })
    }

    /**
     * Items without a case of their own, HEADER among them, get MainFragment.
     */
    private fun createFragment(item: MenuTypeItem): Fragment = when (item) {
        MenuTypeItem.PROFILE -> UserProfileFragment.newInstance()
        MenuTypeItem.MENU -> MenuFragment.newInstance()
        MenuTypeItem.SALE -> SalesFragment.newInstance()
        MenuTypeItem.REVIEWS -> FeedbackFragment.newInstance()
        MenuTypeItem.NOTIFICATION -> NotificationFragment.newInstance()
        MenuTypeItem.ORDER_HISTORY -> HistoryFragment.newInstance()
        MenuTypeItem.BASKET -> BasketFragment.newInstance()
        MenuTypeItem.CHAT -> SupportChatFragment.newInstance()
        MenuTypeItem.ABOUT -> AboutFragment.newInstance()
        MenuTypeItem.SETTINGS -> SettingsFragment.newInstance()
        else -> MainFragment.create()
    }

    override fun refresh() {
        // Only rebuilds the drawer; the shown section stays.
        buildLeftMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful login opens the profile directly. Any other result, including a cancelled
        // login, goes to the current section's fragment.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) showSection(MenuTypeItem.PROFILE)
        // the sections start their screens from the activity (the basket its checkout): the results are theirs
        else supportFragmentManager.findFragmentByTag(currentItem.fragmentTag)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The new instance opens on the same section, because start receives currentItem before this
     * one goes away.
     */
    fun restartForTheme() {
        finish()
        start(this, currentItem)
    }

    override fun onBackPressed() {
        // Back is handled in this order: close an open drawer; let the section swallow it while
        // its menu is open; return to MENU from any other section; otherwise use the default back
        // behaviour.
        when {
            drawer.isDrawerOpen(GravityCompat.START) -> drawer.closeDrawers()
            (supportFragmentManager.findFragmentByTag(currentItem.fragmentTag) as? MenuState)?.isMenuOpen() == true -> Unit
            currentItem != defaultMenuItem() -> setCurrentItem(defaultMenuItem())
            else -> super.onBackPressed()
        }
    }
}
