/*
 * Lets the user put a frame, a colour filter, text, graffiti and stickers over a looping video
 * preview, then exports the result as a GIF. The video plays on a GlVideoView surface through one
 * MediaPlayer. Once the video is prepared, imgBitmap is created at the video's size, and each
 * applied sticker and graffiti layer is merged into it; the frame is merged in only at export.
 * Export runs in this order: confirmApplyEdits, a storage permission request, an Mp4Composer
 * re-encode only when a filter is chosen, a background save of imgBitmap, and an FFmpeg overlay
 * that writes the GIF. The chosen filter type is kept in the shared ConfigUtils singleton, and
 * both the preview and the export branch read it.
 */
package com.taltazo.giff.makee.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.MediaPlayer
import android.view.Surface
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.taltazo.giff.makee.App
import com.taltazo.giff.makee.R
import com.taltazo.giff.makee.base.BaseActivity
import com.taltazo.giff.makee.adapter.ColorAdapter
import com.taltazo.giff.makee.adapter.FrameAdapter
import com.taltazo.giff.makee.adapter.StickerAdapter
import com.taltazo.giff.makee.adapter.TypefaceAdapter
import com.taltazo.giff.makee.adapter.VideoFilterAdapter
import com.taltazo.giff.makee.entity.CanvasFrameModel
import com.taltazo.giff.makee.entity.RefreshMainEvent
import com.taltazo.giff.makee.entity.VideoFilterModel
import com.taltazo.giff.makee.util.CacheUtils
import com.taltazo.giff.makee.util.FileShareUtil
import com.taltazo.giff.makee.util.BitmapUtils
import com.taltazo.giff.makee.util.PermissionUtils
import com.taltazo.giff.makee.view.EditorApplyCallback
import com.marvhong.videoeffect.GlVideoView
import com.marvhong.videoeffect.IVideoSurface
import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.marvhong.videoeffect.helper.MagicFilterType
import com.marvhong.videoeffect.utils.ConfigUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.widget.GraffitiView

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import org.greenrobot.eventbus.EventBus

/**
 * Each panel's list and buttons are wired once, from initEditors, which initView calls only after
 * a non-empty path was received.
 */
class VideoGifEditorActivity : BaseActivity() {

    /**
     * Source video path, set from the "paramsPath" extra. When a filter is applied at export it is
     * replaced by a filtered copy, but only for the GIF step; this field itself stays the same.
     */
    private lateinit var videoPath: String
    /**
     * Overlay layer that accumulates the edits, created only in the prepared listener. Both
     * branches of confirmApplyEdits that merge into it, and saveFrameToFile, therefore need the
     * video to have been prepared first.
     */
    private lateinit var imgBitmap: Bitmap

    private lateinit var exportBtn: QMUIAlphaImageButton
    /**
     * One player for the whole activity life. It is paused and resumed with the activity and
     * released in onDestroy.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * Kept so that onDestroy can dispose a GIF conversion that is still running when the screen
     * closes.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null

    override fun getLayoutId() = R.layout.activity_video_gif_editor

    override fun initView() {
        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBarLayout.setTitle("编辑")
        topBarLayout.addLeftBackImageButton().setOnClickListener { onBackAction() }
        // The export button is shown by animatePanelIn and hidden by applyAndClosePanel, so it is
        // visible only while no editing panel is open.
        exportBtn = topBarLayout.addRightImageButton(R.mipmap.ic_export, R.id.top_bar_right_image)
        exportBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        exportBtn.setOnClickListener { startExportFlow(true, true) }
        // This reads the key that start3 writes. A null or empty value closes the screen before
        // initEditors runs, so videoPath is never read while unset.
        val stringExtra = intent.getStringExtra("paramsPath")
        if (stringExtra.isNullOrEmpty()) {
            Toast.makeText(this, "视频错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videoPath = stringExtra
        initEditors()
        refreshEditorState()
        showBanner(findViewById(R.id.fl_container))
    }

    private fun initEditors() {
        // The player is bound to the GL view's SurfaceTexture only once the view reports it in
        // onCreated, so decoded frames reach the GL filter pipeline rather than a plain view.
        findViewById<GlVideoView>(R.id.gl_video_view).init(object : IVideoSurface {
            override fun onCreated(surfaceTexture: SurfaceTexture) {
                try {
                    val startVideoPlayer: (SurfaceTexture) -> Unit = {
                        mediaPlayer.setDataSource(videoPath)
                        val surface = Surface(it)
                        mediaPlayer.setSurface(surface)
                        surface.release()
                        mediaPlayer.isLooping = true
                        var isPrepared = false
                        mediaPlayer.setOnPreparedListener {
                            // This flag makes bitmap creation, container resizing and the first
                            // start happen at most once, even if the listener fires again.
                            if (!isPrepared) {
                                isPrepared = true
                                // The bitmap has the video's pixel size, not the view's. The
                                // overlay image given to FFmpeg then lines up with the full video
                                // frame.
                                imgBitmap = Bitmap.createBitmap(it.videoWidth, it.videoHeight, Bitmap.Config.ARGB_8888)
                                val containerParams = findViewById<FrameLayout>(R.id.fl_editor_vid).layoutParams
                                // Aspect-fit of the video into fl_editor_vid_p. For example, a
                                // 1920x1080 video has ratio 1.78 and a 1080x1440 container has
                                // ratio 0.75. Because 1.78 > 0.75, the width becomes 1080 and the
                                // height becomes 1080 / 1.78 = 607. A taller video would fill the
                                // height instead.
                                val videoRatio = it.videoWidth.toFloat() / it.videoHeight.toFloat()
                                val containerRatio: Float = findViewById<FrameLayout>(R.id.fl_editor_vid_p).width.toFloat() / findViewById<FrameLayout>(R.id.fl_editor_vid_p).height.toFloat()
                                if (videoRatio > containerRatio) {
                                    containerParams.width = findViewById<FrameLayout>(R.id.fl_editor_vid_p).width
                                    containerParams.height = (findViewById<FrameLayout>(R.id.fl_editor_vid_p).width.toFloat() / videoRatio).toInt()
                                } else {
                                    containerParams.width = (videoRatio * findViewById<FrameLayout>(R.id.fl_editor_vid_p).height.toFloat()).toInt()
                                    containerParams.height = findViewById<FrameLayout>(R.id.fl_editor_vid_p).height
                                }
                                // Layout params are re-assigned so the new width and height take
                                // effect. Overlays in fl_editor_vid then cover exactly the visible
                                // video area.
                                findViewById<FrameLayout>(R.id.fl_editor_vid).layoutParams = containerParams
                                if (!mediaPlayer.isPlaying) {
                                    mediaPlayer.start()
                                }
                            }
                        }
                        mediaPlayer.prepare()
                    }
                    // A bad path or unsupported format closes the screen, as a missing path does,
                    // before anything can read the never-made imgBitmap.
                    startVideoPlayer.invoke(surfaceTexture)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // runOnUiThread posts the toast and finish to the main thread, whichever
                    // thread calls onCreated.
                    runOnUiThread {
                        Toast.makeText(this@VideoGifEditorActivity, "视频错误！", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        })

        // Each setup only attaches adapters and listeners, so their order does not matter.
        // setupFilterList also resets the shared filter type to NONE.
        setupCanvasFrameList()
        setupFilterList()
        setupTextPanel()
        setupGraffitiPanel()
        setupStickerPanel()
    }

    /**
     * Export entry point. Pending stickers and graffiti are first applied or discarded, then
     * storage permission is requested. With no filter, the original video goes straight to
     * saveFrameToFile. Otherwise, exportVideo re-encodes it first.
     */
    override fun applyAndExport() {
        super.applyAndExport()
        confirmApplyEdits(object : EditorApplyCallback {
            override fun onBack() {
                PermissionUtils.requestPermission(this@VideoGifEditorActivity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        if (ConfigUtils.getInstance().magicFilterType == MagicFilterType.NONE) {
                            saveFrameToFile(null)
                        } else {
                            exportVideo()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")
            }
        })
    }

    private fun exportVideo() {
        showProgressDialog("导出中...")
        // The filtered copy goes to the cache directory, which onDestroy clears. Only the final
        // GIF lives in the save path.
        val newPath = App.getContext().getCachePath() + "/" + CacheUtils.newFileName() + ".mp4"
        val videoFilterUtil = Mp4Composer(videoPath, newPath)
        // The export gets its filter from the same MagicFilterFactory.getFilter() call that the
        // preview is given after each filter choice.
        videoFilterUtil.filter(MagicFilterFactory.getFilter())
        videoFilterUtil.listener(object : Mp4Composer.Listener {

            override fun onProgress(progress: Double) {
                println("video_filter_progress: $progress")
            }

            // On success, the filtered file becomes the GIF input. The progress dialog opened
            // above stays up until exportGif finishes or fails.
            override fun onCompleted() {
                runOnUiThread {
                    saveFrameToFile(newPath)
                }
            }

            // On failure, the partial output is deleted and the dialog closed, and the GIF step
            // never runs.
            override fun onFailed(exception: Exception) {
                runOnUiThread {
                    dismissProgressDialog()
                    CacheUtils.deleteFile(newPath)
                    showTopBarMessage(findViewById(R.id.topBar), "导出失败，可能是视频格式不支持或被处理过！")
                }
            }
        })
        videoFilterUtil.start()
    }

    /**
     * Despite its name, this runs a slideOut on the panel. At the start of the animation it shows
     * the main editor bar and the export button again. It is the counterpart of
     * applyAndClosePanel, which hides them.
     */
    private fun animatePanelIn(panel: View) {
        QMUIViewHelper.slideOut(panel, 200, object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                findViewById<LinearLayout>(R.id.ll_editor).visibility = View.VISIBLE
                exportBtn.visibility = View.VISIBLE
            }
        }, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * path is null when no filter was chosen. In that case this method opens the progress dialog
     * itself; otherwise exportVideo already opened it.
     */
    private fun saveFrameToFile(path: String?) {
        if (path.isNullOrEmpty()) {
            showProgressDialog("导出中...")
        }
        // The frame is merged only here, at export time, and only when visible. Because it is
        // merged last, it sits above the stickers and graffiti already in imgBitmap.
        if (findViewById<View>(R.id.v_frame).visibility == View.VISIBLE) {
            imgBitmap = BitmapUtils.mergeBitmap(imgBitmap, findViewById<View>(R.id.v_frame).let { BitmapUtils.viewToBitmap(it) }, android.graphics.Color.TRANSPARENT)
        }
        // Saving the bitmap runs on a worker thread. The returned path is then passed back to the
        // main thread, where exportGif starts FFmpeg.
        Thread {
            val savePath = BitmapUtils.saveBitmap(mContext, imgBitmap, App.getContext().getCachePath())
            runOnUiThread {
                // The filtered copy is used when one exists; otherwise the original video is used.
                exportGif(path ?: videoPath, savePath)
            }
        }.start()
    }

    /**
     * Writes the GIF into the public save path with a fresh file name. The callbacks close the
     * dialog; on cancel or error they also delete the partial GIF.
     */
    private fun exportGif(videoPath: String, imagePath: String) {
        val gifPath = App.getContext().getSavePath() + "/" + CacheUtils.newFileName() + ".gif"
        val subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("onFinish")
                dismissProgressDialog()
                // On success, the gallery is told about the new file, and a RefreshMainEvent is
                // posted on the default EventBus before the screen closes.
                FileShareUtil.notifyGallery(mContext, gifPath)
                Toast.makeText(mContext, "导出成功~", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(RefreshMainEvent())
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("progress=$progress, progressTime=$progressTime")
            }

            override fun onCancel() {
                println("onCancel")
                dismissProgressDialog()
                CacheUtils.deleteFile(gifPath)
            }

            override fun onError(message: String?) {
                println("onError")
                dismissProgressDialog()
                CacheUtils.deleteFile(gifPath)
                showTopBarMessage(findViewById(R.id.topBar), "出错了：$message")
            }
        }
        ffmpegSubscriber = subscriber
        // In the filter graph, "overlay" puts the second input (the saved overlay image) over the
        // first (the video) at the top-left. "scale=320:-1" then sets the width to 320 and lets
        // FFmpeg pick the height that keeps the aspect ratio. For example, a 1920x1080 input
        // becomes a 320x180 GIF.
        val filterStr = "overlay,scale=320:-1"
        val cmdList = RxFFmpegCommandList()
        cmdList.append("-i")
        cmdList.append(videoPath)
        cmdList.append("-i")
        cmdList.append(imagePath)
        cmdList.append("-filter_complex")
        cmdList.append(filterStr)
        cmdList.append("-f")
        cmdList.append("gif")
        cmdList.append(gifPath)
        // The subscriber is also stored in ffmpegSubscriber, so onDestroy can dispose it.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList.build()).subscribe(subscriber)
    }

    private fun setupCanvasFrameList() {
        val mCanvasFrameAds = FrameAdapter()
        mCanvasFrameAds.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Views change only when setSelectedPosition returns true. Position 0 removes the
                // frame, and any other position shows that item's bigIcon as the frame background.
                if (mCanvasFrameAds.setSelectedPosition(position)) {
                    if (position == 0) {
                        findViewById<View>(R.id.v_frame).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.v_frame).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_frame).setBackgroundResource((mCanvasFrameAds.getItem(position) as CanvasFrameModel).bigIcon)
                    }
                }
            }
        })
        val canvasFrameList = findViewById<RecyclerView>(R.id.recycler_canvas_frame)
        canvasFrameList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        canvasFrameList.adapter = mCanvasFrameAds
        (canvasFrameList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // canvas frame panel actions
        findViewById<QMUIAlphaImageButton>(R.id.btn_frame_back).setOnClickListener {
            // Closing a panel goes through confirmApplyEdits before the panel animates away.
            applyAndClosePanel(findViewById(R.id.cl_editor_canvas))
            refreshEditorState()
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_frame_frame).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_canvas)) }
        findViewById<QMUIAlphaImageButton>(R.id.btn_frame_sticker).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_canvas)) }
    }

    private fun setupFilterList() {
        // ConfigUtils.getInstance() is shared state, so the type is reset on each setup. Otherwise
        // a filter chosen earlier could carry over into this preview and into the NONE check in
        // applyAndExport.
        ConfigUtils.getInstance().setMagicFilterType(MagicFilterType.NONE)
        val mFiltersAds = VideoFilterAdapter()
        mFiltersAds.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (mFiltersAds.setSelectedPosition(position)) {
                    // The type is stored first, because the next line hands the view a fresh
                    // MagicFilterFactory.getFilter().
                    ConfigUtils.getInstance().setMagicFilterType(mFiltersAds.getItem(position).type)
                    findViewById<GlVideoView>(R.id.gl_video_view).setFilter(MagicFilterFactory.getFilter())
                }
            }
        })
        val filterList = findViewById<RecyclerView>(R.id.recycler_filter)
        filterList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filterList.adapter = mFiltersAds
        (filterList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // filter panel actions
        findViewById<QMUIAlphaImageButton>(R.id.btn_filter_back).setOnClickListener {
            applyAndClosePanel(findViewById(R.id.cl_editor_filter))
            refreshEditorState()
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_filter_text).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_filter)) }
        findViewById<QMUIAlphaImageButton>(R.id.btn_filter_graffiti).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_filter)) }
    }

    private fun setupTextPanel() {
        // The current style is captured by both the style radio group and the font list. A newly
        // picked font keeps the chosen style, and a new style keeps the current face.
        var style = Typeface.NORMAL
        findViewById<RadioGroup>(R.id.rg_text_style).setOnCheckedChangeListener { _, checkedId ->
            style = when (checkedId) {
                R.id.rb_text_style2 -> Typeface.BOLD
                R.id.rb_text_style3 -> Typeface.ITALIC
                R.id.rb_text_style4 -> Typeface.BOLD_ITALIC
                else -> Typeface.NORMAL
            }
            findViewById<EditText>(R.id.et_editor_text).setTypeface(Typeface.create(findViewById<EditText>(R.id.et_editor_text).typeface, style))
        }
        val fonts = mutableListOf<String>()
        // Index 0 is an empty entry that stands for the system default. The font click handler
        // maps position 0 to Typeface.DEFAULT instead of loading an asset. Every other entry is an
        // asset path under "fonts/".
        fonts.add("")
        val fontFiles = mContext.assets.list("fonts")!!
        for (i in fontFiles.indices) {
            fonts.add("fonts/${fontFiles[i]}")
        }
        val fontAdapter = TypefaceAdapter(fonts)
        fontAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (fontAdapter.setSelectedPosition(position)) {
                    findViewById<EditText>(R.id.et_editor_text).setTypeface(
                            if (position == 0) {
                                Typeface.DEFAULT
                            } else {
                                // A non-default font is loaded from assets, then re-created with
                                // the currently selected style.
                                Typeface.create(Typeface.createFromAsset(assets, fontAdapter.getItem(position) as String), style)
                            }
                    )
                }
            }
        })
        val fontList = findViewById<RecyclerView>(R.id.recycler_text_typeface)
        fontList.layoutManager = GridLayoutManager(this, 4)
        fontList.adapter = fontAdapter
        (fontList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val textColorAdapter = ColorAdapter(1)
        textColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (textColorAdapter.setSelectedPosition(position)) {
                    // Colour items are read as Number and converted to an Int colour.
                    findViewById<EditText>(R.id.et_editor_text).setTextColor((textColorAdapter.getItem(position) as Number).toInt())
                }
            }
        })
        val textColorList = findViewById<RecyclerView>(R.id.recycler_text_color)
        textColorList.layoutManager = GridLayoutManager(this, 9)
        textColorList.adapter = textColorAdapter
        (textColorList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        findViewById<QMUIAlphaImageButton>(R.id.btn_text_back).setOnClickListener {
            applyAndClosePanel(findViewById(R.id.cl_editor_text))
            refreshEditorState()
        }
        // Reset clears the typed text and runs the same panel animation as confirm, without adding
        // a sticker.
        findViewById<QMUIAlphaImageButton>(R.id.btn_text_reset).setOnClickListener {
            findViewById<EditText>(R.id.et_editor_text).setText("")
            animatePanelIn(findViewById(R.id.cl_editor_text))
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_text_confirm).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_editor_text).text.toString()
            // Empty text is not turned into a sticker. The field's hint is shown in the top bar
            // instead.
            if (text.isEmpty()) {
                showTopBarMessage(findViewById(R.id.topBar), findViewById<EditText>(R.id.et_editor_text).hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_editor_text))
                // The text becomes a sticker using the field's current colour and typeface. It is
                // then handled like the image stickers when edits are applied.
                StickerUtils.addTextSticker(findViewById(R.id.sticker_view), text, findViewById<EditText>(R.id.et_editor_text).currentTextColor, findViewById<EditText>(R.id.et_editor_text).typeface)
                findViewById<EditText>(R.id.et_editor_text).setText("")
                animatePanelIn(findViewById(R.id.cl_editor_text))
            }
        }
    }

    private fun setupGraffitiPanel() {
        val colorAdapter = ColorAdapter(1)
        colorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (colorAdapter.setSelectedPosition(position)) {
                    findViewById<GraffitiView>(R.id.graffiti_view).setColor((colorAdapter.getItem(position) as Number).toInt())
                }
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_graffiti_color)
        recyclerView.layoutManager = GridLayoutManager(this, 9)
        recyclerView.adapter = colorAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        findViewById<SeekBar>(R.id.sb_graffiti).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, b: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Width changes only when the drag ends. The seek value plus 5 goes to the brush or
            // the eraser, depending on which radio is checked. For example, progress 0 gives width
            // 5, and progress 20 gives width 25.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<RadioButton>(R.id.rb_graffiti1).isChecked) {
                    findViewById<GraffitiView>(R.id.graffiti_view).graffitiWidth = findViewById<SeekBar>(R.id.sb_graffiti).progress.toFloat() + 5f
                } else {
                    findViewById<GraffitiView>(R.id.graffiti_view).eraserWidth = findViewById<SeekBar>(R.id.sb_graffiti).progress.toFloat() + 5f
                }
            }
        })
        findViewById<RadioGroup>(R.id.rg_graffiti).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    findViewById<GraffitiView>(R.id.graffiti_view).setEraser(false)
                    // This is the inverse of the +5 mapping, so the bar shows the width of the
                    // tool just selected. For example, a width of 25 puts the bar at 20.
                    findViewById<SeekBar>(R.id.sb_graffiti).progress = (findViewById<GraffitiView>(R.id.graffiti_view).graffitiWidth - 5).toInt()
                }
                R.id.rb_graffiti2 -> {
                    findViewById<GraffitiView>(R.id.graffiti_view).setEraser(true)
                    findViewById<SeekBar>(R.id.sb_graffiti).progress = (findViewById<GraffitiView>(R.id.graffiti_view).eraserWidth - 5).toInt()
                }
            }
        }
        // graffiti panel actions
        findViewById<QMUIAlphaImageButton>(R.id.btn_graffiti_back).setOnClickListener {
            applyAndClosePanel(findViewById(R.id.cl_editor_graffiti))
            refreshEditorState()
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_graffiti_undo).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_graffiti)) }
        findViewById<QMUIAlphaImageButton>(R.id.btn_graffiti_redo).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_graffiti)) }
    }

    /**
     * Builds a new list on each read, with names from "ic_sticker_d01" to "ic_sticker_d52". The
     * %02d pattern pads single digits, so i = 7 gives "ic_sticker_d07".
     */
    private val stickerList: MutableList<String>
        get() {
            val stickerList = ArrayList<String>()
            var i = 1
            val j = 52
            while (i <= j) {
                stickerList.add(String.format("ic_sticker_d%02d", i))
                ++i
            }
            return stickerList
        }

    private fun setupStickerPanel() {
        val stickerAdapter = StickerAdapter(stickerList)
        stickerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The name is looked up as a raw resource of this package. Android returns 0 when
                // no resource with that name exists.
                val identifier = resources.getIdentifier(stickerAdapter.getItem(position) as String, "raw", packageName)
                StickerUtils.addImageSticker(findViewById(R.id.sticker_view), identifier)
            }
        })
        // This local value is the RecyclerView and shadows the stickerList property, which was
        // already read when the adapter was built.
        val stickerList = findViewById<RecyclerView>(R.id.recycler_sticker)
        stickerList.layoutManager = GridLayoutManager(this, 4)
        stickerList.adapter = stickerAdapter
        // sticker panel actions
        findViewById<QMUIAlphaImageButton>(R.id.btn_sticker_back).setOnClickListener {
            applyAndClosePanel(findViewById(R.id.cl_editor_sticker))
            refreshEditorState()
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_sticker_1).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_sticker)) }
        findViewById<QMUIAlphaImageButton>(R.id.btn_sticker_2).setOnClickListener { animatePanelIn(findViewById(R.id.cl_editor_sticker)) }
    }

    private fun confirmApplyEdits(editorApplyCallback: EditorApplyCallback) {
        // The dialog is skipped when sticker_view.isNoneSticker() is true and graffiti_view.c() is false;
        // otherwise the user chooses to apply or cancel.
        if (findViewById<StickerView>(R.id.sticker_view).isNoneSticker() && !findViewById<GraffitiView>(R.id.graffiti_view).c()) {
            editorApplyCallback.onBack()
        } else {
            com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("是否应用修改？")
                    .addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                        // Cancel discards the pending stickers and graffiti and hides the graffiti
                        // view, then continues with the same callback as apply.
                        findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                        findViewById<GraffitiView>(R.id.graffiti_view).d()
                        findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.GONE
                        editorApplyCallback.onBack()
                    }
                    .addAction("应用") { dialog, _ ->
                        dialog.dismiss()
                        if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker()) {
                            // The sticker view is locked around createBitmap and unlocked after
                            // the stickers are cleared. Merged stickers are removed, so a later
                            // apply only merges stickers added since then.
                            findViewById<StickerView>(R.id.sticker_view).setLocked(true)
                            imgBitmap = BitmapUtils.mergeBitmap(imgBitmap, findViewById<StickerView>(R.id.sticker_view).createBitmap(), android.graphics.Color.TRANSPARENT)
                            findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                            findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                        }
                        if (findViewById<GraffitiView>(R.id.graffiti_view).c()) {
                            // Graffiti is merged the same way, after the stickers, so it lands
                            // above them in imgBitmap.
                            imgBitmap = BitmapUtils.mergeBitmap(imgBitmap, findViewById<GraffitiView>(R.id.graffiti_view).paintBit, android.graphics.Color.TRANSPARENT)
                            findViewById<GraffitiView>(R.id.graffiti_view).d()
                            findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.GONE
                        }
                        // image_view shows the combined layer over the video, so stickers and
                        // graffiti that were already applied stay visible after their live views
                        // are cleared.
                        findViewById<ImageView>(R.id.image_view).setImageBitmap (imgBitmap)
                        editorApplyCallback.onBack()
                    }
                    .show()
        }
    }

    /**
     * Runs confirmApplyEdits first, then a slideIn of the panel. When the animation ends, the main
     * editor bar and the export button are hidden.
     */
    private fun applyAndClosePanel(panel: View) {
        confirmApplyEdits(object : EditorApplyCallback {
            override fun onBack() {
                QMUIViewHelper.slideIn(panel, 200, object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<LinearLayout>(R.id.ll_editor).visibility = View.INVISIBLE
                        exportBtn.visibility = View.INVISIBLE
                        // This compares view references. Only the graffiti panel makes the
                        // graffiti view visible again, because the cancel and apply paths of
                        // confirmApplyEdits hide it.
                        if (panel == findViewById<ConstraintLayout>(R.id.cl_editor_graffiti)) {
                            findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                }, true, QMUIDirection.BOTTOM_TO_TOP)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on every return to the foreground.
        if (!mediaPlayer.isPlaying) mediaPlayer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cache directory that holds the filtered MP4 and the saved overlay image. The
        // GIF lives in the save path and is kept.
        CacheUtils.clearDirectory(App.getContext().getCachePath())
        // Any FFmpeg run still in progress is disposed before the player is released.
        ffmpegSubscriber?.dispose()
        mediaPlayer.release()
    }

    /**
     * Every back action first asks for confirmation in a dialog. Only the confirm action passes
     * the call on to the base class.
     */
    override fun onBackAction() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
            .setMessage("确定退出编辑？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                super@VideoGifEditorActivity.onBackAction()
            }
            .show()
    }

    companion object {
        /**
         * The path is passed under "paramsPath", which initView reads and requires to be
         * non-empty.
         */
        fun start3(context: Context, path: String) {
            // The path is passed as the "paramsPath" extra, using Anko's intent helper.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, VideoGifEditorActivity::class.java, arrayOf("paramsPath" to path))
        }
    }
}
