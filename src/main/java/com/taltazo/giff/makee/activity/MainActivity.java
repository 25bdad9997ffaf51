/*
 * Home screen that lists saved media in a four-column grid. setupTopBarAndList wires the top bar
 * menu to MineActivity. It sets one picker that sends a single picked video to VideoTrimActivity,
 * and another that sends the paths of picked images that still exist to GifEditorActivity. Tapping
 * a grid item opens a menu to preview, share or delete it. initView asks for
 * MANAGE_EXTERNAL_STORAGE; the media list is loaded only once that permission is granted, and
 * again on each RefreshMainEvent. The static helpers at the end let the anonymous listeners reach
 * private members.
 */
package com.taltazo.giff.makee.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltazo.giff.makee.App;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.ViewIds;
import com.taltazo.giff.makee.ad.AdActivity;
import com.taltazo.giff.makee.ad.AppConfig;
import com.taltazo.giff.makee.ad.BannerAdManager;
import com.taltazo.giff.makee.adapter.MainMediaAdapter;
import com.taltazo.giff.makee.entity.MediaModel;
import com.taltazo.giff.makee.entity.RefreshMainEvent;
import com.taltazo.giff.makee.util.CacheUtils;
import com.taltazo.giff.makee.util.FileShareUtil;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * @Description : 首页
 */
public final class MainActivity extends AdActivity {

    /**
     * Created in setupTopBarAndList, which initView runs before the permission request, so
     * loadMedia and updateEmptyView always find it set.
     */
    private MainMediaAdapter adapter;

    /**
     * Filled by findViewCached, keyed by view id.
     */
    private HashMap viewCache;

    private final void setupTopBarAndList() {
        ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_main_menu, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        AnkoInternals.internalStartActivity(MainActivity.this, MineActivity.class, new Pair[0]);
                    }
                });
        Glide.with(this).load(R.mipmap.ic_main_banner).into((QMUIRadiusImageView2) this.findViewCached(ViewIds.ivBanner));
        ((QMUIAlphaImageButton) this.findViewCached(ViewIds.ibVideoToGif)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PickerMediaActivity.Companion.launchSingle(MainActivity.this, 2, new PickerMediaActivity.MediaPickCallback() {
                    @Override
                    public void onMediaPicked(ArrayList<MediaModel> mediaList) {
                        // Opens the trim screen with the first picked item; the callback list must
                        // hold at least one entry.
                        AnkoInternals.internalStartActivity(MainActivity.this, VideoTrimActivity.class, new Pair[]{TuplesKt.to("MediaModel", mediaList.get(0))});
                    }
                });
            }
        });
        ((QMUIAlphaImageButton) this.findViewCached(ViewIds.ibImagesToGif)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PickerMediaActivity.Companion.launch(MainActivity.this, 1, 2, 100, new PickerMediaActivity.MediaPickCallback() {
                    @Override
                    public void onMediaPicked(ArrayList<MediaModel> mediaList) {
                        // Keeps only the paths whose files still exist, in the order they were
                        // picked; if none exist, the editor receives an empty list.
                        ArrayList<String> frameList = new ArrayList<>();
                        Iterator<MediaModel> frames = mediaList.iterator();

                        while (frames.hasNext()) {
                            MediaModel frame = frames.next();
                            if (new File(frame.getPath()).exists()) {
                                frameList.add(frame.getPath());
                            }
                        }
                        GifEditorActivity.Companion companion = GifEditorActivity.Companion;
                        Context context = MainActivity.this.mContext;
                        companion.start2(context, frameList);
                    }
                });
            }
        });
        this.adapter = new MainMediaAdapter(new ArrayList());

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapterBase, View view, int position) {
                // The item is read once when tapped. Share and delete use that item, while preview
                // looks up the position again when its entry is chosen.
                MediaModel item = MainActivity.getAdapter(MainActivity.this).getItem(position);
                com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MenuDialogBuilder(MainActivity.getContext(MainActivity.this));
                builder.addItem("预览", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Class<GifPreviewActivity> previewClass = GifPreviewActivity.class;
                        Pair[] params = new Pair[1];
                        MainMediaAdapter mediaAdapter = MainActivity.getAdapter(MainActivity.this);
                        params[0] = TuplesKt.to("MediaModel", mediaAdapter.getItem(position));
                        AnkoInternals.internalStartActivity(MainActivity.this, previewClass, params);
                    }
                });
                builder.addItem("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Context context = MainActivity.getContext(MainActivity.this);
                        MediaModel model = item;
                        CacheUtils.shareFile(context, model.getPath());
                    }
                });
                // Deletion asks for confirmation; cancel uses the shared dismiss-only listener.
                builder.addItem("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(MainActivity.getContext(MainActivity.this));
                        builder.setMessage("确定删除？");
                        builder.addAction("取消", DismissDialogListener.INSTANCE);
                        builder.addAction("确定", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog it, int outerIndex) {
                                it.dismiss();
                                Context context = MainActivity.getContext(MainActivity.this);
                                MediaModel model = item;
                                // Deletes the file first, then removes the same object from the
                                // adapter and updates the empty image, so an emptied list shows
                                // the placeholder.
                                FileShareUtil.deleteFile(context, model.getPath());
                                MainActivity.getAdapter(MainActivity.this).remove(item);
                                MainActivity.refreshEmptyState(MainActivity.this);
                            }
                        });
                        builder.show();
                    }
                });
                builder.show();
            }
        });
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.recyclerMain);
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView = (RecyclerView) this.findViewCached(ViewIds.recyclerMain);

        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Asks FileShareUtil to list media under the app's save path. The callback replaces the whole
     * adapter list and then updates the empty state.
     */
    private final void loadMedia() {
        Activity activity = this.mActivity;
        App app = App.getContext();
        FileShareUtil.loadMediaList(activity, app.getSavePath(), new FileShareUtil.OnMediaLoadedListener() {
            @Override
            public final void onLoaded(ArrayList<MediaModel> it) {
                MainActivity.getAdapter(MainActivity.this).setList(it);
                MainActivity.refreshEmptyState(MainActivity.this);
            }
        });
    }

    /**
     * Always hides the progress bar (8 is View.GONE) and shows the empty image (0 is View.VISIBLE)
     * only when the adapter has no items. For example, 3 items leave it hidden, and 0 items show
     * it.
     */
    private final void updateEmptyView() {
        ((ProgressBar) this.findViewCached(ViewIds.pbMain)).setVisibility(8);

        int visibility = 8;
        ImageView emptyView;
        if (this.adapter.getItemCount() > 0) {
            emptyView = (ImageView) this.findViewCached(ViewIds.ivMainEmpty);
        } else {
            emptyView = (ImageView) this.findViewCached(ViewIds.ivMainEmpty);
            visibility = 0;
        }
        emptyView.setVisibility(visibility);
    }

    /**
     * The first request for an id calls findViewById and stores the result; later calls reuse it.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Does nothing when the launcher config disabled ads. Otherwise it sets up the shared
     * BannerAdManager for this activity with auto refresh off, loads a banner into flBannerAd, and
     * then calls showAd from AdActivity.
     */
    private final void loadBannerAds() {
        if (AppConfig.adsDisabled) {
            return;
        }

        BannerAdManager manager = BannerAdManager.getInstance();

        manager.setActivity(this);
        manager.setAutoRefresh(false);
        manager = BannerAdManager.getInstance();

        manager.setActivity(this);
        FrameLayout container = (FrameLayout) this.findViewCached(ViewIds.flBannerAd);

        manager.loadBanner(container);
        this.showAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Fades in over the launcher, which turns off its own exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupTopBarAndList();
        // Registering here is paired with unregistering in onDestroy; without that pairing the bus
        // would keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        XXPermissions permissionRequest = XXPermissions.with(this);
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                MainActivity.loadAds(MainActivity.this);
                if (all) {
                    MainActivity.reloadMedia(MainActivity.this);
                } else {
                    MainActivity.refreshEmptyState(MainActivity.this);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Runs the library's default denial handling, then still loads ads and leaves the
                // list empty with the progress bar hidden.
                OnPermissionCallback.super.onDenied(permissions, never);
                MainActivity.loadAds(MainActivity.this);
                MainActivity.refreshEmptyState(MainActivity.this);
            }
        });
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doRefreshMainEvent(RefreshMainEvent event) {
        // Without the storage permission the event is ignored, and the list and progress bar stay
        // as they are.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            this.loadMedia();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event arrives during teardown; the shared
        // banner is destroyed afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        BannerAdManager.getInstance().destroy();
    }

    /**
     * This accessor and the ones below expose private state and methods to the anonymous listener
     * classes above.
     */
    public static final Context getContext(MainActivity main) {
        return main.mContext;
    }

    public static final MainMediaAdapter getAdapter(MainActivity main) {
        return main.adapter;
    }

    public static final void reloadMedia(MainActivity main) {
        main.loadMedia();
    }

    public static final void refreshEmptyState(MainActivity main) {
        main.updateEmptyView();
    }

    public static final void loadAds(MainActivity main) {
        main.loadBannerAds();
    }
}
