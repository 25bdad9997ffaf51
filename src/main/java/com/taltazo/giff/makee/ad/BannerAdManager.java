/*
 * One shared instance puts a grey "AD" text view into a container. setActivity must come before
 * loadBanner, because the view is built with that activity. Each load first removes the previous
 * banner, so only one is shown at a time.
 */
package com.taltazo.giff.makee.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner ads: a plain stand-in that puts a placeholder banner into the given container (the ad
 * network's banner is not part of this build).
 */
public class BannerAdManager {

    private static final BannerAdManager INSTANCE = new BannerAdManager();

    /**
     * Set through setActivity, and held until another page calls it, even after the page has
     * closed.
     */
    private Activity activity;
    private View banner;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void loadBanner(FrameLayout container) {
        destroy();
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        banner = view;
    }

    public void destroy() {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        // Cleared even when the banner had no parent, so a later destroy does nothing.
        banner = null;
    }
}
