// Stand-in for androidx.databinding:databinding-runtime, which no registry serves: the members the
// binding classes call. Bindings run at once instead of on the next frame.
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

/** A data-binding class: a view binding whose views follow its variables. */
public abstract class ViewDataBinding implements ViewBinding {
  private final View mRoot;
  private final LiveData<?>[] mLiveData;
  private final Observer<Object> mRebind = value -> executeBindings();
  @Nullable
  private LifecycleOwner mLifecycleOwner;

  protected ViewDataBinding(@NonNull View root, int localFieldCount) {
    mRoot = root;
    mLiveData = new LiveData<?>[localFieldCount];
  }

  @Override
  @NonNull
  public View getRoot() {
    return mRoot;
  }

  /** Sets the variable with the given BR id; false when the layout has no such variable. */
  public abstract boolean setVariable(int variableId, @Nullable Object value);

  /** Writes the variables' current values into the views. */
  protected abstract void executeBindings();

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  /** LiveData read by the bindings is observed with this owner, so the views follow it. */
  public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
    for (LiveData<?> data : mLiveData) {
      if (data != null) {
        data.removeObserver(mRebind);
      }
    }
    mLifecycleOwner = owner;
    for (LiveData<?> data : mLiveData) {
      if (data != null && owner != null) {
        data.observe(owner, mRebind);
      }
    }
    executeBindings();
  }

  /** Observes data as local field localFieldId (replacing the previous one); false if unchanged. */
  protected boolean updateLiveDataRegistration(int localFieldId, @Nullable LiveData<?> data) {
    LiveData<?> old = mLiveData[localFieldId];
    if (old == data) {
      return false;
    }
    if (old != null) {
      old.removeObserver(mRebind);
    }
    mLiveData[localFieldId] = data;
    if (data != null && mLifecycleOwner != null) {
      data.observe(mLifecycleOwner, mRebind);
    }
    return true;
  }
}
