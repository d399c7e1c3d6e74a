package com.galridex.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galridex.R
import com.galridex.databinding.FragmentCustomDialogBinding

class CustomDialogFragment() : DialogFragment() {
    private lateinit var binding: FragmentCustomDialogBinding
    private var param1: String? = null
    private var param2: String? = null
    private var btn1: String? = null
    private var btn2: String? = null
    /**
     * Set by newInstance and not stored in arguments; a fragment recreated by the system takes its
     * activity as the listener when the activity is one.
     */
    var listener: OnDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) listener = activity as? OnDialogClickListener
        // With no arguments all four stay null and the layout's default texts are shown.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
            btn1 = it.getString("btn1")
            btn2 = it.getString("btn2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCustomDialogBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater: LayoutInflater? = activity?.layoutInflater
        // If activity is null, dialogView and every view below are null, so no text or click
        // handler is set.
        val dialogView = inflater?.inflate(R.layout.fragment_dialog, null, false)

        val newAcc = dialogView?.findViewById<Button>(R.id.newAccount)
        val tittle = dialogView?.findViewById<TextView>(R.id.textView18)
        val message = dialogView?.findViewById<TextView>(R.id.textView17)
        val linkAcc = dialogView?.findViewById<Button>(R.id.linkFacebook)
        val cancel = dialogView?.findViewById<TextView>(R.id.cancelText)

        //Cierra el Dialog si se presiona New Account
        newAcc?.setOnClickListener {
            listener?.newAccount(dialogView)
            // This is the fragment's dialog property, read at click time; the local dialog is
            // declared further down.
            dialog?.dismiss()
        }

        //Cierra el Dialog si se presiona Link Acc
        linkAcc?.setOnClickListener {
            listener?.linkAccount(dialogView)
            dialog?.dismiss()
        }

        // param1 fills the message view and param2 the title view.
        if (param1 != null) {
            message?.apply {
                text = param1
            }
        }
        if (param2 != null) {
            tittle?.apply {
                text = param2
            }
        }
        if (btn1 != null) {
            newAcc?.apply {
                text = btn1
            }
        }
        if (btn2 != null) {
            linkAcc?.apply {
                text = btn2
            }
            // Case-sensitive exact match: a second button labelled "Cancelar" is hidden after its
            // text is set.
            if (btn2.equals("Cancelar")) {
                linkAcc?.visibility = View.GONE
            }
        }

        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

        builder.setView(dialogView)

        val dialog = builder.create()

        //Cierra Dialog si se presiona Cancel
        cancel?.setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Receives the clicks on the dialog's two buttons.
     */
    interface OnDialogClickListener {
        fun newAccount(v: View?)
        fun linkAccount(v: View?)
    }


    companion object {
        const val TAG = "DialogFragment"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CustomDialogFragment.
         */
        @JvmStatic
        fun newInstance(
            param1: String?,
            param2: String?,
            l: OnDialogClickListener,
            buttonText: String?,
            buttonText2: String?
        ) =
            CustomDialogFragment().apply {
                // Texts go in arguments so they survive recreation.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                    putString("btn1", buttonText)
                    putString("btn2", buttonText2)
                }
                listener = l
            }

        fun showDialog(
            fm: FragmentManager?,
            title: String? = null,
            message: String? = null,
            l: OnDialogClickListener,
            buttonText: String? = null,
            buttonText2: String? = null
        ) {
            fm?.apply {
                // A null manager shows nothing and raises no error.
                newInstance(message, title, l, buttonText, buttonText2).show(this, TAG)
            }
        }

        fun hideDialog(fm: FragmentManager?) {
            (fm?.findFragmentByTag(TAG) as? CustomDialogFragment)?.apply {
                dismiss()
            }
        }
    }
}
