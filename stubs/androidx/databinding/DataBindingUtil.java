// Stand-in for androidx.databinding:databinding-runtime, which no registry serves: the members the
// app calls.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public class DataBindingUtil {
  private DataBindingUtil() {
  }

  /** Sets layoutId as the activity's content and returns its binding. */
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity,
      @LayoutRes int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return (T) mapper(activity).getDataBinder(content.getChildAt(0), layoutId);
  }

  // The app module's generated mapper, found by its name as the generated merged mapper would.
  private static DataBinderMapper mapper(Activity activity) {
    try {
      return (DataBinderMapper) Class.forName(activity.getPackageName() + ".DataBinderMapperImpl")
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No DataBinderMapperImpl in " + activity.getPackageName(), e);
    }
  }
}
