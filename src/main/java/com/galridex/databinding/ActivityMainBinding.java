/*
 * Holds typed handles to the two required children of activity_main under its FrameLayout root.
 * inflate creates the tree and passes it to bind. bind looks up mainContainer and then
 * splashScreen, and either builds the binding or throws a NullPointerException naming the first
 * one absent.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.R;

/**
 * Typed handles to the views of activity_main: the WebView container and the splash cover.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mainContainer;

  /**
   * Typed as plain View, so any widget class with this ID passes the lookup.
   */
  @NonNull
  public final View splashScreen;

  /**
   * Only bind calls this, with both children already found non-null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainContainer,
      @NonNull View splashScreen) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.splashScreen = splashScreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root; parent only lends layout
    // params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves the block with id naming the lookup that failed.
    missingId: {
      id = R.id.mainContainer;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.splashScreen;
      View splashScreen = ViewBindings.findChildViewById(rootView, id);
      if (splashScreen == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout has another root
      // class.
      return new ActivityMainBinding((FrameLayout) rootView, mainContainer, splashScreen);
    }
    // For example, if both children are absent, mainContainer is reported, since it is looked up
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
