/*
 * Gives typed access to the views of the fragment_verification_info layout, whose root is a
 * FrameLayout. The two inflate overloads build the layout and pass its root to bind. bind looks up
 * the two MaterialButtons and the terms TextView in a fixed order. If one is absent it throws a
 * NullPointerException that names the first missing ID. Otherwise it returns a binding holding all
 * three.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentVerificationInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton aceptButton;

  @NonNull
  public final MaterialButton otherMoment;

  @NonNull
  public final TextView terms;

  private FragmentVerificationInfoBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton aceptButton, @NonNull MaterialButton otherMoment,
      @NonNull TextView terms) {
    this.rootView = rootView;
    this.aceptButton = aceptButton;
    this.otherMoment = otherMoment;
    this.terms = terms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerificationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens separately, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_verification_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerificationInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // IDs are checked in the order acept_button, other_moment, terms, so when several are absent
      // only acept_button is reported.
      id = R.id.acept_button;
      MaterialButton aceptButton = ViewBindings.findChildViewById(rootView, id);
      if (aceptButton == null) {
        break missingId;
      }

      id = R.id.other_moment;
      MaterialButton otherMoment = ViewBindings.findChildViewById(rootView, id);
      if (otherMoment == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      // The root cast comes only after every lookup succeeds, so a missing child is reported
      // before a wrong root type would be.
      return new FragmentVerificationInfoBinding((FrameLayout) rootView, aceptButton, otherMoment,
          terms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
