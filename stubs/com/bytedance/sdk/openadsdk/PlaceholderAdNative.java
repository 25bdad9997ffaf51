package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of the Pangle (TTAd) SDK stand-in: every splash request loads a placeholder ad, a view
 * reading "AD" that shows and times over after 3000 ms. Its interaction type is not a download.
 */
final class PlaceholderAdNative implements TTAdNative {

    private static final long SHOW_MS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        handler.post(() -> listener.onSplashAdLoad(new SplashAd()));
    }

    private final class SplashAd implements TTSplashAd {

        private TextView view;

        @Override
        public View getSplashView() {
            if (view == null) {
                view = new TextView(context);
                view.setText("AD");
                view.setTextSize(48);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            handler.post(() -> listener.onAdShow(getSplashView(), getInteractionType()));
            handler.postDelayed(listener::onAdTimeOver, SHOW_MS);
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }
}
