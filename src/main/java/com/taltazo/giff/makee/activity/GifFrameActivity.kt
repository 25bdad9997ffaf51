/*
 * Screen for editing the list of frame image paths received in the "paramsImageList" extra. The
 * user can reorder and remove frames through GifFrameEditAdapter and add more from
 * PickerMediaActivity. The edited list is returned under the same key with RESULT_OK. initView
 * builds the top bar, then checks the incoming list and finishes early if it is missing or empty,
 * then wires the adapter into a four-column grid. The adapter reports drag and remove-hint changes
 * back through the listener methods below, which drive the delete area at the bottom.
 */
package com.taltazo.giff.makee.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taltazo.giff.makee.R
import com.taltazo.giff.makee.ViewIds
import com.taltazo.giff.makee.adapter.GifFrameEditAdapter
import com.taltazo.giff.makee.base.BaseActivity
import com.taltazo.giff.makee.entity.MediaModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

class GifFrameActivity : BaseActivity(), GifFrameEditAdapter.OnFrameActionListener {

    /**
     * Assigned only after the incoming list passes its check. The complete-button and add-button
     * click handlers read it later, when they fire.
     */
    private lateinit var adapter: GifFrameEditAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_gif_frame
    }

    override fun initView() {

        val topBar = findViewById<QMUITopBarLayout>(ViewIds.top_bar)
        topBar.setTitle("编辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val btn = topBar.addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image)
        btn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        btn.setOnClickListener {
            // A GIF needs at least two frames; with zero or one frame, a top-bar message is shown
            // and the screen stays open.
            if (adapter.itemCount >= 2) {
                val intent = Intent()
                intent.putExtra("paramsImageList", adapter.getItems())
                setResult(RESULT_OK, intent)
                finish()
            } else {
                showTopBarMessage(
                    findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                    "至少两张图片！"
                )
            }
        }

        // Is null when the extra is absent, so an absent list and an empty list both lead to the
        // toast and finish below.
        val imageList = intent.getStringArrayListExtra("paramsImageList")
        if (imageList.isNullOrEmpty()) {
            Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        adapter = GifFrameEditAdapter(this, imageList)
        val recycler = findViewById<RecyclerView>(ViewIds.recycler_gif_frame)
        recycler.layoutManager = GridLayoutManager(this, 4)
        recycler.adapter = adapter
        (recycler.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        adapter.attachToRecyclerView(findViewById(ViewIds.recycler_gif_frame))
        adapter.setActionListener(this)
        findViewById<FrameLayout>(ViewIds.fl_gif_frame_add).setOnClickListener {

            // Opens the picker for images (type 1) with at least 1 and at most 100 selections.
            PickerMediaActivity.launchWithMax(
                this,
                1,
                100,
                object : PickerMediaActivity.MediaPickCallback {
                    override fun onMediaPicked(mediaList: ArrayList<MediaModel>) {

                        val fileList: ArrayList<String> = ArrayList()
                        // Only paths whose file still exists on disk are appended. For example,
                        // three picked items with one deleted file add two frames. A null path
                        // throws at the !! instead.
                        for (item in mediaList) {
                            val file = File(item.path!!)
                            if (file.exists()) {
                                fileList.add(item.path!!)
                            }
                        }
                        adapter.addItems(fileList)
                    }
                }
            )
        }
    }

    /**
     * The delete area is visible only while the adapter reports that the remove hint should show.
     */
    override fun onRemoveHintChanged(visible: Boolean) {
        findViewById<FrameLayout>(ViewIds.fl_gif_frame_delete).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Switches the delete-area text between "release to delete" while a frame is being dragged and
     * "drag here to delete" otherwise.
     */
    override fun onDragStateChanged(dragging: Boolean) {
        (findViewById<TextView>(ViewIds.tv_gif_frame_delete)).text = if (dragging) {
            "松手即可删除"
        } else {
            "拖动到此处删除"
        }
    }

    /**
     * Frame clicks are accepted but have no effect on this screen.
     */
    override fun onFrameClick(holder: RecyclerView.ViewHolder, list: ArrayList<String>) {

    }
}
