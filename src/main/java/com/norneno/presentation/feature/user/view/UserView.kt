/*
 * Shows a client's phone, name, birthday and bonus balance inside a pull-to-refresh layout, and
 * passes refresh, logout and name edits to listeners that its owner sets. onFinishInflate wires
 * the clicks once the child views exist, and the lazy view lookups depend on that. showUser fills
 * the fields and then checks again whether the birthday may still be edited.
 */
package com.norneno.presentation.feature.user.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norneno.data.dto.Client
import com.norneno.data.location.SettingsPreferences
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.feature.bonus.activity.BonusesActivity
import com.norneno.util.formatWithBonusCurrency
import com.norneno.util.getLocalizedString
import com.norneno.util.setVisibleOrGone
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

class UserView(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs), IUserView {

    override var onNameChangedListener: ((String, String?) -> Unit)? = null
    override var onRefreshListener: (() -> Unit)? = null
    override var onLogoutListener: (() -> Unit)? = null

    private val phoneView by lazy { findViewById<TextView>(R.id.user_phone) }
    private val nameView by lazy { findViewById<EditText>(R.id.user_name) }
    private val birthdayView by lazy { findViewById<EditText>(R.id.user_birthday) }
    private val balanceView by lazy { findViewById<TextView>(R.id.user_balance) }
    private val logoutView by lazy { findViewById<View>(R.id.user_logout) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnRefreshListener { onRefreshListener?.invoke() }
        logoutView.setOnClickListener { onLogoutListener?.invoke() }
        // The balance opens the bonuses screen only when reports are switched on in the settings;
        // otherwise the click does nothing.
        balanceView.setOnClickListener {
            if (SettingsPreferences.instance.isShowReports) context.startActivity(Intent(context, BonusesActivity::class.java))
        }
    }

    override fun showUser(client: Client?) {
        phoneView.text = client?.phone
        nameView.setText(client?.name)
        birthdayView.setText(client?.dateOfBirth)
        // A null client or a null balance shows as 0.0, formatted with the bonus currency inside
        // the localized template.
        balanceView.text = getLocalizedString(R.string.user_bonuses).format((client?.balance ?: 0.0).formatWithBonusCurrency())
        setVisibleOrGone(balanceView, SettingsPreferences.instance.isBonusesEnabled)
        onBirthdayUpdated()
    }

    override fun onBirthdayUpdated() {
        // Once a birthday is present the field is locked, so a birthday can only be typed while
        // the field is empty; showUser calls this after every fill.
        birthdayView.isEnabled = birthdayView.text.isNullOrEmpty()
    }

    override fun setEditDoneItem(item: MenuItem) {
        item.setOnMenuItemClickListener {
            val name = nameView.text.toString().trim()
            if (name.isEmpty()) {
                context.showDialog(R.string.auth_error_empty_name) { addOkButton {} }
            } else {
                // An empty birthday is passed as null, not as an empty string.
                onNameChangedListener?.invoke(name, birthdayView.text.toString().trim().takeIf { it.isNotEmpty() })
            }
            // Returning true marks the click as handled, even when the empty-name dialog is shown
            // instead.
            true
        }
    }

    override fun showProgress() {
        isRefreshing = true
    }

    override fun hideProgress() {
        isRefreshing = false
    }
}
