/*
 * Runs the launch sequence. initView resets the session ad counters, initialises AppInfo and
 * CacheManager, and posts the ad config request. The config reply may set AppConfig.adsDisabled.
 * The request is retried until it has been sent three times. Either way, delayedStart waits one
 * second and then calls showSplashOrMain. When ads are off, that goes straight to MainActivity.
 * Otherwise it starts Umeng and AdManager and loads a splash ad. Each splash outcome that reaches
 * a navigation branch (error, timeout, no view, skip, countdown end) calls startMainActivity.
 */
package com.taltazo.giff.makee.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.ad.AdManager;
import com.taltazo.giff.makee.ad.AppConfig;
import com.taltazo.giff.makee.base.BaseActivity;
import com.taltazo.giff.makee.common.AppInfo;
import com.taltazo.giff.makee.common.CacheManager;
import com.taltazo.giff.makee.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import rxhttp.wrapper.param.RxHttp;

import java.util.Map;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Filled by LauncherActivity_ViewBinding; holds the splash ad view once one is loaded, and is
     * cleared in onDestroy.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;
    /**
     * Counts sends of the config request; starts at 1 for the first send and is read only in
     * onError.
     */
    private int retryCount = 1;

    /**
     * 跳转到主页面
     */
    private void startMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        // Finishing removes the launcher from the back stack. The finish override also drops the
        // exit animation.
        finish();
    }

    /**
     * Posts the channel config key and, on the main thread bound to this activity's lifecycle,
     * reads the reply into AdConfigModel.
     */
    private void loadAdConfig() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AppConfig.getConfigKey())
                .asClass(AdConfigModel.class)
                .as(RxLife.asOnMain(LauncherActivity.this))
                .subscribe(new io.reactivex.observers.DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Only a code of 200 with a non-null obj changes adsDisabled. Ads become
                        // disabled when the value stored under this build's channel string equals
                        // "1.2", ignoring case. Any other reply keeps the current flag and still
                        // moves on.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                AppConfig.adsDisabled = "1.2".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                            }
                        }
                        delayedStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Trace: the first failure sees 1 and sends again with 2; the second sees
                        // 2 and sends again with 3; the third sees 3 and continues without a
                        // config, so the request goes out at most three times.
                        if (retryCount > 2) {
                            delayedStart();
                        } else {
                            retryCount++;
                            loadAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Starts Umeng analytics for this channel as a phone device and switches page tracking to
     * automatic; this runs only on the ads-enabled path.
     */
    private void initUmengSdk() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * AdManager.init must run before loadSplashAd2, because that method calls AdManager.get to
     * create the ad loader.
     */
    private void showSplashOrMain() {
        if (!AppConfig.adsDisabled) {
            initUmengSdk();
            AdManager.init();
            loadSplashAd2();
        } else {
            startMainActivity();
        }
    }

    private void loadSplashAd2() {
        // Requests a splash creative sized 1080 by 1920 for the configured splash slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getSplashCodeId())
                .setImageAcceptedSize(1080, 1920)
                .build();

        AdManager.get()
                .createAdNative(this)
                .loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // On a load error, the message is only logged and the app moves on to the
                        // home screen.
                        Log.d("广告TAG", String.valueOf(s));
                        startMainActivity();
                    }

                    @Override
                    public void onTimeout() {
                        startMainActivity();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        Log.d("广告TAG", "开屏广告请求成功");
                        if (ad == null) {
                            return;
                        }
                        //1.获取开屏广告view
                        View view = ad.getSplashView();
                        // The ad view is added only while the container is bound and the activity
                        // is still alive. Otherwise the app goes on to the home screen, though the
                        // interaction listener below is still attached.
                        if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                            // Clears any earlier view so the container never holds two splash
                            // views.
                            mSplashContainer.removeAllViews();
                            //将广告view 添加到自定义容器中
                            mSplashContainer.addView(view);
                            mSplashContainer.setVisibility(View.VISIBLE);
                            //在容器中设置了广告View后，设置是否可以点击
                            if (AppConfig.adsDisabled) {
                                mSplashContainer.setClickable(false);
                                mSplashContainer.setEnabled(false);
                                view.setClickable(false);
                                view.setEnabled(false);
                            }
                        } else {
                            startMainActivity();
                        }
                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("广告TAG", "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("广告TAG", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("广告TAG", "onAdSkip");
                                startMainActivity();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("广告TAG", "onAdTimeOver");
                                startMainActivity();
                            }
                        });
                        // A download listener is attached only for download-type ads; it records
                        // the first active download in downloadActive and ignores every other
                        // event.
                        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                boolean downloadActive = false;

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadActive) {
                                        downloadActive = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }

                                @Override
                                public void onIdle() {

                                }
                            });
                        }
                    }
                }, 3000);
    }

    /**
     * Posts to the main looper's handler so showSplashOrMain runs on the UI thread one second
     * after the config step, whatever the result.
     */
    private void delayedStart() {
        new Handler(getMainLooper()).postDelayed(this::showSplashOrMain, 1000);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }


    @Override
    protected void initView() {

        //页面是被带回前台而非新启动时，直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the per-launch ad counters before any ad logic runs.
        AppConfig.sessionCounter = 0;
        AppConfig.sessionAdCounter = 0;
        AppInfo.init();
        // Shared app info and cache are set up before the config request, so later screens can use
        // them.
        CacheManager.getInstance().init();

        //加载广告配置
        loadAdConfig();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the switch to MainActivity use only its own fade transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaches the splash ad view before the activity is destroyed; the null check covers a
        // destroy that runs without the container bound.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
