// Stand-in for androidx.viewbinding:viewbinding, which no registry serves: the members the
// binding classes call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding class: typed handles to the views of one layout. */
public interface ViewBinding {
  /** The layout's root view. */
  @NonNull
  View getRoot();
}
