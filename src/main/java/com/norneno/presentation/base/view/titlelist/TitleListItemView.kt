/*
 * Builds one horizontal form row in code: an optional icon, a title and one input chosen by the
 * item's input type. The input is an editable or click-only text field, a spinner, or a message
 * with a switch. Changes flow back to the owning TitleListView through onValueChanged,
 * onItemClick, onItemChecked and the spinner listener it supplies. Through the FieldValue methods
 * the row reads and writes its value as one string, whichever input it holds.
 */
package com.norneno.presentation.base.view.titlelist

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.norneno.presentation.base.adapter.BaseListAdapter
import com.norneno.presentation.base.view.BaseImageView
import com.norneno.presentation.base.view.BaseSwitchCompat
import com.norneno.presentation.base.view.FieldValue
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.util.dpToPx
import com.norneno.util.getThemeColor
import com.norneno.util.onTextChanged
import com.norneno.util.setMaxLength
import ru.NorneNo.KazanParmezan.R

/**
 * Built only from code with its item and owner, so the constructors used for layout inflation are
 * not provided.
 */
@SuppressLint("ViewConstructor")
class TitleListItemView(
        context: Context,
        private val item: TitleListItem,
        private val owner: TitleListView
) : LinearLayout(context), FieldValue {

    /**
     * Set by createInput for EDIT and CLICK items and null for every other type.
     */
    var inputView: TextInputView? = null
        private set

    /**
     * At most one of inputView, spinner and checkBox is set, matching the item's input type.
     */
    private var spinner: AppCompatSpinner? = null
    private var checkBox: BaseSwitchCompat? = null

    /**
     * Setting it shows or hides the whole row; false uses GONE, so the row takes no space.
     */
    var cashEnabled: Boolean = true
        set(value) {
            field = value
            visibility = if (value) VISIBLE else GONE
        }

    /**
     * First non-null of the field text, the spinner title at the selected position, or the switch
     * state as "true" or "false"; null when there is no input or no valid spinner selection.
     */
    val value: String?
        get() = inputView?.text?.toString()
                ?: spinner?.let { titleAt(it.selectedItemPosition) }
                ?: checkBox?.isChecked?.toString()

    override val textValue: String
        get() = value ?: ""

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16dp side padding with half that, 8dp, at top and bottom.
        val padding = context.dpToPx(16)
        setPadding(padding, padding / 2, padding, padding / 2)
        minimumHeight = context.dpToPx(56)
        // Transparent items get no background, so whatever is behind shows through.
        if (!item.transparentBackground()) setBackgroundColor(context.getThemeColor(R.attr.colorBackground))

        // Icon id 0 means no icon; otherwise a 24dp icon sits before the column with a 16dp gap.
        if (item.icon != 0) {
            val size = context.dpToPx(24)
            addView(BaseImageView(context).apply { setImageResource(item.icon) },
                    LayoutParams(size, size).apply { marginEnd = padding })
        }

        val column = LinearLayout(context).apply { orientation = VERTICAL }
        column.addView(TextView(context).apply {
            text = item.title
            textSize = 12f
            setTextColor(context.getThemeColor(R.attr.colorMainTextLight))
        })
        // Zero width with weight 1 lets the column take all space left beside the icon and the
        // switch.
        addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        when (item.inputViewType) {
            InputViewType.EDIT, InputViewType.CLICK -> column.addView(createInput())
            InputViewType.SPINNER -> column.addView(createSpinner())
            InputViewType.CHECKBOX -> {
                column.addView(TextView(context).apply {
                    text = item.message
                    setTextColor(context.getThemeColor(R.attr.colorMainText))
                })
                // The switch goes into the row, not the column, so it sits at the end beside the
                // message text.
                addView(createCheckBox())
            }
        }
    }

    private fun createInput() = TextInputView(context).apply {
        setTextValue(item.message)
        setTextColor(context.getThemeColor(R.attr.colorMainText))
        // EDIT takes keyboard input capped at maxCount when positive; CLICK is read-only and
        // forwards taps on both the field and the whole row to onClick.
        if (item.inputViewType == InputViewType.EDIT) {
            inputType = item.inputTypeText
            if (item.maxCount > 0) setMaxLength(item.maxCount)
        } else {
            editable = false
            setOnClickListener { onClick() }
            this@TitleListItemView.setOnClickListener { onClick() }
        }
        // Every text change, for both EDIT and CLICK, is reported to the owner with this item.
        onTextChanged { owner.onValueChanged(item, it) }
        inputView = this
    }

    private fun createSpinner() = AppCompatSpinner(context).apply {
        // Adapter and listener both come from the owner; titleAt returns titles only if that
        // adapter is a BaseListAdapter.
        adapter = owner.createAdapter()
        onItemSelectedListener = owner.createSpinnerListener()
        spinner = this
    }

    private fun createCheckBox() = BaseSwitchCompat(context, null).apply {
        isChecked = item.isCheckboxSelect
        // The listener is attached after the initial isChecked, so the starting state is not
        // reported to the owner.
        setOnCheckedChangeListener { _, checked -> owner.onItemChecked(item, checked) }
        checkBox = this
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling or disabling the row carries over to whichever input it holds, and onClick
        // checks isEnabled, so a disabled CLICK row ignores taps.
        listOfNotNull(inputView, spinner, checkBox).forEach { it.isEnabled = enabled }
    }

    private fun onClick() {
        if (isEnabled) owner.onItemClick(item)
    }

    /**
     * Null when the adapter is not a BaseListAdapter or the position falls outside 0 until count,
     * e.g. INVALID_POSITION (-1) from an empty spinner.
     */
    private fun titleAt(position: Int): String? =
            (spinner?.adapter as? BaseListAdapter<*>)?.takeIf { position in 0 until it.count }?.getTitleAt(position)

    override fun setText(text: String?) {
        inputView?.setTextValue(text)
        // toBoolean is true only for "true", ignoring case, so null or any other text unchecks the
        // switch.
        checkBox?.isChecked = text.toBoolean()
        // Selects the first entry whose title equals text; with no match the selection stays as it
        // was.
        spinner?.let { spinner ->
            val count = spinner.adapter?.count ?: 0
            (0 until count).firstOrNull { titleAt(it) == text }?.let { spinner.setSelection(it) }
        }
    }

    override fun setValue(value: String) = setText(value)

    /**
     * Empties the field and unchecks the switch; a spinner moves only if some entry's titleAt
     * gives null.
     */
    override fun clear() = setText(null)
}
