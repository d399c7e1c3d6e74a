/*
 * Shows a bottom sheet with a cancel row and two rows that open the terms page and the privacy
 * page in a browser through a view intent.
 */
package com.galridex.nativeLogin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galridex.databinding.TermsBottomSheetLayoutBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The terms and privacy sheet: each row opens its page in the browser.
 */
class TermsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The binding is valid only between onCreateView and onDestroyView. Reading it through binding
     * outside that window throws.
     */
    private var _binding: TermsBottomSheetLayoutBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TermsBottomSheetLayoutBinding.inflate(inflater, container, false)
        binding.cancel.setOnClickListener { dismiss() }
        binding.termscons.setOnClickListener {
            open("https://www.sportsbook.example/mas/ayuda/terminos-y-condiciones/?content-only=1")
        }
        binding.privacy.setOnClickListener {
            open("https://www.sportsbook.example/mas/ayuda/privacidad-y-seguridad/?content-only=1")
        }
        return binding.root
    }

    private fun open(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The sheet fragment can outlive its view, so the binding is cleared here to release the
        // views.
        _binding = null
    }
}
