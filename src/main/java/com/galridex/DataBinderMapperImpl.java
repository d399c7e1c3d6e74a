/*
 * Turns a layout resource id into the generated binding object for a view that is already
 * inflated, checking the four data-binding layouts one after another.
 */
package com.galridex;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.galridex.databinding.ActivityLoginBinding;
import com.galridex.databinding.ActivityTypeRegisterBinding;
import com.galridex.databinding.FragmentRegisterBirthdayBinding;
import com.galridex.databinding.FragmentRegisterPasswordBinding;

/** Maps each data-binding layout of the app to its binding class; DataBindingUtil asks it. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(View view, int layoutId) {
    // A layout missing from these branches falls through to null, so a new data-binding layout
    // needs its own branch here or it never gets a binding.
    if (layoutId == R.layout.activity_login) {
      return ActivityLoginBinding.bind(view);
    }
    if (layoutId == R.layout.activity_type_register) {
      return ActivityTypeRegisterBinding.bind(view);
    }
    if (layoutId == R.layout.fragment_register_birthday) {
      return FragmentRegisterBirthdayBinding.bind(view);
    }
    if (layoutId == R.layout.fragment_register_password) {
      return FragmentRegisterPasswordBinding.bind(view);
    }
    // Returning null tells the caller that this mapper has no binding for the layout id.
    return null;
  }
}
