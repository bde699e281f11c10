/*
 * Base dialog fragment that drops the window title and applies the app dialog theme. Its dialogs
 * can be cancelled with back and by touching outside them.
 */
package com.brarofen.calendar.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.brarofen.calendar.R;

public class BaseDialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called in onCreate, before onCreateDialog builds the dialog, for the
        // style and theme to apply.
        int style = STYLE_NO_TITLE;
        int theme = R.style.Theme_App_Dialog;
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
