/*
 * Shows a fixed Spanish no-connection message with one retry button, and writes its result into a
 * view model shared with the host activity.
 */
package com.galridex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

/**
 * The no-connection dialog. Retry asks MainActivity, through its view model, to reload the app.
 */
class ErrorConnectionDialog : DialogFragment() {

    /**
     * activityViewModels returns the instance the host activity holds, so the activity sees the
     * flag set here.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_error_connection, container, false)
        view.findViewById<TextView>(R.id.message).text = "Sin conexión a internet"
        view.findViewById<View>(R.id.retry).setOnClickListener {
            // The flag is raised before dismiss, so the reload request survives the dialog closing
            // at once.
            viewModel.update { copy(reloadApp = true) }
            dismiss()
        }
        return view
    }
}
