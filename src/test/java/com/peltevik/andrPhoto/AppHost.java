package com.peltevik.andrPhoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Plays the user's and the host's part for the tests: start, frames, touches, dialogs. */
final class AppHost {

    private AppHost() {
    }

    static AndrPhotoActivity start() {
        AndrPhotoActivity activity = Robolectric.buildActivity(AndrPhotoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** What the screen shows now: one frame of the drawing view. */
    static Bitmap frame(AndrPhotoActivity activity) {
        Bitmap shot = Bitmap.createBitmap((int) activity.xmax, (int) activity.ymax, Bitmap.Config.ARGB_8888);
        activity.myview.draw(new Canvas(shot));
        return shot;
    }

    static void touch(AndrPhotoActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(AndrPhotoActivity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /** A press held for heldMillis of wall time (the activity times presses by the clock). */
    static void hold(AndrPhotoActivity activity, float x, float y, long heldMillis) throws InterruptedException {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        Thread.sleep(heldMillis);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /** Lets a running job end: waits for the executor, then runs what it posted. */
    static void settle(AndrPhotoActivity activity) throws Exception {
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps the top-right corner and picks item {@code which} of the main menu. */
    static void menu(AndrPhotoActivity activity, int which) {
        tap(activity, activity.xmax - 5, 5);
        pick(which);
    }

    /** Clicks item {@code which} of the latest list dialog. */
    static void pick(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Pixels of {@code shot} inside the rectangle whose colour is within {@code tol} of {@code rgb}. */
    static int count(Bitmap shot, int left, int top, int right, int bottom, int rgb, int tol) {
        int n = 0;
        for (int y = Math.max(0, top); y < Math.min(bottom, shot.getHeight()); y++) {
            for (int x = Math.max(0, left); x < Math.min(right, shot.getWidth()); x++) {
                int p = shot.getPixel(x, y);
                if (Math.abs(((p >> 16) & 255) - ((rgb >> 16) & 255)) < tol
                        && Math.abs(((p >> 8) & 255) - ((rgb >> 8) & 255)) < tol
                        && Math.abs((p & 255) - (rgb & 255)) < tol) {
                    n++;
                }
            }
        }
        return n;
    }
}
