/*
 * Lets the user choose a time range and a crop rectangle over a video, previews the selection in a
 * looping VideoView, and runs an FFmpeg command that writes the trimmed, cropped clip at the
 * chosen frame rate to app storage before opening VideoGifEditorActivity with it. initView checks
 * the incoming MediaModel, then setupListeners wires the player, the range bar and the fps dialog.
 * Once the player is prepared, its video size and duration feed the crop view and the range bar.
 * The range listener writes startTime and endTime, which trimVideo reads, while progressHandler
 * keeps playback inside the range. ffmpegSubscriber is replaced on each trim and disposed in
 * onDestroy.
 */
package com.taltazo.giff.makee.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatTextView

import com.taltazo.giff.makee.App
import com.taltazo.giff.makee.R
import com.taltazo.giff.makee.ViewIds
import com.taltazo.giff.makee.base.BaseActivity
import com.taltazo.giff.makee.entity.MediaModel
import com.taltazo.giff.makee.util.CacheUtils
import com.taltazo.giff.makee.util.FileShareUtil
import com.taltazo.giff.makee.util.PermissionUtils
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.OnRangeChangedListener
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.crop.CropImageView
import com.zero.magicshow.crop.cropwindow.edge.Edge

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

/**
 * 视频修剪
 *
 */
class VideoTrimActivity : BaseActivity() {

    /**
     * Set in initView before setupListeners runs, because initVideoPlayer passes it to
     * setVideoPath and a lateinit read before assignment would throw.
     */
    private lateinit var videoPath: String
    /**
     * Playback position in milliseconds: updated by each tick, saved in onPause and sought back to
     * in onResume.
     */
    private var currentPosition = 0
    /**
     * Selection bounds in seconds, taken from the range bar's millisecond values (2500 ms becomes
     * 2.5). They stay 0 until onRangeChanged fires, and trimVideo passes them to FFmpeg as -ss and
     * -t.
     */
    private var startTime = 0f
    private var endTime = 0f
    /**
     * Placeholders until the player is prepared; they are used as the aspect-ratio source and as
     * the scale factors from crop-view coordinates to video pixels.
     */
    private var videoWidth = 10
    private var videoHeight = 10
    /**
     * Built on the first fps click and reused afterwards.
     */
    private var fpsDialog: Dialog? = null


    // Polls the playback position and loops playback inside the selected range
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val vv = findViewById<VideoView>(ViewIds.video_view)
            // When the video is not playing, no new tick is posted, so the loop stops until
            // onResume, the prepared listener or the completion listener calls sendTick again.
            if (vv.isPlaying) {
                currentPosition = vv.currentPosition
                // When the position passes rightSeekBar.progress, playback restarts from
                // leftSeekBar.progress, so the preview loops over the selection.
                if (currentPosition > findViewById<RangeSeekBar>(ViewIds.sb_range_time).rightSeekBar.progress) {
                    currentPosition =
                        findViewById<RangeSeekBar>(ViewIds.sb_range_time).leftSeekBar.progress.toInt()
                    findViewById<VideoView>(ViewIds.video_view).seekTo(currentPosition)
                }
                // Re-checks the position about every 50 ms, roughly 20 times a second, while
                // playback continues.
                postDelayed(tickRunnable, 50)
            }
        }

        fun sendTick() {
            // The message content is unused; handleMessage reacts to any message the same way.
            sendEmptyMessage(0)
        }

        private val tickRunnable = Runnable {
            sendTick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_trim
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).run {
            this.setTitle("修剪")
            this.addLeftBackImageButton().setOnClickListener { finish() }
            this.addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image).run {
                this.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                this.setOnClickListener {
                    // Clips longer than 61 seconds are refused: a range of 0 to 62.0 s gives 62 >
                    // 61 and only shows the message, while exactly 61.0 s proceeds to the
                    // permission request.
                    if (endTime - startTime > 61)
                        showTopBarMessage(
                            this@VideoTrimActivity.findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                            "视频时长最长不超过1分钟！"
                        )
                    else
                        PermissionUtils.requestPermission(
                            this@VideoTrimActivity,
                            object :
                                PermissionUtils.PermissionCallback {
                                override fun onGranted() {
                                    trimVideo()
                                }
                            },
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE
                        )
                }
            }
        }

        val mediaModel = intent.getParcelableExtra<MediaModel>("MediaModel")
        // A missing extra or a path with no file ends the screen and returns before videoPath is
        // assigned, so the player and the listeners are never set up.
        if (mediaModel == null || !File(mediaModel.path).exists()) {
            Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videoPath = mediaModel.path
        // Must follow the videoPath assignment above.
        setupListeners()
        refreshEditorState()
        showBanner(findViewById<FrameLayout>(ViewIds.banner_container))
    }

    private fun setupListeners() {
        initVideoPlayer()
        setupRangeSeekBar()
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_fps).setOnClickListener {
            showFpsDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showFpsDialog() {
        if (fpsDialog == null) {
            fpsDialog = Dialog(this, R.style.CustomDialog).run {
                setContentView(R.layout.dialog_fps)
                // One listener serves every option; it dismisses the dialog first, then copies the
                // clicked option's value into qtv_fps, which trimVideo later reads as the -r
                // argument. The cancel view matches no branch and returns after the dismiss,
                // leaving the label unchanged.
                val ocl = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fpsDialog!!.dismiss()
                        this@VideoTrimActivity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_fps).text = when (v) {
                            fpsDialog!!.findViewById<TextView>(ViewIds.tv_fps_5) -> "5"
                            fpsDialog!!.findViewById<TextView>(ViewIds.tv_fps_10) -> "10"
                            fpsDialog!!.findViewById<TextView>(ViewIds.tv_fps_15) -> "15"
                            fpsDialog!!.findViewById<TextView>(ViewIds.tv_fps_20) -> "20"
                            fpsDialog!!.findViewById<TextView>(ViewIds.tv_fps_25) -> "25"
                            fpsDialog!!.findViewById<TextView>(ViewIds.tv_fps_30) -> "30"
                            else -> return
                        }

                    }
                }
                findViewById<TextView>(ViewIds.tv_fps_5).setOnClickListener(ocl)
                findViewById<TextView>(ViewIds.tv_fps_10).setOnClickListener(ocl)
                findViewById<TextView>(ViewIds.tv_fps_15).setOnClickListener(ocl)
                findViewById<TextView>(ViewIds.tv_fps_20).setOnClickListener(ocl)
                findViewById<TextView>(ViewIds.tv_fps_25).setOnClickListener(ocl)
                findViewById<TextView>(ViewIds.tv_fps_30).setOnClickListener(ocl)
                findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener(ocl)
                // Returns the dialog from run so it is stored in fpsDialog.
                this
            }
        }
        // Prevents a second show call while the dialog is already on screen.
        if (!fpsDialog!!.isShowing)
            fpsDialog!!.show()
    }

    /**
     * Replaced on every trim; onDestroy checks isInitialized because no trim may have happened.
     */
    private lateinit var ffmpegSubscriber: RxFFmpegSubscriber

    /**
     * 修剪视频
     */
    private fun trimVideo(){
        // The output reuses the source's suffix, taken from the last '.' in videoPath onward.
        val outputPath = App.getContext().getFilesPath() + "/${CacheUtils.newFileName()}${
            videoPath.substring(
                videoPath.lastIndexOf(".")
            )
        }"
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            // On success the new file is handed to the editor screen by its path, and this screen
            // closes.
            override fun onFinish() {
                println("onFinish")
                dismissProgressDialog()
                VideoGifEditorActivity.start3(mContext, outputPath)
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("progress=$progress, progressTime=$progressTime")
            }

            // A cancelled or failed run deletes the partly written output so no broken file stays
            // in storage.
            override fun onCancel() {
                println("onCancel")
                dismissProgressDialog()
                CacheUtils.deleteFile(outputPath)
            }

            override fun onError(message: String) {
                println("onError")
                dismissProgressDialog()
                CacheUtils.deleteFile(outputPath)
                showTopBarMessage(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "出错了：$message")
            }
        }
        // Putting -ss before -i makes FFmpeg seek the input before decoding. -t is the length in
        // seconds, not the end time, so 2.5 to 7.5 gives 5.0.
        val cmd = RxFFmpegCommandList()
        cmd.append("-ss")
        cmd.append(startTime.toString())
        cmd.append("-i")
        cmd.append(videoPath)
        cmd.append("-t")
        cmd.append((endTime - startTime).toString())
        cmd.append("-filter_complex")
        // Crop window edges are in view coordinates; scale them to video pixels
        val left = Edge.LEFT.coordinate * videoWidth/findViewById<CropImageView>(ViewIds.crop_image_view).width
        val top = Edge.TOP.coordinate * videoHeight/findViewById<CropImageView>(ViewIds.crop_image_view).height
        val w = Edge.RIGHT.coordinate * videoWidth/findViewById<CropImageView>(ViewIds.crop_image_view).width - left
        val h = Edge.BOTTOM.coordinate * videoHeight/findViewById<CropImageView>(ViewIds.crop_image_view).height - top
        // FFmpeg's crop filter takes width:height:x:y in that order.
        cmd.append("crop=$w:$h:$left:$top")
        cmd.append("-r")
        cmd.append(findViewById<AppCompatTextView>(ViewIds.qtv_fps).text.toString())
        // -an drops the audio track, so the output is video only.
        cmd.append("-an")
        cmd.append(outputPath)
        // Each subscriber callback except onProgress dismisses this dialog.
        showProgressDialog("修剪中...")
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd.build())
            .subscribe(ffmpegSubscriber)

    }


    private fun setupRangeSeekBar() {
        findViewById<RangeSeekBar>(ViewIds.sb_range_time).setOnRangeChangedListener(object : OnRangeChangedListener {
            // Records which thumb the current drag started on, so onRangeChanged knows whether the
            // start point moved.
            private var isLeftTouched = false
            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                isLeftTouched = isLeft
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                findViewById<RangeSeekBar>(ViewIds.sb_range_time).leftSeekBar.setIndicatorText(
                    FileShareUtil.formatDuration(
                        leftValue.toLong()
                    )
                )
                findViewById<RangeSeekBar>(ViewIds.sb_range_time).rightSeekBar.setIndicatorText(
                    FileShareUtil.formatDuration(
                        rightValue.toLong()
                    )
                )
                // The bar works in milliseconds; FFmpeg gets seconds.
                startTime = leftValue / 1000f
                endTime = rightValue / 1000f
                // Passes the right value before the left one, in the argument order formatRange
                // expects.
                findViewById<TextView>(ViewIds.tv_clipping_time).text = FileShareUtil.formatRange(
                    "",
                    rightValue.toLong(),
                    leftValue.toLong()
                )
                val vv = findViewById<VideoView>(ViewIds.video_view)
                // Restarts the preview at the new start when the left thumb is being dragged, or
                // when the right thumb moved in front of the current position. For example,
                // playing at 6000 ms with the right thumb dragged to 4000 ms jumps back to the
                // left value.
                if (isLeftTouched || vv.currentPosition > rightValue) {
                    vv.seekTo(leftValue.toInt())
                }
            }
        })
    }


    override fun onPause() {
        super.onPause()
        // Saves the position before pausing so onResume can seek back to it.
        val vv = findViewById<VideoView>(ViewIds.video_view)
        if (vv.isPlaying) {
            currentPosition = vv.currentPosition
            findViewById<VideoView>(ViewIds.video_view).pause()
        }
    }

    override fun onResume() {
        super.onResume()
        val vv = findViewById<VideoView>(ViewIds.video_view)
        // Seeks to the saved position, restarts playback and restarts the tick loop, which stopped
        // when playback paused.
        if (!vv.isPlaying) {
            vv.seekTo(currentPosition)
            vv.start()
            progressHandler.sendTick()
        }
    }

    private fun initVideoPlayer() {
        findViewById<VideoView>(ViewIds.video_view).run {
            // The prepared callback may fire again; only set up the views once
            var prepared = false
            this.setVideoPath(videoPath)
            this.setOnPreparedListener { mp ->
                if (!prepared) {
                    prepared = true
                    videoWidth = mp.videoWidth
                    videoHeight = mp.videoHeight
                    setupCropView()
                    this@VideoTrimActivity.findViewById<TextView>(ViewIds.tv_clipping_time).text =
                        FileShareUtil.formatDuration(mp.duration.toLong())
                    // The first selection covers up to 5 s: a 12000 ms video gets 0 to 5000, and a
                    // 3000 ms video gets 0 to 2900.
                    val clipRange = if (mp.duration > 5000) 5000f else mp.duration - 100f
                    this@VideoTrimActivity.findViewById<RangeSeekBar>(ViewIds.sb_range_time).run {
                        this.setRange(0f, mp.duration.toFloat(), clipRange)
                        this.setProgress(
                            0f,
                            clipRange
                        )
                    }
                    val vv = this@VideoTrimActivity.findViewById<VideoView>(ViewIds.video_view)
                    // Playback and ticking start only if onResume has not already started them.
                    if (!vv.isPlaying) {
                        vv.start()
                        progressHandler.sendTick()
                    }
                }
            }
            // At the end of the file, playback jumps to the left thumb and the tick loop restarts,
            // because handleMessage stopped posting once playback ended.
            this@VideoTrimActivity.findViewById<VideoView>(ViewIds.video_view).setOnCompletionListener {
                this@VideoTrimActivity.findViewById<VideoView>(ViewIds.video_view).run {
                    this.seekTo(this@VideoTrimActivity.findViewById<RangeSeekBar>(ViewIds.sb_range_time).leftSeekBar.progress.toInt())
                    this.start()
                    progressHandler.sendTick()
                }
            }
        }
    }

    private fun setupCropView() {
        findViewById<CropImageView>(ViewIds.crop_image_view).run cropView@{
            this.setFixedAspectRatio(false)
            val layoutParams = this.layoutParams
            // Fits the video's aspect ratio inside the view's current size. A 1920x1080 video
            // (about 1.78) in a 1080x1200 view (0.9) takes the wider branch: width 1080, height
            // 1080 / 1.78, about 607.
            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
            val viewRatio = this.width.toFloat() / this.height.toFloat()
            layoutParams.run {
                if (videoRatio > viewRatio) {
                    this.width = this@cropView.width
                    this.height = (this.width / videoRatio).toInt()
                } else {
                    this.width = (videoRatio * this@cropView.height).toInt()
                    this.height = this@cropView.height
                }
                // A zero size, from an unlaid-out view or a video reporting 0 dimensions, would
                // make createBitmap throw, so the screen closes with a message instead.
                if (this.width > 0 && this.height > 0) {
                    this@cropView.layoutParams = this
                    // A blank bitmap the size of the fitted area gives the crop window bounds
                    // matching the displayed video, which the scaling in trimVideo relies on.
                    this@cropView.setImageBitmap(
                        Bitmap.createBitmap(
                            this.width,
                            this.height,
                            Bitmap.Config.ARGB_8888
                        )
                    )
                } else {
                    Toast.makeText(this@VideoTrimActivity, "视频有误！", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops further FFmpeg callbacks from reaching this destroyed activity.
        if (::ffmpegSubscriber.isInitialized)
            ffmpegSubscriber.dispose()
    }

}
