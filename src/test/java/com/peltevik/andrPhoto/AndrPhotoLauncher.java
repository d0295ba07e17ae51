package com.peltevik.andrPhoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts AndrPhotoActivity as the launcher would and writes what the screen
 * shows to target/screen.png. Not a test (plain "mvn test" does not run it); see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AndrPhotoLauncher {

    @Test
    public void launch() throws Exception {
        AndrPhotoActivity activity = Robolectric.buildActivity(AndrPhotoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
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
