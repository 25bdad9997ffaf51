/*
 * Media picker screen for images, videos or audio. Callers start it through the companion launch
 * methods, which put the type and the selection limits into the intent and register a
 * MediaResultHandler on the caller's activity result registry. initView reads those extras, builds
 * the grid adapter with the maximum count, requests storage permissions and loads the matching
 * media type. Once permissions are granted, onResumeCheck reloads the media whenever the base
 * class calls it. submitSelection checks the selection against the minimum and returns it in the
 * "pickerMedia" extra, which is the key MediaResultHandler reads.
 */
package com.taltazo.giff.makee.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taltazo.giff.makee.R
import com.taltazo.giff.makee.ViewIds
import com.taltazo.giff.makee.adapter.MediaPickerAdapter
import com.taltazo.giff.makee.base.BaseActivity
import com.taltazo.giff.makee.entity.MediaModel
import com.taltazo.giff.makee.util.FileShareUtil
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseActivity() {

    interface MediaPickCallback {
        fun onMediaPicked(mediaList: ArrayList<MediaModel>)
    }

    // 1 = image, 2 = video, anything else = audio
    private var mediaType: Int = 1
    /**
     * Media name chosen from mediaType in initView. It is reused in the title, the empty,
     * permission and selection messages, so nothing may read it before initView sets it.
     */
    private lateinit var title: String

    /**
     * Defaults apply only when the launching intent lacks the "max" or "min" extra.
     */
    private var maxCount: Int = 1
    private var minCount: Int = 1
    private lateinit var mediaAdapter: MediaPickerAdapter

    companion object {

        /**
         * Exactly one item: the minimum and maximum are both 1.
         */
        fun launchSingle(
            activity: ComponentActivity?,
            mediaType: Int,
            mediaPickCallback: MediaPickCallback?
        ) {
            launch(activity, mediaType, 1, 1, mediaPickCallback)
        }

        /**
         * The minimum is fixed at 1, so any non-empty selection up to maxCount can be submitted.
         */
        fun launchWithMax(
            activity: ComponentActivity?,
            mediaType: Int,
            maxCount: Int,
            mediaPickCallback: MediaPickCallback?
        ) {
            launch(activity, mediaType, 1, maxCount, mediaPickCallback)
        }

        fun launch(
            activity: ComponentActivity?,
            mediaType: Int,
            minCount: Int,
            maxCount: Int,
            mediaPickCallback: MediaPickCallback?
        ) {
            // With no activity the picker is not opened and the callback is never invoked.
            if (activity == null) return
            val intent = Intent(activity, PickerMediaActivity::class.java)
            intent.putExtra("type", mediaType)
            intent.putExtra("max", maxCount)
            intent.putExtra("min", minCount)
            // Registers under the fixed key "pickerMedia" on the caller's registry and launches at
            // once, so the result goes to this call's MediaResultHandler.
            activity.activityResultRegistry.register(
                "pickerMedia",
                ActivityResultContracts.StartActivityForResult(),
                MediaResultHandler(mediaPickCallback)
            ).launch(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image).also {
                it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }.setOnClickListener {
                submitSelection()
            }

        // A missing "type" extra keeps the image default of 1. Any value other than 1 or 2 is
        // treated as audio here and in every branch below.
        mediaType = intent.getIntExtra("type", mediaType)
        title = if (mediaType == 1) {
            "图片"
        } else if (mediaType == 2) {
            "视频"
        } else {
            "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("选择" + title)
        maxCount = intent.getIntExtra("max", maxCount)
        minCount = intent.getIntExtra("min", minCount)

        // Starts empty and is filled by showMediaList once a load finishes. maxCount is handed to
        // the adapter, which enforces the selection limit.
        mediaAdapter = MediaPickerAdapter(ArrayList(), maxCount)
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).adapter = mediaAdapter
        (findViewById<RecyclerView>(ViewIds.recycler_picker_media).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)


        XXPermissions.with(this)
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request(
                object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        all: Boolean
                    ) {
                        // Loading needs both storage permissions; a partial grant shows the same
                        // denied state as a refusal.
                        if (all) {
                            when (mediaType) {
                                1 -> {
                                    loadImageMedia()
                                }
                                2 -> {
                                    loadVideoMedia()
                                }
                                else -> {
                                    loadAudioMedia()
                                }
                            }
                        } else {
                            showPermissionDenied()
                        }
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        never: Boolean
                    ) {
                        showPermissionDenied()
                    }
                })
    }


    override fun onResumeCheck() {
        super.onResumeCheck()
        // Reloads only when both permissions are already held, showing the loading state first so
        // the old content is covered until showMediaList replaces it.
        if (XXPermissions.isGranted(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view)
                .show(
                    true, "正在加载...",
                    null, null, null
                )
            when (mediaType) {
                1 -> {
                    loadImageMedia()
                }
                2 -> {
                    loadVideoMedia()
                }
                else -> {
                    loadAudioMedia()
                }
            }
        }

    }

    /**
     * For an empty result the "none" message stays up and the grid is not made visible. Otherwise
     * the empty view is hidden, the list is replaced and the grid is shown.
     */
    private fun showMediaList(mediaList: ArrayList<MediaModel>) {
        if (mediaList.isEmpty()) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view)
                .show(
                    false, "暂无" + title,
                    null, null, null
                )
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
            mediaAdapter.setList(mediaList)
            findViewById<RecyclerView>(ViewIds.recycler_picker_media).visibility = View.VISIBLE
        }
    }

    /**
     * The three loaders differ only in which FileShareUtil query they run. Each delivers its
     * result to showMediaList.
     */
    private fun loadAudioMedia() {
        FileShareUtil.loadAudios(this, object : FileShareUtil.OnMediaLoadedListener {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                showMediaList(mediaList)
            }
        })
    }

    private fun loadImageMedia() {
        FileShareUtil.loadImages(this, object : FileShareUtil.OnMediaLoadedListener {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                showMediaList(mediaList)
            }
        })
    }

    private fun loadVideoMedia() {
        FileShareUtil.loadVideos(this, object : FileShareUtil.OnMediaLoadedListener {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                showMediaList(mediaList)
            }
        })
    }

    private fun submitSelection() {
        // The empty check comes first, so no selection prompts the user to choose rather than
        // giving the minimum-count message.
        if (mediaAdapter.getSelectedItems().isEmpty()) {
            showTopBarMessage(
                findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                "请选择$title"
            )
            return
        }
        if (mediaAdapter.getSelectedItems().size < minCount) {
            // Counting word for the minimum message: one for images and another for video and
            // audio. For example, minCount 2 with one image selected shows the minimum of 2 with
            // the image counter.
            val unit: String = if (mediaType == 1) {
                "张"
            } else {
                "个"
            }
            showTopBarMessage(
                findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                "最少" + minCount + unit + title
            )
            return
        }
        val intent = Intent()
        // The selected items go under "pickerMedia", which MediaResultHandler reads back in the
        // caller.
        intent.putExtra("pickerMedia", mediaAdapter.getSelectedItems())

        setResult(RESULT_OK, intent)
        finish()


    }

    /**
     * Replaces the list with a message and a button that opens the system permission page for the
     * two storage permissions, so the user can grant them there.
     */
    private fun showPermissionDenied() {
        findViewById<QMUIEmptyView>(ViewIds.empty_view)
            .show(
                false, "未授予访问存储权限，无法访问本地$title！", "", "去授权",
                View.OnClickListener {
                    XXPermissions.startPermissionActivity(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
            )
    }
}
