/*
 * Runs the birthday step of a registration flow. It marks step 2 on the hosting RegisterActivity,
 * binds a RegisterViewModel shared with the activity into the layout, and takes hint and title
 * texts from the view model's jsonConfig when it is loaded. The user picks a date in a
 * DatePickerDialog that cannot go past eighteen years before today, and onDateSet writes it into
 * the birthday field. Text changes are debounced before validateBirthday sets the check icon.
 * nextScreen either moves to RegisterEmailFragment or shows the error icon.
 */
package com.galridex.nativeLogin

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.galridex.BR
import com.galridex.R
import com.galridex.databinding.FragmentRegisterBirthdayBinding
import com.galridex.nativeLogin.viewmodel.RegisterViewModel
import org.joda.time.LocalDate
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Keys under which newInstance stores its two strings, read back by onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RegisterBirthdayFragment : Fragment(), DatePickerDialog.OnDateSetListener {
    private var param1: String? = null
    private var param2: String? = null
    
    /**
     * Koin's sharedViewModel scopes the instance to the activity, so every registration fragment
     * in it sees the same state.
     */
    private val registerViewModel: RegisterViewModel by sharedViewModel()

    private var _binding: FragmentRegisterBirthdayBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as RegisterActivity).setStep(2)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    /**
     * Repeats the step marker because a fragment popped back from the back stack resumes without
     * onCreate running again.
     */
    override fun onResume() {
        super.onResume()
        (activity as RegisterActivity).setStep(2)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRegisterBirthdayBinding.inflate(inflater,container,false)
        binding.setVariable(BR.registerViewModel, registerViewModel)
        binding.setVariable(BR.fragmentBirthday, this)
        // LiveData used by binding expressions then follows the view's lifecycle, not the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textInputLayout.errorIconDrawable = null
        if(registerViewModel.jsonConfig.value != null)
        {
            // Index 1 of content holds this step's texts, and dataX entries 0 and 1 hold the field
            // and the button; a list with fewer entries makes get throw rather than yield null.
            binding.textInputLayout.hint = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(1)?.dataX?.get(0)?.placeholder
            binding.button2.hint = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(1)?.dataX?.get(1)?.placeholder
            binding.textView.text = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(1)?.title
            binding.textView2.text = registerViewModel.jsonConfig.value?.data?.registerFormV2?.content?.get(1)?.subtitle
        }
        binding.birthday.afterTextChangedDelayed {
            // Only the valid state is shown here, and hidden when the date stops being valid; the
            // error icon is set only by nextScreen.
            if(registerViewModel.validateBirthday()){
                binding.errorName.visibility = View.VISIBLE
                binding.errorName.setImageDrawable(AppCompatResources.getDrawable(requireContext(),R.drawable.check_icon))
            } else {
                binding.errorName.visibility = View.GONE
            }
        }
    }

    fun nextScreen(){
        if(registerViewModel.validateBirthday()){
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.mFrame, RegisterEmailFragment.newInstance("",""),"RegisterEmailFragment")
                ?.addToBackStack("RegisterEmailFragment")
                ?.commit()
        }else{
            binding.errorName.visibility = View.VISIBLE
            binding.errorName.setImageDrawable(AppCompatResources.getDrawable(requireContext(),R.drawable.error_icon))
        }


    }

    fun showDatePickerDialog(){
        // If today is day 15 of month 3 in year Y, the dialog opens at year Y-18, month index 2,
        // day 15.
        val now = LocalDate.now()
        // DatePickerDialog expects a zero-based month
        val dialog = DatePickerDialog(
            requireContext(),
            this,
            now.year-18,
            now.monthOfYear-1,
            now.dayOfMonth
        )
        // Later dates are blocked, so the chosen birthday always makes the user at least 18 by the
        // device's clock and time zone.
        dialog.datePicker.maxDate = now.minusYears(18).toDateTimeAtCurrentTime().millis
        dialog.show()
    }

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // Converts the picker's zero-based month back to Joda's one-based month, so 0 becomes
        // January.
        val localDate = LocalDate(year,month+1,day)
        // Setting the text fires the debounced watcher, so validation follows every picked date.
        binding.birthday.setText(localDate.toString("dd-MM-yyyy"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view.
        _binding = null
    }

    // Invokes onChanged once the text has stopped changing for 800 ms
    private fun TextView.afterTextChangedDelayed(onChanged: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            var timer: CountDownTimer? = null

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Cancelling the earlier timer restarts the wait, so edits at 0, 300 and 600 ms
                // give a single callback near 1400 ms.
                timer?.cancel()
                // The 1000 ms tick interval is longer than the 800 ms total, and onTick does
                // nothing anyway.
                timer = object : CountDownTimer(800, 1000) {
                    override fun onTick(p0: Long) {}
                    override fun onFinish() {
                        // Any exception from onChanged is discarded, so a timer that fires after
                        // onDestroyView, when binding throws, ends silently.
                        try {
                            onChanged.invoke(editable.toString())
                        } catch (ex: Exception) {

                        }
                    }
                }.start()
            }
        })
    }

    companion object {
        const val TAG = "RegisterBirthdayFragment"
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RegisterBirthdayFragment().apply {
                // Arguments persist across recreation, unlike constructor parameters.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
