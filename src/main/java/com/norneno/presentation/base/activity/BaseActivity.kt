package com.norneno.presentation.base.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norneno.data.location.SettingsPreferences
import com.norneno.data.location.ThemePreferences
import com.norneno.domain.Globals
import com.norneno.domain.cart.CrashReporter
import com.norneno.domain.cart.EmulatorDetector
import com.norneno.domain.di.ActivityInjector
import com.norneno.domain.facade.DataFacade
import com.norneno.util.getThemeColor
import ru.NorneNo.KazanParmezan.R

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned by the subclass's inject; onStop reads it, so if inject leaves it unset, onStop
     * throws UninitializedPropertyAccessException.
     */
    lateinit var norneNoController: DataFacade

    /**
     * Holds the overlay while it is shown, so updateSnowfall adds at most one and can remove that
     * same view.
     */
    private var snowfallView: View? = null

    protected abstract fun inject(injector: ActivityInjector)

    override fun onCreate(savedInstanceState: Bundle?) {
        inject((application as Globals).appComponent)
        // The theme is set before super.onCreate so the window and any later inflation use it.
        setTheme(ThemePreferences.getThemeResId())
        applyStatusBarColor()
        super.onCreate(savedInstanceState)
        // The check runs after super.onCreate, so creation completes before finish is called.
        if (EmulatorDetector.isEmulator()) finish()
    }

    private fun applyStatusBarColor() {
        // Window.statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = getThemeColor(R.attr.colorStatusBar)
        }
    }

    override fun onStart() {
        super.onStart()
        updateSnowfall()
    }

    public override fun onStop() {
        norneNoController.clearMemoryCache()
        super.onStop()
    }

    /**
     * ActivityNotFoundException here means no app handles the intent; the user sees a toast and
     * the app keeps running.
     */
    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CrashReporter.logException(e)

            Toast.makeText(this, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Same guard as startActivity, for starts that expect a result.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            CrashReporter.logException(e)

            Toast.makeText(this, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home/up button acts like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    protected fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    open fun finishWithOk() {
        setResult(RESULT_OK)
        finish()
    }

    open fun finishWithResult(intent: Intent) {
        setResult(RESULT_OK, intent)
        finish()
    }

    fun finishWithFirstUserResult() {
        setResult(RESULT_FIRST_USER)
        finish()
    }

    fun finishWithPaymentFailure() {
        setResult(14)
        finish()
    }

    fun finishWithError() {
        setResult(13)
        finish()
    }

    /**
     * The tag lookup stops a recreated activity from adding a second copy; creator runs only when
     * no fragment has that tag. commitAllowingStateLoss lets this run after state is saved, but
     * the change may then be lost on restore.
     */
    protected fun addFragmentIfAbsent(tag: String, creator: () -> Fragment) {
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = creator()

            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frame_layout, fragment, tag)
                    .commitAllowingStateLoss()

        }
    }

    /**
     * A null show follows the saved setting. For example, show = false with an overlay present
     * removes it, while show = true with one already present changes nothing.
     */
    fun updateSnowfall(show: Boolean? = null) {
        findViewById<ViewGroup>(android.R.id.content)?.apply {
            val flag = show ?: SettingsPreferences.isSnowfallEnabled()
            if (flag && snowfallView == null) {
                // Inflated with no parent and added last to the content root, so it draws above
                // the screen's own layout.
                snowfallView = LayoutInflater.from(this@BaseActivity).inflate(R.layout.custom_snowfall,
                        null, false)
                addView(snowfallView)
            } else if (!flag && snowfallView != null) {
                removeView(snowfallView)
                snowfallView = null
            }
        }
    }
}
