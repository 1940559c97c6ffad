/*
 * Builds and shows app-styled alert dialogs from an optional title, message, custom view and a
 * list of button models. Every showDialog and createDialog overload passes its arguments to
 * buildDialog. buildDialog inflates a custom layout, fills or hides the title and message views,
 * inserts the caller's view and then appends one button per DialogModel collected by the configure
 * lambda. showDialog displays the result unless dialogs are disabled in settings or the activity
 * is going away, while createDialog only returns it for the caller to show.
 */
package com.norneno.util

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.norneno.data.dto.DialogModel
import com.norneno.data.location.SettingsPreferences
import com.norneno.presentation.base.dialog.DialogModelList
import com.norneno.presentation.base.fragment.BaseFragment
import com.norneno.presentation.utils.ViewUtils
import ru.NorneNo.KazanParmezan.R

/**
 * String resource IDs are resolved with getLocalizedString before delegating; a null ID gives a
 * dialog with no message text.
 */
fun BaseFragment.showDialog(@StringRes messageRes: Int? = null,
                            cancelable: Boolean = true,
                            configure: (DialogModelList.() -> Unit)? = null) {
    context.showDialog(title = null,
            message = messageRes?.let(::getLocalizedString),
            cancelable = cancelable,
            view = null,
            configure = configure)
}

/**
 * Shorthand for a dialog defined only by its buttons: no title, no message, always cancelable.
 */
fun BaseFragment.showDialog(configure: (DialogModelList).() -> Unit) = context.showDialog(title = null,
        message = null,
        cancelable = true,
        view = null,
        configure = configure)

fun Context.showDialog(@StringRes messageRes: Int? = null,
                       cancelable: Boolean = true,
                       configure: (DialogModelList.() -> Unit)? = null) {
    showDialog(title = null,
            message = messageRes?.let(::getLocalizedString),
            cancelable = cancelable,
            view = null,
            configure = configure)
}

fun Context.showDialog(message: String? = null,
                       cancelable: Boolean = true,
                       configure: (DialogModelList.() -> Unit)? = null) {

    showDialog(title = null,
            message = message,
            cancelable = cancelable,
            view = null,
            configure = configure)
}

/**
 * Both guards below return silently, so the caller gets no signal that nothing was shown.
 */
fun Context.showDialog(title: String? = null,
                       message: String? = null,
                       cancelable: Boolean = true,
                       view: View? = null,
                       configure: (DialogModelList.() -> Unit)? = null) {
    // Dialogs are suppressed entirely while this setting is on
    if (SettingsPreferences.instance.isDialogsDisabled()) {
        return
    }
    // A finishing or destroyed activity can no longer host a new dialog window, so showing one
    // there would fail.
    if(this is Activity){
        if(isFinishing || isDestroyed){
            return
        }
    }
    val dialog = buildDialog(context = this,
            title = title,
            message = message,
            cancelable = cancelable,
            view = view,
            configure = configure)

    dialog.show()
}

/**
 * Unlike showDialog, this checks neither the disabled setting nor the activity state, and it does
 * not show the dialog; the caller must call show().
 */
fun Context.createDialog(title: String? = null,
                         message: String? = null,
                         cancelable: Boolean = true,
                         view: View? = null,
                         configure: (DialogModelList.() -> Unit)? = null): AlertDialog {

    return buildDialog(context = this,
            title = title,
            message = message,
            cancelable = cancelable,
            view = view,
            configure = configure)
}

/**
 * Variant with no message, where view is the second parameter.
 */
fun Context.createDialog(title: String? = null,
                         view: View? = null,
                         cancelable: Boolean = true,
                         configure: (DialogModelList.() -> Unit)? = null): AlertDialog {

    return buildDialog(context = this,
            title = title,
            message = null,
            cancelable = cancelable,
            view = view,
            configure = configure)
}

private fun buildDialog(context: Context,
                        title: String?,
                        message: String?,
                        cancelable: Boolean,
                        view: View?,
                        configure: (DialogModelList.() -> Unit)?): AlertDialog {

    val builder = AlertDialog.Builder(context, R.style.MainDialog)
    val dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_view, null, false)

    builder.setView(dialogView)
    builder.setCancelable(cancelable)

    // The dialog is created before the buttons are added because each button's click listener
    // needs it to dismiss.
    val dialog = builder.create()

    val container = dialogView.findViewById<ViewGroup>(R.id.custom_dialog_container)
    container.background = ViewUtils.dialogBackground(context)

    val titleView = dialogView.findViewById<TextView>(R.id.custom_dialog_title)

    if (title != null) {
        titleView.text = title
    }

    // An empty title is replaced by the platform's default alert title when a message exists, so a
    // title of "" with a message shows the default title; with neither title nor message, the
    // title view is hidden.
    if (title.isNullOrEmpty()) {
        if (message.isNullOrEmpty()) {
            titleView.setGone()
        } else {
            titleView.text = getLocalizedString(android.R.string.dialog_alert_title)
        }
    }

    // Running configure on a fresh DialogModelList collects the buttons; a null configure leaves
    // the list empty and the dialog has no buttons.
    val models = DialogModelList().apply { configure?.invoke(this) }.getItems()

    // The custom view goes into the container before the buttons, so it sits above them.
    if (view != null) {
        container.removeView(view)
        container.addView(view)
        // A bottom gap of spacing_big separates the view from the buttons; with no buttons the
        // view stays flush.
        val margin = if (models.isNotEmpty()) {
            context.getDimensionPixelSize(R.dimen.spacing_big)
        } else {
            0
        }

        (view.layoutParams as ViewGroup.MarginLayoutParams?)?.bottomMargin = margin
    }

    // Both the message text and its surrounding group are hidden, so no empty space remains.
    if (message.isNullOrEmpty()) {
        dialogView.findViewById<TextView>(R.id.custom_dialog_message).setGone()
        dialogView.findViewById<View>(R.id.custom_dialog_message_group).setGone()
    } else {
        dialogView.findViewById<TextView>(R.id.custom_dialog_message).text = message
    }

    models.forEachIndexed { index, dialogModel ->
        addButton(container, dialogModel, dialog, index == models.lastIndex)
    }

    // Done before show(), since window features must be requested before the dialog installs its
    // content; the transparent window lets the container's own background drawable show.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawableResource(R.color.transparent)

    return dialog
}

private fun addButton(buttonList: ViewGroup,
                      buttonModel: DialogModel,
                      dialog: AlertDialog,
                      isLastItem: Boolean) {

    val button = LayoutInflater.from(buttonList.context).inflate(R.layout.custom_dialog_button, buttonList, false) as Button
    button.text = buttonModel.title
    // The model's listener runs first, while the dialog is still showing; dismissal follows only
    // when dismissDialog is set, so a button can keep the dialog open.
    button.setOnClickListener {
        buttonModel.clickListener?.invoke()
        if (buttonModel.dismissDialog) {
            dialog.dismiss()
        }
    }
    // Only the last button loses its bottom margin, leaving no trailing gap under the list.
    if (isLastItem) {
        (button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
    }

    buttonList.addView(button)
}
