/*
 * Builds a dialog that holds only a checkbox, reports its state to the host activity, then closes.
 */
package com.galridex

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The "I am not a robot" check; the host activity hears the answer through OnCheckedListener.
 */
class RecaptchaDialogFragment : DialogFragment() {

    interface OnCheckedListener {
        fun checkedListener(isChecked: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val checkBox = CheckBox(requireContext())
        checkBox.text = "No soy un robot"
        // Any change, checked or unchecked, is reported and closes the dialog. The safe cast skips
        // a host that does not implement OnCheckedListener.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            (activity as? OnCheckedListener)?.checkedListener(isChecked)
            dismiss()
        }
        return AlertDialog.Builder(requireContext()).setView(checkBox).create()
    }
}
