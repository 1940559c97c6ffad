/*
 * First auth step form: takes a phone number and, when settings allow it, a referral code, and
 * passes them with a captcha token to onAuthClick. The token is created once and kept until reset,
 * which also re-enables the send button.
 */
package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.location.SettingsPreferences
import com.norneno.presentation.base.dialog.addOkButton
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.auth.model.AuthListModel
import com.norneno.util.getLocalizedString
import com.norneno.util.setGone
import com.norneno.util.setVisible
import com.norneno.util.setVisibleOrGone
import com.norneno.util.showDialog
import ru.NorneNo.KazanParmezan.R

class LoginView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), LoadingView {

    private val phoneModel = AuthListModel(R.drawable.ic_telephone, TextDataModelName.CLIENT_PHONE,
            getLocalizedString(R.string.hint_client_phone), InputType.TYPE_CLASS_PHONE)

    /**
     * The same token goes with every send until reset replaces it.
     */
    private var captcha = Captcha.newToken()
    private var onAuthClick: (AuthDto) -> Unit = {}

    private val fieldsView by lazy { findViewById<TitleListView>(R.id.login_fields) }
    private val referralView by lazy { findViewById<EditText>(R.id.login_referral) }
    private val sendView by lazy { findViewById<View>(R.id.login_send) }
    private val progressView by lazy { findViewById<View>(R.id.login_progress) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        fieldsView.setItems(null, listOf(phoneModel))
        // The referral input shows only if the settings flag is on when the view inflates.
        setVisibleOrGone(referralView, SettingsPreferences.instance.isReferralEnabled)
        sendView.setOnClickListener { send() }
    }

    fun setOnAuthClick(onAuthClick: (AuthDto) -> Unit) {
        this.onAuthClick = onAuthClick
    }

    fun reset() {
        captcha = Captcha.newToken()
        // Re-enabling the button lets the user send again with the new token.
        hideProgress()
    }

    private fun send() {
        // Trimmed; an empty phone shows an error dialog and sends nothing.
        val phone = fieldsView.views[phoneModel]?.value.orEmpty().trim()
        if (phone.isEmpty()) {
            context.showDialog(R.string.auth_error_phone) { addOkButton {} }
            return
        }
        // A blank referral code becomes null, not an empty string.
        val referralCode = referralView.text.toString().trim().takeIf { it.isNotEmpty() }
        // Name, birthday and code are left null at this step.
        onAuthClick(AuthDto(phone, null, null, captcha, null, referralCode))
    }

    override fun showProgress() {
        sendView.isEnabled = false
        progressView.setVisible()
    }

    override fun hideProgress() {
        sendView.isEnabled = true
        progressView.setGone()
    }
}
