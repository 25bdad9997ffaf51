package com.taltazo.giff.makee.activity;

import com.qmuiteam.qmui.widget.dialog.b_2;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * A shared stateless instance; it dismisses the dialog whatever index is passed.
 */
final class DismissDialogListener implements c_2.b_2 {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void a(b_2 dialog, int index) {
        dialog.dismiss();
    }
}
