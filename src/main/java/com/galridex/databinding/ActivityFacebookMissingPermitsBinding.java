/*
 * Wraps the inflated activity_facebook_missing_permits layout in an object whose fields point at
 * its fourteen required child views, so callers reach them without findViewById or casts. Both
 * inflate overloads end in bind, which looks up each child; the private constructor only stores
 * what bind found. A binding therefore exists only when every child was present. Otherwise bind
 * throws a NullPointerException naming the first absent ID. No listeners or state are attached
 * here, and callers just read the fields.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed handles to the views of activity_facebook_missing_permits.
 */
public final class ActivityFacebookMissingPermitsBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot(). It is typed as LinearLayout because
   * bind casts the inflated root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText birthday;

  @NonNull
  public final LinearLayout birthdayBody;

  @NonNull
  public final MaterialButton button3;

  @NonNull
  public final MaterialButton button4;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final LinearLayout emailBody;

  @NonNull
  public final TextInputLayout inputBirthDate;

  @NonNull
  public final TextInputLayout inputEmail;

  @NonNull
  public final TextInputLayout inputLastname;

  @NonNull
  public final TextInputLayout inputName;

  @NonNull
  public final TextInputEditText lastname;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final LinearLayout nameAndLastName;

  /**
   * Only bind calls this, after all fourteen lookups succeeded, so no argument is null.
   */
  private ActivityFacebookMissingPermitsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText birthday, @NonNull LinearLayout birthdayBody,
      @NonNull MaterialButton button3, @NonNull MaterialButton button4, @NonNull ImageView closeBtn,
      @NonNull TextInputEditText email, @NonNull LinearLayout emailBody,
      @NonNull TextInputLayout inputBirthDate, @NonNull TextInputLayout inputEmail,
      @NonNull TextInputLayout inputLastname, @NonNull TextInputLayout inputName,
      @NonNull TextInputEditText lastname, @NonNull TextInputEditText name,
      @NonNull LinearLayout nameAndLastName) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.birthdayBody = birthdayBody;
    this.button3 = button3;
    this.button4 = button4;
    this.closeBtn = closeBtn;
    this.email = email;
    this.emailBody = emailBody;
    this.inputBirthDate = inputBirthDate;
    this.inputEmail = inputEmail;
    this.inputLastname = inputLastname;
    this.inputName = inputName;
    this.lastname = lastname;
    this.name = name;
    this.nameAndLastName = nameAndLastName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFacebookMissingPermitsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFacebookMissingPermitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns this layout's own root rather than the
    // parent, which is what bind needs. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_facebook_missing_permits, parent, false);
    // attachToParent true needs a non-null parent; with null, the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFacebookMissingPermitsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves this labelled block with id still holding the lookup that failed. When every
    // lookup succeeds, the return inside the block skips the error path below.
    missingId: {
      id = R.id.birthday;
      TextInputEditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthdayBody;
      LinearLayout birthdayBody = ViewBindings.findChildViewById(rootView, id);
      if (birthdayBody == null) {
        break missingId;
      }

      id = R.id.button3;
      MaterialButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      MaterialButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailBody;
      LinearLayout emailBody = ViewBindings.findChildViewById(rootView, id);
      if (emailBody == null) {
        break missingId;
      }

      id = R.id.inputBirthDate;
      TextInputLayout inputBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (inputBirthDate == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      TextInputLayout inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.inputLastname;
      TextInputLayout inputLastname = ViewBindings.findChildViewById(rootView, id);
      if (inputLastname == null) {
        break missingId;
      }

      id = R.id.inputName;
      TextInputLayout inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputEditText lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameAndLastName;
      LinearLayout nameAndLastName = ViewBindings.findChildViewById(rootView, id);
      if (nameAndLastName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root class throws
      // ClassCastException here.
      return new ActivityFacebookMissingPermitsBinding((LinearLayout) rootView, birthday,
          birthdayBody, button3, button4, closeBtn, email, emailBody, inputBirthDate, inputEmail,
          inputLastname, inputName, lastname, name, nameAndLastName);
    }
    // getResourceName gives the full name in package:id/entry form. For example, if email and name
    // are both absent, email is checked first, so the message ends in email's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
