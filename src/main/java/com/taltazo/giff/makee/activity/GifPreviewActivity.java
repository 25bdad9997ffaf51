/*
 * Previews one image file passed in the "MediaModel" intent extra. The top bar shows the model's
 * name, and Glide loads its path into the image view. A null model or a path with no file shows a
 * toast and closes the page at once. A scale animation plays on entry, and the finish override
 * plays a matching scale animation on exit.
 */
package com.taltazo.giff.makee.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.ViewIds;
import com.taltazo.giff.makee.base.BaseActivity;
import com.taltazo.giff.makee.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.HashMap;

/**
 * @Description : 图片预览
 */
public final class GifPreviewActivity extends BaseActivity {

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gif_preview;
    }


    @Override
    protected void initView() {
        // Sets the enter animation while the activity is opening. A zero exit animation leaves the
        // previous screen without its own transition.
        overridePendingTransition(R.anim.scale_in_center, 0);

        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GifPreviewActivity.this.finish();
            }
        });
        MediaModel model = getIntent().getParcelableExtra("MediaModel");
        // The null check comes first, so getPath is never called on a missing extra; a model whose
        // file was deleted also takes the error branch.
        if (model != null && new File(model.getPath()).exists()) {
            topBarLayout.setTitle(model.getName());
            Glide.with(this).load(model.getPath()).into((ImageView) findViewCached(ViewIds.ivGif));
        } else {
            Toast.makeText(this, "图片错误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Looks up each id with findViewById once and serves the stored view afterwards.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View v = (View) this.viewCache.get(viewId);
        if (v == null) {
            v = this.findViewById(viewId);
            viewCache.put(viewId, v);
        }
        return v;
    }

    /**
     * Every close goes through here, including the back button and the error branch, so the exit
     * scale animation always plays.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.scale_out_center);
    }
}
