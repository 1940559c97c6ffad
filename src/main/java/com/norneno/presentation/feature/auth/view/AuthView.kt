/*
 * Second auth step form: PIN state asks for the code sent to the phone, SIGN_UP state asks for
 * name and birthday. setAuthDto should come before setState, since the PIN message shows the dto's
 * phone. send checks the inputs for the current state and passes a new AuthDto with them to
 * onSendAuth. resetCaptcha swaps in a new captcha token and keeps the other values.
 */
package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.textdata.TextDataModelName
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

class AuthView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), LoadingView {

    /**
     * Kept as fields, so send can find their row views by the same instances.
     */
    private val nameModel = AuthListModel(R.drawable.ic_name, TextDataModelName.CLIENT_NAME,
            getLocalizedString(R.string.hint_client_name), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
    private val birthdayModel = AuthListModel(R.drawable.ic_birthday, TextDataModelName.CLIENT_BIRTHDAY,
            getLocalizedString(R.string.hint_client_birthday), InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE)

    private var authDto: AuthDto? = null
    private var state = AuthCodeType.PIN
    /**
     * No-op until setOnSendAuth is called, so earlier taps are dropped.
     */
    private var onSendAuth: (AuthDto) -> Unit = {}

    /**
     * Looked up on first use, which has to come after inflation.
     */
    private val messageView by lazy { findViewById<TextView>(R.id.auth_message) }
    private val fieldsView by lazy { findViewById<TitleListView>(R.id.auth_fields) }
    private val codeView by lazy { findViewById<EditText>(R.id.auth_code) }
    private val sendView by lazy { findViewById<View>(R.id.auth_send) }
    private val progressView by lazy { findViewById<View>(R.id.auth_progress) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both sign-up rows are always built; setState only shows or hides them.
        fieldsView.setItems(null, listOf(nameModel, birthdayModel))
        sendView.setOnClickListener { send() }
    }

    fun setAuthDto(authDto: AuthDto) {
        this.authDto = authDto
    }

    fun setState(state: AuthCodeType) {
        this.state = state
        setVisibleOrGone(fieldsView, state == AuthCodeType.SIGN_UP)
        setVisibleOrGone(codeView, state == AuthCodeType.PIN)
        // The PIN message fills its format slot with the phone, or empty text when no dto is set.
        messageView.text = if (state == AuthCodeType.SIGN_UP) getLocalizedString(R.string.auth_sign_up_message)
        else getLocalizedString(R.string.auth_code_sent).format(authDto?.phone.orEmpty())
    }

    fun showPinState() {
        codeView.requestFocus()
    }

    fun setOnSendAuth(onSendAuth: (AuthDto) -> Unit) {
        this.onSendAuth = onSendAuth
    }

    fun resetCaptcha() {
        // Rebuilds the dto with a new captcha; does nothing when no dto is set.
        authDto = authDto?.let { AuthDto(it.phone, it.name, it.birthday, Captcha.newToken(), it.code, it.referralCode) }
    }

    private fun send() {
        val dto = authDto ?: return
        val name = fieldsView.views[nameModel]?.value?.trim().orEmpty()
        val birthday = fieldsView.views[birthdayModel]?.value?.trim().orEmpty()
        val code = codeView.text.toString().trim()
        // Only the current state's inputs are checked, name before birthday in sign-up.
        val error = when {
            state == AuthCodeType.SIGN_UP && name.isEmpty() -> R.string.auth_error_empty_name
            state == AuthCodeType.SIGN_UP && birthday.isEmpty() -> R.string.auth_error_birthday
            state == AuthCodeType.PIN && code.isEmpty() -> R.string.auth_error_code
            else -> null
        }
        if (error != null) {
            context.showDialog(error) { addOkButton {} }
            return
        }
        // Empty inputs fall back to the dto's name and birthday; the code is sent only in PIN
        // state and is null otherwise.
        onSendAuth(AuthDto(dto.phone, name.ifEmpty { dto.name }, birthday.ifEmpty { dto.birthday }, dto.captcha,
                code.takeIf { state == AuthCodeType.PIN }, dto.referralCode))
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
