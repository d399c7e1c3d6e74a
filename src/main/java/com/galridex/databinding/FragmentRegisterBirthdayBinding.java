/*
 * Connects the birthday step of registration to the shared RegisterViewModel and to its fragment.
 * bind finds the six required children by ID and builds the binding, whose constructor wires two
 * click listeners and a text watcher. Setting the view model runs executeBindings at once, which
 * observes the birthday LiveData in slot 0 and copies its value into the field. Typing flows back
 * the other way through the watcher, and clicks reach the fragment through
 * _internalCallbackOnClick, keyed by source id.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.viewbinding.ViewBindings;

import com.galridex.BR;
import com.galridex.R;
import com.galridex.generated.callback.OnClickListener;
import com.galridex.nativeLogin.RegisterBirthdayFragment;
import com.galridex.nativeLogin.viewmodel.RegisterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Data binding of fragment_register_birthday. birthday is two-way with
 * registerViewModel.birthday and opens fragmentBirthday.showDatePickerDialog() on click; button2
 * calls fragmentBirthday.nextScreen().
 */
public final class FragmentRegisterBirthdayBinding extends ViewDataBinding
    implements OnClickListener.Listener {
  @NonNull
  public final TextInputEditText birthday;

  @NonNull
  public final MaterialButton button2;

  @NonNull
  public final ImageView errorName;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Read by the text watcher and by executeBindings; while it is null, edits are dropped and a
   * rebind empties the field.
   */
  @Nullable
  private RegisterViewModel mRegisterViewModel;

  /**
   * Looked up only when a click arrives, so it may be set before or after the view model.
   */
  @Nullable
  private RegisterBirthdayFragment mFragmentBirthday;

  private FragmentRegisterBirthdayBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText birthday, @NonNull MaterialButton button2,
      @NonNull ImageView errorName, @NonNull TextInputLayout textInputLayout,
      @NonNull TextView textView, @NonNull TextView textView2) {
    // Local field 0 = registerViewModel.birthday.
    super(rootView, 1);
    this.birthday = birthday;
    this.button2 = button2;
    this.errorName = errorName;
    this.textInputLayout = textInputLayout;
    this.textView = textView;
    this.textView2 = textView2;
    // Source id 1 means the birthday field and 2 the button; _internalCallbackOnClick switches on
    // these numbers, so both places must stay in step.
    birthday.setOnClickListener(new OnClickListener(this, 1));
    button2.setOnClickListener(new OnClickListener(this, 2));
    // Every text change writes the whole field back to the view model's birthday LiveData.
    TextViewBindingAdapter.setTextWatcher(birthday, () -> {
      if (mRegisterViewModel != null) {
        mRegisterViewModel.getBirthday().setValue(birthday.getText().toString());
      }
    });
  }

  /**
   * Binds synchronously, so the field shows the model's current birthday as soon as this returns;
   * passing null drops the slot 0 registration and clears the field.
   */
  public void setRegisterViewModel(@Nullable RegisterViewModel registerViewModel) {
    mRegisterViewModel = registerViewModel;
    executeBindings();
  }

  /**
   * Stores the fragment without rebinding, since no view shows anything taken from it.
   */
  public void setFragmentBirthday(@Nullable RegisterBirthdayFragment fragmentBirthday) {
    mFragmentBirthday = fragmentBirthday;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Generic entry point keyed by BR ids; an id this layout does not declare returns false and
    // changes nothing.
    if (BR.registerViewModel == variableId) {
      setRegisterViewModel((RegisterViewModel) variable);
    } else if (BR.fragmentBirthday == variableId) {
      setFragmentBirthday((RegisterBirthdayFragment) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    MutableLiveData<String> vmBirthday =
        mRegisterViewModel == null ? null : mRegisterViewModel.getBirthday();
    // Slot 0 is the one local field reserved in the constructor; registering a different LiveData
    // replaces the old observation, so only the current model's birthday triggers rebinds.
    updateLiveDataRegistration(0, vmBirthday);
    // setText leaves the field alone when the text already matches, so a value that came from the
    // watcher is not written back into the same field.
    TextViewBindingAdapter.setText(birthday, vmBirthday == null ? null : vmBirthday.getValue());
  }

  @Override
  public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Read once so the null check and the call see the same fragment; with none set, clicks are
    // ignored.
    RegisterBirthdayFragment fragmentBirthday = mFragmentBirthday;
    if (fragmentBirthday == null) {
      return;
    }
    switch (sourceId) {
      case 1:
        fragmentBirthday.showDatePickerDialog();
        break;
      case 2:
        fragmentBirthday.nextScreen();
        break;
    }
  }

  @NonNull
  public static FragmentRegisterBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root gets the parent's layout params; asking to attach
    // with a null parent fails.
    View root = inflater.inflate(R.layout.fragment_register_birthday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBirthdayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out leaves id at the first absent child: if errorName and textView are both
    // missing, the search stops at errorName and only that ID is reported.
    missingId: {
      id = R.id.birthday;
      TextInputEditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.button2;
      MaterialButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.errorName;
      ImageView errorName = ViewBindings.findChildViewById(rootView, id);
      if (errorName == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw instead of the
      // missing-view error.
      return new FragmentRegisterBirthdayBinding((LinearLayout) rootView, birthday, button2,
          errorName, textInputLayout, textView, textView2);
    }
    // getResourceName gives the full package:type/name form of the ID, so the message names the
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
