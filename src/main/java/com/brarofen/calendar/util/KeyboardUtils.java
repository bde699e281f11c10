/*
 * Shows or hides the soft keyboard for an EditText. Both methods do nothing when given null.
 */
package com.brarofen.calendar.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

  public static void showKeyboard(final EditText editText) {
    if (editText == null) {
      return;
    }

    editText.requestFocus();
    // showSoftInput is posted to the view's queue so it runs after the focus request has been
    // processed; an immediate call can be ignored while the view is not yet focused.
    editText.post(new Runnable() {
      public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
      }
    });
  }

  public static void hideKeyboard(EditText editText) {
    if (editText == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard using the view's window token, which is null if the view is not attached.
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }
}
