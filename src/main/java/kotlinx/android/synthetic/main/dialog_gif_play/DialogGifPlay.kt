// Stands for the view property the Kotlin Android Extensions plugin generated from dialog_gif_play.xml.
package kotlinx.android.synthetic.main.dialog_gif_play

import android.app.Dialog
import android.widget.FrameLayout
import com.taltazo.giff.makee.R

/**
 * The same pattern applies to a Dialog: each read searches the dialog's views and throws
 * NullPointerException if fl_gif is missing.
 */
val Dialog.fl_gif: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_gif)!!
