/*
 * Plain stand-in for the phone's face detector: android.media.FaceDetector has no native library
 * under Robolectric, so its native methods are shadowed here. It reports one face in the middle of
 * the bitmap it is given, its eyes a fifth of the bitmap's width apart. Registered in
 * robolectric.properties.
 */
package com.peltevik.andrPhoto.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private int width;
    private int height;

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        return 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        ReflectionHelpers.setField(face, "mMidPointX", width / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", height / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", width / 5f);
        ReflectionHelpers.setField(face, "mConfidence", 1f);
    }
}
