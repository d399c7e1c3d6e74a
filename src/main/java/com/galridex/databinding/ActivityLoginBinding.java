/*
 * Ties the activity_login views to a view model and to a LoginActivity that receives three button
 * clicks. setVm refreshes the views at once, while setActivity only stores the activity for later
 * clicks. Clicks pass through numbered OnClickListener instances to _internalCallbackOnClick,
 * which ignores them while no activity is set. bind finds twelve children under a FrameLayout root
 * and throws on the first absent one. The remaining views, such as closeBtn, forgotPassword and
 * rememberMeCheck, are only exposed as fields.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.galridex.nativeLogin.ui.login.LoginActivity;
import com.galridex.nativeLogin.viewmodel.RegisterViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Data binding of activity_login. usernameInput and passwordInput are two-way with vm.username
 * and vm.password; username and password show vm.usernameError and vm.passwordError; login,
 * facebook and register call the activity's loginAction(), facebookLogin() and registerAction().
 */
public final class ActivityLoginBinding extends ViewDataBinding
    implements OnClickListener.Listener {
  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final WebView cloudflareWebview;

  @NonNull
  public final MaterialButton facebook;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final MaterialButton login;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final MaterialButton register;

  @NonNull
  public final CheckBox rememberMeCheck;

  @NonNull
  public final TextInputLayout username;

  @NonNull
  public final TextInputEditText usernameInput;

  /**
   * Read at click time, not during binding, so setting it needs no refresh of the views.
   */
  @Nullable
  private LoginActivity mActivity;

  /**
   * Source of the four LiveData fields. While it is null, the text watchers drop typing, and
   * executeBindings clears both texts and both errors.
   */
  @Nullable
  private RegisterViewModel mVm;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeBtn,
      @NonNull WebView cloudflareWebview, @NonNull MaterialButton facebook,
      @NonNull TextView forgotPassword, @NonNull ImageView imageView3,
      @NonNull MaterialButton login, @NonNull TextInputLayout password,
      @NonNull TextInputEditText passwordInput, @NonNull MaterialButton register,
      @NonNull CheckBox rememberMeCheck, @NonNull TextInputLayout username,
      @NonNull TextInputEditText usernameInput) {
    // Local fields: 0 = vm.username, 1 = vm.password, 2 = vm.usernameError, 3 = vm.passwordError.
    super(rootView, 4);
    this.closeBtn = closeBtn;
    this.cloudflareWebview = cloudflareWebview;
    this.facebook = facebook;
    this.forgotPassword = forgotPassword;
    this.imageView3 = imageView3;
    this.login = login;
    this.password = password;
    this.passwordInput = passwordInput;
    this.register = register;
    this.rememberMeCheck = rememberMeCheck;
    this.username = username;
    this.usernameInput = usernameInput;
    // The number given to each listener is the sourceId that _internalCallbackOnClick switches on:
    // 1 for login, 2 for facebook, 3 for register.
    login.setOnClickListener(new OnClickListener(this, 1));
    facebook.setOnClickListener(new OnClickListener(this, 2));
    register.setOnClickListener(new OnClickListener(this, 3));
    // The inverse bindings: typed text goes into the view model's LiveData.
    TextViewBindingAdapter.setTextWatcher(usernameInput, () -> {
      // Checked on every change because mVm may still be unset or be replaced later. Text typed
      // before setVm is not stored anywhere.
      if (mVm != null) {
        mVm.getUsername().setValue(usernameInput.getText().toString());
      }
    });
    TextViewBindingAdapter.setTextWatcher(passwordInput, () -> {
      // Same rule for the password: nothing is written until a view model is set.
      if (mVm != null) {
        mVm.getPassword().setValue(passwordInput.getText().toString());
      }
    });
  }

  @Nullable
  public LoginActivity getActivity() {
    return mActivity;
  }

  public void setActivity(@Nullable LoginActivity activity) {
    // Only stores the activity; the next click reads the new value.
    mActivity = activity;
  }

  @Nullable
  public RegisterViewModel getVm() {
    return mVm;
  }

  public void setVm(@Nullable RegisterViewModel vm) {
    mVm = vm;
    // Refreshes at once, so the fields show the new model's values, or are emptied if vm is null.
    executeBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other variable id returns false so the caller knows it was not taken. A value of the
    // wrong class throws ClassCastException at the cast.
    if (BR.activity == variableId) {
      setActivity((LoginActivity) variable);
    } else if (BR.vm == variableId) {
      setVm((RegisterViewModel) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    // Each getter runs only when mVm is set. With no view model all four stay null, which empties
    // both texts and removes both errors below.
    MutableLiveData<String> vmUsername = mVm == null ? null : mVm.getUsername();
    MutableLiveData<String> vmPassword = mVm == null ? null : mVm.getPassword();
    MutableLiveData<String> vmUsernameError = mVm == null ? null : mVm.getUsernameError();
    MutableLiveData<String> vmPasswordError = mVm == null ? null : mVm.getPasswordError();
    // Registration comes before the values are read. Passing null drops whatever LiveData an
    // earlier view model had under that local field.
    updateLiveDataRegistration(0, vmUsername);
    updateLiveDataRegistration(1, vmPassword);
    updateLiveDataRegistration(2, vmUsernameError);
    updateLiveDataRegistration(3, vmPasswordError);
    // setText leaves the field alone when the new text equals the current one. As a result, a
    // value just written by the watcher does not fire the watcher again or reset the cursor.
    TextViewBindingAdapter.setText(usernameInput,
        vmUsername == null ? null : vmUsername.getValue());
    TextViewBindingAdapter.setText(passwordInput,
        vmPassword == null ? null : vmPassword.getValue());
    // A null value removes the error. For example, a usernameError holding "Required" shows that
    // text on the username layout, and setting it back to null clears it.
    username.setError(vmUsernameError == null ? null : vmUsernameError.getValue());
    password.setError(vmPasswordError == null ? null : vmPasswordError.getValue());
  }

  @Override
  public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Read once into a local, so the null check and the call use the same reference.
    LoginActivity activity = mActivity;
    if (activity == null) {
      return;
    }
    // Any sourceId other than 1, 2 or 3 does nothing.
    switch (sourceId) {
      case 1:
        activity.loginAction();
        break;
      case 2:
        activity.facebookLogin();
        break;
      case 3:
        activity.registerAction();
        break;
    }
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the FrameLayout root that bind needs, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break exits with id set to the first child not found, which the code after the block
    // reports.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.cloudflareWebview;
      WebView cloudflareWebview = ViewBindings.findChildViewById(rootView, id);
      if (cloudflareWebview == null) {
        break missingId;
      }

      id = R.id.facebook;
      MaterialButton facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.login;
      MaterialButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.rememberMeCheck;
      CheckBox rememberMeCheck = ViewBindings.findChildViewById(rootView, id);
      if (rememberMeCheck == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputLayout username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameInput;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException. The constructor
      // then installs the click listeners and text watchers.
      return new ActivityLoginBinding((FrameLayout) rootView, closeBtn, cloudflareWebview,
          facebook, forgotPassword, imageView3, login, password, passwordInput, register,
          rememberMeCheck, username, usernameInput);
    }
    // For example, if closeBtn is absent, no later lookup runs and closeBtn's full resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
