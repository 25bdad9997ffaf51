/*
 * Tests the media picker against a fake media store. Media is a ContentProvider registered under
 * the "media" authority. It builds its rows from files named by kind and index in a temporary
 * folder and records the thread of every query. The helpers open the picker, wait for the expected
 * number of those queries, and then run what they posted to the main looper. The tests then click
 * grid items and press done. back() passes the picker's result to MainActivity to see what it
 * opens next. The cases cover image, video and audio picking, selections surviving a pause, the
 * maximum count, and refused storage.
 */
package com.taltazo.giff.makee;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.taltazo.giff.makee.activity.*;
import com.taltazo.giff.makee.adapter.MediaPickerAdapter;
import com.taltazo.giff.makee.entity.MediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media store: 3 images, 2 videos of 5 s, 1 audio of 200 s, files in a temp folder. */
    public static class Media extends ContentProvider {
        /**
         * A CopyOnWriteArrayList is used because queries run on loader threads while the test
         * thread reads the size and iterates the list.
         */
        static final List<Thread> loaders = new CopyOnWriteArrayList<>();
        /**
         * This is static because Robolectric creates the provider itself; setUp points it at the
         * current test's temp folder.
         */
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] cols, String s, String[] a, String order) {
            loaders.add(Thread.currentThread());
            String kind = uri.getPathSegments().get(1);
            MatrixCursor cursor = new MatrixCursor(cols);
            // Counting starts at index 0 and stops at the first missing file. setUp's files
            // therefore give 3 image rows, 2 video rows and 1 audio row.
            for (int i = 0; new File(dir, kind + i).exists(); i++) {
                File f = new File(dir, kind + i);
                Object[] row = new Object[cols.length];
                for (int j = 0; j < cols.length; j++) {
                    // DATA gets the full path and DISPLAY_NAME gets the file name. Every other
                    // requested column, whatever it is, gets 5000 for videos and 200000 otherwise.
                    // Read as milliseconds, these show as 00:05 and 03:20 (200 s is 3 min 20 s).
                    row[j] = cols[j].equals(MediaStore.MediaColumns.DATA) ? f.getPath()
                            : cols[j].equals(MediaStore.MediaColumns.DISPLAY_NAME) ? f.getName()
                            : kind.equals("video") ? 5000L : 200000L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Loaders is static, so it is cleared before each test to keep counts from earlier tests
        // out of the waits.
        Media.loaders.clear();
        Media.dir = tmp.getRoot();
        for (String name : new String[]{"images0", "images1", "images2", "video0", "video1", "audio0"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Media.dir, name))) {
                // Every file, the video and audio names included, holds a real 4×4 PNG, so any
                // attempt to decode it finds image data.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private static Intent pickFromMain(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The controller is kept so that a test can pause and resume the same picker after open
     * returns.
     */
    private static ActivityController<PickerMediaActivity> opened;

    /** Opens the picker and waits until its `loads` media-store reads have reached the grid. */
    private static PickerMediaActivity open(Intent intent, int loads) throws InterruptedException {
        opened = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup();
        settle(loads);
        return opened.get();
    }

    private static void settle(int loads) throws InterruptedException {
        // The wait is for exactly loads queries. Joining their threads lets their results be
        // posted, and idling the main looper then applies those posts to the grid.
        assertTrue(Screens.waitFor(() -> Media.loaders.size() == loads, 5000));
        for (Thread t : Media.loaders) {
            t.join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View item(Activity picker, int pos) {
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        // This waits up to 5 s for a view holder to be bound at that adapter position.
        assertTrue(Screens.waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null, 5000));
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int count(Activity picker) {
        return ((RecyclerView) picker.findViewById(R.id.recycler_picker_media)).getAdapter().getItemCount();
    }

    private static void done(Activity picker) {
        picker.findViewById(R.id.top_bar_right_image).performClick();
    }

    /** Hands the picker's result back to the main page and returns what the main page starts. */
    private static Intent back(MainActivity main, Intent pick, Activity picker) {
        // The picker must have finished with RESULT_OK. receiveResult then delivers its result
        // intent to the main page under the original request.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void imagesToGifPicksAtLeastTwoImagesAndOpensTheEditor() throws Exception {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = pickFromMain(main, R.id.ib_images_to_gif);
        // Opening from the main page issues two media-store queries before the grid settles.
        PickerMediaActivity picker = open(pick, 2);
        assertEquals(3, count(picker));
        done(picker);
        // Done with nothing picked shows one toast, and done with one image shows another. Only
        // with two picks does the picker finish.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        item(picker, 2).performClick();
        done(picker);
        assertEquals("最少2张图片", ShadowToast.getTextOfLatestToast());
        item(picker, 0).performClick();
        done(picker);
        Intent editor = back(main, pick, picker);
        assertEquals(GifEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The pick order is kept: images2 was clicked before images0, so it comes first.
        assertEquals(Arrays.asList(Media.dir + "/images2", Media.dir + "/images0"),
                editor.getStringArrayListExtra("paramsImageList"));
    }

    @Test
    public void picksStayAfterLeavingAndComingBack() throws Exception {
        grant();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class);
        // This opens the picker directly with type 1 and a maximum of 9 instead of going through
        // the main page.
        PickerMediaActivity picker = open(intent.putExtra("type", 1).putExtra("max", 9), 2);
        item(picker, 2).performClick();
        item(picker, 0).performClick();
        opened.pause().resume();
        // Resuming queries the store once more, so settle waits for a third recorded query.
        settle(3);
        // After the reload, item 2 is still shown as checked.
        assertTrue(((RadioButton) item(picker, 2).findViewById(R.id.rb_item)).isChecked());
        done(picker);
        List<MediaModel> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("pickerMedia");
        assertEquals(Arrays.asList(Media.dir + "/images2", Media.dir + "/images0"),
                picked.stream().map(MediaModel::getPath).collect(Collectors.toList()));
    }

    @Test
    public void videoToGifListsDurationsAndOpensTrimWithThePickedVideo() throws Exception {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = pickFromMain(main, R.id.ib_video_to_gif);
        PickerMediaActivity picker = open(pick, 2);
        assertEquals(2, count(picker));
        TextView duration = item(picker, 0).findViewById(R.id.tv_item);
        assertTrue(duration.isShown());
        // 5000 ms shows as 00:05.
        assertEquals("00:05", duration.getText().toString());
        item(picker, 1).performClick();
        done(picker);
        Intent trim = back(main, pick, picker);
        assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        // The second video was picked, so the trim page receives video1 as its MediaModel extra.
        assertEquals(Media.dir + "/video1", trim.<MediaModel>getParcelableExtra("MediaModel").getPath());
    }

    @Test
    public void audioShowsItsIconAndImagesStopAtTheMaximum() throws Exception {
        grant();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class);
        // Type 3 lists only the audio row.
        PickerMediaActivity audio = open(new Intent(intent).putExtra("type", 3), 2);
        assertEquals(1, count(audio));
        ImageView icon = item(audio, 0).findViewById(R.id.qiv2_item);
        // Audio items show the fixed icon_audio drawable in this image view.
        assertEquals(R.drawable.icon_audio, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("03:20", ((TextView) item(audio, 0).findViewById(R.id.tv_item)).getText().toString());

        // Clearing the list lets the second open count its own two queries from zero.
        Media.loaders.clear();
        PickerMediaActivity images = open(new Intent(intent).putExtra("type", 1).putExtra("max", 2), 2);
        // The third click goes past the maximum of 2. A dialog appears, and the selection stays at
        // two items.
        for (int i = 0; i < 3; i++) {
            item(images, i).performClick();
        }
        QMUIDialog dialog = (QMUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "最多2张图片！"));
        RecyclerView grid = images.findViewById(R.id.recycler_picker_media);
        assertEquals(2, ((MediaPickerAdapter) grid.getAdapter()).getSelectedItems().size());
    }

    @Test
    public void refusedStorageSaysSoAndAsksAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = pickFromMain(main, R.id.ib_images_to_gif);
        // No permission is granted, so the picker opens on its empty view with the refusal
        // message.
        ActivityController<PickerMediaActivity> controller = Robolectric.buildActivity(PickerMediaActivity.class, pick).setup();
        PickerMediaActivity picker = controller.get();
        View empty = picker.findViewById(R.id.empty_view);
        assertTrue(find(empty, "未授予访问存储权限，无法访问本地图片！").isShown());
        // The button opens the app's details settings page, whose data is "package:" followed by
        // the package name.
        find(empty, "去授权").performClick();
        Intent settings = shadowOf(picker).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + picker.getPackageName(), settings.getDataString());

        // Granted in the settings page, then back: the images load.
        grant();
        // After the grant, pausing and resuming is enough to load the three images and hide the
        // empty view.
        controller.pause().resume();
        assertTrue(Screens.waitFor(() -> count(picker) == 3, 5000));
        assertFalse(empty.isShown());
    }
}
