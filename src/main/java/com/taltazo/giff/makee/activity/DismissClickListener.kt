/*
 * Stateless action listener that dismisses whichever dialog it is attached to, whatever action
 * index was tapped.
 */
package com.taltazo.giff.makee.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
