/*
 * Drives the activity through AppHost the way a user would, over a 400 by 300 four-quarter picture
 * opened in setUp, and checks the bitmap a.bm and drawn frames after each action. Grid cells are
 * reached by tapping the top-left corner and then one cell of a 7 by 5 layout, held for the
 * long-press variant. Jobs that run on the activity's executor are awaited with AppHost.settle
 * before anything is read. Cell 33 brings back the original picture between steps, and
 * AppHost.pause keeps successive taps out of the double-tap window.
 */
package com.peltevik.andrPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The filter grid, weather, touch modes, paint, zoom, faces, histogram, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {

    /**
     * A fresh folder for each test, removed afterwards by the rule, so generated pictures never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The activity under test, started anew for each test by setUp.
     */
    AndrPhotoActivity a;

    @Before
    public void setUp() throws Exception {
        // The provider must point at the folder before the picture is opened, since open hands the
        // activity a URI that the provider resolves to the file.
        AppHost.mediaStore(tmp.getRoot());
        a = AppHost.start();
        // Red top left, green top right, blue bottom left, white bottom right; the picture is
        // fitted to the screen width on opening.
        AppHost.open(a, AppHost.picture(tmp.getRoot(), "quarters.png", 400, 300));
        // Keeps the first tap of each test from pairing with the menu taps made by open into a
        // double tap.
        AppHost.pause();
    }

    /**
     * Centre of column k % 7 of seven; for example k = 24 gives column 3, so x = 3.5 * xmax / 7.
     */
    private float cellX(int k) {
        return (k % 7 + 0.5f) * a.xmax / 7;
    }

    /**
     * Centre of row k / 7 of five; k = 24 gives row 3, so y = 3.5 * ymax / 5. With cellX this
     * reaches cells 0 to 34, as many as the menu's filter list holds.
     */
    private float cellY(int k) {
        return (k / 7 + 0.5f) * a.ymax / 5;
    }

    /** The top-left corner opens the grid, then cell k is tapped (held over 250 ms when long). */
    private void cell(int k, boolean held) throws Exception {
        // The first tap shows the grid and the hold below picks the cell; a hold of 0 ms acts as a
        // plain tap.
        AppHost.tap(a, 5, 5);
        AppHost.hold(a, cellX(k), cellY(k), held ? 300 : 0);
    }

    /** A tap at bitmap pixel (x, y), after the double-tap window. */
    private void tapPicture(int x, int y) throws Exception {
        // Without the pause, a tap soon after an earlier lift would count as a double tap and zoom
        // instead.
        AppHost.pause();
        // Bitmap coordinates become screen coordinates by adding the top-left corner of irect,
        // where the picture is drawn.
        AppHost.tap(a, a.irect.left + x, a.irect.top + y);
        // Mode taps start a job on the executor; settle lets it end and runs what it posted before
        // the bitmap is read.
        AppHost.settle(a);
    }

    @Test
    public void gridRunsTheCellsFilterOnTheExecutor() throws Exception {
        // A tap in the top-left corner only shows the grid; espintafiltros marks that the next tap
        // picks a cell.
        AppHost.tap(a, 5, 5);
        assertTrue(a.espintafiltros);
        Bitmap grid = AppHost.frame(a);
        // cell 0 green, the others blue, with their labels
        assertTrue(AppHost.count(grid, 0, 0, (int) (a.xmax / 7), (int) (a.ymax / 5), 0x1C7310, 20) > 100);
        // Only counts are compared, above 100 pixels for the fill colour, so label text and
        // antialiasing inside a cell do not matter.
        assertTrue(AppHost.count(grid, (int) (a.xmax / 7), 0, (int) (2 * a.xmax / 7), (int) (a.ymax / 5), 0x1C0E73, 20) > 100);
        // A wider tolerance of 50 and a count above 5 are enough to find the label text of cell 1.
        assertTrue(AppHost.count(grid, (int) (a.xmax / 7), 0, (int) (2 * a.xmax / 7), (int) (a.ymax / 5), 0x9090B0, 50) > 5);

        // Cell 1 runs the negative on the executor, so right after the tap the job is still
        // pending and flagocupado is set.
        AppHost.tap(a, cellX(1), cellY(1));
        assertTrue(a.flagocupado);
        Bitmap busy = AppHost.frame(a);
        // The busy message is searched for in a band from 20 scaled pixels above the vertical
        // middle to 5 below, with a tolerance of 100 around yellow.
        assertTrue(AppHost.count(busy, 0, (int) (a.ymax / 2 - 20 * a.escalax), (int) a.xmax, (int) (a.ymax / 2 + 5), 0xFFFF00, 100) > 20);
        AppHost.settle(a);
        assertFalse(a.flagocupado);
        // Red (255, 0, 0) inverted is (0, 255, 255), cyan; bitmap pixel (5, 5) appears on screen
        // at (5, irect.top + 5) because irect.left is 0 for a picture fitted by width.
        assertEquals(Color.CYAN, a.bm.getPixel(5, 5)); // negative of red
        assertEquals(Color.CYAN, AppHost.frame(a).getPixel(5, a.irect.top + 5));

        // The held press converts the current, already inverted bitmap, so the input pixel is cyan
        // rather than red.
        cell(1, true); // held: gray
        AppHost.settle(a);
        // Weights 54, 183 and 19 over 256: for cyan (0, 255, 255) that is (0 + 46665 + 4845) / 256
        // = 201 by integer division, giving 0xFFC9C9C9.
        int gray = 0xFF000000 | 0x010101 * ((0 * 54 + 255 * 183 + 255 * 19) / 256);
        assertEquals(gray, a.bm.getPixel(5, 5));
    }

    @Test
    public void gridLongPressOnASettingCellOpensItsDialogOnTheNextFrame() throws Exception {
        // Cell 24 held opens a setting dialog, which is expected only once a frame is drawn, not
        // right after settle.
        cell(24, true);
        AppHost.settle(a);
        // The latest dialog before the frame is kept to prove that drawing the frame is what
        // created a new one.
        AlertDialog before = AppHost.dialog();
        AppHost.frame(a);
        AlertDialog brightness = AppHost.dialog();
        assertTrue(brightness != before && brightness.isShowing());
        assertEquals(a.getString(R.string.tipo24), shadowOf(brightness).getTitle().toString());
        assertFalse(a.esm3dnew);
    }

    @Test
    public void gridCellsZeroThirtyThreeAndThirtyFour() throws Exception {
        // The bitmap object is kept to show that cell 0 neither replaces it nor starts a job.
        Bitmap shown = a.bm;
        cell(0, false);
        AppHost.settle(a);
        assertFalse(a.flagocupado);
        assertSame(shown, a.bm);

        cell(1, false);
        AppHost.settle(a);
        assertEquals(Color.CYAN, a.bm.getPixel(5, 5));
        AppHost.pause();
        // Cell 33 brings back the original red at once, with no settle, and sets no busy flag, so
        // no executor job is involved.
        cell(33, false);
        assertEquals(Color.RED, a.bm.getPixel(5, 5));
        assertFalse(a.flagocupado);

        AppHost.pause();
        // Cell 34 opens a list dialog of 18 entries instead of running a filter.
        cell(34, false);
        assertEquals(18, AppHost.dialog().getListView().getAdapter().getCount());
        assertFalse(a.flagocupado);
    }

    @Test
    public void menuFilterListRunsThePickedFilter() throws Exception {
        // Main menu item 2 lists the filters; its 35 entries match the 7 by 5 grid, and entry 23
        // is compared with the activity's items array.
        AppHost.menu(a, 2);
        ListAdapter list = AppHost.dialog().getListView().getAdapter();
        assertEquals(35, list.getCount());
        assertEquals(a.items[23], list.getItem(23));
        // Picking entry 1 runs the same negative as grid cell 1.
        AppHost.pick(1);
        AppHost.settle(a);
        assertEquals(Color.CYAN, a.bm.getPixel(5, 5));
    }

    @Test
    public void weatherListShowsFiveEffectsWithIconsAndAppliesOne() throws Exception {
        // Cell 32 opens the weather dialog directly; dismissing it lets the menu's list become the
        // latest dialog.
        cell(32, false);
        AlertDialog fromGrid = AppHost.dialog();
        assertEquals(a.getString(R.string.tipotiempo), shadowOf(fromGrid).getTitle().toString());
        fromGrid.dismiss();

        // Main menu item 3 reaches the same five effects, each row a TextView whose left compound
        // drawable is its icon.
        AppHost.menu(a, 3);
        ListAdapter list = AppHost.dialog().getListView().getAdapter();
        assertEquals(5, list.getCount());
        for (int i = 0; i < 5; i++) {
            TextView row = (TextView) list.getView(i, null, AppHost.dialog().getListView());
            assertEquals(a.itemstiempo[i], row.getText().toString());
            assertNotNull(row.getCompoundDrawables()[0]);
        }
        int[] before = pixels();
        // Entry 3 leaves estiempo at 1, and the effect must darken more than a tenth of all
        // pixels, judged by the sum of red, green and blue.
        AppHost.pick(3); // dark sky
        AppHost.settle(a);
        assertEquals(1, a.estiempo);
        int[] after = pixels();
        int darker = 0;
        for (int i = 0; i < before.length; i++) {
            if (brightness(after[i]) < brightness(before[i])) {
                darker++;
            }
        }
        assertTrue(darker > before.length / 10);
    }

    /**
     * Copies the whole bitmap with a stride equal to its width, so index x + y * width addresses
     * pixel (x, y).
     */
    private int[] pixels() {
        int[] p = new int[a.bm.getWidth() * a.bm.getHeight()];
        a.bm.getPixels(p, 0, a.bm.getWidth(), 0, 0, a.bm.getWidth(), a.bm.getHeight());
        return p;
    }

    /**
     * Unweighted sum of the three channels, from 0 to 765, which is enough to tell darker from
     * lighter.
     */
    private static int brightness(int p) {
        return Color.red(p) + Color.green(p) + Color.blue(p);
    }

    @Test
    public void transparentAndFillModesWorkOnATap() throws Exception {
        // Cell 3 only switches transparency mode on; the change itself happens on the next tap on
        // the picture.
        cell(3, false);
        AppHost.settle(a);
        assertTrue(a.estransparente);
        // The tap falls in the red quarter: red around it loses its alpha, while the green
        // quarter, a different colour, keeps alpha 255.
        tapPicture(20, 20);
        assertEquals(a.getString(R.string.ocupadotrans), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Color.alpha(a.bm.getPixel(10, 10)));
        assertEquals(255, Color.alpha(a.bm.getPixel(a.bm.getWidth() - 10, 10)));

        // Cell 31 switches fill mode on and clears transparency mode, so only one of the two acts
        // on the next tap.
        cell(31, false);
        AppHost.settle(a);
        assertTrue(a.esrelleno);
        assertFalse(a.estransparente);
        // Tapping the green quarter fills it with (200, 0, 0) and leaves the blue quarter
        // untouched.
        tapPicture(a.bm.getWidth() - 20, 20);
        assertEquals(a.getString(R.string.ocupadorell), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.rgb(200, 0, 0), a.bm.getPixel(a.bm.getWidth() - 10, 10));
        assertEquals(Color.BLUE, a.bm.getPixel(10, a.bm.getHeight() - 10));
    }

    @Test
    public void mockUpModeRunsOnATap() throws Exception {
        cell(9, true); // long press: focus type dialog on the next frame
        AppHost.settle(a);
        AppHost.frame(a);
        // Entry 1 of the focus type dialog sets mymaqueta to 1.
        AppHost.pick(1);
        assertEquals(1, a.mymaqueta);
        AppHost.pause();
        // A short press on the same cell then turns mock-up mode on; the effect runs on the next
        // tap on the picture.
        cell(9, false);
        AppHost.settle(a);
        assertTrue(a.esmaqueta);
        // Pixels before the tap, laid out as x + y * width by pixels().
        int[] before = pixels();
        tapPicture(20, 20);
        assertEquals(a.getString(R.string.ocupadofocus), ShadowToast.getTextOfLatestToast());
        int w = a.bm.getWidth(), h = a.bm.getHeight();
        // far from the touch, the edge between blue and white is blurred; near it, red stays
        assertNotEquals(before[w / 2 + (h - 12) * w], a.bm.getPixel(w / 2, h - 12));
        assertEquals(Color.RED, a.bm.getPixel(20, 20));
    }

    @Test
    public void penDrawsInThePickedColourAndWidth() throws Exception {
        // A tap in the bottom-left corner toggles paint mode; the same tap at the end turns it off
        // again.
        AppHost.tap(a, 5, a.ymax - 5);
        assertTrue(a.espinta);
        AppHost.frame(a);
        AppHost.pause();
        // The palette is tapped after a frame is drawn; entry 4 is yellow and sets iposll to 4.
        AppHost.tap(a, a.llx[4], a.lly[4]); // yellow
        assertEquals(4, a.iposll);
        // l is 192 scaled pixels; a tap a third of l in from the bottom-right corner sets the
        // stroke width to 5.
        float l = 192 * a.escalax;
        AppHost.pause();
        AppHost.tap(a, a.xmax - l / 3, a.ymax - l / 3);
        assertEquals(5f, a.istroke, 0f);

        AppHost.pause();
        // Three quarters down the picture lies in the blue half, so the yellow line stands out
        // against blue.
        float y = a.irect.top + a.bm.getHeight() * 0.75f;
        // Down, move and up draw one horizontal stroke from screen x 20 to 120; since irect.left
        // is 0, bitmap x 70 lies on it.
        AppHost.touch(a, MotionEvent.ACTION_DOWN, 20, y);
        AppHost.touch(a, MotionEvent.ACTION_MOVE, 120, y);
        AppHost.touch(a, MotionEvent.ACTION_UP, 120, y);
        int row = (int) (y - a.irect.top);
        // Width 5 covers at least rows row - 2 to row + 1 and ends before row + 4, which stays
        // blue.
        assertEquals(Color.YELLOW, a.bm.getPixel(70, row));
        assertEquals(Color.YELLOW, a.bm.getPixel(70, row + 1));
        assertEquals(Color.YELLOW, a.bm.getPixel(70, row - 2));
        assertEquals(Color.BLUE, a.bm.getPixel(70, row + 4));

        AppHost.pause();
        AppHost.tap(a, 5, a.ymax - 5);
        assertFalse(a.espinta);
    }

    @Test
    public void doubleTapZoomsDragPansDoubleTapReturns() throws Exception {
        // Two quick taps at the centre make a double tap, setting esdobleclick to 1 and zooming
        // in.
        AppHost.tap(a, a.xmax / 2, a.ymax / 2);
        AppHost.tap(a, a.xmax / 2, a.ymax / 2);
        assertEquals(1, a.esdobleclick);
        Bitmap zoomed = AppHost.frame(a);
        assertEquals(Color.RED, zoomed.getPixel(5, 20)); // black there at 1x

        AppHost.pause();
        // A drag of 40 pixels to the right pans the zoomed view, and deltax ends at the centre
        // plus 40.
        AppHost.touch(a, MotionEvent.ACTION_DOWN, a.xmax / 2, a.ymax / 2);
        AppHost.touch(a, MotionEvent.ACTION_MOVE, a.xmax / 2 + 40, a.ymax / 2);
        AppHost.touch(a, MotionEvent.ACTION_UP, a.xmax / 2 + 40, a.ymax / 2);
        assertEquals(a.xmax / 2 + 40, a.deltax, 0.01f);
        float edge = a.xmax / 2 + 2 * 40; // the red / green edge on screen after the pan
        Bitmap panned = AppHost.frame(a);
        // Pixels 10 either side of the moved edge, 20 above the centre, tell red from green; a
        // drag of 40 has moved the edge by 80.
        assertEquals(Color.RED, panned.getPixel((int) edge - 10, (int) (a.ymax / 2 - 20)));
        assertEquals(Color.GREEN, panned.getPixel((int) edge + 10, (int) (a.ymax / 2 - 20)));

        AppHost.pause();
        // A second double tap goes back to 1x, so esdobleclick returns to 0 and screen row 20 is
        // black again.
        AppHost.tap(a, a.xmax / 2, a.ymax / 2);
        AppHost.tap(a, a.xmax / 2, a.ymax / 2);
        assertEquals(0, a.esdobleclick);
        assertEquals(0xFF000000, AppHost.frame(a).getPixel(5, 20));
    }

    @Test
    public void facesGetMasksGlassesAndHatsAtTheEyes() throws Exception {
        // The eye line is taken at half the height and the left eye a tenth of the width left of
        // centre.
        int w = a.bm.getWidth(), h = a.bm.getHeight();
        int eyeLeft = w / 2 - w / 10, eyesY = h / 2;
        int beforeMask = a.bm.getPixel(w / 2, eyesY - 5);
        // Cell 26 must change the pixel 5 above the centre of the eye line.
        cell(26, false);
        AppHost.settle(a);
        assertNotEquals(beforeMask, a.bm.getPixel(w / 2, eyesY - 5));

        AppHost.pause();
        // Each accessory starts from the original picture: cell 33 restores it before the next
        // cell is run.
        cell(33, false);
        cell(27, false);
        AppHost.settle(a);
        assertTrue(Color.red(a.bm.getPixel(eyeLeft, eyesY - 5)) < 200); // a dark lens on red

        AppHost.pause();
        cell(33, false);
        cell(28, false);
        AppHost.settle(a);
        // Cell 28 must change a pixel a fifth of the width above the eye line, just left of
        // centre, which was red.
        assertNotEquals(Color.RED, a.bm.getPixel(w / 2 - 5, eyesY - w / 5));

        AppHost.pause();
        // A held press on cell 27 opens its setting dialog after the next frame, with three
        // entries.
        cell(27, true);
        AppHost.settle(a);
        AppHost.frame(a);
        assertEquals(3, AppHost.dialog().getListView().getAdapter().getCount());
    }

    @Test
    public void histogramShowsForOneFrame() throws Exception {
        // Cell 29 held shows the histogram; recthisto is the area it is drawn in.
        cell(29, true);
        AppHost.settle(a);
        Rect r = a.recthisto;
        // Two frames in a row: the histogram is expected in the first and gone from the second, so
        // more than 50 pixels of that area differ.
        Bitmap first = AppHost.frame(a);
        Bitmap second = AppHost.frame(a);
        int differ = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (first.getPixel(x, y) != second.getPixel(x, y)) {
                    differ++;
                }
            }
        }
        assertTrue(differ > 50);
    }

    /** Opens {@code b} as a user would, saved as a PNG named {@code name}. */
    private void open(Bitmap b, String name) throws Exception {
        // Written into the served folder so the provider can resolve it by URI.
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the greys stay exactly 100, 110 and 130 after saving.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        AppHost.open(a, file);
    }

    @Test
    public void fillAndTransparencyStopAtTheToleranceAndTheMargin() throws Exception {
        // grey 100 on the left, 110 on the right (within 16), a band of 130 at the bottom (not)
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The bottom band is tested first, so rows 200 to 299 are 130 across the whole width and
        // the 110 half covers only rows 0 to 199.
        b.eraseColor(Color.rgb(100, 100, 100));
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                if (y >= 200) {
                    b.setPixel(x, y, Color.rgb(130, 130, 130));
                } else if (x >= 200) {
                    b.setPixel(x, y, Color.rgb(110, 110, 110));
                }
            }
        }
        // Opening fits the picture to the screen width, so w and h below are the fitted size
        // rather than 400 and 300.
        open(b, "greys.png");
        int w = a.bm.getWidth(), h = a.bm.getHeight();

        cell(3, false);
        AppHost.settle(a);
        // Column 0 counts as the margin, where a tap changes nothing, so (10, 10) keeps alpha 255.
        tapPicture(0, 20); // on the margin: nothing
        assertEquals(255, Color.alpha(a.bm.getPixel(10, 10)));
        // From (20, 20) the clearing spreads over the 100 grey and into the 110 half, a difference
        // of 10, but not into the 130 band.
        tapPicture(20, 20);
        assertEquals(0, Color.alpha(a.bm.getPixel(10, 10)));
        assertEquals(0, Color.alpha(a.bm.getPixel(w - 10, 10)));
        assertEquals(255, Color.alpha(a.bm.getPixel(10, h - 5)));

        AppHost.pause();
        cell(33, false);
        cell(31, false);
        AppHost.settle(a);
        // Row 0 is margin as well, so the fill leaves the grey at (20, 10) as it was.
        tapPicture(20, 0);
        assertEquals(Color.rgb(100, 100, 100), a.bm.getPixel(20, 10));
        // The fill follows the same rule: both upper greys turn (200, 0, 0) while the bottom band
        // keeps 130.
        tapPicture(20, 20);
        assertEquals(Color.rgb(200, 0, 0), a.bm.getPixel(20, 10));
        assertEquals(Color.rgb(200, 0, 0), a.bm.getPixel(w - 10, 10));
        assertEquals(Color.rgb(130, 130, 130), a.bm.getPixel(20, h - 5));
    }

    @Test
    public void sketchKeepsAnEdgeThatIsInBlueAlone() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Black on the left and (0, 0, 200) on the right differ only in the blue channel, so the
        // edge can be found only through blue.
        b.eraseColor(Color.BLACK);
        for (int y = 0; y < 300; y++) {
            for (int x = 200; x < 400; x++) {
                b.setPixel(x, y, Color.rgb(0, 0, 200));
            }
        }
        open(b, "blues.png");
        // Cell 8 runs the sketch; a pixel on the middle row with red below 100 was not whitened.
        cell(8, false);
        AppHost.settle(a);
        int w = a.bm.getWidth(), edge = 0;
        for (int x = 0; x < w - 1; x++) { // the last column is never compared
            if (Color.red(a.bm.getPixel(x, a.bm.getHeight() / 2)) < 100) {
                edge++; // not whitened: kept as an edge
            }
        }
        assertTrue(edge > 0);
    }

    @Test
    public void softBlurKeepsTheBorderAndTheThirdFrameHasABottomEdge() throws Exception {
        int w = a.bm.getWidth(), h = a.bm.getHeight();
        // Cell 10 blurs, but the corners (0, 0) and (w - 1, h - 1) keep their red and white, so
        // the border pixels are left as they were.
        cell(10, false);
        AppHost.settle(a);
        assertEquals(Color.RED, a.bm.getPixel(0, 0));
        assertEquals(Color.WHITE, a.bm.getPixel(w - 1, h - 1));

        AppHost.pause();
        cell(33, false);
        // Main menu item 4 opens the settings list; entry 14 picks the frame type, entry 2 of that
        // list the third frame, and OK confirms it.
        AppHost.menu(a, 4);
        AppHost.pick(14); // frame type
        AppHost.pick(2);
        AppHost.ok(AppHost.dialog());
        // Cell 20 draws the frame; at the middle column the bottom row must match the top row and
        // no longer be the picture's white.
        cell(20, false);
        AppHost.settle(a);
        assertEquals(a.bm.getPixel(w / 2, 1), a.bm.getPixel(w / 2, h - 1));
        assertNotEquals(Color.WHITE, a.bm.getPixel(w / 2, h - 1));
    }

    @Test
    public void colourModeKeepsOnlyItsHue() throws Exception {
        int w = a.bm.getWidth(), h = a.bm.getHeight();
        cell(2, false); // red kept
        AppHost.settle(a);
        assertEquals(Color.RED, a.bm.getPixel(5, 5));
        // Green (0, 255, 0) becomes gray 255 * 183 / 256 = 182 and blue becomes 255 * 19 / 256 =
        // 18, the same weights as the gray filter.
        assertEquals(0xFF000000 | 0x010101 * (255 * 183 / 256), a.bm.getPixel(w - 5, 5));
        assertEquals(0xFF000000 | 0x010101 * (255 * 19 / 256), a.bm.getPixel(5, h - 5));

        AppHost.pause();
        cell(33, false);
        // Settings entry 1 chooses the colour to keep, and entry 1 of that list is green.
        AppHost.menu(a, 4);
        AppHost.pick(1); // colour to keep
        AppHost.pick(1); // green
        AppHost.ok(AppHost.dialog());
        cell(2, false);
        AppHost.settle(a);
        assertEquals(Color.GREEN, a.bm.getPixel(w - 5, 5));
        // Now red turns gray, 255 * 54 / 256 = 53, while the green quarter stays pure green.
        assertEquals(0xFF000000 | 0x010101 * (255 * 54 / 256), a.bm.getPixel(5, 5));
    }

    @Test
    public void rgbFactorsClampAt255() throws Exception {
        // Settings entry 16 opens the dialog holding the three RGB factors.
        AppHost.menu(a, 4);
        AppHost.pick(16);
        AlertDialog d = AppHost.dialog();
        ((EditText) d.findViewById(R.id.edittext01)).setText("2");
        ((EditText) d.findViewById(R.id.edittext02)).setText("0.5");
        ((EditText) d.findViewById(R.id.edittext03)).setText("1");
        AppHost.ok(d);
        // A held press on cell 2 applies the factors to the picture.
        cell(2, true);
        AppHost.settle(a);
        // White times 2, 0.5 and 1 gives 510, 127.5 and 255, so red clamps to 255 and green
        // truncates to 127; red (255, 0, 0) gives 510 and clamps to 255.
        assertEquals(Color.rgb(255, 127, 255), a.bm.getPixel(a.bm.getWidth() - 5, a.bm.getHeight() - 5));
        assertEquals(Color.rgb(255, 0, 0), a.bm.getPixel(5, 5));
    }

    @Test
    public void busyFlagBlocksTouchesUntilTheJobEnds() throws Exception {
        // Cell 1 starts the negative on the executor and leaves flagocupado set until it ends.
        cell(1, false);
        assertTrue(a.flagocupado);
        AlertDialog before = AppHost.dialog();
        // A tap on the menu corner while busy opens no dialog, so the latest dialog is still the
        // earlier one.
        AppHost.tap(a, a.xmax - 5, 5);
        assertSame(before, AppHost.dialog());
        AppHost.settle(a);
        AppHost.tap(a, a.xmax - 5, 5);
        // After the job ends, the same tap opens the main menu with its 11 entries.
        assertEquals(11, AppHost.dialog().getListView().getAdapter().getCount());
    }
}
