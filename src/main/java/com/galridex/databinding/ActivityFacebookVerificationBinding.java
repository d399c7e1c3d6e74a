/*
 * Binds the activity_facebook_verification layout. bind finds three child views below the root and
 * reuses the root itself as a fourth handle, main. The inflate overloads create the view tree and
 * delegate to bind, and the private constructor only stores the results. When a child is absent,
 * bind stops at the first missing one and throws a NullPointerException with its resource name, so
 * no half-filled binding is returned.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;

/**
 * Typed handles to the views of activity_facebook_verification. main is the root itself.
 */
public final class ActivityFacebookVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final ImageView closeCross;

  @NonNull
  public final FrameLayout fFrame;

  @NonNull
  public final LinearLayout main;

  /**
   * Reached only from bind, where rootView and main are passed the same object.
   */
  private ActivityFacebookVerificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backArrow, @NonNull ImageView closeCross, @NonNull FrameLayout fFrame,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.closeCross = closeCross;
    this.fFrame = fFrame;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFacebookVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFacebookVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root, not parent. When parent is
    // given, it only supplies layout params.
    View root = inflater.inflate(R.layout.activity_facebook_verification, parent, false);
    // Needs a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFacebookVerificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.backArrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.closeCross;
      ImageView closeCross = ViewBindings.findChildViewById(rootView, id);
      if (closeCross == null) {
        break missingId;
      }

      id = R.id.fFrame;
      FrameLayout fFrame = ViewBindings.findChildViewById(rootView, id);
      if (fFrame == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own view cannot be found by
      // lookup. It is taken by cast instead, with no null check needed.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityFacebookVerificationBinding((LinearLayout) rootView, backArrow, closeCross,
          fFrame, main);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
