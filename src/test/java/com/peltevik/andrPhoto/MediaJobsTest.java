/*
 * Checks how the activity opens, restores, browses, saves and describes pictures, and how it runs
 * them as a slideshow, all held in a temporary folder served by the media store provider. setUp
 * starts the activity with no picture, so each test opens its own, either through AppHost.open or
 * by answering the gallery request itself to inspect it. Results are read from the activity's
 * fields such as bm, irect, mlist and iposimage, from the latest toast and dialog, and from files
 * written under the folder.
 */
package com.peltevik.andrPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import com.peltevik.andrPhoto.host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Open, restore, swipe, slideshow, save and EXIF, through the media store. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Fresh for each test; the served pictures and the saved Pictures folder both live inside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File folder;
    AndrPhotoActivity a;

    @Before
    public void setUp() throws Exception {
        folder = tmp.getRoot();
        // Set before start so each URI the tests hand back resolves inside this folder.
        AppHost.mediaStore(folder);
        a = AppHost.start();
    }

    @Test
    public void openFitsThePictureToTheScreen() throws Exception {
        File file = AppHost.picture(folder, "quarters.png", 400, 300);
        AppHost.menu(a, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.uriOf(file)));

        // 400x300 fitted by width, centred in height
        int w = (int) a.xmax, h = (int) (a.xmax * 300 / 400);
        // For example, with xmax 480 the picture becomes 480 by 360, placed from x 0 and centred
        // at (ymax - 360) / 2, and the bitmap is resized to that rectangle.
        assertEquals(0, a.irect.left);
        assertEquals(w, a.irect.right);
        assertEquals((int) ((a.ymax - h) / 2), a.irect.top);
        assertEquals(w, a.bm.getWidth());
        assertEquals(a.irect.height(), a.bm.getHeight());
        assertEquals(Color.RED, a.bm.getPixel(5, 5));
        assertEquals(Color.GREEN, a.bm.getPixel(w - 5, 5));
        assertEquals(Color.BLUE, a.bm.getPixel(5, a.bm.getHeight() - 5));
        // The opened file's absolute path is stored as entry 0 of mlist.
        assertEquals(file.getAbsolutePath(), a.mlist.get(0));
        assertFalse(a.flagocupado);
        Bitmap f = AppHost.frame(a);
        assertEquals(Color.GREEN, f.getPixel(w - 5, a.irect.top + 5));
    }

    @Test
    public void openOfAnUnknownUriToastsAndLoadsNothing() {
        AppHost.menu(a, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The URI names a file that was never written, so the result is a toast, no bitmap and
        // nothing added to mlist.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
            new Intent().setData(MediaStoreProvider.uriOf(new File(folder, "gone.jpg"))));
        assertEquals(a.getString(R.string.menu03), ShadowToast.getTextOfLatestToast());
        assertNull(a.bm);
        assertTrue(a.mlist.isEmpty());
        assertFalse(a.flagocupado);
    }

    @Test
    public void openOfAPictureThatDoesNotDecodeLoadsNothing() throws Exception {
        File bad = new File(folder, "bad.jpg");
        try (FileOutputStream os = new FileOutputStream(bad)) {
            // The file exists but holds no image, so decoding fails and the toast names the path
            // instead.
            os.write("not a picture".getBytes());
        }
        AppHost.open(a, bad);
        assertEquals("Fail to open " + bad.getPath(), ShadowToast.getTextOfLatestToast());
        assertNull(a.bm);
        assertFalse(a.flagocupado);
    }

    @Test
    public void restoreUndoesAFilter() throws Exception {
        AppHost.open(a, AppHost.picture(folder, "quarters.png", 400, 300));
        AppHost.menu(a, 1); // restore with nothing edited keeps the picture
        assertEquals(Color.RED, a.bm.getPixel(5, 5));
        // negative from the grid: top-left corner, then cell 1
        AppHost.tap(a, 5, 5);
        // 1.5 * xmax / 7 and ymax / 10 are the centre of grid cell 1, as cellX and cellY compute
        // it in EditingJobsTest.
        AppHost.tap(a, a.xmax / 7 * 1.5f, a.ymax / 10);
        AppHost.settle(a);
        assertEquals(Color.CYAN, a.bm.getPixel(5, 5));
        // Restore after the negative brings back the red of the opened picture.
        AppHost.menu(a, 1);
        assertEquals(Color.RED, a.bm.getPixel(5, 5));
    }

    @Test
    public void restoreWithNoPictureDoesNothing() {
        // With no picture opened, restore leaves bm null and mlist empty.
        AppHost.menu(a, 1);
        assertNull(a.bm);
        assertTrue(a.mlist.isEmpty());
    }

    @Test
    public void saveWritesJpegAndPngIntoPictures() throws Exception {
        AppHost.open(a, AppHost.picture(folder, "quarters.png", 400, 300));
        // Format 1 and then format 0 give one JPEG and one PNG, as the checks below tell them
        // apart.
        save(1);
        save(0);
        // Saved files land in a Pictures folder inside the served folder.
        File[] saved = new File(folder, "Pictures").listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            // Names are 14 digits plus the extension, and both files keep the on-screen size of
            // the bitmap.
            assertTrue(file.getName(), file.getName().matches("\\d{14}\\.(jpg|png)"));
            Bitmap back = BitmapFactory.decodeFile(file.getPath());
            assertEquals(a.bm.getWidth(), back.getWidth());
            assertEquals(a.bm.getHeight(), back.getHeight());
            int p = back.getPixel(a.bm.getWidth() - 5, 5);
            // PNG must match exactly; JPEG is lossy, so only a near-pure green is required.
            if (file.getName().endsWith(".png")) {
                assertEquals(a.bm.getPixel(a.bm.getWidth() - 5, 5), p);
            } else {
                assertTrue(Color.green(p) > 230 && Color.red(p) < 30 && Color.blue(p) < 30);
            }
        }
    }

    private void save(int format) {
        // Main menu item 5 opens the save dialog; the format is picked in its list before OK.
        AppHost.menu(a, 5);
        AlertDialog d = AppHost.dialog();
        AppHost.pick(format);
        AppHost.ok(d);
        assertEquals("Save in Picturs f0lder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exifDialogShowsTheTags() throws Exception {
        // An exposure of 0.008 seconds is expected to show as 1/125, the reciprocal of 0.008.
        File file = exifPicture("0.008");
        AppHost.open(a, file);
        AppHost.menu(a, 6);
        String text = shadowOf(AppHost.dialog()).getMessage().toString();
        // The message starts with the file name and the date on their own lines and includes make
        // and model joined by a dash.
        assertTrue(text, text.startsWith("tagged.jpg\n2024:05:06 07:08:09\n"));
        assertTrue(text, text.contains("Acme - Cam 1\n"));
        assertTrue(text, text.contains("\nExposure: 1/125\n"));
        // White balance tag 0 is shown as Auto, on the last line.
        assertTrue(text, text.endsWith("White Balance: Auto"));
    }

    @Test
    public void exposureThatDoesNotParseShowsNull() throws Exception {
        // An exposure of 0 is expected to print as null.
        AppHost.open(a, exifPicture("0"));
        AppHost.menu(a, 6);
        String text = shadowOf(AppHost.dialog()).getMessage().toString();
        assertTrue(text, text.contains("\nExposure: null\n"));
    }

    private File exifPicture(String exposure) throws Exception {
        // The picture is made as a JPEG, and the tags are then written into that file in place.
        File file = AppHost.picture(folder, "tagged.jpg", 400, 300);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:06 07:08:09");
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        exif.setAttribute(ExifInterface.TAG_MODEL, "Cam 1");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposure);
        exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, "0");
        exif.saveAttributes();
        return file;
    }

    @Test
    public void swipeMovesTheIndexAndKeepsThePicture() throws Exception {
        AppHost.open(a, AppHost.picture(folder, "quarters.png", 400, 300));
        Bitmap shown = a.bm;
        AppHost.pause();
        // A drag from 80% to 20% of the width, right to left, counts as a swipe.
        AppHost.touch(a, android.view.MotionEvent.ACTION_DOWN, a.xmax * 0.8f, a.ymax / 2);
        AppHost.touch(a, android.view.MotionEvent.ACTION_MOVE, a.xmax * 0.5f, a.ymax / 2);
        AppHost.touch(a, android.view.MotionEvent.ACTION_UP, a.xmax * 0.2f, a.ymax / 2);
        assertEquals(0, a.iposimage); // one entry: one step back wraps to it
        // The same bitmap object stays, no job starts and no zoom is set.
        assertSame(shown, a.bm);
        assertFalse(a.flagocupado);
        assertEquals(0, a.esdobleclick);
    }

    @Test
    public void slideshowAdvancesEveryThreeSecondsUntilATouch() throws Exception {
        AppHost.open(a, AppHost.picture(folder, "quarters.png", 400, 300));
        // Main menu item 7 starts the slideshow, and runflag on the view shows it is running.
        AppHost.menu(a, 7);
        assertEquals(a.getString(R.string.slide), ShadowToast.getTextOfLatestToast());
        assertTrue(a.myview.runflag);
        Bitmap before = a.bm;
        // Advancing the main looper by 3 seconds lets one step run, which replaces bm with a new
        // bitmap.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNotSame(before, a.bm);
        assertNotNull(a.bm);
        Bitmap f = AppHost.frame(a);
        // Some grey text pixels are expected in the bottom-left corner, within 80 by 30 scaled
        // pixels.
        assertTrue(AppHost.count(f, 0, (int) (a.ymax - 30 * a.escalax), (int) (80 * a.escalax), (int) a.ymax, 0x888888, 70) > 3);

        // Any tap stops the slideshow: runflag clears and another 3 seconds leave the same bitmap.
        AppHost.tap(a, a.xmax / 2, a.ymax / 2);
        assertFalse(a.myview.runflag);
        before = a.bm;
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertSame(before, a.bm);
    }
}
