/*
 * Robolectric tests of the image GIF editor and its frames screen. They run with native graphics
 * so bitmaps hold real pixels, on a 360×640 dp screen, with SystemClock.sleep replaced by a real
 * sleep. Each test writes solid-colour PNGs to a temp folder and opens the editor with their paths
 * through start. It then taps panels through click and clickItem, which idle the main looper after
 * each tap, and checks frames by decoding the files the adapter lists. Export, preview and frame
 * loading finish later, so Screens.waitFor polls for their results.
 */
package com.taltazo.giff.makee.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.taltazo.giff.makee.App;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.Screens;
import com.taltazo.giff.makee.entity.RefreshMainEvent;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.stickers.StickerView;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

/** Issues 6 and 7: the image GIF editor, its frames screen, preview, export and six panels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = GifEditorActivityTest.RealSleep.class)
public class GifEditorActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced on every start call, so a second start in one test drives a fresh editor.
     */
    private ActivityController<GifEditorActivity> ctl;
    private GifEditorActivity a;
    /**
     * Counts RefreshMainEvent posts while the test is registered with EventBus.
     */
    private int refreshed;

    private String png(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills every pixel, so a test can check any point against one known colour.
        b.eraseColor(color);
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getPath();
    }

    private void start(String... paths) throws Exception {
        // Granted on every start, so the editor's storage permission check passes.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Intent i = new Intent(App.getContext(), GifEditorActivity.class)
                .putStringArrayListExtra("paramsImageList", new ArrayList<>(Arrays.asList(paths)));
        ctl = Robolectric.buildActivity(GifEditorActivity.class, i).setup();
        a = ctl.get();
        MagicImageView image = v(R.id.magic_image_view);
        // The first frame reaches the image view only after setup returns, so this steps the
        // looper for up to 10 s until a bitmap is present.
        assertTrue(Screens.waitFor(() -> image.getBitmap() != null, 10000));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) { return (T) a.findViewById(id); }

    private void click(int id) { v(id).performClick(); idle(); }

    /**
     * getChildAt(pos) is the pos-th laid-out child. This matches the adapter position only while
     * the list is unscrolled.
     */
    private void clickItem(int recycler, int pos) { ((RecyclerView) v(recycler)).getChildAt(pos).performClick(); idle(); }

    private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); }

    /**
     * A depth-first search that returns the first TextView whose whole text equals s, or null if
     * there is none.
     */
    static TextView text(View root, String s) {
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = text(((ViewGroup) root).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    static void dialogClick(String message, String action) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(text(root, message));
        // Throws NullPointerException, failing the test, when no view carries the action text.
        text(root, action).performClick();
    }

    /**
     * The adapter's data is the list of frame file paths, in order.
     */
    private String frame(int i) { return a.gifAdapter.getData().get(i); }

    private static Bitmap decode(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) { return BitmapFactory.decodeStream(in); }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared in
        // GifEditorActivity itself.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times come from Robolectric's paused uptime clock, so long-press timing
        // follows the looper's idling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void waitNewFrame(String before) {
        // An edit replaces frame 0 with a new file, and that file must be in the cache directory.
        assertTrue(Screens.waitFor(() -> !frame(0).equals(before), 10000));
        assertTrue(frame(0).startsWith(App.getContext().getCachePath()));
    }

    @Subscribe
    public void onRefresh(RefreshMainEvent e) { refreshed++; }

    @Test
    public void stripSpeedAndLeavingAFrameWithStickers() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN), png(20, 20, Color.BLUE));
        assertEquals(3, ((RecyclerView) v(R.id.recycler_gif)).getChildCount());
        ((SeekBar) v(R.id.sb_editor)).setProgress(150);
        // Three frames last 0.6 s, so 0.2 s each. This matches the 200 ms delay checked in the
        // export test.
        assertEquals("3张/0.6s", ((TextView) v(R.id.tv_editor)).getText().toString());
        click(R.id.btn_back_sticker);
        clickItem(R.id.recycler_sticker, 0);
        click(R.id.btn_apply_sticker);
        clickItem(R.id.recycler_gif, 1);
        // Switching frames with a sticker pending asks whether to apply. Applying merges the
        // sticker into frame 0 and then shows frame 1, which is 30 wide.
        dialogClick("是否应用修改？", "应用");
        MagicImageView image = v(R.id.magic_image_view);
        assertTrue(Screens.waitFor(() -> image.getBitmap().getWidth() == 30, 5000));
        assertEquals(1, a.gifAdapter.getSelectedPosition());
        Bitmap merged = decode(frame(0));
        assertEquals(40, merged.getWidth());
        // Frame 0 keeps its 40 px width, but its centre pixel is no longer plain red because the
        // sticker is drawn over it.
        assertNotEquals(Color.RED, merged.getPixel(20, 15));
    }

    @Test
    public void framesScreenDeletesByDraggingAndReturnsTheList() throws Exception {
        String red = png(40, 30, Color.RED), green = png(30, 40, Color.GREEN), blue = png(20, 20, Color.BLUE);
        start(red, green, blue);
        click(R.id.btn_frame);
        Intent next = shadowOf(a).getNextStartedActivity();
        GifFrameActivity f = Robolectric.buildActivity(GifFrameActivity.class, next).setup().get();
        RecyclerView rv = f.findViewById(R.id.recycler_gif_frame);
        View item = rv.getChildAt(0);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // 500 ms of looper time passes the long-press timeout, so the drag starts and the delete
        // zone appears.
        idle(); // long press starts the drag
        assertEquals(View.VISIBLE, f.findViewById(R.id.fl_gif_frame_delete).getVisibility());
        touch(rv, MotionEvent.ACTION_MOVE, x, y + 10);
        // A small move starts the drag motion. The second move puts the item 5 px above the
        // bottom, over the delete zone.
        touch(rv, MotionEvent.ACTION_MOVE, x, rv.getHeight() - 5);
        Canvas c = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws the recycler while the item is over the zone, before the delete label is checked.
        rv.draw(c);
        assertEquals("松手即可删除", ((TextView) f.findViewById(R.id.tv_gif_frame_delete)).getText().toString());
        touch(rv, MotionEvent.ACTION_UP, x, rv.getHeight() - 5);
        rv.draw(c);
        idle();
        View gone = rv.getChildAt(0); // the dragged-out cell, hidden; recycled as the recycler does, for another frame
        assertEquals(RecyclerView.NO_POSITION, rv.getChildAdapterPosition(gone));
        // Clearing mBindingAdapter lets the pool accept the holder. Rebinding it at position 0
        // must make the hidden cell visible again.
        org.robolectric.util.ReflectionHelpers.setField(rv.getChildViewHolder(gone), "mBindingAdapter", null);
        rv.getRecycledViewPool().putRecycledView(rv.getChildViewHolder(gone));
        rv.getAdapter().bindViewHolder(rv.getRecycledViewPool().getRecycledView(0), 0);
        assertEquals(View.VISIBLE, gone.getVisibility());
        f.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent result = shadowOf(f).getResultIntent();
        // Red was dragged out, so green and blue remain, in order.
        assertEquals(Arrays.asList(green, blue), result.getStringArrayListExtra("paramsImageList"));
        // Delivers the frames screen's result to the editor, which replaces its list and updates
        // the count label.
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList(green, blue), a.gifAdapter.getData());
        assertTrue(((TextView) v(R.id.tv_editor)).getText().toString().startsWith("2张/"));

        next.putStringArrayListExtra("paramsImageList", new ArrayList<>(Arrays.asList(red)));
        f = Robolectric.buildActivity(GifFrameActivity.class, next).setup().get();
        // A single-frame list is refused with a toast, and the screen stays open.
        f.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("至少两张图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
    }

    /** The device's clock: the preview thread's SystemClock.sleep really waits. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            // Really blocks the calling thread, so the preview thread's frame delay passes in real
            // time while waitFor polls. The interrupt flag is restored.
            try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    @Test
    public void previewPlaysFramesUntilDismissed() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN), png(20, 20, Color.BLUE));
        click(R.id.btn_preview);
        Dialog d = ShadowDialog.getLatestDialog();
        ImageView gif = d.findViewById(R.id.fl_preview_gif);
        Set<Integer> seen = new HashSet<>();
        assertTrue(Screens.waitFor(() -> {
            // The intrinsic widths 40, 30 and 20 tell the frames apart, so three distinct widths
            // mean every frame was shown.
            if (gif.getDrawable() != null) seen.add(gif.getDrawable().getIntrinsicWidth());
            return seen.size() == 3;
        }, 10000));
        d.dismiss();
        Screens.waitFor(() -> false, 500);
        // After dismissal the view is cleared. If it is still empty 500 ms later, nothing is
        // setting frames on it any more.
        gif.setImageDrawable(null);
        Screens.waitFor(() -> false, 500);
        assertNull(gif.getDrawable());
    }

    @Test
    public void exportWritesAnimatedGifOrStaysOnUnreadableFrame() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN), png(20, 20, Color.BLUE));
        EventBus.getDefault().register(this);
        ((SeekBar) v(R.id.sb_editor)).setProgress(150);
        click(R.id.top_bar_right_image);
        assertTrue(Screens.waitFor(a::isFinishing, 15000));
        assertEquals(1, refreshed);
        // Expects the save directory to hold only this export.
        File[] gifs = new File(App.getContext().getSavePath()).listFiles();
        assertEquals(1, gifs.length);
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(gifs[0]));
        assertEquals(3, r.getNumImages(true));
        IIOMetadataNode meta = (IIOMetadataNode) r.getImageMetadata(1).getAsTree("javax_imageio_gif_image_1.0");
        // GIF delay times are in hundredths of a second, so 20 means 200 ms per frame.
        assertEquals("20", ((IIOMetadataNode) meta.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
        BufferedImage second = r.read(1);
        assertEquals(40, second.getWidth());
        // The 30×40 green frame sits on a 40-wide canvas. At x = 1 the canvas is black, and at x =
        // 20 the pixel is the frame's green.
        assertEquals(0x000000, second.getRGB(1, 15) & 0xffffff);
        assertEquals(0x00ff00, second.getRGB(20, 15) & 0xffffff);

        File bad = tmp.newFile();
        Files.write(bad.toPath(), "not an image".getBytes());
        // The second editor has a frame that cannot be decoded. Export must show the failure
        // toast, keep the editor open and post no refresh.
        start(png(40, 30, Color.RED), bad.getPath());
        click(R.id.top_bar_right_image);
        assertTrue(Screens.waitFor(() -> "导出失败，请检查图片是否异常！".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(a.isFinishing());
        assertEquals(1, refreshed);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void backAsksAndDestroyEmptiesCache() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN));
        File cache = new File(App.getContext().getCachePath());
        // A stray file in the cache directory, which destroy must remove.
        assertTrue(new File(cache, "edited.png").createNewFile());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back takes a full key press, down and up, before the exit dialog appears.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialogClick("确定退出编辑？", "取消");
        assertFalse(a.isFinishing());
        click(R.id.qmui_topbar_item_left_back);
        dialogClick("确定退出编辑？", "确定");
        assertTrue(a.isFinishing());
        ctl.destroy();
        assertEquals(0, cache.list().length);
    }

    @Test
    public void canvasPanelColourOverlayAndCrop() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN));
        click(R.id.btn_back_canvas);
        clickItem(R.id.recycler_canvas_bg, 3);
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) v(R.id.fl_editor_img).getBackground()).getColor());
        clickItem(R.id.recycler_canvas_frame, 1);
        assertEquals(View.VISIBLE, v(R.id.v_frame).getVisibility());
        // Cropping to 3:4 must keep the height of 30 and make the width about 22.5, so the ratio
        // is 0.75 within 0.04.
        clickItem(R.id.recycler_canvas_crop, 2); // 3:4
        assertEquals(View.VISIBLE, v(R.id.crop_image_view).getVisibility());
        click(R.id.btn_apply_canvas);
        Bitmap cropped = decode(frame(0));
        assertEquals(30, cropped.getHeight());
        assertEquals(0.75, cropped.getWidth() / 30.0, 0.04);
        assertEquals(View.GONE, v(R.id.crop_image_view).getVisibility());
    }

    @Test
    public void filterPanelSetsFilterAndApplySavesFrame() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN));
        click(R.id.btn_back_filter);
        clickItem(R.id.recycler_filter, 1);
        String before = frame(0);
        click(R.id.btn_apply_filter);
        waitNewFrame(before);
    }

    @Test
    public void textPanelAddsStickerOrShowsHint() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN));
        click(R.id.btn_back_text);
        EditText et = v(R.id.et_editor_text);
        // With the text empty, applying only shows the field's hint as a toast and adds no
        // sticker.
        click(R.id.btn_apply_text);
        assertEquals(et.getHint().toString(), ShadowToast.getTextOfLatestToast());
        StickerView stickers = v(R.id.sticker_view);
        assertTrue(stickers.isNoneSticker());
        et.setText("Hi");
        click(R.id.btn_apply_text);
        assertFalse(stickers.isNoneSticker());
    }

    @Test
    public void graffitiPanelShowsViewAndMergesStrokes() throws Exception {
        start(png(40, 30, Color.BLUE), png(30, 40, Color.GREEN));
        click(R.id.btn_back_graffiti);
        View g = v(R.id.graffiti_view);
        assertEquals(View.VISIBLE, g.getVisibility());
        touch(g, MotionEvent.ACTION_DOWN, 0, g.getHeight() / 2f);
        touch(g, MotionEvent.ACTION_MOVE, g.getWidth(), g.getHeight() / 2f);
        // A stroke across the middle row of the 40×30 blue frame. After applying, the centre pixel
        // must be red, the stroke colour the panel starts with.
        touch(g, MotionEvent.ACTION_UP, g.getWidth(), g.getHeight() / 2f);
        click(R.id.btn_apply_graffiti);
        assertEquals(Color.RED, decode(frame(0)).getPixel(20, 15));
        assertEquals(View.GONE, g.getVisibility());
    }

    @Test
    public void adjustPanelKeepsValuesSavesAndResets() throws Exception {
        start(png(40, 30, Color.RED), png(30, 40, Color.GREEN));
        click(R.id.btn_back_adjust);
        RadioGroup rg = v(R.id.rg_adjust);
        View bar = v(R.id.two_line_seek_bar);
        // A touch at three quarters of the bar moves contrast away from −50, the value it is reset
        // to after applying.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.75f, 1);
        Object contrast = field(a, "contrast");
        assertNotEquals(-50f, contrast);
        rg.check(R.id.rb_saturation);
        // After switching to saturation, a touch at one quarter changes only saturation, so
        // contrast keeps its own value.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.25f, 1);
        assertNotEquals(0f, field(a, "saturation"));
        assertEquals(contrast, field(a, "contrast"));
        String before = frame(0);
        click(R.id.btn_apply_adjust);
        waitNewFrame(before);
        // Applying resets the panel: the contrast button is checked again, contrast returns to −50
        // and saturation to 0.
        idle(); // the panel slides out
        assertEquals(R.id.rb_contrast, rg.getCheckedRadioButtonId());
        assertEquals(-50f, field(a, "contrast"));
        assertEquals(0f, field(a, "saturation"));
    }
}
