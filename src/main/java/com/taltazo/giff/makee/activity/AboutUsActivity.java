/*
 * Shows a static about page: the top bar gets a title and a back button that calls onBackPressed,
 * and three text views get a fixed version label, the customer service QQ from AppInfo and the
 * service-hours text. All view lookups go through findViewCached, which keeps each found view by
 * its id.
 */
package com.taltazo.giff.makee.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.ViewIds;
import com.taltazo.giff.makee.base.BaseActivity;
import com.taltazo.giff.makee.common.AppInfo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * @Description : 关于我们页
 */
public final class AboutUsActivity extends BaseActivity {

    /**
     * Created on the first findViewCached call; maps a view id to the View found for it.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findViewCached(ViewIds.topBar);
        topBarLayout.setTitle("关于我们");
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView appVersionView = (TextView) findViewCached(ViewIds.tvAppVersion);
        appVersionView.setText("V1.2");
        TextView customServiceView = (TextView) findViewCached(ViewIds.tvCustomerService);
        customServiceView.setText("客服QQ: " + AppInfo.customerServiceQq);
        TextView serviceDesView = (TextView) findViewCached(ViewIds.tvServiceDes);
        serviceDesView.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Returns the view stored for the id, or calls findViewById on the first request and stores
     * the result. A null lookup result is stored too, but get then returns null again, so the
     * lookup repeats on the next call.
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
