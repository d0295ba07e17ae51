/*
 * Starts the activity through AppHost and checks the labels it loads and the first frame it draws.
 * Each grid label is compared with its string resource, and the weather labels with literal text.
 * The frame is tested with AppHost.count over rectangles placed by fractions of xmax and ymax and
 * by multiples of escalax, so the checks follow the screen's size.
 */
package com.peltevik.andrPhoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts the activity and its first frame is the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startSetsLabelsAndDrawsStartScreen() {
        AndrPhotoActivity a = AppHost.start();

        // The 35 grid-cell labels in cell order; items[k] must equal the string of resource k.
        int[] grid = {R.string.tipo0, R.string.tipo1, R.string.tipo2, R.string.tipo3, R.string.tipo4,
            R.string.tipo5, R.string.tipo6, R.string.tipo7, R.string.tipo8, R.string.tipo9, R.string.tipo10,
            R.string.tipo11, R.string.tipo12, R.string.tipo13, R.string.tipo14, R.string.tipo15,
            R.string.tipo16, R.string.tipo17, R.string.tipo18, R.string.tipo19, R.string.tipo20,
            R.string.tipo21, R.string.tipo22, R.string.tipo23, R.string.tipo24, R.string.tipo25,
            R.string.tipo251, R.string.tipo252, R.string.tipo253, R.string.tipo254, R.string.tipo255,
            R.string.tipo256, R.string.tipo257, R.string.tipo258, R.string.tipo259};
        for (int k = 0; k < grid.length; k++) {
            assertEquals("cell " + k, a.getString(grid[k]), a.items[k]);
        }
        assertArrayEquals(new CharSequence[] {"Rain", "Snow", "Lightning", "Dark sky", "Fog"}, a.itemstiempo);
        // _weather has one entry for each of the five weather labels.
        assertEquals(5, a._weather.length);

        Bitmap f = AppHost.frame(a);
        float x = a.xmax, y = a.ymax, e = a.escalax;
        assertEquals(0, a.inicia);
        // black ground, red hints and arrows, yellow greeting and hint, grey "F" and menu bars
        assertEquals(0xFF000000, f.getPixel((int) (x / 2), (int) (y / 8)));
        // The red test covers both halves of the band from y/5 to y/3, so the hints must be drawn
        // on the left and on the right.
        assertTrue(AppHost.count(f, 0, (int) (y / 5), (int) (x / 2), (int) (y / 3), 0xFF0000, 100) > 20);
        assertTrue(AppHost.count(f, (int) (x / 2), (int) (y / 5), (int) x, (int) (y / 3), 0xFF0000, 100) > 20);
        assertTrue(AppHost.count(f, (int) (x / 16), (int) (y / 8), (int) (x / 4), (int) (y / 5), 0xFF0000, 100) > 10);
        // The two yellow bands are centred just above the middle and at three quarters of the
        // height, each 40·escalax tall.
        assertTrue(AppHost.count(f, 0, (int) (y / 2 - 30 * e), (int) x, (int) (y / 2 + 10 * e), 0xFFFF00, 100) > 40);
        assertTrue(AppHost.count(f, 0, (int) (3 * y / 4 - 30 * e), (int) x, (int) (3 * y / 4 + 10 * e), 0xFFFF00, 100) > 40);
        // The grey checks look only at the top corners: 64·escalax square at the left, and 80 by
        // 48 times escalax at the right.
        assertTrue(AppHost.count(f, 0, 0, (int) (64 * e), (int) (64 * e), 0x3C3C3C, 20) > 5);
        assertTrue(AppHost.count(f, (int) (x - 80 * e), 0, (int) x, (int) (48 * e), 0x505050, 30) > 10);
    }
}
