/*
 * Wraps the inflated spinner layout: inflate builds the view tree from the layout resource and
 * hands its root to bind, which only casts it to FrameLayout and keeps it for getRoot. A root of
 * any other type makes that cast throw.
 */
package com.galridex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galridex.R;

/**
 * The root of fragment_custom_dialog, a loading spinner; no child has an ID.
 */
public final class FragmentCustomDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentCustomDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand below, so passing
    // true with a null parent fails.
    View root = inflater.inflate(R.layout.fragment_custom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomDialogBinding bind(@NonNull View rootView) {
    return new FragmentCustomDialogBinding((FrameLayout) rootView);
  }
}
