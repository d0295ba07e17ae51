package com.peltevik.andrPhoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public class AndrPhotoActivity extends Activity {

    private static Context mContext;
    static String mmmm;
    andrPhoto myview;
    boolean eslongpress = false;
    boolean flagocupado = false;
    boolean estransparente = false;
    boolean esrelleno = false;
    int mytipo = 0;
    int estiempo = 0;
    int mycolor;
    int my3d;
    int mydef;
    int mymaqueta;
    boolean esmaqueta;
    boolean essombrero;
    boolean escalavera;
    boolean eskali;
    Bitmap bm;
    String guarda;
    boolean flagguarda;
    int tipoperfil;
    double factrgbr;
    double factrgbg;
    double factrgbb;
    boolean eshisto;
    boolean esm3dnew;
    ExecutorService executor;
    Handler handler;
    int myformat;

    public Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                // Normal and unknown orientations hand back the same bitmap untouched and nothing
                // is recycled.
                return source;
        }
        try {
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // The source bitmap is recycled only after the rotated copy exists, so callers must
            // drop their reference to it on success; on OutOfMemoryError it stays usable and null
            // is returned.
            source.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a name from the current time, zero-padding every part but the year, so a month of 3
     * becomes 03; two saves within the same second get the same name.
     */
    public String nombrefichero() {
        Calendar c = Calendar.getInstance();
        int mes = c.get(Calendar.YEAR);
        int mesm = c.get(Calendar.MONTH) + 1;
        int dias = c.get(Calendar.DATE);
        int hora = c.get(Calendar.HOUR_OF_DAY);
        int minuto = c.get(Calendar.MINUTE);
        int segundo = c.get(Calendar.SECOND);

        String ceromes = "";
        if (mesm < 10) ceromes = "0";

        String ceros = "";
        if (dias < 10) ceros = "0";
        String cerohora = "";
        if (hora < 10) cerohora = "0";
        String cerominuto = "";
        if (minuto < 10) cerominuto = "0";
        String cerosegundo = "";
        if (segundo < 10) cerosegundo = "0";
        String myfecha = null;
        // myformat 0 gives a .jpg extension; any other value gives .png.
        if(myformat == 0) {
          myfecha = "" + mes + ceromes + mesm + ceros + dias + cerohora + hora + cerominuto + minuto + cerosegundo + segundo + ".jpg";
        }else{
          myfecha = "" + mes + ceromes + mesm + ceros + dias + cerohora + hora + cerominuto + minuto + cerosegundo + segundo + ".png";
        }
        return myfecha;
    }

    public void msaveint() {
        if (bm != null) {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                // Can't work with the SD card
                return;
            }
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // Make sure the Pictures directory exists.

            if (!f.exists()) {
                if (!f.mkdirs()) {
                    // flagocupado is cleared only on this early return; the other exits leave it
                    // as it was.
                    flagocupado = false;
                    return;
                }
            }

            // Make a new file record.
            File file = new File(mmmm);
            // guarda and flagguarda are set before the write, so they stay set even if opening or
            // compressing the file fails.
            guarda = file.toString();
            flagguarda = true;
            FileOutputStream os = null;
            BufferedOutputStream bos = null;
            try {
                f.mkdirs();
                os = new FileOutputStream(file.toString());
                bos = new BufferedOutputStream(os);
                if(myformat == 0) {
                    // The compress result is ignored, and PNG is lossless, so 80 only affects
                    // JPEG.
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                }else{
                    bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
                }
                try {
                    bos.flush();
                } catch (IOException e) {
                }
                try {
                    bos.close();
                } catch (IOException e) {
                }
                Toast.makeText(getApplicationContext(), file.toString(), Toast.LENGTH_LONG).show();


                MediaScannerConnection.scanFile(mContext, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                // EXIF is read back from the file just written; any failure is ignored.
                try {
                    getExif(new ExifInterface(guarda));
                } catch (Exception ee) {
                }
            } catch (IOException ee) {
            }
        }
    }

    public void msave() throws IOException {
        if (bm != null) {
            // Android 10 and later write through MediaStore with a relative path instead of a
            // direct file path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                OutputStream imageOutStream = null;
                String dir = Environment.DIRECTORY_PICTURES;
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, nombrefichero());
                // PNG is chosen only when myformat is 1; every other value writes JPEG here.
                if(myformat == 1) {
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                }else{
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                }
                cv.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
                ContentResolver cr = mContext.getContentResolver();
                Uri uri = null;

                try {
                    // Inserting the record first creates the gallery entry; if any later step
                    // fails, the catch deletes it so no empty image is left behind, then rethrows.
                    uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                    if (uri == null)
                        throw new IOException("Failed to create new MediaStore record.");
                    imageOutStream = cr.openOutputStream(uri);
                    if (imageOutStream == null)
                        throw new IOException("Failed to get output stream.");
                    if(myformat == 1) {
                        if (!bm.compress(Bitmap.CompressFormat.PNG, 95, imageOutStream))
                            throw new IOException("Failed to save bitmap.");
                    }else{
                        if (!bm.compress(Bitmap.CompressFormat.JPEG, 95, imageOutStream))
                            throw new IOException("Failed to save bitmap.");
                    }
                } catch (IOException e) {
                    if (uri != null)
                        cr.delete(uri, null, null);
                    throw e;
                } finally {
                    // The stream is closed whether the write succeeded or not, after the failed
                    // record was already deleted.
                    if (imageOutStream != null)
                        imageOutStream.close();

                }
                Toast.makeText(getApplicationContext(), "Save in Picturs f0lder", Toast.LENGTH_LONG).show();

            } else {
                String state = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(state)){

                    return;
                }
                File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                if (!f.exists()) {
                    if (!f.mkdirs()) {

                        flagocupado = false;
                        return;
                    }
                }
                // The file goes into the public Pictures directory under a name derived from the
                // current time.
                File file = new File(f, nombrefichero());
                guarda = file.toString();
                flagguarda = true;

                FileOutputStream os = null;
                BufferedOutputStream bos = null;
                try {
                    f.mkdirs();
                    os = new FileOutputStream(file.toString());
                    bos = new BufferedOutputStream(os);
                    if(myformat == 0) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    }else{
                        bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
                    }
                    try {
                        bos.flush();
                    } catch (IOException e) {
                    }
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                    Toast.makeText(getApplicationContext(), file.toString(), Toast.LENGTH_LONG).show();


                    MediaScannerConnection.scanFile(mContext, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (IOException e) {
                    // Write failures end the save silently, with no toast and no scan.
                    return;
                }
            }
        }
    }

    public void myexec1() {
        // The busy flag is raised and the view redrawn before the work is queued; espost1 clears
        // it afterwards.
        flagocupado = true;
        myview.invalidate();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                esbackg1();
                // The result step is posted to the handler, so the flag reset and redraw run on
                // the handler's thread after the background work ends.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        espost1();
                    }
                });
            }
        });
    }

    public void esbackg1() {
        // While esm3dnew is set, no filter runs at all; several long-press branches below set it.
        if (!esm3dnew) {
            try {
                // An interrupt during this pause is swallowed and processing continues.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (estiempo == 0) {
                modificaimagen();
            } else {
                modificaimagentiempo();
            }
        }
    }

    public void espost1() {
        flagocupado = false;
        // postInvalidate is used so the redraw request is valid from any thread.
        myview.postInvalidate();

    }

    /**
     * The pixels are copied out once, the chosen filter edits the array in place, and the array is
     * written back at the end.
     */
    public void modificaimagen() {
        int width = 0;
        int height = 0;
        int r, g, b;
        if (bm != null) {
            width = bm.getWidth();
            height = bm.getHeight();
            int myindex = width * height;
            int pixels[] = new int[myindex];
            bm.getPixels(pixels, 0, width, 0, 0, width, height);
            if (mytipo == 3) {
                // Transparent, fill and mock-up modes exclude each other: switching one on clears
                // the other two.
                estransparente = !estransparente;
                if (estransparente) {
                    esrelleno = false;
                    esmaqueta = false;
                }
            } else if (mytipo == 26) {

                // The face branches return before the pixel array is written back, leaving the
                // bitmap to that calculation.
                essombrero = true;
                escalavera = true;
                flagocupado = true;
                new mdFace().doLengthyCalc();
                return;
            } else if (mytipo == 28) {

                essombrero = true;
                flagocupado = true;
                new mdFace().doLengthyCalc();
                return;


            } else if (mytipo == 4) {

                ojodepez(pixels);

            } else if (mytipo == 5) {

                espejov(pixels);
            } else if (mytipo == 6) {
                espejoh(pixels);
            } else if (mytipo == 7) {
                if (eslongpress) {
                    ovni(pixels);
                } else {
                    rota(pixels, -36);
                    eskali = true;
                }
            } else if (mytipo == 8) {
                if (eslongpress) {
                    applyEmboss(pixels, width);
                    brillo(pixels);
                } else {
                    if (tipoperfil == 0) {
                        fperfilar(pixels);
                    } else {
                        newperfil(pixels);
                    }
                }
            } else if (mytipo == 9) {

                if (eslongpress) {
                    // Setting esm3dnew leaves the pixels unchanged here but makes later esbackg1
                    // calls skip processing.
                    esm3dnew = true;
                } else {
                    if (mymaqueta == 0) {
                        enfocar(pixels);
                    } else {
                        esmaqueta = !esmaqueta;
                        if (esmaqueta) {
                            esrelleno = false;
                            estransparente = false;
                        }

                    }
                }
            } else if (mytipo == 10) {

                Soft(pixels);

            } else if (mytipo == 11) {
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    Tonos(pixels);
                }

            } else if (mytipo == 12) {
                if (eslongpress) {
                    mallanew(pixels);
                } else {
                    acuarelanew(pixels);
                }
            } else if (mytipo == 13) {
                if (eslongpress) {
                    Mosaicords(pixels);
                } else {
                    Mosaico(pixels);
                }
            } else if (mytipo == 14) {
                if (eslongpress) {
                    Pixelar(pixels, 2);
                } else {
                    Pixelar(pixels, 1);
                }
            } else if (mytipo == 15) {
                if (eslongpress) {
                    zooming(pixels);
                } else {
                    Fotovieja(pixels);
                }
            } else if (mytipo == 16) {
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    if (my3d == 0) {
                        fRel3D(pixels);
                    } else if (my3d == 1) {
                        fRel3D2fnew(pixels);
                    } else if (my3d == 2) {
                        fRel3D2crosseyed(pixels);
                    } else if (my3d == 3) {
                        fRel3Drojocian(pixels);
                    } else if (my3d == 4) {
                        parapiramholo(pixels);
                    } else if (my3d == 5) {
                        frel3d2imag(pixels);
                    }
                }
            } else if (mytipo == 17) {//deformación
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    if (mydef == 0) {
                        deforma_d(pixels);
                    } else if (mydef == 1) {
                        deforma_u(pixels);
                    } else if (mydef == 2) {
                        lupa(pixels);
                    } else if (mydef == 3) {
                        lupa1(pixels);
                    }
                }
            } else if (mytipo == 18) {
                vineta(pixels);
            } else if (mytipo == 19) {
                if (eslongpress) {
                    vangoghnew(pixels);
                } else {
                    vangogh(pixels);
                }
            } else if (mytipo == 20) {
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    marco(pixels);
                }
            } else if (mytipo == 21) {
                lupareal(pixels);
            } else if (mytipo == 22) {

                cristal(pixels);
            } else if (mytipo == 23) {

                impre(pixels);
            } else if (mytipo == 24) {
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    brillo(pixels);
                }

            } else if (mytipo == 25) {
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    contrast(pixels);
                }
            } else if (mytipo == 27) {
                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    flagocupado = true;
                    new mdFace().doLengthyCalc();
                    return;
                }

            } else if (mytipo == 29) {
                if (!eslongpress) {
                    myhdr(pixels);
                } else {
                    eshisto = true;
                }

            } else if (mytipo == 30) {
                if (eslongpress) {
                    puntosaleatorios(pixels);
                } else {

                    puntosaleatorios2(pixels);
                }

            } else if (mytipo == 31) {

                if (eslongpress) {
                    esm3dnew = true;
                } else {
                    esrelleno = !esrelleno;
                    if (esrelleno) {
                        estransparente = false;
                        esmaqueta = false;
                    }
                }
            } else {
                int i=0;
                while (i < myindex) {
                    b = pixels[i] & 0xFF;
                    g = (pixels[i] >> 8) & 0xFF;
                    r = (pixels[i] >> 16) & 0xFF;
                    if (mytipo == 2) {
                        if (eslongpress) {
                            // Color modes handle the whole image on the first pass and return;
                            // when mycolor is 10 or more the loop just rewrites every pixel
                            // unchanged.
                            nuevacolor(pixels);
                            bm.setPixels(pixels, 0, width, 0, 0, width, height);
                            return;
                        } else if (mycolor < 10) {
                            submycolor(pixels);
                            bm.setPixels(pixels, 0, width, 0, 0, width, height);

                            return;
                        }


                    } else if (mytipo == 1) {
                        if (eslongpress) {
                            // The weights add to 256, so white stays 255: 255 * 256 / 256 = 255.
                            int gray2 = (g * 183 + b * 19 + r * 54) / 256;
                            g = gray2;
                            b = gray2;
                            r = gray2;
                        } else {
                            r = 255 - r;
                            g = 255 - g;
                            b = 255 - b;

                        }
                    }
                    // Alpha is forced to opaque, so every type that reaches this loop drops any
                    // transparency.
                    pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;

                    i++;
                }
            }
            try {
                bm.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Keeps pixels close to the selected hue and turns all others gray, preserving each pixel's
     * alpha.
     */
    public void submycolor(int pixels[]) {
        int nn = bm.getWidth() * bm.getHeight();
        int m;
        if (mycolor == 0) {//rojo
            int i=0;
            while ( i < nn) {
                int r = getr(i, pixels);
                int g = getg(i, pixels);
                int b = getb(i, pixels);
                m = ((pixels[i] >> 24) & 0xff);
                // The threshold grows with brightness but is at least 20. For r=200, g=60, b=30:
                // min is 260/6 = 43, r-g = 140 and r-g-b = 110, so the pixel keeps its color.
                int disrg = (r + g);
                int min = disrg / 6;
                if (min < 20) min = 20;
                if ((r - g) - b < 20 || (r - g) < min) {
                    int gray = (g * 183 + b * 19 + r * 54) / 256;
                    pixels[i] = (m << 24) | (gray << 16) | (gray << 8) | gray;
                }
                i++;
            }
        } else if (mycolor == 1) {//verde
            int i=0;
        while ( i < nn) {
                int r = getr(i, pixels);
                int g = getg(i, pixels);
                int b = getb(i, pixels);
                m = ((pixels[i] >> 24) & 0xff);

                int dg = 255 - g;
                // Distance from pure green; pure white gives sqrt(255² + 255²) ≈ 361, above 200,
                // so it turns gray.
                double diffr = Math.sqrt(r * r + b * b + dg * dg);
                if (diffr > 200) {

                    int gray = (g * 183 + b * 19 + r * 54) / 256;
                    pixels[i] = (m << 24) | (gray << 16) | (gray << 8) | gray;
                }
                i++;
            }
        } else if (mycolor == 2) {//azul
            int i=0;
           while ( i < nn) {
                int r = getr(i, pixels);
                int g = getg(i, pixels);
                int b = getb(i, pixels);
                m = ((pixels[i] >> 24) & 0xff);

                int db = 255 - b;
                // Same test measured from pure blue.
                double diffr = Math.sqrt(r * r + g * g + db * db);
                if (diffr > 200) {

                    int gray = (g * 183 + b * 19 + r * 54) / 256;
                    pixels[i] = (m << 24) | (gray << 16) | (gray << 8) | gray;
                }
                i++;
            }
        }
    }

    public void modificaimagentiempo() {
        int width = 0;
        int height = 0;
        if (bm != null) {
            width = bm.getWidth();
            height = bm.getHeight();
            int myindex = width * height;
            int pixels[] = new int[myindex];
            bm.getPixels(pixels, 0, width, 0, 0, width, height);


            if (mytipo == 0) {
                lluvia(pixels);
            } else if (mytipo == 1) {
                nieve(pixels);
                // This branch returns before the pixel array is written back to the bitmap.
                return;

            } else if (mytipo == 2) {
                rayos(pixels);
            } else if (mytipo == 3) {
                negrocielo2(pixels);
            } else if (mytipo == 4) {

                niebla(pixels);
            }

            try {
                bm.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (Exception ex) {
            }
        }

    }

    public void nuevacolor(int pixels[]) {
        int nn = bm.getWidth() * bm.getHeight();
        int i=0;
        int n = 0;
        int r, g, b, m;
        while ( i < nn) {
            r = getr(i, pixels);
            g = getg(i, pixels);
            b = getb(i, pixels);
            m = ((pixels[i] >> 24) & 0xff);


            // Each product is capped at 255 only from above. For a factor of 1.5 on 200 the result
            // is 300, stored as 255.
            n = (int) (factrgbr * r);
            if (n > 255) n = 255;
            r = n;

            n = (int) (factrgbb * b);
            if (n > 255) n = 255;
            b = n;
            n = (int) (factrgbg * g);
            if (n > 255) n = 255;
            g = n;
            pixels[i] = (m << 24) | (r << 16) | (g << 8) | b;

            i++;
        }
    }

    public void espejov(int pixels[]) {
        if (eslongpress) {
            espejov2(pixels);
            return;
        }
        int height, k, pos, pos2, m;
        int r, g, b;
        int ww=bm.getWidth();
        // For a height of 10 this is 6, so rows 6..9 take rows 5, 4, 3, 2 and row 5 stays as it
        // is.
        height = bm.getHeight()/2+1;
        k = -1;
        int i=height;
        // each lower row takes the upper row mirrored around the middle
        while ( i < bm.getHeight()) {
            int j=0;
            while ( j < ww) {
                pos = i * ww + j;
                pos2 = ((height+k) * ww + j);
                r = getr(pos2, pixels);
                g = getg(pos2, pixels);
                b = getb(pos2, pixels);
                // Alpha comes from the destination row; only the color is copied.
                m = ((pixels[pos] >> 24) & 0xff);
                pixels[pos] = (m << 24) | (r << 16) | (g << 8) | b;
                j++;
            }
            k--;
            i++;
        }
    }

    public void espejov2(int pixels[]) {

        int height, k, pos, pos2, m;
        int r, g, b;
        int ww=bm.getWidth();
        // For a height of 10, rows 5, 4, 3, 2 are overwritten by rows 6..9.
        height = bm.getHeight()/2+1;
        k = -1;
        int i=height;
        // each upper row takes the lower row mirrored around the middle
        while ( i < bm.getHeight()) {
            int j=0;
            while ( j < ww) {
                pos2 = (i * ww + j);
                pos = (((height+k) * ww + j));

                r = getr(pos2, pixels);
                g = getg(pos2, pixels);
                b = getb(pos2, pixels);
                // Unlike espejov, the alpha here comes from the source row.
                m = ((pixels[pos2] >> 24) & 0xff);
                pixels[pos] = (m << 24) | (r << 16) | (g << 8) | b;
                j++;
            }
            k--;
            i++;
        }
    }

    public void espejoh(int pixels[]) {
        if (eslongpress) {
            espejoh2(pixels);
            return;
        }


        // For a width of 10 this is 6, so columns 6..9 take columns 5, 4, 3, 2, and the
        // destination keeps its own alpha.
        int k = bm.getWidth() / 2 + 1;
        int kk = -1;
        int r, g, b, m, pos, pos2;
        int i= k;
        // each right column takes the left column mirrored around the middle
        while ( i < bm.getWidth()) {
            int j=0;
            while ( j < bm.getHeight()) {
                pos = j * bm.getWidth() + i;
                pos2 = j * bm.getWidth() + (k + kk);
                r = getr(pos2, pixels);
                g = getg(pos2, pixels);
                b = getb(pos2, pixels);
                m = ((pixels[pos] >> 24) & 0xff);
                pixels[pos] = (m << 24) | (r << 16) | (g << 8) | b;
                j++;
            }
            i++;
            kk--;
        }
    }

}
