/*
 * End-to-end Robolectric tests of the video trimmer and the video GIF editor. They use real clips
 * made by the ffmpeg command and checked with ffprobe, while the shadow MediaPlayer is told each
 * clip's reported length and size. Helpers build clips or junk files, open the activities, drag
 * views, answer dialogs and read toasts. Screens.waitFor and waitForStart step the main looper
 * while encoding runs elsewhere. Both tools must be on the PATH, because run asserts a zero exit
 * code.
 */
package com.taltazo.giff.makee;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.taltazo.giff.makee.activity.*;
import com.taltazo.giff.makee.entity.*;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.widget.GraffitiView;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoActivitiesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Counts RefreshMainEvent posts, but only while a test has registered this instance with
     * EventBus.
     */
    private int refreshes;

    @Subscribe public void on(RefreshMainEvent e) { refreshes++; }

    @Before public void grant() {
        // Granted before every test, so storage permission checks in the activities pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** A real clip made by ffmpeg; the device's player reports reportedMs and its size. */
    private String clip(String name, int w, int h, int reportedMs) throws Exception {
        String path = tmp.newFile(name).getPath();
        // The encoded length in seconds is reportedMs / 1000, capped at 10. So 61100 gives a 10 s
        // file while the player claims 61.1 s, and 3000 gives 3 s, at 10 frames per second.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=10", "-t", "" + Math.min(10, reportedMs / 1000), "-pix_fmt", "yuv420p", path);
        device(path, w, h, reportedMs);
        return path;
    }

    /** The device's player. A device shrugs off start() before a source is set (error -38);
     *  the shadow's SILENT mode plays on and needs media info, so new players get it up front. */
    private static void device(String path, int w, int h, int ms) {
        DataSource source = DataSource.toDataSource(path);
        // MediaInfo(ms, 0) gives the source a duration of ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        // There is a single static create listener, so each call replaces the previous one. The
        // latest device call decides the source and size of every player created afterwards.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.doSetDataSource(source);
            // Written through ReflectionHelpers so that new players report the given width and
            // height as the video size.
            ReflectionHelpers.setField(shadow, "videoWidth", w);
            ReflectionHelpers.setField(shadow, "videoHeight", h);
        });
    }

    private static String run(String... cmd) throws Exception {
        // Stderr is merged into stdout, so a failing command's message becomes the assertion
        // message below.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void drag(View v, float from, float to) {
        for (int a : new int[]{ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
            // Sends DOWN at from, then MOVE and UP both at to, all at the view's vertical centre
            // and time 0. The move is one jump, not a gradual slide.
            v.dispatchTouchEvent(obtain(0, 0, a, a == ACTION_DOWN ? from : to, v.getHeight() / 2f, 0));
        }
    }

    /** Checks the latest dialog asks message and taps action, its last view with that text. */
    private static void answer(String message, String action) {
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches by case-insensitive substring, and the assertion then
        // requires exactly one match.
        d.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(d.isShowing() && found.size() == 1);
        // Appends to the same list, so the clicked view is the last one found whose text contains
        // action.
        d.getWindow().getDecorView().findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        idle();
    }

    private String junk() throws Exception {
        File f = tmp.newFile("bad.mp4");
        // The content is plain text, so any video reader or encoder fails on it.
        Files.write(f.toPath(), "not a video".getBytes());
        return f.getPath();
    }

    private static void done(android.app.Activity a) {
        // Taps the top bar's right image, which both the trimmer and the editor use as their
        // confirm step.
        a.findViewById(R.id.top_bar_right_image).performClick();
    }

    private static void filter(android.app.Activity a, int position) {
        // Opens the filter panel. Idling lets the recycler lay out its items before a holder is
        // looked up by position.
        a.findViewById(R.id.btn_filter_back).performClick();
        idle();
        ((RecyclerView) a.findViewById(R.id.recycler_filter)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String overlay(android.app.Activity a) {
        // Returns Robolectric's description of the overlay bitmap, a text log of what was drawn
        // into it, which the overlay test counts.
        return shadowOf(((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_view)).getDrawable()).getBitmap()).getDescription();
    }

    private static String toast() {
        // String.valueOf turns "no toast yet" into "null", so polls using startsWith or equals
        // never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Opens the trimmer; a device prepares its VideoView when the file is a video. */
    private static VideoTrimActivity trim(String path) {
        Intent i = new Intent().putExtra("MediaModel", new MediaModel(path, "v", 2, "00:03"));
        VideoTrimActivity a = Robolectric.buildActivity(VideoTrimActivity.class, i).setup().get();
        idle();
        // Only paths registered through device have media info. For a junk file the prepared
        // callback is never fired, like a device that cannot read it.
        if (ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(path)) != null) {
            // Fires the VideoView's prepared listener by hand. The new MediaPlayer has already
            // received the source and size from the create listener.
            shadowOf((VideoView) a.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(new MediaPlayer());
            idle();
        }
        return a;
    }

    /**
     * Kept so the overlay test can pause, stop and destroy the last editor it opened.
     */
    private org.robolectric.android.controller.ActivityController<VideoGifEditorActivity> editorCtl;

    private VideoGifEditorActivity editor(String path) {
        editorCtl = Robolectric.buildActivity(VideoGifEditorActivity.class, new Intent().putExtra("paramsPath", path)).setup();
        VideoGifEditorActivity e = editorCtl.get();
        View box = e.findViewById(R.id.fl_editor_vid);
        // The video box gets a positive width only once the editor has sized it for the video. The
        // test fails if that takes more than 5 s.
        assertTrue(Screens.waitFor(() -> box.getLayoutParams().width > 0, 5000));
        idle();
        return e;
    }

    private static List<String> files(String dir, String suffix) {
        // Returns names only, in whatever order File.list returns them.
        return Arrays.stream(new File(dir).list()).filter(n -> n.endsWith(suffix)).collect(Collectors.toList());
    }

    @Test public void trimsSelectionWithFpsAndCropThenOpensEditor() throws Exception {
        VideoTrimActivity a = trim(clip("a.mp4", 320, 240, 10000));
        RangeSeekBar bar = a.findViewById(R.id.sb_range_time);
        TextView label = a.findViewById(R.id.tv_clipping_time);
        assertEquals("0.0-5000.0", bar.getLeftSeekBar().getProgress() + "-" + bar.getRightSeekBar().getProgress()); // min(5 s, length - 0.1 s)
        assertEquals("00:05", label.getText().toString());
        int w = bar.getWidth();
        // Thumb x positions assume 10 px of padding at each end: x = 10 + fraction × (w − 20). So
        // 0.7 of the 10 s clip is 7 s.
        drag(bar, w - 1, 10 + 0.7f * (w - 20)); // right thumb to 7 s
        drag(bar, 0, w); // left thumb as far right as the least selection lets it
        // With the right thumb at 7000 ms, the 5 s shown by the label means the left thumb stops
        // at 7000 − 5000 = 2000 ms.
        assertEquals(2000f, bar.getLeftSeekBar().getProgress(), 1f);
        assertEquals("00:05", label.getText().toString());

        TextView fps = a.findViewById(R.id.qtv_fps);
        fps.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Choosing 20 closes the dialog. Reopening it and cancelling must keep 20.
        d.findViewById(R.id.tv_fps_20).performClick();
        assertFalse(d.isShowing());
        fps.performClick();
        d.findViewById(R.id.tv_cancel).performClick();
        assertEquals("20", fps.getText().toString());

        View crop = a.findViewById(R.id.crop_image_view);
        // Moving the left edge to half the width leaves the right half, so 320 becomes 160 wide.
        drag(crop, 0, crop.getWidth() / 2f); // left edge of the crop window to the middle

        done(a);
        // Allows up to 60 s, because ffmpeg trims and crops in the background.
        Intent next = Screens.waitForStart(a, 60000);
        assertEquals(VideoGifEditorActivity.class.getName(), next.getComponent().getClassName());
        String out = next.getStringExtra("paramsPath");
        // The csv output is one stream line "w,h,rate" and one format line holding the duration,
        // so splitting on whitespace yields those two.
        String[] probe = run("ffprobe", "-v", "error", "-show_entries", "stream=width,height,r_frame_rate:format=duration", "-of", "csv=p=0", out).split("\\s+");
        assertEquals("160,240,20/1", probe[0]);
        // A 2–7 s selection gives 5 s, with 0.15 s of tolerance for encoder frame rounding.
        assertEquals(5, Double.parseDouble(probe[1]), 0.15);
        // Registers the trimmed file with the shadow player, so the editor can prepare it.
        device(out, 160, 240, 5000);
        assertFalse(editor(out).isFinishing());
    }

    @Test public void refusesOverAMinuteAndRemovesFailedTrim() throws Exception {
        VideoTrimActivity a = trim(clip("long.mp4", 320, 240, 61100));
        View bar = a.findViewById(R.id.sb_range_time);
        // Uses the same 10 px padding mapping to find the right thumb at 5000 ms, then drags it to
        // the end. That selects all 61.1 s, which is over a minute.
        drag(bar, 10 + 5000f / 61100 * (bar.getWidth() - 20), bar.getWidth()); // right thumb to the end
        done(a);
        // The too-long selection is refused with a toast before any encoding starts.
        assertEquals("视频时长最长不超过1分钟！", toast());

        VideoTrimActivity b = trim(junk());
        // A snapshot of the files directory. An unchanged listing afterwards means the failed trim
        // left no output behind.
        List<String> before = files(App.getContext().getFilesPath(), "");
        done(b);
        assertTrue(Screens.waitFor(() -> toast().startsWith("出错了："), 30000));
        assertEquals(before, files(App.getContext().getFilesPath(), ""));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test public void exportsGifFromVideoOrFilteredCopy() throws Exception {
        EventBus.getDefault().register(this);
        String src = clip("v.mp4", 400, 200, 3000);
        VideoGifEditorActivity e = editor(src);
        View box = e.findViewById(R.id.fl_editor_vid), parent = e.findViewById(R.id.fl_editor_vid_p);
        // The 400×200 clip needs a box with a 2:1 ratio, within 0.03, that fills its parent in one
        // dimension.
        assertEquals(2f, (float) box.getWidth() / box.getHeight(), 0.03f);
        assertTrue(box.getWidth() == parent.getWidth() || box.getHeight() == parent.getHeight());

        String saves = App.getContext().getSavePath();
        done(e);
        // The editor finishes only after the export completes.
        assertTrue(Screens.waitFor(e::isFinishing, 60000));
        List<String> gifs = files(saves, ".gif");
        assertEquals(1, gifs.size());
        byte[] gif = Files.readAllBytes(new File(saves, gifs.get(0)).toPath());
        assertEquals("GIF8", new String(gif, 0, 4));
        // The GIF logical screen width is little-endian in bytes 6–7, and is 320 here for the
        // 400-pixel-wide source.
        assertEquals(320, (gif[6] & 0xff) | (gif[7] & 0xff) << 8);
        // The saved GIF must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saves + "/" + gifs.get(0)));

        VideoGifEditorActivity f = editor(src);
        // A non-zero filter position routes the export through a filtered copy in the cache
        // directory.
        filter(f, 1);
        done(f);
        assertTrue(Screens.waitFor(f::isFinishing, 60000));
        assertEquals(1, files(App.getContext().getCachePath(), ".mp4").size()); // the filtered video the GIF is made from
        assertEquals(2, files(saves, ".gif").size());
        // One refresh event per successful export, so two here.
        assertEquals(2, refreshes);
        EventBus.getDefault().unregister(this);
    }

    @Test public void failedExportStepsShowMessageAndLeaveNoFile() throws Exception {
        String saves = App.getContext().getSavePath(), cache = App.getContext().getCachePath();
        String bad = junk();
        device(bad, 400, 200, 3000); // the device's part: it prepares, so the overlay image exists
        // An empty temp file with no media info.
        VideoGifEditorActivity unread = Robolectric.buildActivity(VideoGifEditorActivity.class, new Intent().putExtra("paramsPath", tmp.newFile("u.mp4").getPath())).setup().get();
        idle(); // no player reads this one: the editor closes before its overlay image exists
        // The empty file must close the editor with the video error toast.
        assertTrue(unread.isFinishing() && toast().equals("视频错误！"));
        VideoGifEditorActivity e = editor(bad);
        done(e);
        // The junk file prepares in the shadow player but fails when encoded, so an error toast
        // appears and no GIF is saved.
        assertTrue(Screens.waitFor(() -> toast().startsWith("出错了："), 30000));
        assertTrue(files(saves, ".gif").isEmpty());

        String src = clip("v.mp4", 400, 200, 3000);
        VideoGifEditorActivity f = editor(src);
        filter(f, 2);
        // The source is deleted after the filter is chosen, so the filtering step cannot read it.
        assertTrue(new File(src).delete());
        done(f);
        assertTrue(Screens.waitFor(() -> toast().equals("导出失败，可能是视频格式不支持或被处理过！"), 30000));
        // The failed filtered copy must not be left in the cache.
        assertTrue(files(cache, ".mp4").isEmpty());
        // Neither failed editor closes itself.
        assertFalse(e.isFinishing() || f.isFinishing());
    }

    @Test public void pendingOverlaysCombineIntoImageOnApply() throws Exception {
        VideoGifEditorActivity e = editor(clip("o.mp4", 400, 200, 3000));
        e.findViewById(R.id.btn_sticker_back).performClick();
        idle();
        // With nothing pending, leaving the sticker panel shows no dialog.
        assertNull(ShadowDialog.getLatestDialog()); // nothing pending yet
        ((RecyclerView) e.findViewById(R.id.recycler_sticker)).findViewHolderForAdapterPosition(0).itemView.performClick();
        e.findViewById(R.id.btn_sticker_1).performClick();
        e.findViewById(R.id.btn_graffiti_back).performClick();
        answer("是否应用修改？", "应用");
        String overlay = overlay(e);
        // legacy graphics describe drawing: a sticker in its layer, the layer stretched over the video
        assertTrue(overlay.contains("Bitmap at ("));
        // Splitting with limit −1 keeps trailing empty pieces, so pieces − 1 is exactly the number
        // of "width=400" occurrences. That is one layer after the sticker is applied, and two
        // after the graffiti.
        assertEquals(1, overlay.split("width=400", -1).length - 1);
        assertTrue(((StickerView) e.findViewById(R.id.sticker_view)).isNoneSticker());
        GraffitiView graffiti = e.findViewById(R.id.graffiti_view);
        // Waits until the graffiti view is shown and laid out, since a drag on a zero-width view
        // draws nothing.
        assertTrue(Screens.waitFor(() -> graffiti.isShown() && graffiti.getWidth() > 0, 5000));
        drag(graffiti, 0, graffiti.getWidth());
        e.findViewById(R.id.btn_text_back).performClick();
        answer("是否应用修改？", "应用");
        overlay = overlay(e);
        assertEquals(2, overlay.split("width=400", -1).length - 1);
        assertFalse(graffiti.c() || graffiti.isShown());

        e.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        // Cancelling keeps the editor open, and confirming below finishes it.
        answer("确定退出编辑？", "取消");
        assertFalse(e.isFinishing());
        e.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        answer("确定退出编辑？", "确定");
        assertTrue(e.isFinishing());
        editorCtl.pause().stop().destroy();
        // After destroy, the editor's private mediaPlayer field must hold a player in the END
        // state, meaning it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(e, "mediaPlayer")).getState());
    }
}
