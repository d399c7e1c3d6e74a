/*
 * Gives typed access to the fragment_verify_password layout. Its FrameLayout root holds two
 * password entries with their cross icons, a checker layout, an error text, a terms text and an
 * accept button. inflate builds the layout and passes the root to bind. bind looks up all ten
 * children in a fixed order and either returns a complete binding or throws a NullPointerException
 * naming the first missing ID. Fields are final and set once, so each one refers to the view found
 * during binding.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentVerifyPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton aceptButton;

  @NonNull
  public final ImageView crossPassword;

  @NonNull
  public final ImageView crossRepeatPassword;

  /**
   * Bound to the newPassword ID as a TextInputLayout; newPasswords below comes from a different
   * ID, and the two differ only by the trailing s.
   */
  @NonNull
  public final TextInputLayout newPassword;

  /**
   * A TextInputEditText found under its own newPasswords ID, separate from the TextInputLayout
   * above.
   */
  @NonNull
  public final TextInputEditText newPasswords;

  @NonNull
  public final LinearLayout passwordChecker;

  @NonNull
  public final TextView repeatError;

  /**
   * Like newPassword, this TextInputLayout pairs in name with the TextInputEditText
   * repeatPasswords, and each is found by its own ID.
   */
  @NonNull
  public final TextInputLayout repeatPassword;

  @NonNull
  public final TextInputEditText repeatPasswords;

  @NonNull
  public final TextView terms;

  private FragmentVerifyPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton aceptButton, @NonNull ImageView crossPassword,
      @NonNull ImageView crossRepeatPassword, @NonNull TextInputLayout newPassword,
      @NonNull TextInputEditText newPasswords, @NonNull LinearLayout passwordChecker,
      @NonNull TextView repeatError, @NonNull TextInputLayout repeatPassword,
      @NonNull TextInputEditText repeatPasswords, @NonNull TextView terms) {
    this.rootView = rootView;
    this.aceptButton = aceptButton;
    this.crossPassword = crossPassword;
    this.crossRepeatPassword = crossRepeatPassword;
    this.newPassword = newPassword;
    this.newPasswords = newPasswords;
    this.passwordChecker = passwordChecker;
    this.repeatError = repeatError;
    this.repeatPassword = repeatPassword;
    this.repeatPasswords = repeatPasswords;
    this.terms = terms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_verify_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in declaration order, and the first null stops the chain, so the exception
      // reports one ID even when several are absent.
      id = R.id.acept_button;
      MaterialButton aceptButton = ViewBindings.findChildViewById(rootView, id);
      if (aceptButton == null) {
        break missingId;
      }

      id = R.id.cross_password;
      ImageView crossPassword = ViewBindings.findChildViewById(rootView, id);
      if (crossPassword == null) {
        break missingId;
      }

      id = R.id.cross_repeat_password;
      ImageView crossRepeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (crossRepeatPassword == null) {
        break missingId;
      }

      // The newPassword and newPasswords IDs are camelCase, unlike the snake_case IDs around them,
      // and must match the layout exactly for these lookups to succeed.
      id = R.id.newPassword;
      TextInputLayout newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPasswords;
      TextInputEditText newPasswords = ViewBindings.findChildViewById(rootView, id);
      if (newPasswords == null) {
        break missingId;
      }

      id = R.id.password_checker;
      LinearLayout passwordChecker = ViewBindings.findChildViewById(rootView, id);
      if (passwordChecker == null) {
        break missingId;
      }

      id = R.id.repeat_error;
      TextView repeatError = ViewBindings.findChildViewById(rootView, id);
      if (repeatError == null) {
        break missingId;
      }

      id = R.id.repeatPassword;
      TextInputLayout repeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (repeatPassword == null) {
        break missingId;
      }

      id = R.id.repeatPasswords;
      TextInputEditText repeatPasswords = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswords == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all ten lookups succeed; any other root type
      // throws ClassCastException here.
      return new FragmentVerifyPasswordBinding((FrameLayout) rootView, aceptButton, crossPassword,
          crossRepeatPassword, newPassword, newPasswords, passwordChecker, repeatError,
          repeatPassword, repeatPasswords, terms);
    }
    // The id variable still holds the last ID assigned before the break, which is the one whose
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
