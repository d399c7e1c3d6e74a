// Stand-in for androidx.databinding:databinding-adapters, which no registry serves: the text
// adapters the binding classes call (setTextWatcher without its before/on-change hooks).
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

public class TextViewBindingAdapter {
  private TextViewBindingAdapter() {
  }

  /** Sets the text unless equal (null equals ""), so a two-way binding does not loop. */
  public static void setText(TextView view, CharSequence text) {
    CharSequence oldText = view.getText();
    if (!TextUtils.equals(oldText, text) && !(text == null && oldText.length() == 0)) {
      view.setText(text);
    }
  }

  /** Calls textAttrChanged after every text change. */
  public static void setTextWatcher(TextView view, final InverseBindingListener textAttrChanged) {
    view.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        textAttrChanged.onChange();
      }
    });
  }
}
