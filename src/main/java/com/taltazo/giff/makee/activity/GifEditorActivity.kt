/*
 * Runs the GIF editing screen: a horizontal strip of frame image paths held by gifAdapter, a large
 * preview of the selected frame, and slide-in panels for canvas (crop, background colour,
 * decorative frame), filter, text, graffiti, sticker and adjustment edits. Each apply path writes
 * a new bitmap under the app cache path, swaps it into the selected slot with replaceSelectedItem,
 * then reloads the preview with loadImagePath. Stickers stay as overlays in sticker_view until
 * confirmApply merges or drops them, which happens before switching frames, before leaving a panel
 * through its back button and before export. The frame delay is sb_editor's progress plus 50 ms,
 * shared by the count label, the preview dialog and GifExporter, and canvasColor and the v_frame
 * overlay are likewise shared between editor, preview and export.
 */
package com.taltazo.giff.makee.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.taltazo.giff.makee.App
import com.taltazo.giff.makee.R
import com.taltazo.giff.makee.adapter.ColorAdapter
import com.taltazo.giff.makee.adapter.CropAdapter
import com.taltazo.giff.makee.adapter.FilterAdapter
import com.taltazo.giff.makee.adapter.FrameAdapter
import com.taltazo.giff.makee.adapter.GifAdapter
import com.taltazo.giff.makee.adapter.StickerAdapter
import com.taltazo.giff.makee.adapter.TypefaceAdapter
import com.taltazo.giff.makee.base.BaseActivity
import com.taltazo.giff.makee.entity.CanvasCropModel
import com.taltazo.giff.makee.entity.CanvasFrameModel
import com.taltazo.giff.makee.entity.RefreshMainEvent
import com.taltazo.giff.makee.util.BitmapUtils
import com.taltazo.giff.makee.util.CacheUtils
import com.taltazo.giff.makee.util.FileShareUtil
import com.taltazo.giff.makee.util.PermissionUtils
import com.taltazo.giff.makee.util.gif.GifExporter
import com.taltazo.giff.makee.view.EditorApplyCallback
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.stickers.StickerUtils

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.core.filter.utils.MagicFilterList
import com.zero.magicshow.core.filter.utils.MagicFilterType

import kotlinx.android.synthetic.main.activity_gif_editor.*
import kotlinx.android.synthetic.main.dialog_gif_play.*

import org.jetbrains.anko.startActivity

import kotlin.math.roundToInt

/**
 * Image size read in loadImage drives preview sizing and export size, and every edited frame is
 * written under App.getContext().getCachePath(), the same path handed to CacheUtils.clearDirectory
 * in onDestroy.
 */
class GifEditorActivity : BaseActivity() {

    /**
     * Owns the ordered frame paths and the selected index; every edit writes through
     * replaceSelectedItem, and export and the preview dialog read its data list in order.
     */
    lateinit var gifAdapter: GifAdapter
    /**
     * Kept as a field so slideOutPanel can make the button visible again when a panel closes.
     */
    lateinit var exportBtn: QMUIAlphaImageButton

    /**
     * Stored raw slider values, -100..100 except hue at 0..360. These defaults must match
     * hasAdjustments and resetAdjustments, or an untouched panel would count as edited; contrast
     * -50 maps to 1.0 in mapAdjustValue.
     */
    private var contrast = -50f
    private var saturation = 0f
    private var sharpening = 0f
    private var brightness = 0f
    private var hue: Float = 0f

    /**
     * Background behind the image in the editor; also the fill colour passed to mergeBitmap, to
     * the preview dialog and to GifExporter.
     */
    private var canvasColor: Int = Color.BLACK
    /**
     * Resource id of the chosen decorative frame, reused by the preview dialog and only read while
     * v_frame is visible.
     */
    private var frameBigIcon: Int = 0

    /**
     * Adjustment the slider currently drives, passed with each value to magic_image_view; set back
     * to NONE by resetAdjustments.
     */
    private var filterType: MagicFilterType = MagicFilterType.NONE
    /**
     * Pixel size of the first frame, set in loadImage; until that load completes, the preview
     * dialog and export would use the 500x500 defaults.
     */
    private var imageWidth: Int = 500
    private var imageHeight: Int = 500

    /**
     * A non-empty path list from GifFrameActivity replaces every frame, selection returns to 0,
     * and loadImage(true) resizes all preview views to the new first frame. A cancelled result or
     * an empty list leaves the editor unchanged.
     */
    private val frameLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            val data = it.data!!
            val mIntent = data.getStringArrayListExtra("paramsImageList")
            if (mIntent.isNullOrEmpty()) return@registerForActivityResult
            gifAdapter.setSelectedPosition(0)
            gifAdapter.setList(mIntent)
            recycler_gif.scrollToPosition(0)
            loadImage(true)
            updateCountLabel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gif_editor
    }

    override fun initView() {
        topBar.setTitle("编辑")
        topBar.addLeftBackImageButton().setOnClickListener { onBackAction() }
        exportBtn = topBar.addRightImageButton(R.mipmap.ic_export, R.id.top_bar_right_image)
        exportBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        exportBtn.setOnClickListener { startExportFlow(true, true) }
        // The list must be non-empty: the adapter is built from it and loadImage reads item 0, so
        // a missing list ends the screen before any view is wired.
        val mImageList = intent.getStringArrayListExtra("paramsImageList")
        if (mImageList.isNullOrEmpty()) {
            Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        gifAdapter = GifAdapter(mImageList)
        // Before switching, pending stickers are offered for the current frame. replaceSelectedItem()
        // inside confirmApply runs before setSelectedPosition(position), so the edit is saved to the frame
        // being left. full is false because the new frame is loaded right after.
        gifAdapter.setOnItemClickListener { _, _, position ->
            if (position != gifAdapter.getSelectedPosition()) {
                confirmApply(false, object : EditorApplyCallback {
                    override fun onBack() {
                        val path = gifAdapter.getItem(position) as String
                        loadImagePath(path)
                        gifAdapter.setSelectedPosition(position)
                    }
                })
            }
        }

        recycler_gif.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_gif.adapter = gifAdapter
        (recycler_gif.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        setupEditorViews()
        refreshEditorState()
        showBanner(fl_container)
    }

    private fun setupEditorViews() {
        magic_image_view.setZOrderOnTop(false)
        // Posted so it runs after fl_editor_img_p has been laid out, since loadImage divides by
        // that view's width and height to fit the image.
        fl_editor_img_p.post { loadImage(false) }


        // The label and the slider share one formula in updateCountLabel, so every progress change
        // refreshes the shown total duration.
        updateCountLabel()
        sb_editor.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateCountLabel()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Sends a copy of the current path list to GifFrameActivity; the reply is handled by
        // frameLauncher.
        btn_frame.setOnClickListener {
            val intent = Intent(this, GifFrameActivity::class.java)
            intent.putExtra("paramsImageList", ArrayList(gifAdapter.data))
            frameLauncher.launch(intent)
        }
        btn_preview.setOnClickListener { showPreviewDialog() }

        setupCanvasPanel()
        setupFilterPanel()
        setupTextPanel()
        setupGraffitiPanel()
        setupStickerPanel()
        setupAdjustPanel()
    }

    /**
     * Three tabs chosen by rg_canvas: crop ratio, background colour and decorative frame. Only the
     * crop tab writes image files; colour and frame stay as view state read at preview and export
     * time.
     */
    private fun setupCanvasPanel() {
        val cropAdapter = CropAdapter()
        cropAdapter.setOnItemClickListener { _, _, position ->
            if (cropAdapter.setSelectedPosition(position)) {
                // Position 0 is the no-crop entry and hides the cropper; any other entry locks
                // crop_image_view to that item's x:y ratio.
                if (position == 0) {
                    crop_image_view.visibility = View.GONE
                } else {
                    crop_image_view.visibility = View.VISIBLE
                    val item = cropAdapter.getItem(position) as CanvasCropModel
                    crop_image_view.setFixedAspectRatio(true)
                    crop_image_view.setAspectRatio(item.x, item.y)
                }
            }
        }
        recycler_canvas_crop.layoutManager = GridLayoutManager(this, 5)
        recycler_canvas_crop.adapter = cropAdapter
        (recycler_canvas_crop.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                // Remembered in canvasColor so merges, the preview dialog and export all use the
                // same background.
                canvasColor = colorAdapter.getItem(position) as Int
                fl_editor_img.setBackgroundColor(canvasColor)
            }
        }
        recycler_canvas_bg.layoutManager = GridLayoutManager(this, 9)
        recycler_canvas_bg.adapter = colorAdapter
        // Starts hidden because the crop list is the one shown first; rg_canvas toggles the three
        // lists.
        recycler_canvas_bg.visibility = View.INVISIBLE
        (recycler_canvas_bg.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val frameAdapter = FrameAdapter()
        frameAdapter.setOnItemClickListener { _, _, position ->
            if (frameAdapter.setSelectedPosition(position)) {
                // Entry 0 removes the overlay; other entries show the item's bigIcon as v_frame's
                // background and remember it for the preview dialog.
                if (position == 0) {
                    v_frame.visibility = View.GONE
                } else {
                    v_frame.visibility = View.VISIBLE
                    val item = frameAdapter.getItem(position) as CanvasFrameModel
                    frameBigIcon = item.bigIcon
                    v_frame.setBackgroundResource(frameBigIcon)
                }
            }
        }
        recycler_canvas_frame.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_canvas_frame.adapter = frameAdapter
        recycler_canvas_frame.visibility = View.INVISIBLE
        (recycler_canvas_frame.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Pending stickers are offered through confirmApply before the panel is handed on, then
        // refreshEditorState runs.
        btn_back_canvas.setOnClickListener {
            applyPanelWithCallback(cl_editor_canvas)
            refreshEditorState()
        }
        // Discard only clears the crop selection; a background colour or frame chosen in this
        // panel stays in effect.
        btn_discard_canvas.setOnClickListener {
            if (cropAdapter.setSelectedPosition(0)) {
                crop_image_view.visibility = View.GONE
            }
            slideOutPanel(cl_editor_canvas)
        }
        btn_apply_canvas.setOnClickListener {
            // With a crop ratio chosen, the cropped region is saved as a new file that replaces
            // the selected frame, and the cropper returns to the no-crop entry; with no ratio the
            // panel just closes.
            if (cropAdapter.getSelectedPosition() != 0) {
                PermissionUtils.requestPermission(
                    this,
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            val bitmap = crop_image_view.getCroppedImage()
                            val imagePath = BitmapUtils.saveBitmap(
                                this@GifEditorActivity,
                                bitmap,
                                App.getContext().getCachePath()
                            )
                            // The frame is replaced in place, so the strip keeps its order and
                            // length.
                            gifAdapter.replaceSelectedItem(imagePath)
                            loadImagePath(imagePath)
                            cropAdapter.setSelectedPosition(0)
                            crop_image_view.visibility = View.GONE
                            slideOutPanel(cl_editor_canvas)
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            } else {
                slideOutPanel(cl_editor_canvas)
            }
        }

        // Exactly one of the three lists is visible at a time; INVISIBLE keeps the others' space
        // in the layout.
        rg_canvas.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_canvas1 -> {
                    recycler_canvas_crop.visibility = View.VISIBLE
                    recycler_canvas_bg.visibility = View.INVISIBLE
                    recycler_canvas_frame.visibility = View.INVISIBLE
                }
                R.id.rb_canvas2 -> {
                    recycler_canvas_crop.visibility = View.INVISIBLE
                    recycler_canvas_bg.visibility = View.VISIBLE
                    recycler_canvas_frame.visibility = View.INVISIBLE
                }
                R.id.rb_canvas3 -> {
                    recycler_canvas_crop.visibility = View.INVISIBLE
                    recycler_canvas_bg.visibility = View.INVISIBLE
                    recycler_canvas_frame.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    /**
     * A picked filter previews on magic_image_view at once; only the apply button writes a file.
     */
    private fun setupFilterPanel() {
        // Position 0 is treated as the unfiltered state by both the discard and apply buttons.
        val filterAdapter = FilterAdapter(MagicFilterList.FILTERS.toList())
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                magic_image_view.setFilter(filterAdapter.getItem(position) as MagicFilterType)
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        btn_back_filter.setOnClickListener {
            applyPanelWithCallback(cl_editor_filter)
            refreshEditorState()
        }
        btn_discard_filter.setOnClickListener {
            // The preview is reset only when setSelectedPosition(0) returns true, that is when a
            // filter had been picked.
            if (filterAdapter.setSelectedPosition(0)) {
                recycler_filter.scrollToPosition(0)
                magic_image_view.k()
            }
            slideOutPanel(cl_editor_filter)
        }
        btn_apply_filter.setOnClickListener {
            // The selection is reset to 0 before saving so the next opening starts unfiltered. The
            // bitmap is read and saved on a worker thread one second after i() is called; the
            // frame swap, reload and panel close run back on the UI thread.
            if (filterAdapter.getSelectedPosition() != 0) {
                PermissionUtils.requestPermission(
                    this,
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            filterAdapter.setSelectedPosition(0)
                            recycler_filter.scrollToPosition(0)
                            magic_image_view.i()
                            showProgressDialog("应用中...")
                            Thread {
                                Thread.sleep(1000)
                                val bitmap = magic_image_view.getOriginBitmap()
                                val imagePath =
                                    BitmapUtils.saveBitmap(
                                        this@GifEditorActivity,
                                        bitmap,
                                        App.getContext().getCachePath()
                                    )
                                println(imagePath)
                                runOnUiThread {
                                    dismissProgressDialog()
                                    gifAdapter.replaceSelectedItem(imagePath)
                                    loadImagePath(imagePath)
                                    slideOutPanel(cl_editor_filter)
                                }
                            }.start()
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            } else {
                // Nothing to bake in, so the list scrolls back and the panel closes.
                recycler_filter.scrollToPosition(0)
                slideOutPanel(cl_editor_filter)
            }
        }

    }

    private fun setupTextPanel() {
        // Shared by the style listener and the typeface picker so a newly picked font keeps the
        // chosen style.
        var textStyle = 0
        rg_text_style.setOnCheckedChangeListener { _, checkedId ->
            textStyle = when (checkedId) {
                R.id.rb_text_style2 -> {
                    Typeface.BOLD
                }
                R.id.rb_text_style3 -> {
                    Typeface.ITALIC
                }
                R.id.rb_text_style4 -> {
                    Typeface.BOLD_ITALIC
                }
                else -> {
                    Typeface.NORMAL
                }
            }
            // Derived from the current typeface, so the style is layered on whichever font is
            // selected.
            et_editor_text.typeface = Typeface.create(et_editor_text.typeface, textStyle)
        }

        // The first entry is a placeholder with no asset path; position 0 selects
        // Typeface.DEFAULT, so it is never passed to createFromAsset. Every file under
        // assets/fonts follows, in the order assets.list returns them.
        val fonts = mutableListOf<String>()
        fonts.add("")
        val fontFiles = mContext.assets.list("fonts")!!
        for (i in 0 until fontFiles.size) {
            fonts.add("fonts/${fontFiles[i]}")
        }
        val typefaceAdapter = TypefaceAdapter(fonts)
        typefaceAdapter.setOnItemClickListener { _, _, position ->
            if (typefaceAdapter.setSelectedPosition(position)) {
                // Picking the default drops the current style, while a font from assets is
                // combined with textStyle.
                et_editor_text.typeface = if (position == 0) {
                    Typeface.DEFAULT
                } else {
                    Typeface.create(
                        Typeface.createFromAsset(assets, typefaceAdapter.getItem(position) as String),
                        textStyle
                    )
                }
            }
        }
        recycler_text_typeface.layoutManager = GridLayoutManager(this, 4)
        recycler_text_typeface.adapter = typefaceAdapter
        (recycler_text_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val colorAdapter = ColorAdapter(1)
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                et_editor_text.setTextColor(colorAdapter.getItem(position) as Int)
            }
        }
        recycler_text_color.layoutManager = GridLayoutManager(this, 9)
        recycler_text_color.adapter = colorAdapter
        (recycler_text_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        btn_back_text.setOnClickListener {
            applyPanelWithCallback(cl_editor_text)
            refreshEditorState()
        }
        btn_discard_text.setOnClickListener {
            et_editor_text.setText("")
            slideOutPanel(cl_editor_text)
        }
        btn_apply_text.setOnClickListener {
            // Empty text is refused with the field's hint shown in the top bar. Otherwise the text
            // becomes a sticker using the field's colour and typeface, and it reaches the frame
            // file only when confirmApply merges it.
            val text = et_editor_text.text.toString()
            if (text.isEmpty()) {
                showTopBarMessage(topBar, et_editor_text.hint.toString())
                return@setOnClickListener
            }
            QMUIKeyboardHelper.hideKeyboard(et_editor_text)
            StickerUtils.addTextSticker(sticker_view, text, et_editor_text.currentTextColor, et_editor_text.typeface)
            et_editor_text.setText("")
            slideOutPanel(cl_editor_text)
        }
    }

    private fun setupGraffitiPanel() {
        val colorAdapter = ColorAdapter(1)
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                graffiti_view.setColor(colorAdapter.getItem(position) as Int)
            }
        }
        recycler_graffiti_color.layoutManager = GridLayoutManager(this, 9)
        recycler_graffiti_color.adapter = colorAdapter
        (recycler_graffiti_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Widths are stored as progress + 5, so progress 0 gives width 5 and the slider can never
        // reach zero; the value is sent only when the thumb is released.
        sb_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                if (rb_graffiti1.isChecked) {
                    graffiti_view.setGraffitiWidth(sb_graffiti.progress + 5f)
                } else {
                    graffiti_view.setEraserWidth(sb_graffiti.progress + 5f)
                }
            }
        })
        // Switching tool moves the slider to that tool's stored width minus the same offset, e.g.
        // width 20 shows progress 15.
        rg_graffiti.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    graffiti_view.setEraser(false)
                    sb_graffiti.progress = (graffiti_view.getGraffitiWidth() - 5).toInt()
                }
                R.id.rb_graffiti2 -> {
                    graffiti_view.setEraser(true)
                    sb_graffiti.progress = (graffiti_view.getEraserWidth() - 5).toInt()
                }
                else -> {
                }
            }
        }
        btn_back_graffiti.setOnClickListener {
            applyPanelWithCallback(cl_editor_graffiti)
            refreshEditorState()
        }
        btn_discard_graffiti.setOnClickListener {
            // No file is written on discard; graffiti_view is hidden after d().
            graffiti_view.d()
            graffiti_view.visibility = View.GONE
            slideOutPanel(cl_editor_graffiti)
        }
        btn_apply_graffiti.setOnClickListener {
            // Only when c() returns true is the drawing merged over the origin bitmap on
            // canvasColor and saved as the selected frame; either way d() runs and the view is
            // hidden.
            if (graffiti_view.c()) {
                val originBitmap = magic_image_view.getOriginBitmap()
                val paintBitmap = graffiti_view.getPaintBit()
                val resultBitmap = BitmapUtils.mergeBitmap(originBitmap, paintBitmap, canvasColor)
                val imagePath = BitmapUtils.saveBitmap(this, resultBitmap, App.getContext().getCachePath())
                gifAdapter.replaceSelectedItem(imagePath)
                loadImagePath(imagePath)
            }
            graffiti_view.d()
            graffiti_view.visibility = View.GONE
            slideOutPanel(cl_editor_graffiti)
        }
    }

    private fun setupStickerPanel() {
        val stickers = mutableListOf<String>()
        // Builds the names ic_sticker_d01 through ic_sticker_d52, which are looked up as raw
        // resources on tap.
        for (i in 1..52) {
            stickers.add(String.format("ic_sticker_d%02d", i))
        }
        val stickerAdapter = StickerAdapter(stickers)
        stickerAdapter.setOnItemClickListener { _, _, position ->
            val resId = resources.getIdentifier(
                stickerAdapter.getItem(position) as String,
                "raw",
                packageName
            )
            // Each tap adds another sticker to sticker_view; nothing is saved until confirmApply.
            StickerUtils.addImageSticker(sticker_view, resId)
        }
        recycler_sticker.layoutManager = GridLayoutManager(this, 4)
        recycler_sticker.adapter = stickerAdapter


        btn_back_sticker.setOnClickListener {
            applyPanelWithCallback(cl_editor_sticker)
            refreshEditorState()
        }
        // Apply and discard both just close the panel; stickers stay on sticker_view until
        // confirmApply merges or removes them.
        btn_apply_sticker.setOnClickListener {
            slideOutPanel(cl_editor_sticker)
        }
        btn_discard_sticker_list.setOnClickListener {
            slideOutPanel(cl_editor_sticker)
        }
    }

    private fun setupAdjustPanel() {
        two_line_seek_bar.setOnSeekChangeListener(object : TwoLineSeekBar.a {
            override fun a(
                min: Float,
                max: Float,
            ) {
                // mapAdjustValue also records the raw value in the field for the checked
                // adjustment, which hasAdjustments and later tab switches read.
                magic_image_view.h(mapAdjustValue(min), filterType)
            }

            override fun b(
                min: Float,
                max: Float,
            ) {
            }

        })
        // Each tab sets filterType, reconfigures the slider for its range and restores that
        // adjustment's stored value, so switching tabs keeps earlier settings. Contrast passes -50
        // as the third argument, matching its field default.
        rg_adjust.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_contrast -> {
                    filterType = MagicFilterType.CONTRAST
                    two_line_seek_bar.w()
                    two_line_seek_bar.x(-100, 100, -50, 1f)
                    two_line_seek_bar.setValue(contrast)
                }
                R.id.rb_saturation -> {
                    filterType = MagicFilterType.SATURATION
                    two_line_seek_bar.w()
                    two_line_seek_bar.x(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(saturation)
                }
                R.id.rb_sharpening -> {
                    filterType = MagicFilterType.SHARPEN
                    two_line_seek_bar.w()
                    two_line_seek_bar.x(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(sharpening)
                }
                R.id.rb_brightness -> {
                    filterType = MagicFilterType.BRIGHTNESS
                    two_line_seek_bar.w()
                    two_line_seek_bar.x(-100, 100, 0, 1f)
                    two_line_seek_bar.setValue(brightness)
                }
                R.id.rb_hue -> {
                    filterType = MagicFilterType.HUE
                    two_line_seek_bar.w()
                    two_line_seek_bar.x(0, 360, 0, 1f)
                    two_line_seek_bar.setValue(hue)
                }

                else -> {
                    // Reached when resetAdjustments calls clearCheck and no button is checked; the
                    // slider is left as it is.
                    return@setOnCheckedChangeListener
                }
            }
        }
        // Checked at setup so filterType and the slider start on contrast.
        rg_adjust.check(R.id.rb_contrast)
        btn_back_adjust.setOnClickListener {
            applyPanelWithCallback(cl_editor_adjust)
            refreshEditorState()
        }
        btn_discard_adjust.setOnClickListener {
            // k() is called only when a stored value differs from its default; slideOutPanel then
            // resets the stored values and filter.
            if (hasAdjustments()) {
                magic_image_view.k()
            }
            slideOutPanel(cl_editor_adjust)
        }
        btn_apply_adjust.setOnClickListener {
            // The stored values are left as they are here; slideOutPanel resets them once the save
            // has finished on the UI thread.
            if (hasAdjustments()) {
                PermissionUtils.requestPermission(
                    this, object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            magic_image_view.i()
                            showProgressDialog("应用中...")
                            Thread {
                                Thread.sleep(1000)
                                val bitmap = magic_image_view.getOriginBitmap()
                                val imagePath =
                                    BitmapUtils.saveBitmap(
                                        this@GifEditorActivity,
                                        bitmap,
                                        App.getContext().getCachePath()
                                    )
                                println(imagePath)
                                runOnUiThread {
                                    dismissProgressDialog()
                                    gifAdapter.replaceSelectedItem(imagePath)
                                    loadImagePath(imagePath)
                                    slideOutPanel(cl_editor_adjust)
                                }
                            }.start()
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                )
            } else {
                slideOutPanel(cl_editor_adjust)
            }
        }
    }

    /**
     * Compares each field with the same defaults used by the field initialisers and
     * resetAdjustments.
     */
    private fun hasAdjustments(): Boolean {
        return contrast != -50f || saturation != 0f || sharpening != 0f || brightness != 0f || hue != 0f
    }

    /**
     * Converts a slider value to the filter's own scale while recording the raw value. Four
     * adjustments map -100..100 to a 0..100 percent, e.g. saturation 0 gives 50 then 1.0 on 0..2,
     * brightness -100 gives 0 then -0.5. Hue goes 0..360 to a percent and back, so 180 gives 50
     * then 180; rounding to whole percents makes hue move in steps of 3.6.
     */
    private fun mapAdjustValue(value: Float): Float {
        return when (rg_adjust.checkedRadioButtonId) {
            R.id.rb_contrast -> {
                contrast = value
                ((value + 100) / 2).roundToInt().scaleToRange(0f, 4f)
            }
            R.id.rb_saturation -> {
                saturation = value
                ((value + 100) / 2).roundToInt().scaleToRange(0f, 2f)
            }
            R.id.rb_sharpening -> {
                sharpening = value
                ((value + 100) / 2).roundToInt().scaleToRange(-4f, 4f)
            }
            R.id.rb_brightness -> {
                brightness = value
                ((value + 100) / 2).roundToInt().scaleToRange(-0.5f, 0.5f)
            }
            R.id.rb_hue -> {
                hue = value
                (100 * value / 360f).roundToInt().scaleToRange(0f, 360f)
            }
            else -> {
                // With no adjustment checked nothing is stored and 0 is returned.
                0f
            }
        }
    }

    // Maps a percentage (0..100) onto the range [start, end].
    private fun Int.scaleToRange(start: Float, end: Float): Float {
        // Example: 25 on [0, 4] gives 4 * 25 / 100 + 0 = 1.0; 50 on [-4, 4] gives 8 * 50 / 100 - 4
        // = 0.
        return (end - start) * this / 100f + start
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountLabel() {
        // Each frame lasts sb_editor.progress + 50 milliseconds, the same delay the preview dialog
        // and export use; e.g. progress 50 with 12 frames gives 100 * 12 / 1000 = 1.2 s.
        val duration = (sb_editor.progress + 50f) * gifAdapter.itemCount / 1000f
        tv_editor.text = "${gifAdapter.itemCount}张/${duration}s"
    }

    /**
     * Fits the selected frame inside fl_editor_img keeping its aspect ratio, and gives
     * crop_image_view the same size so the crop bounds line up. Example: an 800x400 bitmap (ratio
     * 2) in a 600x600 container is wider than the container, so it becomes 600x300.
     */
    private fun showBitmap(bitmap: Bitmap) {
        magic_image_view.setImageBitmap(bitmap)
        magic_image_view.g()
        // The cropper is fed the bitmap read back from magic_image_view after g(), not the loaded
        // resource.
        crop_image_view.setImageBitmap(magic_image_view.getBitmap())
        val layoutParams = magic_image_view.layoutParams
        val mRatio = bitmap.width / bitmap.height.toFloat()
        if (mRatio > fl_editor_img.width / fl_editor_img.height.toFloat()) {
            layoutParams.width = fl_editor_img.width
            layoutParams.height = (fl_editor_img.width / mRatio).toInt()
        } else {
            layoutParams.width = (fl_editor_img.height * mRatio).toInt()
            layoutParams.height = fl_editor_img.height
        }
        magic_image_view.layoutParams = layoutParams
        val cropViewParams = crop_image_view.layoutParams
        cropViewParams.width = layoutParams.width
        cropViewParams.height = layoutParams.height
        crop_image_view.layoutParams = cropViewParams
    }

    /**
     * Always loads item 0, not the selected frame: its size sets imageWidth and imageHeight, and
     * fl_editor_img is fitted inside fl_editor_img_p by the same wider-or-taller rule as
     * showBitmap. Only with isApply are the image and crop views resized too; otherwise they keep
     * their current layout size.
     */
    private fun loadImage(isApply: Boolean) {
        Glide.with(this)
            .asBitmap()
            .load(gifAdapter.getItem(0) as String)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?,
                ) {
                    imageWidth = resource.width
                    imageHeight = resource.height
                    val layoutParams = fl_editor_img.layoutParams
                    val mRatio = imageWidth / imageHeight.toFloat()
                    if (mRatio > fl_editor_img_p.width / fl_editor_img_p.height.toFloat()) {
                        layoutParams.width = fl_editor_img_p.width
                        layoutParams.height = (fl_editor_img_p.width / mRatio).toInt()
                    } else {
                        layoutParams.width = (fl_editor_img_p.height * mRatio).toInt()
                        layoutParams.height = fl_editor_img_p.height
                    }
                    fl_editor_img.layoutParams = layoutParams
                    if (isApply) {
                        val previewVutParams = magic_image_view.layoutParams
                        previewVutParams.width = layoutParams.width
                        previewVutParams.height = layoutParams.height
                        magic_image_view.layoutParams = previewVutParams
                        val cropViewParams = crop_image_view.layoutParams
                        cropViewParams.width = layoutParams.width
                        cropViewParams.height = layoutParams.height
                        crop_image_view.layoutParams = cropViewParams
                    }
                    // Displays item 0, which is the selected frame at startup and after
                    // frameLauncher resets the selection to 0.
                    magic_image_view.setImageBitmap(resource)
                    magic_image_view.g()
                    crop_image_view.setImageBitmap(magic_image_view.getBitmap())
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Used after every edit and frame switch; unlike loadImage it leaves imageWidth and
     * imageHeight unchanged.
     */
    private fun loadImagePath(imagePath: String) {
        Glide.with(this)
            .asBitmap()
            .load(imagePath)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?,
                ) {
                    showBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Restores the defaults checked by hasAdjustments. clearCheck first makes the following
     * check(rb_contrast) a real change, so the listener runs again and reloads the slider with the
     * reset contrast.
     */
    private fun resetAdjustments() {
        contrast = -50f
        saturation = 0f
        sharpening = 0f
        brightness = 0f
        hue = 0f
        rg_adjust.clearCheck()
        filterType = MagicFilterType.NONE
        magic_image_view.setFilter(filterType)
        rg_adjust.check(R.id.rb_contrast)
    }

    /**
     * Fits the box inside a 240dp square: a ratio above 1 is wider than tall, so width takes the
     * full size and height becomes size / ratio; otherwise height is full and width is ratio *
     * size. E.g. a 500x1000 image gives a box half as wide as it is tall.
     */
    private fun showPreviewDialog() {
        var isStopped = false
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_gif_play)
        var size = QMUIDisplayHelper.dp2px(this, 240)
        val layoutParams = dialog.fl_gif.layoutParams
        val ratio = imageWidth.toFloat() / imageHeight
        val sizeF = size.toFloat()
        if (ratio > sizeF / sizeF) {
            layoutParams.width = size
            size = (sizeF / ratio).toInt()
        } else {
            layoutParams.width = (ratio * sizeF).toInt()
        }
        layoutParams.height = size
        dialog.fl_gif.layoutParams = layoutParams
        // Copies the editor's frame overlay and background colour so the preview matches what
        // export draws.
        if (v_frame.visibility == View.VISIBLE) {
            dialog.findViewById<View>(R.id.fl_preview_frame)
                .setBackgroundResource(frameBigIcon)
        }
        dialog.fl_gif.setBackgroundColor(canvasColor)

        // Plays the frames in a loop until the dialog is dismissed
        Thread {
            // isStopped is checked before each frame, so the loop ends within one delay after
            // dismissal; the delay is reread from sb_editor for every frame.
            while (!isStopped) {
                for (path in gifAdapter.data) {
                    if (isStopped) {
                        break
                    }
                    SystemClock.sleep((sb_editor.progress + 50).toLong())
                    // Each shown frame is decoded from its file inside the UI-thread block, one
                    // full decode per display.
                    runOnUiThread {
                        dialog.findViewById<ImageView>(R.id.fl_preview_gif)
                            .setImageBitmap(BitmapFactory.decodeFile(path))
                    }
                }
            }
        }.start()
        // Dismissal is the only thing that ends the playback thread.
        dialog.setOnDismissListener { isStopped = true }
        dialog.show()
    }

    private fun exportGif() {
        // Above 100 frames a longer progress message is shown.
        if (gifAdapter.itemCount > 100) {
            showProgressDialog("正在导出...\n图片过多，导出时间可能会有点长")
        } else {
            showProgressDialog("正在导出...")
        }
        Thread {
            // The frame overlay is rendered to a bitmap only while it is shown; null means no
            // overlay.
            val markBitmap = if (v_frame.visibility == View.VISIBLE) BitmapUtils.viewToBitmap(v_frame) else null
            // Frames are exported in adapter order with the same progress + 50 ms delay,
            // canvasColor and the first frame's size.
            val gifPath = GifExporter.export(
                gifAdapter.data,
                markBitmap,
                sb_editor.progress + 50,
                canvasColor,
                imageWidth,
                imageHeight
            )
            Thread.sleep(500)
            runOnUiThread {
                // A null or empty path counts as failure and the screen stays open; on success the
                // file is announced to the gallery, RefreshMainEvent is posted on the default
                // EventBus and the activity finishes.
                if (gifPath.isNullOrEmpty()) {
                    showTopBarMessage(topBar, "导出失败，请检查图片是否异常！")
                } else {
                    FileShareUtil.notifyGallery(this, gifPath)
                    Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
                    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshMainEvent())
                    finish()
                }
            }
        }.start()
    }

    /**
     * Called before leaving the current frame or opening a panel. When sticker_view.isNoneSticker()
     * is true, the callback runs with no dialog. Cancel calls sticker_view.removeAllStickers() and
     * continues. Apply merges sticker_view.createBitmap() over the origin bitmap on canvasColor,
     * saves the result under the cache path and makes it the selected frame.
     */
    private fun confirmApply(full: Boolean, callback: EditorApplyCallback) {
        if (sticker_view.isNoneSticker()) {
            callback.onBack()
            return
        }
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this).apply {
            this.setMessage("是否应用修改？")
            this.addAction("取消", object : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
                override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
                    dialog.dismiss()
                    sticker_view.removeAllStickers()
                    callback.onBack()
                }
            })
            this.addAction("应用", object : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
                override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
                    dialog.dismiss()
                    var bitmap = magic_image_view.getOriginBitmap()
                    if (!sticker_view.isNoneSticker()) {
                        // setLocked(true) is held only around createBitmap and removeAllStickers
                        // and released before the save.
                        sticker_view.setLocked(true)
                        bitmap =
                            BitmapUtils.mergeBitmap(
                                bitmap,
                                sticker_view.createBitmap(),
                                canvasColor
                            )
                        sticker_view.removeAllStickers()
                        sticker_view.setLocked(false)
                    }
                    val imagePath =
                        BitmapUtils.saveBitmap(this@GifEditorActivity, bitmap, App.getContext().getCachePath())
                    gifAdapter.replaceSelectedItem(imagePath)
                    if (full) {
                        loadImagePath(imagePath)
                    }
                    callback.onBack()
                }

            })
        }.show()
    }

    /**
     * Every panel's back button routes through here, so pending stickers are settled before
     * HideOnBackCallback receives the panel view.
     */
    private fun applyPanelWithCallback(target: View) {
        confirmApply(true, HideOnBackCallback(this, target))
    }

    /**
     * Stickers are settled first so the exported frames include them; the permission request then
     * gates exportGif.
     */
    override fun applyAndExport() {
        super.applyAndExport()
        confirmApply(true, object : EditorApplyCallback {
            override fun onBack() {
                PermissionUtils.requestPermission(
                    this@GifEditorActivity, object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            exportGif()
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        })
    }

    /**
     * Asks for confirmation; only the second action calls the base onBackAction, while the first
     * just dismisses.
     */
    override fun onBackAction() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this).apply {
            this.setMessage("确定退出编辑？")
            this.addAction("取消", com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
            this.addAction("确定", object : com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
                override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
                    dialog.dismiss()
                    super@GifEditorActivity.onBackAction()
                }
            })
        }.show()
    }

    /**
     * Closes a panel with a 200 ms top-to-bottom slide. The editor bar and export button are made
     * visible when the animation starts, not when it ends, and closing the adjust panel always
     * resets its stored values and filter.
     */
    private fun slideOutPanel(target: View) {
        QMUIViewHelper.slideOut(target, 200, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                cl_editor.visibility = View.VISIBLE
                exportBtn.visibility = View.VISIBLE
                if (target == cl_editor_adjust) {
                    resetAdjustments()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
            }

        }, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every bitmap this activity saves goes under this path, so the edited paths held in
        // gifAdapter point into the directory handed to clearDirectory here.
        CacheUtils.clearDirectory(App.getContext().getCachePath())
    }

    companion object {
        /**
         * Callers must pass a non-empty list, because initView finishes the screen when the list
         * is empty.
         */
        fun start2(
            context: Context,
            imageList: ArrayList<String>,
        ) {
            // The extra key must match the one read in initView.
            context.startActivity<GifEditorActivity>("paramsImageList" to imageList)
        }
    }
}
