package com.peltevik.andrPhoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            AppHost.mediaStore(new File(pictures).getAbsoluteFile());
        }
        AndrPhotoActivity activity = AppHost.start();
        String picture = System.getProperty("picture");
        if (pictures != null && picture != null) {
            AppHost.open(activity, new File(new File(pictures).getAbsoluteFile(), picture));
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
