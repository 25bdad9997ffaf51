package com.taltazo.giff.makee.activity

import com.qmuiteam.qmui.widget.dialog.b_2
import com.qmuiteam.qmui.widget.dialog.c_2

/**
 * Stateless, so one instance serves any dialog; every index just dismisses it.
 */
internal object DismissClickListener : c_2.b_2 {
    override fun a(dialog: b_2, index: Int) {
        dialog.dismiss()
    }
}
