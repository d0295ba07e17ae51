/*
 * Exercises the main menu and its dialogs on an activity started fresh for each test, and checks
 * the fields the activity stores from each dialog. Settings dialogs are reached by opening main
 * menu entry 4 and picking an entry. field() walks a dialog's view tree to find its n-th EditText,
 * and enter() fills those fields in order and presses OK. Other tests call the permission callback
 * directly, or drive their own ActivityController through pause, resume and destroy to watch the
 * wake lock and the view's timer.
 */
package com.peltevik.andrPhoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main menu, settings, help and about, exit, permission, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Gives each test an empty folder that serves as the media store root and holds generated
     * pictures; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so every test gets its own activity and no
     * stored value carries over from one test to the next.
     */
    AndrPhotoActivity a = AppHost.start();

    /** Opens settings entry {@code which} from the main menu and returns its dialog. */
    private AlertDialog setting(int which) {
        AppHost.menu(a, 4);
        AppHost.pick(which);
        return AppHost.dialog();
    }

    /**
     * Depth-first search that returns the n-th EditText under view, or null if there are fewer.
     * seen[0] holds n and goes down by one at each EditText passed; the one-element array shares
     * that count across the recursive calls. Example: seen {1} skips the first EditText, leaving
     * 0, and returns the second.
     */
    private static EditText field(View view, int[] seen) {
        // The post-decrement compares before it subtracts, so the field returned is the one met
        // while the count still reads zero; other views never touch the count.
        if (view instanceof EditText && seen[0]-- == 0) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types {@code texts} into the dialog's number fields, in order, and presses OK. */
    private static void enter(AlertDialog dialog, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            // Each lookup needs a fresh counter because field() uses up the one it is given; a
            // dialog with fewer fields than texts makes this throw a NullPointerException.
            field(dialog.getWindow().getDecorView(), new int[] {i}).setText(texts[i]);
        }
        AppHost.ok(dialog);
    }

    @Test
    public void mainMenuListsItsElevenItemsInOrder() {
        AppHost.tap(a, a.xmax - 5, 5);
        ListAdapter list = AppHost.dialog().getListView().getAdapter();
        String[] expected = a.getResources().getStringArray(R.array.select_menu);
        // Checks the resource itself, so a change to the menu array fails here instead of still
        // matching what is shown.
        assertEquals(11, expected.length);
        String[] shown = new String[list.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = list.getItem(i).toString();
        }
        assertArrayEquals(expected, shown);
    }

    @Test
    public void settingsListsEighteenEntriesEachOpeningItsDialog() {
        AppHost.menu(a, 4);
        AlertDialog menu = AppHost.dialog();
        assertEquals(a.getString(R.string.menu9), shadowOf(menu).getTitle().toString());
        assertEquals(18, menu.getListView().getAdapter().getCount());
        // Resource names of the expected dialog titles, by settings entry; several entries share a
        // title.
        String[] titles = {"titurelleno", "tipo", "tipo", "tipo11", "tipo13", "tipo14", "tipo30", "tipoint",
            "tipo", "tipo24", "tipo25", "tipo", "tipo231", "titurelleno", "tipo", "tipo", "titufactorrgb", "mmalla"};
        for (int i = 0; i < 18; i++) {
            // Each entry is reached by reopening settings from the main menu; assertNotSame
            // confirms that the pick opened a dialog of its own.
            AlertDialog d = setting(i);
            assertNotSame(menu, d);
            assertTrue(d.isShowing());
            // getIdentifier returns 0 for a name it cannot find, and getString then throws, so a
            // missing title fails this loop.
            int id = a.getResources().getIdentifier(titles[i], "string", a.getPackageName());
            assertEquals("entry " + i, a.getString(id), shadowOf(d).getTitle().toString());
            d.dismiss();
        }
    }

    @Test
    public void aNewPixelSizeIsWhatThePixelateCellUses() throws Exception {
        AppHost.mediaStore(tmp.getRoot());
        AppHost.open(a, AppHost.picture(tmp.getRoot(), "quarters.png", 400, 300));
        // Settings entry 5 stores its value in valajuste[4].
        enter(setting(5), "32");
        assertEquals(32, a.valajuste[4]);
        AppHost.pause();
        AppHost.tap(a, 5, 5);
        // The grid is 7 columns by 5 rows: 0.5/7 of the width is column 0 and 2.5/5 of the height
        // is row 2, so the cell is 2*7+0 = 14.
        AppHost.tap(a, 0.5f * a.xmax / 7, 2.5f * a.ymax / 5); // cell 14
        AppHost.settle(a);
        int w = a.bm.getWidth();
        // w-20 falls inside the last 32 columns, while w-40 lies outside them and keeps the
        // picture's green.
        assertEquals(Color.BLACK, a.bm.getPixel(w - 20, 5)); // last 32 columns blacked out
        assertEquals(Color.GREEN, a.bm.getPixel(w - 40, 5));
    }

    @Test
    public void commonSettingTruncatesFallsBackToZeroAndClamps() {
        // Entry n writes valajuste[n-1] and truncates the text: 3.7 becomes 3. Index 2 has a floor
        // of 2, so 1 becomes 2.
        enter(setting(3), "3.7");
        assertEquals(3, a.valajuste[2]);
        enter(setting(3), "1");
        assertEquals(2, a.valajuste[2]);
        // Text that cannot be parsed counts as 0, which index 3 raises to its floor of 32.
        enter(setting(4), "abc");
        assertEquals(32, a.valajuste[3]);
        // Index 4 is held to 4..64: 100 becomes 64 and empty text (0) becomes 4. Index 5 has a
        // floor of 1.
        enter(setting(5), "100");
        assertEquals(64, a.valajuste[4]);
        enter(setting(5), "");
        assertEquals(4, a.valajuste[4]);
        enter(setting(6), "");
        assertEquals(1, a.valajuste[5]);
        enter(setting(9), "");
        assertEquals(0, a.valajuste[6]); // no clamp beyond indexes 2 to 5
    }

    @Test
    public void tolerancesCapAt64AndFallBackTo16() {
        // The three fields are, in order, fill, transparency and sketch tolerance. Fill caps at
        // 64, unreadable transparency falls back to 16, and sketch keeps 100 uncapped.
        enter(setting(0), "100", "x", "100");
        assertEquals(64, a.toleranciafill);
        assertEquals(16, a.toleranciatran);
        assertEquals(100, a.toleranciasket);
        // Empty fill and empty sketch both give 16, while 70 for transparency caps at 64.
        enter(setting(0), "", "70", "");
        assertEquals(16, a.toleranciafill);
        assertEquals(64, a.toleranciatran);
        assertEquals(16, a.toleranciasket);
    }

    @Test
    public void fillColourAndRgbFactorsFallBack() {
        // Decimals truncate, so 10.9 becomes 10.
        enter(setting(13), "10.9", "20", "30");
        assertEquals(10, a.rfill);
        assertEquals(20, a.gfill);
        assertEquals(30, a.bfill);
        // Unreadable red falls back to 200, green and blue to 0.
        enter(setting(13), "", "x", "");
        assertEquals(200, a.rfill);
        assertEquals(0, a.gfill);
        assertEquals(0, a.bfill);
        // The factors are kept as decimals: bad or empty text gives 1.0, and 1.5 is stored as
        // typed.
        enter(setting(16), "x", "", "1.5");
        assertEquals(1.0, a.factrgbr, 0);
        assertEquals(1.0, a.factrgbg, 0);
        assertEquals(1.5, a.factrgbb, 0);
    }

    @Test
    public void interocularDistanceClampsAndFallsBack() {
        AlertDialog d = setting(7);
        // Before any change the field shows the current distance, 70.0.
        assertEquals("70.0", field(d.getWindow().getDecorView(), new int[] {0}).getText().toString());
        // Picking list item 0 sets my3d to 0, as asserted after OK.
        shadowOf(d).clickOnItem(0);
        enter(d, "72.9");
        assertEquals(0, a.my3d);
        assertEquals(72f, a.interrocularmm, 0);
        // The distance is held to 48..90, and unreadable text gives 68, not the 70.0 shown at
        // first.
        enter(setting(7), "30");
        assertEquals(48f, a.interrocularmm, 0);
        enter(setting(7), "120");
        assertEquals(90f, a.interrocularmm, 0);
        enter(setting(7), "x");
        assertEquals(68f, a.interrocularmm, 0);
    }

    @Test
    public void helpFillsTheScreen() {
        AppHost.menu(a, 8);
        AlertDialog d = AppHost.dialog();
        assertEquals(a.getString(R.string.help), shadowOf(d).getMessage().toString());
        // The help window is sized to the whole screen, xmax by ymax truncated to int.
        assertEquals((int) a.xmax, d.getWindow().getAttributes().width);
        assertEquals((int) a.ymax, d.getWindow().getAttributes().height);
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() {
        AppHost.menu(a, 9);
        AlertDialog d = AppHost.dialog();
        assertEquals(a.getString(R.string.app_name), shadowOf(d).getTitle().toString());
        assertEquals("Version 13.4\n\n(C) 2025 by Example Studio", shadowOf(d).getMessage().toString());
    }

    @Test
    public void exitFinishes() {
        AppHost.menu(a, 10);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedStoragePermissionClosesTheApp() {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A granted result leaves the activity running; only a refusal shows the malo01 toast,
        // finishes the activity and clears mpermiso.
        a.onRequestPermissionsResult(3333, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(3333, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.malo01), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(a.mpermiso);

        AndrPhotoActivity other = AppHost.start();
        // An empty result array also finishes the activity.
        other.onRequestPermissionsResult(3333, new String[0], new int[0]);
        assertTrue(other.isFinishing());
    }

    @Test
    public void pauseReleasesTheWakeLockAndStopsTheSlideshowResumeTakesItAgainDestroyEndsTheTimer() throws Exception {
        // The test builds its own controller instead of calling AppHost.start so it can step the
        // lifecycle itself.
        ActivityController<AndrPhotoActivity> host = Robolectric.buildActivity(AndrPhotoActivity.class).setup();
        AndrPhotoActivity b = host.get();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        AppHost.mediaStore(tmp.getRoot());
        File picture = AppHost.picture(tmp.getRoot(), "quarters.png", 400, 300);
        AppHost.open(b, picture);
        // Main menu entry 7 starts the slideshow, and the view's runflag shows it.
        AppHost.menu(b, 7);
        assertTrue(b.myview.runflag);
        host.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(b.myview.runflag);
        host.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Runs the main-thread work queued during resume before the timer's queue is inspected.
        ShadowLooper.idleMainLooper();
        // The handler and runnable are private to the view, so they are read by reflection.
        Handler timer = ReflectionHelpers.getField(b.myview, "handler");
        assertTrue(timer.hasCallbacks(ReflectionHelpers.getField(b.myview, "runnable")));
        // Once destroyed, the view's runnable must no longer be queued on its handler.
        host.pause().stop().destroy();
        assertFalse(timer.hasCallbacks(ReflectionHelpers.getField(b.myview, "runnable")));
    }
}
