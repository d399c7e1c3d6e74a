/*
 * Gives typed access to the terms_bottom_sheet_layout, whose LinearLayout root is also exposed as
 * bottomSheet. inflate builds the layout and passes its root to bind. bind first takes the root as
 * bottomSheet, then looks up cancel, privacy, termscons and view7 in turn. It throws a
 * NullPointerException naming the first ID that is absent, or else returns a binding holding the
 * root and all four children.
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

public final class TermsBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final LinearLayout privacy;

  @NonNull
  public final LinearLayout termscons;

  /**
   * Typed only as View, so whatever view type carries the view7 ID will satisfy the lookup.
   */
  @NonNull
  public final View view7;

  private TermsBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull ImageView cancel, @NonNull LinearLayout privacy,
      @NonNull LinearLayout termscons, @NonNull View view7) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.cancel = cancel;
    this.privacy = privacy;
    this.termscons = termscons;
    this.view7 = view7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.terms_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child could be reported. Here id has not been
      // assigned yet, which is fine because no break comes before the first assignment.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.privacy;
      LinearLayout privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.termscons;
      LinearLayout termscons = ViewBindings.findChildViewById(rootView, id);
      if (termscons == null) {
        break missingId;
      }

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      // rootView and bottomSheet refer to the same object, so getRoot() and bottomSheet return the
      // same view.
      return new TermsBottomSheetLayoutBinding((LinearLayout) rootView, bottomSheet, cancel,
          privacy, termscons, view7);
    }
    // Only the ID that failed last is named; IDs checked later are not examined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
