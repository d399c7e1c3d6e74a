package com.galridex.extension

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.galridex.common.CustomDialogFragment
import com.galridex.common.LoginDialogFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.WeakHashMap

/**
 * The loading dialog shown on each activity; touched on the main thread only.
 */
private val loadingDialogs = WeakHashMap<Activity, Dialog>()

/**
 * Shows a spinner that cannot be cancelled. Safe to call from any thread.
 */
fun Activity.showLoadingDialog() = runOnUiThread {
    if (loadingDialogs[this]?.isShowing != true) {
        loadingDialogs[this] = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }
}

fun Activity.hideLoadingDialog() = runOnUiThread {
    loadingDialogs.remove(this)?.dismiss()
}

/**
 * A message with one button; actionButton runs when it is pressed.
 */
fun Activity.showMessage(message: String?, actionButton: ((DialogInterface, Int) -> Unit)? = null) = runOnUiThread {
    AlertDialog.Builder(this)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Aceptar", actionButton?.let { DialogInterface.OnClickListener(it) })
        .show()
}

fun FragmentActivity.showDialog(
    listener: CustomDialogFragment.OnDialogClickListener,
    title: String,
    message: String,
    button1: String,
    button2: String
) {
    CustomDialogFragment.showDialog(supportFragmentManager, title, message, listener, button1, button2)
}

/**
 * Shows the username and password dialog that links a Facebook account. The dialog reaches its
 * listener through its activity, which is the listener passed here.
 */
fun FragmentActivity.showDialogLogin(listener: LoginDialogFragment.OnDialogLoginClickListener) {
    LoginDialogFragment().show(supportFragmentManager, "LoginDialogFragment")
}

fun FragmentActivity.hideDialog() {
    CustomDialogFragment.hideDialog(supportFragmentManager)
}

/**
 * Turns the date picker's "dd-MM-yyyy" text into outputFormat; null when the text is no such date.
 */
fun String.convertFormatDate(outputFormat: String): String? = try {
    SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(this)?.let {
        SimpleDateFormat(outputFormat, Locale.ENGLISH).format(it)
    }
} catch (e: ParseException) {
    null
}
