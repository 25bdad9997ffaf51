// Stands for the view properties the Kotlin Android Extensions plugin generated from activity_gif_editor.xml.
package kotlinx.android.synthetic.main.activity_gif_editor

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.taltazo.giff.makee.R
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.crop.CropImageView
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.widget.GraffitiView

/**
 * Each property is an extension getter with no backing field, so every read runs findViewById
 * again on the activity's current view tree. The !! turns a missing id into a NullPointerException
 * at the read, instead of a null reference. This happens, for example, on an activity whose
 * content view is another layout, or before setContentView has run.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!
/**
 * The declared type is the cast target. If the view inflated under this id is some other class,
 * the read fails with a ClassCastException at the call site.
 */
val Activity.recycler_gif: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_gif)!!
/**
 * The image area's views are searched separately on each access. Code that uses one of them many
 * times in a row can keep the result in a local and save repeated tree searches.
 */
val Activity.fl_container: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_container)!!
val Activity.fl_editor_img_p: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_editor_img_p)!!
val Activity.fl_editor_img: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_editor_img)!!
val Activity.magic_image_view: MagicImageView get() = findViewById<MagicImageView>(R.id.magic_image_view)!!
val Activity.crop_image_view: CropImageView get() = findViewById<CropImageView>(R.id.crop_image_view)!!
val Activity.v_frame: View get() = findViewById<View>(R.id.v_frame)!!
val Activity.sticker_view: StickerView get() = findViewById<StickerView>(R.id.sticker_view)!!
val Activity.graffiti_view: GraffitiView get() = findViewById<GraffitiView>(R.id.graffiti_view)!!
val Activity.cl_editor: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor)!!
/**
 * The editor's shared slider and label are plain SeekBar and TextView, unlike the library seek bar
 * used by the adjust panel below.
 */
val Activity.sb_editor: SeekBar get() = findViewById<SeekBar>(R.id.sb_editor)!!
val Activity.tv_editor: TextView get() = findViewById<TextView>(R.id.tv_editor)!!
/**
 * These buttons are typed as QMUIAlphaImageButton, so only that class or a subclass of it may sit
 * under these ids in the layout.
 */
val Activity.btn_frame: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_frame)!!
val Activity.btn_preview: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_preview)!!
/**
 * There are six back buttons, one for each tool panel declared below: canvas, filter, text,
 * graffiti, sticker and adjust.
 */
val Activity.btn_back_canvas: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_back_canvas)!!
val Activity.btn_back_filter: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_back_filter)!!
val Activity.btn_back_text: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_back_text)!!
val Activity.btn_back_graffiti: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_back_graffiti)!!
val Activity.btn_back_sticker: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_back_sticker)!!
val Activity.btn_back_adjust: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_back_adjust)!!
/**
 * Each tool panel follows one pattern: a ConstraintLayout root, the panel's controls, then a
 * discard button and an apply button. The canvas panel holds three lists next to the radio group
 * rg_canvas.
 */
val Activity.cl_editor_canvas: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor_canvas)!!
val Activity.rg_canvas: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_canvas)!!
val Activity.recycler_canvas_crop: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_canvas_crop)!!
val Activity.recycler_canvas_bg: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_canvas_bg)!!
val Activity.recycler_canvas_frame: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_canvas_frame)!!
val Activity.btn_discard_canvas: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_discard_canvas)!!
val Activity.btn_apply_canvas: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_apply_canvas)!!
/**
 * The filter panel has a single list between its root and its two buttons.
 */
val Activity.cl_editor_filter: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor_filter)!!
val Activity.recycler_filter: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_filter)!!
val Activity.btn_discard_filter: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_discard_filter)!!
val Activity.btn_apply_filter: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_apply_filter)!!
/**
 * The text panel adds an edit field, the style radio group, and separate typeface and color lists.
 */
val Activity.cl_editor_text: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor_text)!!
val Activity.et_editor_text: EditText get() = findViewById<EditText>(R.id.et_editor_text)!!
val Activity.rg_text_style: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_text_style)!!
val Activity.recycler_text_typeface: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_text_typeface)!!
val Activity.recycler_text_color: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_text_color)!!
val Activity.btn_discard_text: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_discard_text)!!
val Activity.btn_apply_text: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_apply_text)!!
/**
 * Of the graffiti group's radio buttons, only rb_graffiti1 is exposed by id here. The panel also
 * has its own seek bar and color list.
 */
val Activity.cl_editor_graffiti: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor_graffiti)!!
val Activity.rg_graffiti: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_graffiti)!!
val Activity.rb_graffiti1: RadioButton get() = findViewById<RadioButton>(R.id.rb_graffiti1)!!
val Activity.sb_graffiti: SeekBar get() = findViewById<SeekBar>(R.id.sb_graffiti)!!
val Activity.recycler_graffiti_color: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_graffiti_color)!!
val Activity.btn_discard_graffiti: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_discard_graffiti)!!
val Activity.btn_apply_graffiti: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_apply_graffiti)!!
/**
 * The sticker panel's discard button is named btn_discard_sticker_list, not btn_discard_sticker. A
 * search for the btn_discard_<panel> pattern misses it.
 */
val Activity.cl_editor_sticker: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor_sticker)!!
val Activity.recycler_sticker: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_sticker)!!
val Activity.btn_discard_sticker_list: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_discard_sticker_list)!!
val Activity.btn_apply_sticker: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_apply_sticker)!!
/**
 * The adjust panel uses the library's TwoLineSeekBar together with the radio group rg_adjust.
 */
val Activity.cl_editor_adjust: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_editor_adjust)!!
val Activity.rg_adjust: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_adjust)!!
val Activity.two_line_seek_bar: TwoLineSeekBar get() = findViewById<TwoLineSeekBar>(R.id.two_line_seek_bar)!!
val Activity.btn_discard_adjust: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_discard_adjust)!!
val Activity.btn_apply_adjust: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.btn_apply_adjust)!!
