/*
 * Binds the activity_type_register layout and forwards two button clicks to a
 * TypeRegisterActivity. bind finds five children under a LinearLayout root and throws a
 * NullPointerException on the first one absent. The constructor then gives the two buttons
 * numbered OnClickListener instances. Each click reaches _internalCallbackOnClick, which
 * dispatches on that number to the activity set through setActivity or setVariable, and ignores
 * the click while none is set. No LiveData or other observed field is used.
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
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.galridex.BR;
import com.galridex.R;
import com.galridex.generated.callback.OnClickListener;
import com.galridex.nativeLogin.TypeRegisterActivity;
import com.google.android.material.button.MaterialButton;

/**
 * Data binding of activity_type_register. register and facebook call the activity's
 * registerAction() and facebookLogin().
 */
public final class ActivityTypeRegisterBinding extends ViewDataBinding
    implements OnClickListener.Listener {
  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final MaterialButton facebook;

  @NonNull
  public final ImageView imageView54;

  @NonNull
  public final MaterialButton register;

  @NonNull
  public final TextView terms;

  /**
   * Read only when a click arrives, so it may be set before or after the views are shown.
   */
  @Nullable
  private TypeRegisterActivity mActivity;

  private ActivityTypeRegisterBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeBtn,
      @NonNull MaterialButton facebook, @NonNull ImageView imageView54,
      @NonNull MaterialButton register, @NonNull TextView terms) {
    // Zero local fields: nothing here is observed, so no LiveData is ever registered.
    super(rootView, 0);
    this.closeBtn = closeBtn;
    this.facebook = facebook;
    this.imageView54 = imageView54;
    this.register = register;
    this.terms = terms;
    // Numbering is local to this class and matches the switch below: 1 is register and 2 is
    // facebook. This differs from ActivityLoginBinding, where register is 3.
    register.setOnClickListener(new OnClickListener(this, 1));
    facebook.setOnClickListener(new OnClickListener(this, 2));
  }

  @Nullable
  public TypeRegisterActivity getActivity() {
    return mActivity;
  }

  public void setActivity(@Nullable TypeRegisterActivity activity) {
    // Only stores the activity, since executeBindings has nothing to refresh and clicks read the
    // field when they happen.
    mActivity = activity;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the activity variable is accepted. Any other id returns false, and a value of another
    // class fails the cast with ClassCastException.
    if (BR.activity == variableId) {
      setActivity((TypeRegisterActivity) variable);
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view follows a variable here; the variable only receives the clicks.
  }

  @Override
  public void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Read once into a local, so the null check and the call use the same reference.
    TypeRegisterActivity activity = mActivity;
    if (activity == null) {
      return;
    }
    // Any sourceId other than 1 or 2 does nothing.
    switch (sourceId) {
      case 1:
        activity.registerAction();
        break;
      case 2:
        activity.facebookLogin();
        break;
    }
  }

  @NonNull
  public static ActivityTypeRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTypeRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root, not the parent; parent only
    // lends layout params.
    View root = inflater.inflate(R.layout.activity_type_register, parent, false);
    // Needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTypeRegisterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves the block with id naming the child that was not found.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.facebook;
      MaterialButton facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.imageView54;
      ImageView imageView54 = ViewBindings.findChildViewById(rootView, id);
      if (imageView54 == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root class. The
      // constructor then wires the two click listeners.
      return new ActivityTypeRegisterBinding((LinearLayout) rootView, closeBtn, facebook,
          imageView54, register, terms);
    }
    // For example, if facebook and terms are both absent, facebook is named, since it is looked up
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
