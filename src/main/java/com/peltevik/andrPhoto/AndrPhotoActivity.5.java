package com.peltevik.andrPhoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import java.util.ArrayList;

/**
 * Holds the working bitmap bm, its on-screen placement irect and scale myfx, and effects that work
 * on int arrays of packed ARGB pixels in row-major order, where pixel (x, y) is at index x + y *
 * width.
 */
public class AndrPhotoActivity extends Activity {
    Bitmap bmp;
    Bitmap bovni;
    float escalax;
    private Canvas mCanvas;
    float mratiohw;
    float mxp;
    float myfx;
    float myp;
    andrPhoto myview;
    Paint paintovni;
    int toleranciafill;
    float xmax;
    float ymax;
    /**
     * Written by ponerect and ponerectbmp and read by relleno to turn a touch point into a bitmap
     * pixel, so the last placement computed is the one the fill uses.
     */
    Rect irect = new Rect();
    Bitmap bm;
    int rfill;
    int gfill;
    int bfill;
    int mcount;
    boolean flagtransparente;


    // Copies the right half of the image, mirrored, onto the left half
    public void espejoh2(int pixels[])
    {
        int i, j, maxX, maxY;
        int ccolor1;
        int ccolor2;
        int ccolor2b;
        int mtb2, x;
        maxX = bm.getWidth();
        maxY = bm.getHeight();
        // x counts down from -1, so source column i lands on column mtb2 - 1 - (i - mtb2); with
        // width 10, mtb2 is 6 and columns 6..9 go to 5..2, leaving columns 0 and 1 unchanged.
        x = -1;
        mtb2 = (int) maxX / 2 + 1;
        for (i = mtb2; i < maxX; i++) {
            for (j = 0; j < maxY; j++) {
                ccolor1 = i + j * maxX;
                ccolor2 = x + j * maxX + mtb2;

                // Only the colour comes from the source pixel; the destination keeps its own alpha
                // byte.
                ccolor2b = (getr(ccolor1, pixels) << 16) | (0x0000ff & (pixels[ccolor2] >> 24)) << 24;    //red
                ccolor2b |= (getg(ccolor1, pixels) << 8);
                ccolor2b |= (getb(ccolor1, pixels));

                pixels[ccolor2] = ccolor2b;
            }
            x = x - 1;
        }

    }


    /**
     * Fits bm inside the xmax by ymax area with its aspect ratio kept and the image centred,
     * storing the scale in myfx. Example: area 480x800 with a 1000x2000 bitmap, if the height
     * branch is taken, gives myfx 0.4, width 400, left 40, right 440.
     */
    public void ponerect() {

        float bwidth = bm.getWidth();
        float bheight = bm.getHeight();

        float rbitmap = bheight / bwidth;

        // A bitmap relatively taller than mratiohw fills the full height and is centred
        // horizontally; otherwise it fills the full width and is centred vertically.
        if (rbitmap > mratiohw) {
            irect.top = 0;
            irect.bottom = (int) ymax;
            int tempn = (int) (ymax / bheight * bwidth);
            myfx = ymax / bheight;
            irect.left = (int) ((xmax - tempn) / 2);
            irect.right = (int) ((xmax + tempn) / 2);

        } else {
            irect.left = 0;
            irect.right = (int) xmax;
            int tempn = (int) (xmax / bwidth * bheight);
            myfx = xmax / bwidth;
            irect.top = (int) ((ymax - tempn) / 2);
            irect.bottom = (int) ((ymax + tempn) / 2);
        }


    }

    /**
     * Same placement for bmp, written into the same irect and myfx that relleno uses for bm.
     */
    public void ponerectbmp() {

        float bwidth = bmp.getWidth();
        float bheight = bmp.getHeight();

        float rbitmap = bheight / bwidth;

        if (rbitmap > mratiohw) {
            irect.top = 0;
            irect.bottom = (int) ymax;
            int tempn = (int) (ymax / bheight * bwidth);
            myfx = ymax / bheight;
            irect.left = (int) ((xmax - tempn) / 2);
            irect.right = (int) ((xmax + tempn) / 2);

        } else {
            irect.left = 0;
            irect.right = (int) xmax;
            int tempn = (int) (xmax / bwidth * bheight);
            myfx = xmax / bwidth;
            irect.top = (int) ((ymax - tempn) / 2);
            irect.bottom = (int) ((ymax + tempn) / 2);
        }

    }


    /**
     * Draws bovni at a random size, position, tilt and opacity into the pixel array,
     * round-tripping through bm.
     */
    public void ovni(int pixels[]) {

        int maxX, maxY;

        maxX = (int) bm.getWidth();
        maxY = (int) bm.getHeight();

        // The array goes into bm first and is read back after drawing, so the drawing only reaches
        // pixels if mCanvas draws into bm.
        bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);

        double raux = Math.random() * 100.0d;
        raux *= escalax;
        // This local shadows the field, so the touch placement used by relleno is left alone.
        Rect irect = new Rect();
        // Width raux lies between 0 and 100 * escalax, and the left edge is chosen so the right
        // edge stays within maxX when raux is no wider than the bitmap.
        irect.left = (int) ((double) ((double) maxX - raux) * Math.random());
        irect.right = irect.left + (int) raux;
        // The top edge falls in the upper sixth of the bitmap, and the height keeps a fixed 88:277
        // ratio to the width.
        irect.top = (int) (Math.random() * (double) ((maxY / 6.0f)));
        irect.bottom = irect.top + (int) (raux * 88 / 277);
        // Opacity ranges from 50 to 149 out of 255.
        paintovni.setAlpha((int) (50.0f + Math.random() * 100.0f));
        // Random tilt between -10 and +10 degrees about the rectangle's centre.
        mCanvas.rotate((float) (Math.random() * 20.0 - 10), (irect.right + irect.left) / 2, (irect.bottom + irect.top) / 2);
        mCanvas.drawBitmap(bovni, null, irect, paintovni);
        // Clears the rotation so it does not carry into later drawing on mCanvas.
        mCanvas.setMatrix(null);

        bm.getPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
    }


    /**
     * Rotates the content about the bitmap centre by angle degrees, then passes the result to
     * espejoh.
     */
    public void rota(int pixels[], float angle) {

        int maxX, maxY;

        maxX = (int) bm.getWidth();
        maxY = (int) bm.getHeight();

        // An exception here or at the read-back is ignored, and processing continues with whatever
        // bm and pixels already hold.
        try {
            bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
        } catch (Exception erota1) {
        }

        mCanvas.rotate(angle, maxX / 2, maxY / 2);
        mCanvas.drawBitmap(bm, 0, 0, null);
        mCanvas.setMatrix(null);
        try {
            bm.getPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
        } catch (Exception erota2) {
        }

        espejoh(pixels);

    }


    /**
     * True only when every channel differs by strictly less than dista; with dista 1 this means an
     * exact match.
     */
    boolean dist(int r, int g, int b, int r1, int g1, int b1, int dista) {
        return ((Math.abs(r - r1) < dista) && (Math.abs(g - g1) < dista) && (Math.abs(b - b1) < dista));
    }


    // Flood fill with the fill colour, starting at the touched point
    public void relleno(int pixels[]) {
        int i, j, k, maxX, maxY;
        int rr, rg, rb;
        int t, cr, cg, cb;

        ArrayList fx = new ArrayList();
        ArrayList fy = new ArrayList();

        // Neighbours join the fill only when each channel differs from the seed colour by strictly
        // less than t, so t of 0 or less fills just the seed.
        t = toleranciafill;

        maxX = (int) bm.getWidth();
        maxY = (int) bm.getHeight();

        // Maps the touch point back to bitmap pixels using the placement from ponerect, which must
        // match the current bm.
        i = (int) ((mxp - irect.left) / myfx);
        j = (int) ((myp - irect.top) / myfx);

        // The seed must lie at least one pixel inside every edge, so the neighbour reads below
        // stay in range; otherwise nothing changes.
        if ((i >= 1 && i <= maxX - 2) && (j >= 1 && j <= maxY - 2)) {

            rr = getr(i + j * maxX, pixels);
            rg = getg(i + j * maxX, pixels);
            rb = getb(i + j * maxX, pixels);

            cr = getr(i + j * maxX, pixels);
            cg = getg(i + j * maxX, pixels);
            cb = getb(i + j * maxX, pixels);

            int alpha = (0x0000ff & (pixels[i + j * maxX] >> 24));


            // A pixel exactly equal to the fill colour counts as already filled. Painting each
            // pixel as it is queued is what stops it being queued again and lets the loop end; a
            // seed already in the fill colour does nothing.
            if (!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) {
                pixels[i + j * maxX] = bfill | (gfill << 8) | (rfill << 16) | alpha << 24;


                // The neighbour reads come before the bounds tests in each condition; only the
                // seed margin keeps them inside the array.
                if ((!(dist(getr(i - 1 + (j - 1) * maxX, pixels), getg(i - 1 + (j - 1) * maxX, pixels), getb(i - 1 + (j - 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i - 1 + (j - 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i - 1 + (j - 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i - 1 + (j - 1) * maxX, pixels) - rb) < t) && i - 1 >= 0 && j - 1 >= 0) {
                    fx.add(i - 1);
                    fy.add(j - 1);
                    pixels[i - 1 + (j - 1) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i - 1 + (j - 1) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i + (j - 1) * maxX, pixels), getg(i + (j - 1) * maxX, pixels), getb(i + (j - 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i + (j - 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i + (j - 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i + (j - 1) * maxX, pixels) - rb) < t) && j - 1 >= 0) {
                    fx.add(i);
                    fy.add(j - 1);
                    pixels[i + (j - 1) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i + (j - 1) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i + 1 + (j - 1) * maxX, pixels), getg(i + 1 + (j - 1) * maxX, pixels), getb(i + 1 + (j - 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i + 1 + (j - 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i + 1 + (j - 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i + 1 + (j - 1) * maxX, pixels) - rb) < t) && i + 1 < maxX && j - 1 >= 0) {
                    fx.add(i + 1);
                    fy.add(j - 1);
                    pixels[i + 1 + (j - 1) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i + 1 + (j - 1) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i - 1 + (j) * maxX, pixels), getg(i - 1 + (j) * maxX, pixels), getb(i - 1 + (j) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i - 1 + (j) * maxX, pixels) - rr) < t) && (Math.abs(getg(i - 1 + (j) * maxX, pixels) - rg) < t) && (Math.abs(getb(i - 1 + (j) * maxX, pixels) - rb) < t) && (i - 1 > 0)) {
                    fx.add(i - 1);
                    fy.add(j);
                    pixels[i - 1 + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i - 1 + (j) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i + 1 + (j) * maxX, pixels), getg(i + 1 + (j) * maxX, pixels), getb(i + 1 + (j) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i + 1 + (j) * maxX, pixels) - rr) < t) && (Math.abs(getg(i + 1 + (j) * maxX, pixels) - rg) < t) && (Math.abs(getb(i + 1 + (j) * maxX, pixels) - rb) < t) && (i + 1 < maxX)) {
                    fx.add(i + 1);
                    fy.add(j);
                    pixels[i + 1 + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i + 1 + (j) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i - 1 + (j + 1) * maxX, pixels), getg(i - 1 + (j + 1) * maxX, pixels), getb(i - 1 + (j + 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i - 1 + (j + 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i - 1 + (j + 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i - 1 + (j + 1) * maxX, pixels) - rb) < t) && (i - 1 > 0) && j + 1 < maxY) {
                    fx.add(i - 1);
                    fy.add(j + 1);
                    pixels[i - 1 + (j + 1) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i - 1 + (j + 1) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i + (j + 1) * maxX, pixels), getg(i + (j + 1) * maxX, pixels), getb(i + (j + 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i + (j + 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i + (j + 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i + (j + 1) * maxX, pixels) - rb) < t) && (j + 1 < maxY)) {
                    fx.add(i);
                    fy.add(j + 1);
                    pixels[i + (j + 1) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i + (j + 1) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i + 1 + (j + 1) * maxX, pixels), getg(i + 1 + (j + 1) * maxX, pixels), getb(i + 1 + (j + 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i + 1 + (j + 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i + 1 + (j + 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i + 1 + (j + 1) * maxX, pixels) - rb) < t) && (i + 1 < maxX) && (j + 1 < maxY)) {
                    fx.add(i + 1);
                    fy.add(j + 1);
                    pixels[i + 1 + (j + 1) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i + 1 + (j + 1) * maxX] >> 24)) << 24;
                }

                // Grows the fill one ring at a time: fx and fy are parallel lists where the same
                // index is one pixel, always added in pairs.
                mcount = 0;
                flagtransparente = true;
                while (1 == 1) {
                    mcount++;
                    // Every 10 rings the partial result is pushed to bm and the view is asked to
                    // redraw, so progress shows during long fills.
                    if (mcount > 10) {
                        mcount = 0;
                        bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);

                        myview.postInvalidate();
                    }

                    // Only the entries present at the start of this ring are expanded; pixels
                    // added during it wait for the next pass.
                    int msize = fx.size();

                    for (k = 0; k < msize; k++) {
                        i = (Integer) fx.get(k);

                        i -= 1;
                        j = (Integer) fy.get(k);
                        j -= 1;
                        if (i >= 0 && j >= 0) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);

                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;

                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                        i = (Integer) fx.get(k);
                        i += 1;
                        j = (Integer) fy.get(k);
                        j -= 1;

                        if (i < maxX && j >= 0) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);

                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;

                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                        i = (Integer) fx.get(k);
                        i -= 1;
                        j = (Integer) fy.get(k);

                        if (i > 0) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);
                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;
                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                        {
                            i = (Integer) fx.get(k);
                            i += 1;
                            j = (Integer) fy.get(k);

                            if (i < maxX) {
                                cr = getr(i + j * maxX, pixels);
                                cg = getg(i + j * maxX, pixels);
                                cb = getb(i + j * maxX, pixels);
                                int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;
                                if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                    fx.add(i);
                                    fy.add(j);
                                    pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                                }
                            }
                        }
                        i = (Integer) fx.get(k);
                        i -= 1;
                        j = (Integer) fy.get(k);
                        j += 1;

                        if (i > 0 && j < maxY) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);
                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;
                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                        i = (Integer) fx.get(k);
                        j = (Integer) fy.get(k);
                        j += 1;

                        if (j < maxY) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);
                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;
                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                        i = (Integer) fx.get(k);
                        i += 1;
                        j = (Integer) fy.get(k);
                        j += 1;

                        if (i < maxX && j < maxY) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);
                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;
                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                    }

                    // Drops the ring just expanded from the front of both lists, leaving only
                    // newly added pixels; an empty list means nothing more matched.
                    for (k = 0; k < msize; k++) {
                        fx.remove(0);
                        fy.remove(0);
                    }
                    if (fx.size() == 0) break;

                }
                // Final push so the last rings since the periodic update reach bm.
                bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
                fx.clear();
                fy.clear();

                flagtransparente = false;
            }
        }
    }

}
