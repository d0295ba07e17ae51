package com.peltevik.andrPhoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.peltevik.andrPhoto.host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts AndrPhotoActivity as the launcher would and writes what the screen
 * shows to target/screen.png. Not a test (plain "mvn test" does not run it); see README.
 * With -Dpictures=FOLDER the media store stand-in serves that folder, and with -Dpicture=NAME
 * the picture of that name in it is opened as a user would: the top-right corner, the menu's
 * first item, and the gallery's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AndrPhotoLauncher {

    @Test
    public void launch() throws Exception {
        String pictures = System.getProperty("pictures");
        if (pictures != null) {
            MediaStoreProvider.folder = new File(pictures).getAbsoluteFile();
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        AndrPhotoActivity activity = Robolectric.buildActivity(AndrPhotoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String picture = System.getProperty("picture");
        if (pictures != null && picture != null) {
            long now = System.currentTimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, activity.xmax - 5, 5, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, activity.xmax - 5, 5, 0));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            Intent answer = new Intent().setData(MediaStoreProvider.uriOf(new File(MediaStoreProvider.folder, picture)));
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, answer);
            ShadowLooper.idleMainLooper();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
