/*
 * Connects the username and password step of registration to the shared RegisterViewModel and to
 * RegisterPasswordFragment. bind looks up eighteen required children and builds the binding, and
 * the constructor wires the submit click and three text watchers. Setting the view model runs
 * executeBindings, which registers five LiveData values in slots 0 to 4, copies three of them into
 * the inputs and puts the two error texts on the input layouts. Typing flows back into the view
 * model through the watchers, and a click on button2 goes to the fragment.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.galridex.nativeLogin.RegisterPasswordFragment;
import com.galridex.nativeLogin.viewmodel.RegisterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Data binding of fragment_register_password. user, password and promocode are two-way with
 * registerViewModel.username, registerViewModel.password and registerViewModel.promoCode;
 * textInputLayout and textInputLayout2 show usernameError and passwordError; button2 calls the
 * fragment's registerAction(). The fragment variable is named fragmentBirthday, so that BR ids 2
 * and 3 name the fragment and the view model.
 */
public final class FragmentRegisterPasswordBinding extends ViewDataBinding
    implements OnClickListener.Listener {
  @NonNull
  public final MaterialButton button2;

  /**
   * checkBox, errorIcon, errorUser, passwordChecker, passwordToggle, progressBar2, switch2,
   * promocodeInput and the four text views get no data from this binding; code holding the binding
   * drives them directly.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final ImageView errorUser;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final LinearLayout passwordChecker;

  @NonNull
  public final ImageView passwordToggle;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextInputEditText promocode;

  @NonNull
  public final TextInputLayout promocodeInput;

  @NonNull
  public final SwitchMaterial switch2;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextInputEditText user;

  /**
   * Null until setRegisterViewModel; meanwhile the watchers drop edits and a rebind clears all
   * three inputs and both errors.
   */
  @Nullable
  private RegisterViewModel mRegisterViewModel;

  /**
   * Only read when button2 is clicked; while it is null the click does nothing.
   */
  @Nullable
  private RegisterPasswordFragment mFragmentBirthday;

  private FragmentRegisterPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton button2, @NonNull CheckBox checkBox, @NonNull ImageView errorIcon,
      @NonNull ImageView errorUser, @NonNull TextInputEditText password,
      @NonNull LinearLayout passwordChecker, @NonNull ImageView passwordToggle,
      @NonNull ProgressBar progressBar2, @NonNull TextInputEditText promocode,
      @NonNull TextInputLayout promocodeInput,
      @NonNull SwitchMaterial switch2, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextInputEditText user) {
    // Local fields: 0 = username, 1 = password, 2 = usernameError, 3 = passwordError,
    // 4 = promoCode.
    super(rootView, 5);
    this.button2 = button2;
    this.checkBox = checkBox;
    this.errorIcon = errorIcon;
    this.errorUser = errorUser;
    this.password = password;
    this.passwordChecker = passwordChecker;
    this.passwordToggle = passwordToggle;
    this.progressBar2 = progressBar2;
    this.promocode = promocode;
    this.promocodeInput = promocodeInput;
    this.switch2 = switch2;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.user = user;
    // Source id 1 is the only click source registered, which is why _internalCallbackOnClick never
    // looks at sourceId.
    button2.setOnClickListener(new OnClickListener(this, 1));
    // Each watcher reads the view model field at the time of the change, so swapping the model
    // sends later edits to the new LiveData without rewiring the listeners.
    TextViewBindingAdapter.setTextWatcher(user, () -> {
      if (mRegisterViewModel != null) {
        mRegisterViewModel.getUsername().setValue(user.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(password, () -> {
      if (mRegisterViewModel != null) {
        mRegisterViewModel.getPassword().setValue(password.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(promocode, () -> {
      if (mRegisterViewModel != null) {
        mRegisterViewModel.getPromoCode().setValue(promocode.getText().toString());
      }
    });
  }

  /**
   * Rebinds at once: the inputs take the new model's values, and its five LiveData replace the
   * previous registrations.
   */
  public void setRegisterViewModel(@Nullable RegisterViewModel registerViewModel) {
    mRegisterViewModel = registerViewModel;
    executeBindings();
  }

  public void setFragmentBirthday(@Nullable RegisterPasswordFragment fragmentBirthday) {
    mFragmentBirthday = fragmentBirthday;
  }

  /**
   * Returns false for any other BR id, so a caller can tell the variable was not taken.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.registerViewModel == variableId) {
      setRegisterViewModel((RegisterViewModel) variable);
    } else if (BR.fragmentBirthday == variableId) {
      setFragmentBirthday((RegisterPasswordFragment) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    RegisterViewModel vm = mRegisterViewModel;
    MutableLiveData<String> vmUsername = vm == null ? null : vm.getUsername();
    MutableLiveData<String> vmPassword = vm == null ? null : vm.getPassword();
    MutableLiveData<String> vmUsernameError = vm == null ? null : vm.getUsernameError();
    MutableLiveData<String> vmPasswordError = vm == null ? null : vm.getPasswordError();
    MutableLiveData<String> vmPromoCode = vm == null ? null : vm.getPromoCode();
    // Slot numbers must stay below the five local fields given to the constructor; a sixth
    // LiveData would need that count raised.
    updateLiveDataRegistration(0, vmUsername);
    updateLiveDataRegistration(1, vmPassword);
    updateLiveDataRegistration(2, vmUsernameError);
    updateLiveDataRegistration(3, vmPasswordError);
    updateLiveDataRegistration(4, vmPromoCode);
    // setText skips a field whose text already matches, so a value that came from its own watcher
    // is not set again and the typing position is kept.
    TextViewBindingAdapter.setText(user, vmUsername == null ? null : vmUsername.getValue());
    TextViewBindingAdapter.setText(password, vmPassword == null ? null : vmPassword.getValue());
    TextViewBindingAdapter.setText(promocode, vmPromoCode == null ? null : vmPromoCode.getValue());
    // A null value clears the error on the layout, so an absent model or a null usernameError
    // removes any message shown before.
    textInputLayout.setError(vmUsernameError == null ? null : vmUsernameError.getValue());
    textInputLayout2.setError(vmPasswordError == null ? null : vmPasswordError.getValue());
  }

  @Override
  public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Without a fragment set, the click is dropped.
    if (mFragmentBirthday != null) {
      mFragmentBirthday.registerAction();
    }
  }

  @NonNull
  public static FragmentRegisterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root gets the parent's layout params; asking to attach
    // with a null parent fails.
    View root = inflater.inflate(R.layout.fragment_register_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The first absent ID in this order wins: if only user, the last lookup, is missing, the
    // seventeen others are found first and the message then names user.
    missingId: {
      id = R.id.button2;
      MaterialButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorUser;
      ImageView errorUser = ViewBindings.findChildViewById(rootView, id);
      if (errorUser == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordChecker;
      LinearLayout passwordChecker = ViewBindings.findChildViewById(rootView, id);
      if (passwordChecker == null) {
        break missingId;
      }

      id = R.id.passwordToggle;
      ImageView passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.promocode;
      TextInputEditText promocode = ViewBindings.findChildViewById(rootView, id);
      if (promocode == null) {
        break missingId;
      }

      id = R.id.promocodeInput;
      TextInputLayout promocodeInput = ViewBindings.findChildViewById(rootView, id);
      if (promocodeInput == null) {
        break missingId;
      }

      id = R.id.switch2;
      SwitchMaterial switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.textInputLayout2;
      TextInputLayout textInputLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout2 == null) {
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

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.user;
      TextInputEditText user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw instead of the
      // missing-view error.
      return new FragmentRegisterPasswordBinding((LinearLayout) rootView, button2, checkBox,
          errorIcon, errorUser, password, passwordChecker, passwordToggle, progressBar2,
          promocode, promocodeInput, switch2, textInputLayout, textInputLayout2, textView,
          textView2, textView3, textView4, user);
    }
    // getResourceName gives the full package:type/name form of the ID, so the message names the
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
