/*
 * Gives typed access to the six required children of the activity_location_error layout under its
 * LinearLayout root. inflate builds the tree and hands it to bind. bind looks up each child in
 * order and either calls the private constructor with all of them or throws a NullPointerException
 * naming the first absent ID. view6 is held as a plain View, so any widget with that ID satisfies
 * the lookup. Nothing is wired here; the caller reads the fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed handles to the views of activity_location_error.
 */
public final class ActivityLocationErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button4;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView locationSubtittle;

  @NonNull
  public final TextView locationTerms;

  @NonNull
  public final TextView locationTittle;

  /**
   * Typed only as View, so the lookup accepts any widget class for this ID, and a caller needing a
   * subtype must cast.
   */
  @NonNull
  public final View view6;

  /**
   * Only bind calls this, after every lookup returned non-null.
   */
  private ActivityLocationErrorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton button4, @NonNull ImageView imageView,
      @NonNull TextView locationSubtittle, @NonNull TextView locationTerms,
      @NonNull TextView locationTittle, @NonNull View view6) {
    this.rootView = rootView;
    this.button4 = button4;
    this.imageView = imageView;
    this.locationSubtittle = locationSubtittle;
    this.locationTerms = locationTerms;
    this.locationTittle = locationTittle;
    this.view6 = view6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root, not parent. A given parent
    // only supplies layout params before the addView below.
    View root = inflater.inflate(R.layout.activity_location_error, parent, false);
    // Needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationErrorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break jumps past this block with id still set to the child that was not found. If nothing
    // is missing, the return below ends the method first.
    missingId: {
      id = R.id.button4;
      MaterialButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.locationSubtittle;
      TextView locationSubtittle = ViewBindings.findChildViewById(rootView, id);
      if (locationSubtittle == null) {
        break missingId;
      }

      id = R.id.locationTerms;
      TextView locationTerms = ViewBindings.findChildViewById(rootView, id);
      if (locationTerms == null) {
        break missingId;
      }

      id = R.id.locationTittle;
      TextView locationTittle = ViewBindings.findChildViewById(rootView, id);
      if (locationTittle == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // class.
      return new ActivityLocationErrorBinding((LinearLayout) rootView, button4, imageView,
          locationSubtittle, locationTerms, locationTittle, view6);
    }
    // For example, if button4 and view6 are both absent, button4 is checked first and is the one
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
