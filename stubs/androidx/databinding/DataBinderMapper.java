// Stand-in for androidx.databinding:databinding-runtime, which no registry serves: the mapper from
// layout ids to binding classes that each module supplies as <package>.DataBinderMapperImpl.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
  /** The binding of layoutId over its inflated root view, or null for a layout it does not know. */
  public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
