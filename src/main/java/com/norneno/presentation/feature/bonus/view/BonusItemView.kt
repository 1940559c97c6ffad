/*
 * Shows one bonus report row: an icon chosen by type and the stored activity field, a localized
 * title, a formatted date, a signed amount and an optional expiry countdown. bind can run again on
 * the same view, so startTimer cancels any earlier countdown and hides its text before deciding
 * whether a new one is needed. Detaching also cancels the countdown, so its tick callbacks stop
 * writing into the view.
 */
package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.data.dto.bonuses.BonusType
import com.norneno.data.location.SettingsPreferences
import com.norneno.domain.cart.BonusIconMapper
import com.norneno.domain.format.NorneNoDateFormat
import com.norneno.presentation.feature.bonus.timer.BonusCountdownTimer
import com.norneno.util.formatWithBonusCurrency
import com.norneno.util.getLocalizedString
import com.norneno.util.setGone
import com.norneno.util.setVisible
import ru.NorneNo.KazanParmezan.R

class BonusItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val iconView by lazy { findViewById<ImageView>(R.id.bonus_icon) }
    private val titleView by lazy { findViewById<TextView>(R.id.bonus_title) }
    private val dateView by lazy { findViewById<TextView>(R.id.bonus_date) }
    private val timerView by lazy { findViewById<TextView>(R.id.bonus_timer) }
    private val amountView by lazy { findViewById<TextView>(R.id.bonus_amount) }

    /**
     * Holds the last countdown that was started; it is cancelled at each new bind and on detach.
     */
    private var timer: BonusCountdownTimer? = null

    fun bind(bonusReport: BonusReport) {
        iconView.setImageResource(BonusIconMapper.getBonusIcon(bonusReport.type, SettingsPreferences.instance.activityField))
        // A null type gets the generic "other" title. ITEMS fills the string's format slot with
        // the order number, or with nothing when the number is null.
        titleView.text = when (bonusReport.type) {
            BonusType.ITEMS -> getLocalizedString(R.string.bonus_type_items).format(bonusReport.orderNumber.orEmpty())
            BonusType.FEEDBACK -> getLocalizedString(R.string.bonus_type_feedback)
            BonusType.REGISTRATION -> getLocalizedString(R.string.bonus_type_registration)
            BonusType.BIRTHDAY -> getLocalizedString(R.string.bonus_type_birthday)
            BonusType.PROMO_CODE -> getLocalizedString(R.string.bonus_type_promo_code)
            null -> getLocalizedString(R.string.bonus_type_other)
        }
        // A null date sets the text to null, which leaves the date line blank.
        dateView.text = bonusReport.date?.let { NorneNoDateFormat.getDateTimeFormat().format(it) }
        // Only positive amounts get an explicit "+" here; zero and negative amounts get no prefix.
        // For example, 50 is shown as "+" followed by the formatted 50.
        amountView.text = (if (bonusReport.amount > 0) "+" else "") + bonusReport.amount.formatWithBonusCurrency()
        startTimer(bonusReport)
    }

    /**
     * The old timer is cancelled and the text hidden first, so a report whose expiry is not in the
     * future shows no countdown and no stale text from an earlier bind. The timer text is made
     * visible only after the new countdown has started.
     */
    private fun startTimer(bonusReport: BonusReport) {
        timer?.cancel()
        timerView.setGone()
        if (BonusCountdownTimer.millisUntil(bonusReport.expirationDate) <= 0) return
        timer = BonusCountdownTimer(bonusReport.expirationDate).apply {
            setFormat(getLocalizedString(R.string.bonus_expires_in))
            setOnTickCallback { timerView.text = it }
            setOnFinishCallback { timerView.setGone() }
            start()
        }
        timerView.setVisible()
    }

    override fun onDetachedFromWindow() {
        // Stops ticking before the view leaves the window.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
