/*
 * The first screen of the verification flow. newInstance packs the username and token into
 * arguments, and onCreate reads them back. Accept replaces this screen with VerifyPasswordFragment
 * and adds a back-stack entry, so back returns here. otherMoment and back both finish the host
 * with RESULT_OK. The binding is valid only between onCreateView and onDestroyView.
 */
package com.galridex.nativeLogin.facebookVerification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.galridex.R
import com.galridex.databinding.FragmentVerificationInfoBinding

class VerificationInfoFragment: Fragment() {

    private var _binding : FragmentVerificationInfoBinding? = null
    /**
     * Throws if used outside the view lifecycle, for example from a click that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Assigned only when arguments exist. Without them, opening the next screen throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var username: String
    private lateinit var sessionToken : String

    companion object {
        @JvmStatic
        fun newInstance(username: String, sessionToken: String): VerificationInfoFragment {
            return VerificationInfoFragment().apply {
                arguments = Bundle().apply {
                    putString("username", username)
                    putString("token", sessionToken)
                }
            }
        }
        const val TAG = "VerificationInfoFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVerificationInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing value becomes the text "null", because a null in a string template prints
            // that way.
            username = "${it.getString("username")}"
            sessionToken = "${it.getString("token")}"
        }
        // The callback is tied to this fragment's lifecycle and is active only while it is
        // started. When the fragment is replaced onto the back stack it stops, so back pops the
        // stack instead of finishing.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    (requireActivity() as FacebookVerificationActivity).finishWithResult()
                }
            }
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tag and the back-stack name match, so the entry can be found by either.
        binding.aceptButton.setOnClickListener {
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.fFrame, VerifyPasswordFragment.newInstance(username, sessionToken), "VerifyPasswordFragment")
                ?.addToBackStack("VerifyPasswordFragment")
                ?.commit()
        }

        binding.otherMoment.setOnClickListener {
            (requireActivity() as FacebookVerificationActivity).finishWithResult()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not kept alive while the
        // fragment waits on the back stack.
        _binding = null
    }
}
