/*
 * Exercises the main page's GIF grid and the pages reached from it. gif() drops files into the
 * app's save folder, and grid() waits until the adapter and the laid-out children both reach the
 * expected count. Clicking an item opens a QMUI dialog menu. choose() finds a label inside the
 * latest dialog and clicks its nearest clickable ancestor, which drives the preview, share and
 * delete flows. Other tests cover the missing-permission state, reloading on a RefreshMainEvent,
 * and the path from the top bar through MineActivity to the feedback and about pages.
 */
package com.taltazo.giff.makee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.taltazo.giff.makee.activity.*;
import com.taltazo.giff.makee.common.AppInfo;
import com.taltazo.giff.makee.entity.RefreshMainEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the fixed file contents shared by every GIF the tests create.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static final String STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private static File gif(String name) throws Exception {
        // The file is written where the main page looks for GIFs, replacing any file of the same
        // name.
        return Files.write(new File(App.getContext().getSavePath(), name).toPath(), GIF).toFile();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checking the component first gives a clear failure when the page started some other
        // activity, instead of building the wrong one.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static RecyclerView grid(Activity main, int items) {
        RecyclerView grid = main.findViewById(R.id.recycler_main);
        // Requiring the child count as well means the items are bound and laid out before
        // getChildAt is used to click one; the wait gives up after 10 s.
        assertTrue(Screens.waitFor(() -> grid.getAdapter().getItemCount() == items && grid.getChildCount() == items, 10000));
        return grid;
    }

    /** Clicks the dialog's item or action whose text is given, after checking the dialog shows text too. */
    private static void choose(String text, String shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(shown, find(dialog.getWindow().getDecorView(), shown));
        // The loop has no end test. It climbs from the matched label to the first ancestor that
        // has a click listener or is a QMUIDialogMenuItemView, and clicks it.
        for (View v = find(dialog.getWindow().getDecorView(), text); ; v = (View) v.getParent()) {
            if (v.hasOnClickListeners() || v instanceof QMUIDialogMenuItemView) { v.performClick(); return; }
        }
    }

    private static View find(View view, String text) {
        // The search is depth-first and the first match wins. contentEquals compares characters,
        // so styled text still matches a plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test public void listPreviewShareDelete() throws Exception {
        // As on a device, the public Pictures folder lies inside external storage (the FileProvider's root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(App.getContext()).grantPermissions(STORAGE);
        File a = gif("a.gif"), b = gif("b.gif");
        // This sets a's modification time to 1,000,000 ms after the epoch, so b is newer. The
        // title check below shows the newest file, b, sits at position 0.
        a.setLastModified(1_000_000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = grid(main, 2);

        grid.getChildAt(0).performClick();
        // This clicks the item that starts GifPreviewActivity after checking that the same menu
        // lists the delete item. The started intent is kept so the preview can be rebuilt once the
        // files are gone.
        choose("预览", "删除");
        Intent preview = shadowOf(main).getNextStartedActivity();
        GifPreviewActivity page = open(GifPreviewActivity.class, preview);
        assertEquals("b.gif", ((QMUITopBarLayout) page.findViewById(R.id.topBar)).getTopBar().getTitle().toString());

        grid.getChildAt(0).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent. Its stream Uri ends in the
        // file name, b.gif.
        choose("分享", "预览");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("b.gif", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        View empty = main.findViewById(R.id.iv_main_empty);
        // The loop deletes b first and then a, each time through the item at position 0. After b,
        // one item remains and the empty image stays hidden. After a, the grid is empty and the
        // image shows.
        for (File file : new File[]{b, a}) {
            grid.getChildAt(0).performClick();
            choose("删除", "分享");
            // The delete choice opens a second dialog, and this confirms it there.
            choose("确定", "确定删除？");
            assertFalse(file.exists());
            // The deleted path must have been passed to MediaScannerConnection.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
            grid(main, file == b ? 1 : 0);
            assertEquals(file == a, empty.getVisibility() == View.VISIBLE);
        }

        // Reusing the saved intent for a deleted file shows the error toast and finishes the
        // preview page.
        page = Robolectric.buildActivity(GifPreviewActivity.class, preview).setup().get();
        assertEquals("图片错误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /**
     * No storage permission is granted here, so the 1.5 s wait is expected to time out and return
     * false.
     */
    @Test public void refusedStorageShowsEmptyAndLoadsNothing() throws Exception {
        gif("c.gif");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_main);
        assertFalse(Screens.waitFor(() -> grid.getAdapter().getItemCount() > 0, 1500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_empty).getVisibility());
    }

    @Test public void refreshEventReloadsList() throws Exception {
        shadowOf(App.getContext()).grantPermissions(STORAGE);
        gif("d.gif");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid(main, 1);
        // e.gif is created after the first load, so it only appears once the event below is
        // posted.
        gif("e.gif");
        EventBus.getDefault().post(new RefreshMainEvent());
        grid(main, 2);
    }

    @Test public void menuReachesMineFeedbackAndAbout() {
        AppInfo.init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.top_bar_right_image).performClick();
        MineActivity mine = open(MineActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView entries = mine.findViewById(R.id.recycler_mine);
        // The mine page lists exactly two entries: feedback at 0 and about at 1.
        assertTrue(Screens.waitFor(() -> entries.getChildCount() == 2, 5000));

        entries.getChildAt(0).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, shadowOf(mine).getNextStartedActivity());
        // Submitting the form as built, with nothing typed, still shows the thanks toast and
        // closes the page.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        entries.getChildAt(1).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("V1.2", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        // The service line is the fixed prefix followed by the customer_service_qq string
        // resource.
        assertEquals("客服QQ: " + about.getString(R.string.customer_service_qq),
                ((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString());
    }
}
