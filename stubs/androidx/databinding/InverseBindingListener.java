// Stand-in for androidx.databinding:databinding-common, which no registry serves: the listener of
// a two-way bound attribute.
package androidx.databinding;

public interface InverseBindingListener {
  /** The view's attribute changed; the binding writes it back into its variable. */
  void onChange();
}
