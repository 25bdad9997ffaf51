/*
 * Shows the feedback page. The back button in the top bar finishes the activity. The submit view
 * only shows a thank-you toast and then finishes; nothing in this code reads or sends any input.
 * Views are found through findViewCached, which keeps each lookup by its id.
 */
package com.taltazo.giff.makee.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.ViewIds;
import com.taltazo.giff.makee.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * @Description : 意见反馈页
 */
public final class FeedbackActivity extends BaseActivity {

    /**
     * Filled lazily by findViewCached, keyed by view id.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void initView() {
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
        topBarLayout.setTitle("给点意见");
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        ((TextView) findViewCached(ViewIds.tvSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }


    /**
     * First request for an id calls findViewById and stores the view; later requests return the
     * stored one. A null result is stored but read back as a miss.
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
}
