/*
 * Exposes the six required children of the activity_register layout under a FrameLayout root as
 * typed fields. The inflate overloads build the tree and hand it to bind. bind looks up each child
 * in a fixed order and either passes all of them to the private constructor or throws a
 * NullPointerException naming the first absent ID. Four of the children are held only as plain
 * Views, and nothing is wired or observed here.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;

/**
 * Typed handles to the views of activity_register: the step bars, the step container and the
 * check page.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView cloudflareWebview;

  @NonNull
  public final FrameLayout mFrame;

  /**
   * view2 to view5 are plain Views, so any widget class with these IDs passes the lookup, and a
   * caller needing a subtype must cast.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  /**
   * Only bind calls this, after all six lookups returned non-null.
   */
  private ActivityRegisterBinding(@NonNull FrameLayout rootView, @NonNull WebView cloudflareWebview,
      @NonNull FrameLayout mFrame, @NonNull View view2, @NonNull View view3, @NonNull View view4,
      @NonNull View view5) {
    this.rootView = rootView;
    this.cloudflareWebview = cloudflareWebview;
    this.mFrame = mFrame;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // Needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves the block with id holding the first child not found.
    missingId: {
      id = R.id.cloudflareWebview;
      WebView cloudflareWebview = ViewBindings.findChildViewById(rootView, id);
      if (cloudflareWebview == null) {
        break missingId;
      }

      id = R.id.mFrame;
      FrameLayout mFrame = ViewBindings.findChildViewById(rootView, id);
      if (mFrame == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityRegisterBinding((FrameLayout) rootView, cloudflareWebview, mFrame, view2,
          view3, view4, view5);
    }
    // For example, if view3 and view5 are both absent, view3 is named, since it is looked up
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
