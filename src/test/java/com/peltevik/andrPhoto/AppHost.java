package com.peltevik.andrPhoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.peltevik.andrPhoto.host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** Serves {@code folder} as the phone's media store. */
    static void mediaStore(File folder) {
        MediaStoreProvider.folder = folder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * A w x h picture in four quarters: red top left, green top right, blue bottom left, white
     * bottom right.
     */
    static File picture(File folder, String name, int w, int h) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean right = x >= w / 2, low = y >= h / 2;
                b.setPixel(x, y, low ? (right ? Color.WHITE : Color.BLUE) : (right ? Color.GREEN : Color.RED));
            }
        }
        File file = new File(folder, name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, os);
        }
        return file;
    }

    /** Opens {@code file} as a user would: the menu's item 0, then the gallery's answer. */
    static void open(AndrPhotoActivity activity, File file) {
        menu(activity, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.uriOf(file)));
        ShadowLooper.idleMainLooper();
    }

    /** Lets the double-tap window (200 ms since the last lift) pass. */
    static void pause() throws InterruptedException {
        Thread.sleep(250);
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

    /** Presses the dialog's OK button. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
