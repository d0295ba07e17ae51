/*
 * Loads a photo into a working bitmap bm sized to fit the screen and shows it through the inner
 * view andrPhoto. Touches can paint on it, zoom and pan it, swipe through the images of its
 * folder, or apply one of many pixel effects. onTouchEvent and the dialogs only set state such as
 * mytipo, estiempo, eslongpress and the mode flags. myexec1 then hands the work to a single-thread
 * executor, where esbackg1 calls modificaimagen or modificaimagentiempo; these copy bm into an int
 * array, change it and write it back. A post to the main looper then clears flagocupado and
 * redraws; while flagocupado or flagtransparente is set, touches are ignored and onDraw shows a
 * busy state. Several effects draw through mCanvas straight onto bm, so whenever bm is replaced
 * mCanvas must be rebuilt on the new bitmap.
 */
package com.peltevik.andrPhoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single-screen photo viewer and painter. Touches switch between a filter grid, painting, a
 * zoom/pan mode and swiping through the images of the picked file's folder.
 *
 * Hosts the photo-editing screen: option dialogs, numeric setting dialogs, and background pixel
 * jobs that report back through handler.
 *
 * Holds the working bitmap bm, its on-screen placement irect and scale myfx, and effects that work
 * on int arrays of packed ARGB pixels in row-major order, where pixel (x, y) is at index x + y *
 * width.
 *
 * Filters here work in place on an ARGB int array laid out row by row, with bm's width as the row
 * length.
 *
 * Each effect takes m, the ARGB pixels of bm in rows of width w, holding at least w*h entries. n30
 * divides every shift and must not be zero.
 */
public class AndrPhotoActivity extends Activity {
	
    /**
     * The custom view that draws everything. Its constructor sets xmax, ymax, escalax, escalay,
     * milip and mratiohw, so it has to exist before myini runs, because myini reads those values.
     */
    andrPhoto myview; 
    
	final String mversion =  "Version 13.4";
	
    /**
     * Which colour submycolor keeps when filter 2 gets a short press: 0 keeps reds, 1 greens and 2
     * blues. The color dialog stores the tapped index here.
     */
    int mycolor = 0;
    /**
     * Which 3D variant mytipo 16 runs: 0 fRel3D, 1 fRel3D2fnew, 2 fRel3D2crosseyed, 3
     * fRel3Drojocian, 4 parapiramholo, 5 frel3d2imag. The default 3 gives the red and cyan
     * version.
     */
    int my3d = 3;

    /**
     * Radius around the focus point that maqueta leaves sharp. maqueta sets it to one eighth of
     * the bitmap's longer side each time it runs.
     */
    int maqradio;
    /**
     * Screen height divided by screen width, set by the view's constructor. ponerect and abreimag
     * compare an image's height/width with it: a taller ratio fits the image to the screen height,
     * otherwise to the width.
     */
    float mratiohw;
	
	/**
	 * Deformation picked in mdeform for mytipo 17: 0 deforma_d, 1 deforma_u, 2 lupa, 3 lupa1.
	 */
	int  mydef = 0;
	/**
	 * 0 makes a short press on cell 9 sharpen with enfocar. Any other value makes that press
	 * toggle esmaqueta, the touch-driven selective blur.
	 */
	int  mymaqueta = 0;
	/**
	 * When true, every touch-down that reaches the mode checks runs myexec4 at that point instead
	 * of the normal handling. modificaimagen clears estransparente and esrelleno whenever it turns
	 * this on.
	 */
	boolean esmaqueta = false;
	/**
	 * Style of the overlay drawn by mdFace: 0 round lenses, 1 rounded squares, 2 round lenses plus
	 * a coloured circle under the eyes.
	 */
	int  myajgafas = 0;
	/**
	 * Millimetres per screen pixel, computed in the view's constructor. The stereo effects divide
	 * interrocularmm by it to get the width in pixels of each eye's view.
	 */
	float milip;
	/**
	 * myfx is the ratio from bitmap pixels to screen pixels, set by ponerect and ponerectbmp.
	 * Painting and relleno divide a screen offset by it to get a bitmap coordinate.
	 */
	float myfx,myfy;
	/**
	 * essombrero and escalavera tell mdFace to draw hats or skulls instead of glasses; mdFace
	 * clears both when it finishes. rota sets eskali, after which fRel3D, fRel3Drojocian and the
	 * side-by-side variants switch to their brightness-based versions; opening a new image clears
	 * it.
	 */
	boolean essombrero = false, escalavera = false, eskali=false;

	Bitmap sombrero;
	/**
	 * The working image. Every effect reads and writes it, and mCanvas draws on it. abreimag
	 * recycles and recreates it with the size of irect, so its resolution is that of the screen
	 * area it fills, not that of the photo.
	 */
	Bitmap bm = null;
	/**
	 * Source decoded by mygetbitmap on API 29 and up. It is drawn scaled into bm and then
	 * recycled.
	 */
	Bitmap bmp;
	Rect rsombrero;

	/**
	 * Five overlay images. setDisplayPoints picks one at random for each detected face, using the
	 * index stored in itemcara.
	 */
	Bitmap[] calavera = new Bitmap[5];
	
	/**
	 * Application context kept in a static field so that the static getPath and the save code can
	 * reach a ContentResolver.
	 */
	private static Context mContext;
	
	String mCurrentPhotoPath;
	/**
	 * Path of the file handed over by another activity. getOutputMediaFile sets it;
	 * onActivityResult opens it for request SELECT_PHOTO_KITKAT, and msaveint writes bm back over
	 * it.
	 */
	static String mCapturePath;
	private File photoFile;

	/**
	 * Uri returned by the picker. On API 29 and up abreimag decodes and reads EXIF from this Uri
	 * and ignores its file arguments; the older path uses it only when decoding the file path
	 * fails.
	 */
	Uri selectedImage; 
	/**
	 * File name shown by the EXIF dialog. Menu item 6 sets it from the current mlist entry.
	 */
	String nombrefile;
	/**
	 * Folder of the opened file, ending in '/'. The picker paths list it to fill mlist.
	 */
	String dirpath;
	private Uri photoURI;
	
	Bitmap lapiz;
	Bitmap bovni;
	Paint paintovni;
    /**
     * Canvas drawing into bm. It is rebuilt each time bm is created or rotated, because a canvas
     * keeps drawing into the bitmap it was made with. Pen strokes, ovni, rota, the impressionist
     * effects, snow, lightning, the 3D layouts and mdFace all draw through it.
     */
    private Canvas mCanvas;
    
    /**
     * Screen position of the last touch-down, moved along with the finger while panning. maqueta
     * reads it as the focus point.
     */
    float mx, my;
    /**
     * x of the touch-down, kept apart from mx because panning changes mx. The swipe test on
     * touch-up measures the travel from here.
     */
    float mxnew;
    /**
     * Latest touch position. relleno and transparente read it on the worker thread as the point
     * where the fill starts.
     */
    float mxp, myp;
    
    float mmxx, mmyy;
    
    /**
     * xa and ya are the previous point of a pen stroke. xmax and ymax are the screen size in
     * pixels, and milimetros is the screen width in millimetres.
     */
    float xa,xmax,ya,ymax,milimetros;  
    /**
     * Screen position of the bitmap's centre in zoom mode. onDraw draws the bitmap's top-left at
     * (deltax - width/2, deltay - height/2).
     */
    float deltax,deltay;
    int screenDensity;

    /**
     * Screen size relative to an 800 by 480 layout. Touch areas, text sizes and stroke widths are
     * multiplied by these; a 1600 by 960 screen gives 2 and 2.
     */
    float escalax,escalay;
	
    String msaludo;
    
    /**
     * 0 draws the bitmap fitted into irect; 1 draws it at natural size, scaled by escaladobleclick
     * and moved by deltax and deltay. Two touch-downs less than 200 ms apart toggle it.
     */
    int esdobleclick = 0;
    /**
     * Time of the last touch-up, used for the double-tap test. initimelong is the time of the last
     * touch-down, used for the long-press test.
     */
    long initime = 0L;
    long initimelong = 0L;
    /**
     * Set on touch-up when the finger was held for more than 250 ms. Many filters in
     * modificaimagen run a second variant when it is set.
     */
    boolean eslongpress = false;
    /**
     * Set when a touch-down picks an ordinary cell of the filter grid. The filter then starts on
     * the touch-up of that same touch, after eslongpress has been decided from how long it was
     * held.
     */
    boolean ejecutafiltros = false;
    /**
     * -1 until the first full draw, which draws the two hint texts and the extra note once and
     * then sets this to 0.
     */
    int inicia = -1;
    /**
     * Busy flag. onTouchEvent drops every event while it is set, and onDraw shows the busy text
     * instead of the image. myexec1 to myexec4 set it, and their main-thread posts clear it.
     */
    boolean flagocupado = false;
    /**
     * Touch modes toggled by filters 3 and 31. While one of them is set, the next touch-down runs
     * myexec2 (transparency) or myexec3 (fill) at that point. Turning one on clears the other and
     * esmaqueta.
     */
    boolean estransparente = false;
    boolean esrelleno = false;
    /**
     * Pen mode, toggled by tapping the pen icon. Moves then draw lines onto bm instead of panning,
     * and taps in the lower-right wheel choose the colour and width.
     */
    boolean espinta = false;
    /**
     * Screen rectangle the loaded image is fitted into. bm has exactly its width and height.
     * Written by ponerect and ponerectbmp and read by relleno to turn a touch point into a bitmap
     * pixel, so the last placement computed is the one the fill uses.
     */
    Rect irect = new Rect();
    /**
     * Selected effect. When estiempo is 0 it indexes the 35-cell filter grid, where 0 means no
     * filter, 32 opens the weather list, 33 restores the file and 34 opens settings. When estiempo
     * is 1 it indexes the five weather effects.
     */
    int mytipo = 0;
    /**
     * 0 makes esbackg1 call modificaimagen; 1 makes it call modificaimagentiempo. handlePush sets
     * 1; the grid and the filter list set 0.
     */
    int estiempo = 0;
    /**
     * Error marker: 1 when the working bitmap could not be created, 999 when createImageFile
     * fails. abreimag resets it to 0 when it starts loading.
     */
    int nerror = 0;
    
    int itemcara=0;

    /**
     * Pen palette. Entry i is drawn at (llx[i], lly[i]); myini seeds those positions and dibupen
     * rewrites them every time it draws, so the touch test always matches what is on screen.
     */
    int[] clis = new int[8];
    float[] llx = new float[8];
    float[] lly = new float[8];
    
    /**
     * Palette index of the current pen colour; dibupen rings that dot. istroke is the pen width.
     * Each tap on the width button adds deltaistroke, whose sign flips once the width goes above
     * 16 or below 2: 3, 5, ..., 17, then 15, 13, ...
     */
    int iposll = 4;
    float istroke = 3;
    float deltaistroke = 2;
    
    /**
     * Number of move events in the current pen stroke. onDraw hides the colour wheel after 8 of
     * them; touch-up resets it.
     */
    int esmove = 0;
    /**
     * Screen rectangle of the pen icon. rcala is the rectangle a skull overlay is stretched into.
     */
    Rect rlapiz = new Rect();
    Rect rcala = new Rect();
    
    String msayuda;
    
    /**
     * guarda is the path of the file last written by msave or msaveint. flagguarda tells whether
     * that write got as far as opening the file.
     */
    String guarda = null;
    boolean flagguarda = false;
    /**
     * EXIF values filled by getExif: date, image length, width, make, model, focal length,
     * f-number, exposure time and white balance. sexposure is the exposure time written as a
     * fraction.
     */
    String[] sexif = new String[9];
    String sexposure;
    /**
     * True when the screen diagonal is under 6 inches; the main menu is then made wider.
     */
    boolean espeque = false;
    
    /**
     * Largest per-channel difference from the touched colour that lets a neighbour join the fill
     * (toleranciafill) or the transparent area (toleranciatran). toleranciasket is copied into
     * valajuste[1] as the sketch edge threshold.
     */
    int toleranciafill,toleranciatran,toleranciasket;
    /**
     * Numeric settings edited by dialogcomm by index: 1 sketch threshold, 2 tone levels, 3 mosaic
     * tile width, 4 pixel block size, 5 fog strength, 6 brightness percent added, 7 contrast
     * percent, 8 brush size of the impressionist effects, 9 grid spacing.
     */
    int[] valajuste = new int[10];
 
    /**
     * Paths of the images that can be swiped through or shown as a slideshow, filled from the
     * picked file's folder. iposimage is the index of the one shown; numimages is the count used
     * for wrap-around when swiping.
     */
    ArrayList<String> mlist = new ArrayList<>();
    int iposimage=0;
    int numimages=0;
    /**
     * Labels of the 35 filter grid cells, 7 columns by 5 rows, in mytipo order. itemstiempo holds
     * the five weather labels.
     */
    CharSequence[] items = new CharSequence[35];
    CharSequence[] itemstiempo = new CharSequence[5];

    /**
     * Scale used in zoom mode. abreimag sets it back to 2 each time an image is opened.
     */
    float  escaladobleclick = 2;
    
    /**
     * True while the filter grid is shown; the next touch-down then picks a cell instead of doing
     * anything else.
     */
    boolean espintafiltros = false;
    // DIVISOR DE PROFUNDIDAD PARA LOS EFECTOS 3D
    int n30 = 16;
    
    /**
     * One rectangle reused by pintafiltros for every cell, so drawing the grid creates no objects.
     */
    RectF rectfiltros;
    
    /**
     * Only this type makes getOutputMediaFile build a file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * Immutable row of the weather dialog: a label, an icon with bounds already set, and a value
     * string. weatherAdapter shows the label and the icon.
     */
    class weather {
        private final String _name;
        private final Drawable _img;
        private final String _val;
        public weather (String name, Drawable img, String val) {
            _name = name;
            _img = img;
            _val = val;
        }
        public String getName() {
            return _name;
        }
        public Drawable getImg() {
            return _img;
        }
        public String getVal() {
            return _val;
        }
    }
    
    /** Efectos climaticos disponibles */
    weather[] _weather;
    
    /**
     * 0 makes a short press on filter 8 run fperfilar (flat areas white). Any other value runs
     * newperfil, which blends the sketch with the photo.
     */
    int tipoperfil = 1;

    /**
     * Channel multipliers used by nuevacolor. 1.0 leaves a channel unchanged, and a product above
     * 255 is cut to 255.
     */
    double factrgbr = 1.0;
    double factrgbg = 1.0;
    double factrgbb = 1.0;

    /**
     * Asks onDraw to paint the luminance histogram once; onDraw clears it after drawing.
     */
    boolean eshisto = false;
    Rect recthisto = new Rect();

    /**
     * Set instead of applying the filter when a long press hits a cell that has settings. esbackg1
     * then does no pixel work, and the next onDraw clears the flag and opens that cell's settings
     * dialog.
     */
    boolean esm3dnew = false;

    /**
     * One worker thread, so pixel jobs run one at a time in the order they were submitted. handler
     * posts their completion back to the UI thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cleared when the storage permission is refused, just before the activity finishes.
     */
    boolean mpermiso = true;

    /**
     * Screen-bright wake lock. onResume acquires it and onPause releases it, so the screen stays
     * on only while the activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Output format: 0 JPEG, 1 PNG. nombrefichero picks the extension from it and the save methods
     * pick the compression.
     */
    int myformat = 0;
    String prupath = null;
    
    /**
     * Fill colour used by relleno; the fill dialog edits it. mcount counts flood passes between
     * progress redraws.
     */
    int rfill = 200;
    int gfill = 0;
    int bfill = 0;
    int mcount = 0;
    /**
     * True while relleno or transparente is running. Touches are ignored, and onDraw draws bm
     * directly so the fill can be watched as it grows.
     */
    boolean flagtransparente = false;
    /**
     * gdeltamalla is the grid spacing copied from valajuste[9]. interrocularmm is the width, in
     * millimetres on screen, of each view of a stereo pair; m3dnew keeps it between 48 and 90.
     */
    float gdeltamalla = 2f;
    float interrocularmm = 70;

    /**
     * Frame style used by marco: 0 two-tone frame in the colour of the image centre, 1 white, 2
     * colour gradient.
     */
    int marcotipo = 0;

    /**
     * Order matters: the view's constructor computes the screen metrics myini needs, and
     * loadweather reads the itemstiempo labels that myini fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Obtain a reference to the power manager
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Keep the screen on while the activity is in the foreground
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        // Lets the window extend past the screen decorations. All coordinates here are measured
        // against the full display size read from the display metrics.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        myview = new andrPhoto(this);
        setContentView(myview);
        myini();
        loadweather();
		// The runtime write permission is requested only from API 23 to API 28. Lower levels grant
		// it at install, and from API 29 msave writes through MediaStore instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// My Permission
        	if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3333);
          	}
        } 
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // 3333 links this result to the request made in onCreate. An empty result, which the
	    // platform returns when the request is interrupted, counts as a refusal and closes the
	    // activity.
	    if (requestCode == 3333) {
	        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
	        	mpermiso = false;
				Toast.makeText(getApplicationContext(), getString(R.string.malo01), Toast.LENGTH_LONG).show();
				finish();
	        } 
	     } 
	 }

	@Override
	protected void onResume() {
      super.onResume();
      // Balanced by the release in onPause, so the wake lock is held exactly while the activity is
      // in the foreground.
      mWakeLock.acquire();
    }
    
	@Override
    protected void onPause() { // in background    	
      super.onPause();
      // Stops the slideshow. The timer keeps ticking on the main looper but no longer moves to the
      // next image.
      myview.runflag = false;      
      mWakeLock.release();
    }

	@Override
    protected void onDestroy() {
      super.onDestroy();
      // Ends the slideshow timer, which reposts itself until then.
      myview.handler.removeCallbacks(myview.runnable);
    }
        
    /**
     * Sets the defaults of the tolerances and numeric settings, loads the overlay bitmaps, places
     * the pen palette and fills the grid and weather labels. It uses xmax, ymax, escalax and
     * escalay, so the view must already be built.
     */
    public void myini() {
    	msaludo = getString(R.string.hello);
    	msayuda = getString(R.string.help);
		mContext = getApplicationContext();
		
		// A neighbour joins the fill or the transparent area only if each of its three channels
		// differs from the touched pixel's by less than this. 16 accepts 85..115 around a channel
		// value of 100.
		toleranciafill = 16;
		toleranciatran = 16;
		toleranciasket = 16;

		valajuste[0] = 16;
		valajuste[1] = 16;
		valajuste[2] = 4;
		// These two depend on the screen: at 1600 pixels wide escalax is 2, so the mosaic tile
		// starts at 400 pixels and the brush size at 10.
		valajuste[3] = (int)(xmax/4);
		valajuste[4] = 8;
		valajuste[5] = 4;
		valajuste[6] = 50;
		valajuste[7] = 150;
		valajuste[8] = (int)(escalax*5);
		valajuste[9] = 2;

        lapiz = myloadbm(R.raw.lapiz);
        bovni = myloadbm(R.raw.ovni);
		paintovni = new Paint();		
        
		calavera[0] = myloadbm(R.raw.calavera1);

        calavera[1] = myloadbm(R.raw.lechuza2);
        calavera[2] = myloadbm(R.raw.mono2);
        
        calavera[3] = myloadbm(R.raw.gato); 
        calavera[4] = myloadbm(R.raw.cerdo2); 
		
		sombrero = myloadbm(R.raw.sombrero); 
		
		rsombrero = new Rect();
		

		rlapiz.left = 0;
		// The pen icon is a square of side escalay*50 in the bottom-left corner. onTouchEvent
		// tests the same bounds to switch pen mode.
		rlapiz.right = (int) (escalay * 50);
		rlapiz.top = (int) (ymax -  escalay * 50);
		rlapiz.bottom = (int) (ymax);


		clis[0] = 0xFF000000;  // black
		clis[1] = 0xFF00FFFF;  // cyan
		clis[2] = 0xFF0000FF;  // blue
		clis[3] = 0xFF00FF00;  // green
		clis[4] = 0xFFFFFF00;  // yellow
		clis[5] = 0xFFFF00FF;  // magenta
		clis[6] = 0xFFFF0000;  // red
		clis[7] = 0xFFFFFFFF;  // white

		// Points on a quarter circle around the bottom-right corner
		float dd = 192;
        float ksini = 0.09817477f;
		float d;
		int i=0;
		
		d = escalax*dd;
        // The loop makes eight angles below PI/2, one for each palette colour, at the same radius
        // and angles as the dots dibupen draws, so the touch targets line up before the first
        // draw.
        for (float k=ksini; k<Math.PI/2 ; k = (float) (k + 0.19634954084936207)) {
			llx[i] = xmax - (float) Math.cos(k) * d;
			lly[i] = ymax - (float) Math.sin(k) * d;

			i++;
		}	 

		// Consecutive string resources starting at tipo0
		for (int id = R.string.tipo0, k = 0; id < 2131624054; id++, k++) {
			items[k] = getString(id);
		}
				
		CharSequence[] mit = {getString(R.string.tipo0),
			                  getString(R.string.tipo1),
		                      getString(R.string.tipo2),
		                      getString(R.string.tipo3),
		                      getString(R.string.tipo4),
	
		                      getString(R.string.tipo5),
		                      getString(R.string.tipo6),
		                      getString(R.string.tipo7),
		                      
		                      getString(R.string.tipo8),
		                      getString(R.string.tipo9),
		                      
		                      getString(R.string.tipo10),
		                      getString(R.string.tipo11),
		                      getString(R.string.tipo12),
		                      
		                      getString(R.string.tipo13),
		                      getString(R.string.tipo14),
							     
		                      getString(R.string.tipo15),
		                      getString(R.string.tipo16),
		                      
		                      getString(R.string.tipo17),
		                      getString(R.string.tipo18),

		                      getString(R.string.tipo19),
		                      getString(R.string.tipo20),
		                      
		                      getString(R.string.tipo21),
		                      getString(R.string.tipo22),	
                              
		                      getString(R.string.tipo23),
		                      getString(R.string.tipo24),
		                      
		                      getString(R.string.tipo25),
		                      
		                      getString(R.string.tipo251),
		                      getString(R.string.tipo252),		                      

		                      getString(R.string.tipo253),
		                      getString(R.string.tipo254),
		                      
		                      getString(R.string.tipo255),
		                      getString(R.string.tipo256),
		                      getString(R.string.tipo257),
		                      getString(R.string.tipo258),
		                      
		                      getString(R.string.tipo259),		                      
		                       };
		
		// mit holds 35 labels, one for each grid cell, so this copy sets every entry of items in
		// order and replaces anything the loop above stored.
		for (i=0;i < mit.length;i++){
			items[i] = mit[i];	
		}

		// Consecutive string resources starting at tipo26
		for (int id = R.string.tipo26, k = 0; id < 2131624053; id++, k++) {
			itemstiempo[k] = getString(id);
		}
		
		CharSequence[] mits= {getString(R.string.tipo26),
			                  getString(R.string.tipo27),
		                      getString(R.string.tipo28),
		                      getString(R.string.tipo29),
		                      getString(R.string.tipo30) };	
		
		// mits has five labels, the same length as itemstiempo, so every weather label comes from
		// this list; loadweather reads them afterwards.
		for (i=0;i < mits.length;i++){
			itemstiempo[i] = mits[i];		
		}

		// Allocated once here so pintafiltros only changes its bounds on each draw.
		rectfiltros = new RectF();	
		
    }

    /**
     * Main menu. Each entry either calls a helper or sets a flag and redraws; the dialog is made
     * translucent and placed toward the upper right.
     */
    public void mymenustart0() {

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setItems(R.array.select_menu, new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			switch (which) {

    			// Entry 0 opens the system picker; onActivityResult does the loading.
    			case 0:
    				mopen();
    				break;

    			case 1:
    				// Restore: reloads the current file from mlist, dropping every edit made since
    				// it was opened.
    				if (bm != null) {
    					if (mlist.size() > 0) {
							resetimage();
						}
    				}
    				myview.invalidate();
    				break;

    			case 2:
    				if (bm != null) {
    					filtros();
    				}
    				break;

    			case 3:
    				if (bm != null) {
    					handlePush();
    				}
    				break;

    			case 4:
                    mysubmenustart0();
    				break;

    			case 5:
    				dialogsave();
    				break;

    			case 6:
        			nombrefile = null;
    				// The file name is the text after the last '/': "dir/a.jpg" gives "a.jpg".
    				// With no slash or an empty list nombrefile stays null, and the dialog prints
    				// "null".
    				if (mlist.size() > 0) {
    				   int lu = mlist.get(iposimage).length();
    			       int  ai = mlist.get(iposimage).lastIndexOf('/') + 1;
    				   if (ai>0) {
    					   nombrefile = mlist.get(iposimage).substring(ai, lu);
    				   }
    				}
    				datosexif();
    				break;					

    			case 7:
    				// From API 29 the swipe and slideshow paths do not open files, so a toast is
    				// shown first.
    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
    					Toast.makeText(getApplicationContext(), getString(R.string.slide), Toast.LENGTH_SHORT).show();
    				}
    				// Starts the slideshow only when an image and a list exist. The view's timer
    				// then moves to the next image every 3 seconds until a touch, onPause or this
    				// entry clears runflag.
    				if (!myview.runflag) {
    					if (bm != null) {
    						if (mlist.size() > 0) {
    							myview.runflag = true;
    							espinta = false;
    							myview.invalidate();
    						}
    					}
    				} else {
    					myview.runflag = false;					
    					myview.invalidate();
    				}
    				break;

    			case 8:
    				ayuda();
    				break;

    			case 9:
    				about();   
    				break;
    				
    			case 10:
    				// Stops the slideshow before closing.
    				myview.runflag = false;
    				finish();
    				break;
    			} // sw
    		} // dialog
    	});
    	AlertDialog mm = builder.create();       
    	// The attributes are copied, changed and applied after show, once the window exists. The
    	// width is half the screen, or three quarters on screens under 6 inches; the dialog is
    	// pushed right and up and drawn at 60% opacity.
    	WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(); 	
    	wmlp.copyFrom(mm.getWindow().getAttributes());	 
	    if (espeque) {
    	   wmlp.width = (int) (xmax*3/4);
	    } else {
           wmlp.width = (int) (xmax/2);
	    }
    	wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	wmlp.x = (int) (xmax -xmax/3); //x position
    	wmlp.y = -(int) (ymax*0.3f); //y position
    	wmlp.alpha = 0.6f; //transparent
        mm.show();
		mm.getWindow().setAttributes(wmlp);
    	
    }

    public void about() {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(R.string.app_name)
		.setMessage(mversion+"\n\n(C)"+" 2025 by Example Studio")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){    				             
			}    				    				          					
		})
		.show();
    }

    public void ayuda() {
		AlertDialog alertDialog = new AlertDialog.Builder(AndrPhotoActivity.this)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(R.string.app_name)
		.setMessage(msayuda)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int whichButton){ 
					}
				}).show();
		// The layout can only be resized after show has created the window; it then takes the full
		// screen size.
		alertDialog.getWindow().setLayout((int)xmax, (int)ymax);
    }

    /**
     * Shows what getExif stored for the current image. Tags that were not found appear as "null"
     * through string concatenation.
     */
    public void datosexif() {
		if (bm != null) {
       		AlertDialog alertDialog = new AlertDialog.Builder(AndrPhotoActivity.this)
			.setIcon(R.drawable.ic_launcher)
			.setTitle(R.string.menu6)
			.setMessage( nombrefile+"\n"+sexif[0]+"\n"+ sexif[1]+"*"+sexif[2]+"\n"+sexif[3]+" - "+sexif[4]+"\nFL: "+sexif[5]
					+"\nAperture: "+sexif[6]+"\nExposure: "+sexposure
					+"\nWhite Balance: "+sexif[8])
			
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {					
				public void onClick(DialogInterface dialog, int whichButton){                          
				}
			})
			.show();   				
		}    				            		        
    }
    
    /**
     * Settings menu. Entries 3–6, 9, 10, 12 and 17 open dialogcomm on valajuste slots 2, 3, 4, 5,
     * 6, 7, 8 and 9. The other entries open their own dialogs.
     */
    public void mysubmenustart0() {
		
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle(R.string.menu9);
    			
    			builder.setItems(R.array.submenu_ajustes, new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
		                switch (which) {
		                case 0:
		    				dialogajustetolerancias();
		    				
		                    break;                    
		                case 1:
		                	color();
		                	break;
		                case 2:
		                	dialogperfil();
		                	break;
		                	
		                case 3:
		                	dialogcomm(R.string.tipo11,2);
		                	break;
		                case 4:
		                	dialogcomm(R.string.tipo13,3);              
		                	break;
		                case 5:
		                	dialogcomm(R.string.tipo14,4);
		                	break;
		                	
		                case 6:
		                	dialogcomm(R.string.tipo30,5);
		                	break;   	                	
		                	
		                case 7:
		                	m3dnew();
				            break;
		                	
		                case 8:
		                	mdeform();
		                    break;
		                	
		                case 9:
		                	dialogcomm(R.string.tipo24,6);
		                    break;
		                    
		                case 10:
		                	dialogcomm(R.string.tipo25,7);
		                    break;    	                	                	                    

		                case 11:
		                	ajgafas();
		                    break;  
		                	
		                case 12:
		                	dialogcomm(R.string.tipo231,8);
		                    break;                     
		                	
		                case 13:  
    			        	dialogajustecolorrelleno();   
    			        	break;
		                	
		                case 14:
    			        	dialogmarco();   
    			        	break;

		                case 15:
    			        	dialogmaqueta();   
    			        	break;

		                case 16:
			        		dialogcolorrgb();     
    			        	break;

		                case 17:
			        		dialogcomm(R.string.mmalla, 9);
    			        	break;
    			        	
		                } // sw
    				} // dialog
    			});
    			AlertDialog sub = builder.create();
    			sub.show();       
	}

    /**
     * The choice is stored as soon as it is tapped and OK only closes the dialog, so leaving with
     * back keeps the tapped choice. ajgafas, dialogmarco, dialogmaqueta, dialogperfil and color
     * work the same way.
     */
    public void mdeform() {
       	CharSequence[] mdf = {getString(R.string.ajdeforma0), 
               getString(R.string.ajdeforma1), 
               getString(R.string.ajdeforma2),
               getString(R.string.ajdeforma3)};	 

   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.tipo);

   		builder.setSingleChoiceItems(mdf, mydef, new DialogInterface.OnClickListener() {

       		@Override
       		public void onClick(DialogInterface dialog, int def) {
       			mydef = def;		           	  

       		}
   		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int def) {		           	  
   			}
   		});		       		  		       
   		AlertDialog alert = builder.create();
   		alert.show();				
    }
    
    public void ajgafas() {
       	CharSequence[] mdf = {getString(R.string.ajdgafas0), 
                getString(R.string.ajdgafas1), 
                getString(R.string.ajdgafas2) };	          	    
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.tipo);
   		builder.setSingleChoiceItems(mdf, myajgafas, new DialogInterface.OnClickListener() {
       		@Override
       		public void onClick(DialogInterface dialog, int gafas) {
       			myajgafas = gafas;		           	  
       		}
   		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int def) {		           	  
   			}
   		});		       		    		       
   		AlertDialog alert = builder.create();
   		alert.show();				
    }

    public void dialogmarco() {
       	CharSequence[] mdf = {getString(R.string.marco00), 
               getString(R.string.marco01), 
               getString(R.string.marco02)};	          	    
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.tipo);
   		
   		builder.setSingleChoiceItems(mdf, marcotipo, new DialogInterface.OnClickListener() {

       		@Override
       		public void onClick(DialogInterface dialog, int tipo) {
       			marcotipo = tipo;		           	  
       		}
   		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int def) {		           	  
   			}
   		});		       		    		       
   		AlertDialog alert = builder.create();
   		alert.show();				
    }
    
    /**
     * Combines the choice of 3D variant with a number field for interrocularmm. The list choice is
     * stored when tapped; the number is read only on OK.
     */
    public void m3dnew() {
       	CharSequence[] mv = {getString(R.string.aj3Dtipo0),
                getString(R.string.aj3Dtipo1),
                getString(R.string.aj3Dtipo1cy),
                getString(R.string.aj3Dtipo2),
                getString(R.string.aj3Dtipo3),
                getString(R.string.aj3Dtipo4),
        };

   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.tipoint);
   		
   	    final EditText input = new EditText(this);	           
	    input.setInputType(InputType.TYPE_CLASS_NUMBER);	           
	    input.setText(""+interrocularmm);
	    
	    builder.setView(input);  
	    
   		builder.setSingleChoiceItems(mv, my3d, new DialogInterface.OnClickListener() {

       		@Override
       		public void onClick(DialogInterface dialog, int vle) {
       			my3d = vle;		           	  
       		}
   		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int def) {		           	  
                    try {
                        // The cast drops any fraction, so "70.9" gives 70. Text that cannot be
                        // parsed gives 68, then the range check keeps the value between 48 and 90:
                        // "100" ends as 90 and "30" as 48.
                        interrocularmm = (int) Float.parseFloat(input.getText().toString());
                    } catch (Exception e) {
                        interrocularmm = 68;
                    }
                    // Rango valores validos
                    if (interrocularmm < 48) {
                        interrocularmm = 48;
                    } else if (interrocularmm > 90) {
                        interrocularmm = 90;
                    }
               }
   		 });		       		    		       
   		AlertDialog alert = builder.create();
   		alert.show();				
    }    


    
   public void dialogmaqueta(){
	   
	   
	   final CharSequence[] items = {getString(R.string.maq00),getString(R.string.maq01)};
		
	 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tipo);
		builder.setSingleChoiceItems(items, mymaqueta, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    
		    	mymaqueta=item;
		        
		    }
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {           
		    public void onClick(DialogInterface dialog, int id) {
		    }
		});
		AlertDialog alert1 = builder.create();
		// Show the Alert Dialog box
		
		alert1.show();
	  
   }
   
   
   public void dialogperfil(){
	   
	   
	   final CharSequence[] items = {getString(R.string.perfil00),getString(R.string.perfil01)};
		
	 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tipo);
		builder.setSingleChoiceItems(items, tipoperfil, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    
		    	tipoperfil=item;
		        
		    }
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {           
		    public void onClick(DialogInterface dialog, int id) {
		    }
		});
		AlertDialog alert1 = builder.create();
		// Show the Alert Dialog box
		
		alert1.show();
		
   }
   
   
   public void color(){
		
		
		final CharSequence[] items = {getString(R.string.colorr),getString(R.string.colory),getString(R.string.colorb)};
		
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tipo);
		builder.setSingleChoiceItems(items, mycolor, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        mycolor=item;
		    }
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {           
		    public void onClick(DialogInterface dialog, int id) {
		    }
		});
		AlertDialog alert1 = builder.create();
    	
    	alert1.show();
		
    }
   
    
    // choose the output format, then save
    public void dialogsave(){
    	
     	   
     	    final CharSequence[] items = {getString(R.string.msave1),getString(R.string.msave2)};
     		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(R.string.tipo);
    		
    		builder.setSingleChoiceItems(items, myformat, new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int item) {
    		    	myformat=item;
    		    }
    		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {           
    		    public void onClick(DialogInterface dialog, int id) {
    		        try {
  					msave();
  				} catch (IOException e) {
  					Toast.makeText(getApplicationContext(), "Fail to save " + e.getMessage(), Toast.LENGTH_LONG).show();
  				}
    		    }
    		});
    		AlertDialog alert1 = builder.create();
    		// Show the Alert Dialog box
    		
    		alert1.show();
        
    }
    
    /**
     * List version of the filter grid. Tapping an item stores its index and cancels the dialog, so
     * the work happens in the cancel listener. That listener also runs on back, using whatever
     * mytipo was before.
     */
    public void filtros(){
   
	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.tipo);
	builder.setCancelable(true);
	
    builder.setItems(items, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int mytipo) {
      
        	// The onClick parameter is also named mytipo and hides the field, so the field has to
        	// be named through the outer instance.
        	AndrPhotoActivity.this.mytipo=mytipo;
        	flagocupado=true;
    	    myview.invalidate(); // posting in main thread
      
        	dialog.cancel();
    }
	}); 
    
	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    public void onCancel(DialogInterface dialog) {
	    	
	    	// Same special cells as the grid: 32 opens the weather list, 33 reloads the file, 34
	    	// opens settings.
	    	if(mytipo==32){
	    		if(bm!=null){
	                handlePush();
	            }    		
	    	}else if(mytipo==33){/// restaurar bitmap
	    		
	    		if(bm!=null)if(mlist.size()>0)resetimage();
            	
            	flagocupado=false;
            	myview.invalidate();
            	
	    	}
	    	else if(mytipo==34){
        		
        		flagocupado=false;
        		mysubmenustart0();
        		myview.invalidate();
        		
        	}else{
	    	
	    if(bm!=null){
  		
  		// The list has no long press, so choosing entry 0 runs filter 1 as if it had been
  		// long-pressed, which gives grayscale.
  		if(mytipo==0){
  			mytipo=1;
  			eslongpress=true;
  		}
  		
  		// mytipo indexes the filter table only while estiempo is 0; a weather effect chosen
  		// earlier leaves it at 1.
  		estiempo=0;
            myexec1();
      	
  	   }
	    }
	    }});

    
    AlertDialog alert1 = builder.create();
	// Show the Alert Dialog box
	
	alert1.show();
   
}
///////// ajustes de valores para filtro
    
    
    public void dialogcomm(int titu,final int myind){
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

    	alert.setTitle(titu);
    	

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(this);
    	
    	input.setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	
    	// Shows the current value, so pressing OK without typing keeps it.
    	input.setText(""+valajuste[myind]);
    	
    	alert.setView(input);

    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	  try{
    		  
    		  valajuste[myind]=( int) Float.parseFloat(input.getText().toString());
    		  
    		  
    	  }catch(Exception e){
    		  
    		  input.setText("0");
    		  
    		  valajuste[myind]=0;
    		  
    	  }
    	  
    	// These limits run on every OK, whichever slot was edited. Slot 2 stays at least 2, slot 3
    	// at least 32, slot 4 between 4 and 64, slot 5 at least 1. An empty entry for slot 4
    	// becomes 0 and then 4.
    	if(valajuste[2]<2)valajuste[2]=2;	
    	if(valajuste[3]<32)valajuste[3]=32;
    	if(valajuste[4]<4)valajuste[4]=4;
    	if(valajuste[4]>64)valajuste[4]=64;
    	if(valajuste[5]<1)valajuste[5]=1;
    	  
        }
        });

    	alert.setNegativeButton("Cancel",
        new DialogInterface.OnClickListener() {
    	   public void onClick(DialogInterface dialog, int whichButton) {
    	   // Canceled.
    	  }
    	});
    	AlertDialog dlg= alert.show();
    	// Gravity is applied after show, when the window exists, so the dialog sits at the top and
    	// leaves the image visible.
    	dlg.getWindow().setGravity(Gravity.TOP);	
    	
    }
    
    
    ////// dialogajustecolorrelleno
    
    public void dialogajustecolorrelleno(){
    	

     	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
    	LayoutInflater inflater = getLayoutInflater();
    	
    	
    	View layout = inflater.inflate(R.layout.dialogajrelleno, (ViewGroup) getCurrentFocus());

    	alert.setView(layout);

    	
    	final EditText  text01=layout.findViewById(R.id.edittext01);
        final EditText  text02=layout.findViewById(R.id.edittext02);       
        final EditText  text03=layout.findViewById(R.id.edittext03);
        
        
        text01.setInputType(InputType.TYPE_CLASS_NUMBER);
        text02.setInputType(InputType.TYPE_CLASS_NUMBER);
        text03.setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	text01.setText(rfill+"");
    	text02.setText(gfill+"");
    	text03.setText(bfill+"");
    	
    	alert.setTitle(getString(R.string.titurelleno))
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   String str = text01.getText().toString();
		        	   
		        	   try{
		        		   
		        		   // The text is parsed as a double and cast to int, so "128.7" gives 128.
		        		   rfill=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   rfill=200;
		        		   
		        	   }
		        	   
		        	   
		        	   str = text02.getText().toString();
		        	  
		        	   try{
		        		   
		        		   gfill=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   gfill=0;
		        		   
		        	   }
		        	   
		        	   
		        	   str = text03.getText().toString();
		        	   
		        	   try{
		        		   
		        		   bfill=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   bfill=0;
		        		   
		        	   }
		              
		           }
		       });
    	AlertDialog dlg=alert.show();
    	dlg.getWindow().setGravity(Gravity.TOP);	
    	
    }
    
    
    ////// dialogcolorrgb
    
    public void dialogcolorrgb(){
    	

     	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
    	LayoutInflater inflater = getLayoutInflater();
    	
    	
    	View layout = inflater.inflate(R.layout.dialogcolorrgb, (ViewGroup) getCurrentFocus());

    	alert.setView(layout);

    	
    	final EditText  text01=layout.findViewById(R.id.edittext01);
        final EditText  text02=layout.findViewById(R.id.edittext02);       
        final EditText  text03=layout.findViewById(R.id.edittext03);
        
        
        text01.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        text02.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        text03.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    	
    	text01.setText(factrgbr+"");
    	text02.setText(factrgbg+"");
    	text03.setText(factrgbb+"");
    	
    	alert.setTitle(getString(R.string.titufactorrgb))
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   String str = text01.getText().toString();
		        	   
		        	   try{
		        		   
		        		   factrgbr=Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   factrgbr=1;
		        		   
		        	   }
		        	   
		        	   
		        	   str = text02.getText().toString();
		        	  
		        	   try{
		        		   
		        		   factrgbg=Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   factrgbg=1;
		        		   
		        	   }
		        	   
		        	   
		        	   str = text03.getText().toString();
		        	   
		        	   try{
		        		   
		        		   factrgbb=Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   factrgbb=1;
		        		   
		        	   }
		              
		           }
		       });
    	AlertDialog dlg=alert.show();
    	dlg.getWindow().setGravity(Gravity.TOP);	
    	
    }
    
    ////////////////////////// ajustes de tolerancias
    
    public void dialogajustetolerancias(){
    	

     	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
    	LayoutInflater inflater = getLayoutInflater();
    	
    	
    	View layout = inflater.inflate(R.layout.dialogajtolerancias, (ViewGroup) getCurrentFocus());

    	alert.setView(layout);

    	
    	final EditText  text01=layout.findViewById(R.id.edittext01);
        final EditText  text02=layout.findViewById(R.id.edittext02);       
        final EditText  text03=layout.findViewById(R.id.edittext03);
        
        
        text01.setInputType(InputType.TYPE_CLASS_NUMBER);
        text02.setInputType(InputType.TYPE_CLASS_NUMBER);
        text03.setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	text01.setText(toleranciafill+"");
    	text02.setText(toleranciatran+"");
    	text03.setText(toleranciasket+"");
    	
    	alert.setTitle(getString(R.string.titurelleno))
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   String str = text01.getText().toString();
		        	   
		        	   try{
		        		   
		        		   toleranciafill=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   toleranciafill=16;
		        		   
		        	   }
		        	   
		        	   // The cap applies after parsing, so "200" is stored as 64.
		        	   if(toleranciafill>64)toleranciafill=64;
		        	   
		        	   
		        	   str = text02.getText().toString();
		        	  
		        	   try{
		        		   
		        		   toleranciatran=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   toleranciatran=16;
		        		   
		        	   }
		        	   
		        	   if(toleranciatran>64)toleranciatran=64;
		        	   
		        	   str = text03.getText().toString();
		        	   
		        	   try{
		        		   
		        		   toleranciasket=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   toleranciasket=16;
		        		   
		        	   }
		              
		           }
		       });
    	AlertDialog dlg=alert.show();
    	dlg.getWindow().setGravity(Gravity.TOP);	
    	
  }
   
    
    /**
     * Runs transparente on the worker thread. transparente writes bm itself, so the posted task
     * only clears the busy flag and redraws.
     */
    public void myexec2(){	
		
		
		// Set before the job is queued, so touches are ignored from this moment until the
		// main-thread post clears it.
		flagocupado=true;
		Toast.makeText(getApplicationContext(), getString(R.string.ocupadotrans), Toast.LENGTH_SHORT).show();
		
		executor.execute(new Runnable() {

			@Override
			public void run() {

				int width = bm.getWidth();
				int height = bm.getHeight();
				int[] pixels = new int[width * height];

				
				// Reads the whole of bm into one array, row by row with the bitmap's width as the
				// stride, which is the layout the fill code indexes.
				bm.getPixels(pixels, 0, width, 0, 0, width, height);
				transparente(pixels);
				
				handler.post(new Runnable() {
					public void run() {
						
						flagocupado=false;
						myview.postInvalidate();
						
					}
				});
			}

		});
		
	}

    
    /**
     * Same pattern as myexec2, running the flood fill relleno, which also writes bm itself.
     */
    public void myexec3(){	
		
		
		flagocupado=true;
		Toast.makeText(getApplicationContext(), getString(R.string.ocupadorell), Toast.LENGTH_SHORT).show();
		
		executor.execute(new Runnable() {

			@Override
			public void run() {

				int width = bm.getWidth();
				int height = bm.getHeight();
				int[] pixels = new int[width * height];

				
				bm.getPixels(pixels, 0, width, 0, 0, width, height);
				relleno(pixels);
				
				handler.post(new Runnable() {
					public void run() {
						
						flagocupado=false;
						myview.postInvalidate();
						
					}
				});
			}

		});
		
	}
   

    /**
     * Three maqueta passes on the same array make the blur build up; only after all three is the
     * result written to bm.
     */
    public void myexec4(){	
		
		
		flagocupado=true;
		Toast.makeText(getApplicationContext(), getString(R.string.ocupadofocus), Toast.LENGTH_SHORT).show();
		
		executor.execute(new Runnable() {

			@Override
			public void run() {

				int width = bm.getWidth();
				int height = bm.getHeight();
				int[] pixels = new int[width * height];

				
				bm.getPixels(pixels, 0, width, 0, 0, width, height);
				
				maqueta(pixels);
				maqueta(pixels);
				maqueta(pixels);
				
				bm.setPixels(pixels, 0, width, 0, 0, width, height);
				
				
				handler.post(new Runnable() {
					public void run() {
						
						flagocupado=false;
						myview.postInvalidate();
						
					}
				});
			}

		});
		
	}
///////// menu de perfiles
	public static final  int SELECT_PHOTO = 1;
	public static final  int SELECT_PHOTO_KITKAT = 100;



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a job or a fill is running, every event is consumed and dropped, so nothing can
		// change state under the worker.
		if (flagocupado || flagtransparente)
		{
			return true;

		}
		// Any touch stops the slideshow.
		myview.runflag=false;

		mxp = event.getX();
		myp = event.getY();		
		Calendar c= Calendar.getInstance();
		long sinceup= 0;
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
				initimelong=c.getTimeInMillis();
				eslongpress=false;
				ejecutafiltros=false;
		        this.mx = event.getX();
		        this.my = event.getY();
				mxnew=mx;
				xa=mxp;
				ya=myp;
				if (espintafiltros)
				{
					espintafiltros=false;
					// the filter menu is a grid of 7 columns by 5 rows
					float cellw=xmax/7;
					float cellh=ymax/5;
					// Cell from the touch point. On a 1400 by 1000 screen the cells are 200 by
					// 200, so a touch at (450, 250) gives column 2, row 1 and mytipo 2 + 7*1 = 9.
					int col=(int)(mx/cellw);
					int row=(int)(my/cellh);
					mytipo=col+7*row;
					flagocupado=true;
					myview.invalidate();

					// Cells 32, 0, 33 and 34 act at once; every other cell waits for the touch-up.
					if (mytipo==32)
					{
						if (bm!=null)
							handlePush();
						break;
					}
					if (mytipo==0)
					{
						flagocupado=false;						
						break;
					}
					if (mytipo==33)
					{
						if (bm!=null)
						if (mlist.size()>0)
							resetimage();
						flagocupado=false;						
						break;
					}
					if (mytipo==34)
					{
						mysubmenustart0();
						flagocupado=false;						
						break;
					}
					// An ordinary filter runs on the touch-up of this touch, so how long the
					// finger stays down decides the short or long variant.
					if (bm!=null)
					{
						estiempo=0;
						ejecutafiltros=true;
						flagocupado=false;
					}
					return true;
				}
				
			
				// A square of side 64*escalax in the top-right corner opens the main menu;
				// pintabotonmenu draws its lines there.
				if ((my<escalax*64)&&(mx>xmax-escalax*64))
				{
					mymenustart0();
					return true;
				}
				// The same square in the top-left corner, marked "F", shows the grid, but only
				// once an image is loaded.
				if ((my<escalax*64)&&(mx<escalax*64))
				{
					if (bm!=null)
					 espintafiltros=true;
					myview.invalidate();
					return true;
				}

				// The three touch modes act where the finger lands and skip everything else. mxp
				// and myp are already set to this point for the worker.
				if (estransparente==true)
				{
					myexec2();
					return true;
				}

				if (esrelleno==true)
				{
					myexec3();
					return true;
				}

				if (esmaqueta==true)
				{
					myexec4();
					return true;
				}


				// Time since the last touch-up. Under 200 ms toggles zoom mode; entering it places
				// the bitmap's centre at the screen centre.
				sinceup=c.getTimeInMillis()-initime;
				if (sinceup<200)
				{

					if (esdobleclick==0)
					{
						esdobleclick=1;
						deltax=xmax/2;
						deltay=ymax/2;
					}
					else
						esdobleclick=0;
					
					myview.invalidate();
				
				}
				// The pen icon toggles pen mode. lpaint's alpha shows the state, because onDraw
				// draws the icon with lpaint.
				if (bm!=null)
				if ((mx<escalay*50)&&(my>ymax-escalay*50))
				{
					if (espinta)
					{
						espinta=false;
						myview.lpaint.setAlpha(50);
					}
					else
					{
						espinta=true;
						myview.lpaint.setAlpha(250);
					}
					myview.invalidate();
				}

				
				if (espinta)
				{
					esdobleclick=0;

					
					// The wheel fills the square of side 192*escalax in the lower-right corner,
					// the same radius dibupen uses.
					float l=192*escalax;
					if ((mx>xmax-l)&&(my>ymax-l))
					{
						 for (int i=0;i<8;i++)
						 {
							 float difx=mx-llx[i];
							 float dify=my-lly[i];
							 float dist=(float) Math.sqrt(difx*difx+dify*dify);
							 // A palette dot counts as hit within l/12 of its centre, the radius
							 // dibupen draws it with.
							 if (dist<l/12)
							 {
								 myview.lxypaint.setColor(clis[i]);
								 iposll=i;
								 break;
							 }
						 }
						 
						 // The width button sits at (xmax - l/3, ymax - l/3), where dibupen draws
						 // the width dot. Each tap moves istroke by deltaistroke.
						 float difx=mx-xmax+l/3;
						 float dify=my-ymax+l/3;

						 float dist=(float) Math.sqrt(difx*difx+dify*dify);
						 if (dist<l/12)
						 {
							 istroke=istroke+deltaistroke;
							 myview.lxypaint.setStrokeWidth(istroke);
							 if ((istroke>16)||(istroke<2))
								 deltaistroke=-deltaistroke;
							 
						 }
						 
					}
					myview.invalidate();


				}



				
				break;
		case MotionEvent.ACTION_MOVE:
			// In pen mode, moves draw onto bm and skip panning entirely.
			if (espinta) 
			if (bm!=null)
			{
				if (esdobleclick==0)
				{
					// A screen point becomes a bitmap point by subtracting irect's corner and
					// dividing by myfx. With irect.left 100 and myfx 0.5, screen x 300 becomes
					// bitmap x 400.
					mCanvas.drawLine((xa-irect.left)/myfx, (ya-irect.top)/myfx, (mxp-irect.left)/myfx, (myp-irect.top)/myfx,
							myview.lxypaint);
					
				}
				else
				{
					// In zoom mode the point is moved by the same top-left offset onDraw uses for
					// the bitmap, (deltax - width/2, deltay - height/2).
					float mpx=deltax-bm.getWidth()/2;
					float mpy=deltay-bm.getHeight()/2;
					mCanvas.drawLine(xa-mpx, ya-mpy, mxp-mpx, myp-mpy,myview.lxypaint);
					myview.invalidate();
				}
			
				// The end of this segment becomes the start of the next one, so the stroke stays
				// continuous.
				xa=mxp;
				ya=myp;
				esmove++;
				myview.invalidate();
				break;
			}				
		
		
			// In zoom mode the bitmap centre follows the finger by the distance moved since the
			// last event.
			if (esdobleclick==1)
			{
				float xd = event.getX();
				float yd = event.getY();
				deltax=deltax+(xd-mx);
				deltay=deltay+(yd-my);				
				this.mx = xd;
				this.my = yd;
				myview.invalidate();
				
			}
			
			break;
		case MotionEvent.ACTION_UP:
			
			mmxx=event.getX();
			mmyy=event.getY();
			// How long the finger was down. Over 250 ms makes it a long press for the filter that
			// may start just below.
			long held= c.getTimeInMillis()-initimelong;
			if (held>250)
				eslongpress=true;
			esmove=0;
			// A pending grid pick runs now and the rest is skipped, so initime is not updated and
			// this release does not count toward a double tap.
			if (ejecutafiltros)
			{
				ejecutafiltros=false;
				myexec1();
				break;
			}
			initime=c.getTimeInMillis();
		
		
			// A horizontal travel of more than 40*escalax, outside pen and zoom modes, is a swipe:
			// 80 pixels when escalax is 2. Moving right goes to the next image, moving left to the
			// previous one, wrapping at both ends.
			if (bm!=null)
			if (espinta==false)
			if (esdobleclick==0)
			if (Math.abs(mmxx-mxnew)>40*escalax)
			{
				flagocupado=true;
				 if( mmxx > mx )
				 {
			            iposimage=iposimage+1;
			            if( iposimage > numimages - 1 )
			            	iposimage = 0;		 
			     } 
				 else
				 {
				     iposimage=iposimage-1;
			         if( iposimage < 0 )
			        	 iposimage = numimages - 1;			
			     }
					// Only below API 29 does a swipe open a file; from API 29 the index moves but
					// nothing is loaded.
					if ((mlist.size()>0) && (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q))
					{

						String path = mlist.get(iposimage);
			            File file = new File( path );
						abreimag(file,path);
			            flagocupado=false;
						mx=mmxx;
						my=mmyy;
					}
					else
						flagocupado=false;
				 myview.invalidate();
			}
			
			
			
			break;
		}
		return true;
	}
	

	/**
	 * Slideshow step. It goes backward through mlist and wraps from the first entry to the last.
	 * With an empty list the index becomes -1 and no file is opened.
	 */
	public void siguienteimagen ()
	{
	    iposimage=iposimage-1;
        if( iposimage < 0 )
       	 iposimage = mlist.size() - 1;			
		if (mlist.size()>0)
		{
			String path = mlist.get(iposimage);
            File file = new File( path );
			abreimag(file,path);
			myview.invalidate();
		}

	}
	
	/**
	 * Decodes a raw resource. finally closes the stream whether or not decoding throws.
	 */
	public Bitmap myloadbm(int rid){

        InputStream is = getResources().openRawResource(rid);

        try { 
            // may return null
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }	
    /**
     * Reopens the file at iposimage, discarding edits. An index past the end of the list does
     * nothing.
     */
    public void resetimage()
    {
    	
		if (iposimage>mlist.size()-1)
			return;
		
    	
		String path = mlist.get(iposimage);
        File file = new File( path );
		abreimag(file,path);
    }

	/**
	 * The busy flag stays set until onActivityResult handles the picker's answer; every path there
	 * clears it.
	 */
	public void mopen() 
	{

	flagocupado=true;
		
		   Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		   photoPickerIntent.setType("image/*");
		   photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);		      
		   startActivityForResult(photoPickerIntent, SELECT_PHOTO);


	}
		/**
		 * Only content Uris are looked up; any other scheme gives null.
		 */
		public static String getPath(Context context, Uri uri)
		{
	if (!"content".equalsIgnoreCase(uri.getScheme()))
	return null;
	else
		return getDataColumn(context, uri, null, null);
	}
		/**
		 * Reads the _data column of the first row for the Uri and returns null when there is no
		 * row. The cursor is closed on every path, including exceptions.
		 */
		public static String getDataColumn(Context context, Uri uri,
		 String selection,String[] selectionArgs)
		{
		final String column = "_data";
		final String[] projection = { column    };
		Cursor cursor = null;
		try { cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		    if (cursor != null && cursor.moveToFirst()) 
		    { 
		    	final int index = cursor.getColumnIndexOrThrow(column); 
		     return cursor.getString(index);
		     }
		    	}
		   finally 
		    	{
		    		if (cursor != null) cursor.close();
		    	
		    	}
		return null; 
		}



	/**
	 * Handles the file handed over under SELECT_PHOTO_KITKAT and the picker result under
	 * SELECT_PHOTO. Each opens the image with abreimag and rebuilds mlist, iposimage and numimages
	 * for swiping.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch(requestCode) 
		{ 
		case SELECT_PHOTO_KITKAT:
			// mCapturePath holds the path of the file to open. Above API 20 the list holds only that
			// file; otherwise the whole folder is listed.
			if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH)
			{

				if (resultCode == RESULT_OK) 
				{	
					 File file = new File( 
					mCapturePath);
					 try {
					// On API 21 and up the file at mCapturePath is opened, and a failure shows the
					// exception text and stops.
					abreimag(file,mCapturePath);
					 } catch (Exception e)
					 {
							flagocupado=false;
							Toast.makeText(getApplicationContext(), 
							

									e.toString(), 
									   Toast.LENGTH_LONG).show();
							break;
					 }

					 myformat=0;
					 // Writes bm, now fitted to the screen, back over the same path as JPEG.
					 msaveint();

					
					// Everything up to and including the last '/': "dir/a.jpg" gives "dir/".
					dirpath = mCapturePath; 
					int sp = dirpath.lastIndexOf('/');
					dirpath = dirpath.substring(0,sp+1);
			    		
					mlist.clear();
						
					String xp = mCapturePath;
					int i1 = xp.lastIndexOf('.');
					
					xp=xp.substring(i1+1);
					// The extension test is case-sensitive and accepts only "JPG", "jpg" and
					// "png", so "a.PNG" or "a.jpeg" leaves mlist empty.
					if ((xp.equals("JPG"))||(xp.equals("jpg"))||(xp.equals("png")))
					{
						mlist.add(mCapturePath);
						iposimage=0;
						numimages=mlist.size();
						
					}
							
				
					flagocupado=false;
	    			myview.invalidate();					
					
				}
				else
				if (resultCode == RESULT_CANCELED) 
				{
					
					flagocupado=false;
				}
				else
				{
					
					flagocupado=false;
				}				
				
			}
			else
			{
				if(resultCode == RESULT_OK) 
				{
					 File file = new File( mCapturePath);
					 abreimag(file,mCapturePath);
					 // On this older path the file is deleted after loading, and msave then writes
					 // a new file with a time-stamped name in Pictures.
					 file.delete();
					 myformat=0;
					 try {
						msave();
					} catch (IOException e) {
						e.printStackTrace();
					}

					dirpath = mCapturePath; 
					int sp = dirpath.lastIndexOf('/');
					dirpath = dirpath.substring(0,sp+1);

					// listFiles returns null when the path is not a readable folder; mlist is then
					// left empty.
					File[] fl = new File(dirpath).listFiles();
					mlist.clear();
					    if (fl != null) {
					        for ( int i2 = 0; i2 < fl.length; i2++) {
					        	String ls=fl[i2].getPath();
					                
					
								String xp = ls;
								int i1 = xp.lastIndexOf('.');
								
								xp=xp.substring(i1+1);
								if ((xp.equals("JPG"))||(xp.equals("jpg"))||(xp.equals("png")))
									mlist.add(ls);
							}
						}
						
						numimages=mlist.size();
						// Points at the last matching file, whatever listFiles' order puts there.
						iposimage=mlist.size()-1;

						flagocupado=false;
		    			myview.invalidate();
						
					}
					else
					if (resultCode == RESULT_CANCELED) 
					{
						flagocupado=false;
					}
					else
					{
						flagocupado=false;
					}

		
			}
			break;
		case SELECT_PHOTO:
		if ((resultCode == RESULT_OK) && (requestCode == SELECT_PHOTO)) 
			{

			// From API 29 the image is decoded through the Uri, and mlist holds only the picked
			// path, so swiping has a single image.
			if ((Build.VERSION.SDK_INT>Build.VERSION_CODES.P) && (imageReturnedIntent!=null))
			{
					selectedImage = imageReturnedIntent.getData();

					// The path comes from the _data column and can be null. new File(null) then
					// throws NullPointerException, which the catch turns into a toast.
					String yourRealPath = getPath(mContext, selectedImage);
					
					File file=null;
					try {
						file= new File( yourRealPath);
					 }
						catch (Exception e)
						 {
							Toast.makeText(getApplicationContext(), 
							
									getString(R.string.menu03), 
									   Toast.LENGTH_SHORT).show();
								flagocupado=false;
								
								return;
							}

					abreimag(file,yourRealPath);
					mlist.clear();
					mlist.add(yourRealPath);
			    	iposimage=0;
			    	numimages=mlist.size();			
			    	flagocupado=false;
			    	myview.invalidate();
			}
			else
			{
				// Below API 29 the path is read from the media columns and the whole folder is
				// listed.
				selectedImage = imageReturnedIntent.getData(); 
				if(selectedImage == null)
				{
					Toast.makeText(getApplicationContext(), 
							"Fail to open image " , Toast.LENGTH_LONG)
					.show();
					
				}
				else
				{
					String[] filePathColumn = { MediaColumns.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if(cursor==null)
					{
						Toast.makeText(getApplicationContext(), 
								"Fail to open image " , Toast.LENGTH_LONG)						
						.show();
						flagocupado=false;
						break;
						
					}
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();

					this.prupath=filePath;
					
					
					File file=null;
					try {
					 file = new File( filePath);
					 }
						catch (Exception e)
						 {
							Toast.makeText(getApplicationContext(), 
							
									getString(R.string.menu03), 
									   Toast.LENGTH_SHORT).show();
								flagocupado=false;
								return;
							}

			    	abreimag(file,filePath);
			    	

					dirpath = filePath; 
					int sp = dirpath.lastIndexOf('/');
					dirpath = dirpath.substring(0,sp+1);

					File[] fl = new File(dirpath).listFiles();
					if (fl != null) {
					    mlist.clear();
					    
					    for ( int i2 = 0; i2 < fl.length; i2++) 
					    {
				        	String ls=fl[i2].getPath(); 
							String xp = ls;
							int i1 = xp.lastIndexOf('.');
							
							xp=xp.substring(i1+1);
							if ((xp.equals("JPG"))||(xp.equals("jpg"))||(xp.equals("png")))
							{
								mlist.add(ls);
								// i2 counts every file in the folder and can never be smaller than
								// the picked file's position in mlist. The picked file was just
								// appended, so the clamp lands exactly on its index: in [a.txt,
								// b.jpg, c.jpg], picking c.jpg gives i2 2 and index 1.
								if (ls.equals(filePath))
								{
									iposimage=i2;
									if (iposimage>mlist.size()-1)
										iposimage=mlist.size()-1;

								}		
							}
					        
						}
					}
					else
					{
						// When the folder cannot be listed, the list holds just the picked file if
						// its extension matches.
						mlist.clear();

												
						int sh1=filePath.lastIndexOf('.');
			        	String xh=filePath.substring(sh1+1);						
						if ((xh.equals("JPG"))||(xh.equals("jpg"))||(xh.equals("png")))
						{
							mlist.add(filePath);
							iposimage=0;
					    	numimages=mlist.size();			
						}
					}
					numimages=mlist.size();
			    	myview.invalidate();
					
				} 
				
			}
		}
		
		}
		// Clears the busy flag for every path that did not return early; the early returns clear
		// it themselves.
		flagocupado=false;
		
	}

	
	/**
	 * Copies nine EXIF tags into sexif and builds sexposure. A missing tag stays null and shows as
	 * "null" in the dialog.
	 */
	private void getExif(ExifInterface ei) 
	{
		sexif[0]=ei.getAttribute(ExifInterface.TAG_DATETIME);
		sexif[1]=ei.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
		sexif[2]=ei.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);

		
		
		sexif[3]=ei.getAttribute(ExifInterface.TAG_MAKE);
		sexif[4]=ei.getAttribute(ExifInterface.TAG_MODEL);
		sexif[5]=ei.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
		sexif[6]=ei.getAttribute(ExifInterface.TAG_F_NUMBER);
		sexif[7]=ei.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
		sexif[8]=ei.getAttribute(ExifInterface.TAG_WHITE_BALANCE);  
		// EXIF white balance 0 is shown as Auto and any other present value as Manual.
		if ("0".equals(sexif[8]))
			 sexif[8]="Auto";
		else if (sexif[8] != null)
			 sexif[8]="Manual" ;
			 
		
		
		double lee=0.0;
		try {

		// Exposure time in seconds becomes a fraction. Example: "0.008" gives 1/0.008=125, so
		// "1/125". Missing, unparsable or non-positive values give "null".
		lee=Double.parseDouble(sexif[7]);	 
		 }
		catch(NumberFormatException | NullPointerException e)
		 {
		}
		 
		 if (lee>0)
		   	{
		    	sexposure= "1/"+ (int)(1/lee);
		 }
		 else
			 sexposure="null";
		
	}
	

	/**
	 * Decodes the Uri at full size. If either side is over 4000 pixels it decodes again at half
	 * size: 6000 by 4000 becomes 3000 by 2000. A stream that cannot be opened leaves bmp null.
	 */
	public void mygetbitmap(Uri uri) 
	{
    	   	InputStream is=null;
    	   		try {is=getContentResolver().openInputStream(uri);} 
    	   	    	catch (FileNotFoundException fnotfound) {bmp=null;return;}

	      BitmapFactory.Options opts=new BitmapFactory.Options();
     	      opts.inJustDecodeBounds = false;
    	      opts.inSampleSize=1; 
    	      bmp = BitmapFactory.decodeStream(is,null,opts); 
    	      try {is.close();} catch (IOException e) {}
    	      if (bmp == null) return;

    	      int width = bmp.getWidth();
    	      int height = bmp.getHeight();
    	         
    	      // The full-size bitmap is recycled before the second decode, so only one large
    	      // bitmap is held at a time.
    	      if(width>4000||height>4000) 
    	      {
    	    	  bmp.recycle(); 
         	      opts.inSampleSize=2;
        	      opts.inJustDecodeBounds = false;
        	      try {is=getContentResolver().openInputStream(uri);}  catch (FileNotFoundException fnotfound) {bmp=null;return;}
    	    	  bmp = BitmapFactory.decodeStream(is,null,opts); 
    	    	  try {is.close();} catch (IOException e) {}

    	      }
                         
		return;      

	}
	
	
	/**
	 * Replaces bm with the image scaled into its on-screen rectangle and builds a new mCanvas for
	 * it. Both paths end with ponerect, so irect and myfx match the new bm.
	 */
	public void abreimag(File file, String path) {

		// API 29+ path: decodes from the selectedImage URI, not from file or path.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P)
		{
			 if (bmp != null) {
		         bmp.recycle();
		         bmp = null;
		         }
			 mygetbitmap(selectedImage);
			 if (bmp == null) {
				flagocupado=false;
				Toast.makeText(getApplicationContext(), "Fail to open "+  file.toString(), Toast.LENGTH_LONG).show();
				return;
			 }
			 // Places irect for bmp's proportions; bm is then created with exactly that size.
			 ponerectbmp();
			 eskali=false;           
			 nerror=0;

			if (bm != null) {
		         bm.recycle();
		         bm = null;					
		         }
			// With a 1080 by 1920 screen and a 4000 by 3000 photo the fit is by width: irect is
			// 1080 by 810, so bm is 1080 by 810.
			int vv2=irect.right-irect.left;
			int vv3=irect.bottom-irect.top;		
            try {	 
                bm = Bitmap.createBitmap(vv2, vv3, Bitmap.Config.ARGB_8888);} catch (Exception e)
			{
                if (bm != null)
                	bm.recycle();		
    			bm = null;
				flagocupado=false;
				nerror=1;
    			
				return;
			}
			Rect trf= new Rect();
			trf.left=0;
			trf.right=vv2;
			trf.top=0;
			trf.bottom=vv3;

			mCanvas = new Canvas(bm);
			// A null source rectangle scales the whole of bmp into bm's full area.
			mCanvas.drawBitmap(bmp,null,trf,null);
			bmp.recycle();
			escaladobleclick=2;

	    	   try {
					InputStream is;
					is = getContentResolver().openInputStream(selectedImage);	
					ExifInterface ei = new ExifInterface(is);
					is.close();
	             	getExif(ei);
				} catch (Exception e) 
		        {
				}        
			// bm now has the size of irect, so myfx comes out close to 1 and touch mapping is
			// mostly a shift by irect's corner.
			ponerect();
			return;
		}
		else
		{

        eskali=false;           
        nerror=0;

		if (bm != null) {
	         bm.recycle();
	         bm = null;					
	         }
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// Bounds-only decode: only the size is read. On failure BitmapFactory reports -1,
			// which the outWidth < 2 test catches before the Uri is tried.
			bfo.inJustDecodeBounds = true;
			Bitmap bm2 = BitmapFactory.decodeFile(path, bfo);
			if(bfo.outWidth<2)
			{
				try
				{
					Context c=getApplicationContext();
					ContentResolver cr =c.getContentResolver();
					InputStream inputstream = cr.openInputStream(selectedImage);
		            bm2 = BitmapFactory.decodeStream(inputstream,null,bfo);
		            inputstream.close();

				}
				catch(Exception e)
				{
					flagocupado=false;
					Toast.makeText(getApplicationContext(), "Fail to open 1 "+  file.toString(), Toast.LENGTH_LONG).show();
					return;
				}
			}
			if(bfo.outWidth<2)
			{
				flagocupado=false;
				Toast.makeText(getApplicationContext(), "Fail to open 2 "+  file.toString(), Toast.LENGTH_LONG).show();
				return;
			}

			int bw=bfo.outWidth;
			int bh=bfo.outHeight;

	
				// irect is computed from the original size. For a 3000 by 4000 photo on a 1080 by
				// 1920 screen, 1.33 is below 1.78, so the fit is by width: kh = 1080/3000*4000 =
				// 1440, top 240, bottom 1680.
				float kh=1,kw=1;
				float ky=(float)bh/(float)bw;
				if (ky>mratiohw)
				{
					irect.top=0;
					irect.bottom=(int)ymax;
					kh=ymax/bh;
					myfx=kh;
					kw=(int)(kh*bw);
					irect.left=(int)((xmax-kw)/2);
					irect.right=(int)((xmax+kw)/2);
				}
				else
				{
					irect.left=0;
					irect.right=(int) xmax;
					kw=xmax/bw;
					myfx=kw;
					kh=(int)(kw*bh);
					irect.top=(int)((ymax-kh)/2);
					irect.bottom=(int)((ymax+kh)/2);
				}


			// smallest sample size that keeps the decoded image under the pixel budget
			int bdiv=bw*bh;
			// Smallest sample factor n with width*height/n² at or below the limit. For 4000 by
			// 3000 (12,000,000 pixels): n = 1 and 2 are over, n = 3 gives 1,333,333, which is
			// under.
			int niv=1;
			while((bdiv/(niv*niv))>2248000)
				niv=niv+1;
			// BitmapFactory rounds inSampleSize down to a power of two, so 3 is raised to 4;
			// otherwise 3 would act as 2.
			if (niv==3)
				niv=niv+1;
			bfo.inJustDecodeBounds = false;
			bfo.inSampleSize=niv; 
			bm2 = BitmapFactory.decodeFile(path, bfo);

			if (bm2==null)
			try
			{
				Context c=getApplicationContext();
				ContentResolver cr =c.getContentResolver();
				InputStream inputstream = cr.openInputStream(selectedImage);
	            bm2 = BitmapFactory.decodeStream(inputstream,null,bfo);
	            inputstream.close();

			}
			catch(Exception e)
			{
				flagocupado=false;
				Toast.makeText(getApplicationContext(), "Fail to open 3 "+  file.toString(), Toast.LENGTH_LONG).show();
				return;
			}
			if (bm2==null)
			{
				flagocupado=false;
				Toast.makeText(getApplicationContext(), "Fail to open 4 "+  file.toString(), Toast.LENGTH_LONG).show();
				return;
			}

			// bm gets the size of irect, which was computed from the unrotated photo's
			// proportions.
			int vv2=irect.right-irect.left;
			int vv3=irect.bottom-irect.top;

            try {	 
                bm = Bitmap.createBitmap(vv2, vv3, Bitmap.Config.ARGB_8888);} catch (Exception e)
			{
                if (bm != null)
                	bm.recycle();		
    			bm = null;
				flagocupado=false;
				nerror=1;
    			
				return;
			}
			Rect trf= new Rect();
			trf.left=0;
			trf.right=vv2;
			trf.top=0;
			trf.bottom=vv3;

			mCanvas = new Canvas(bm);
			mCanvas.drawBitmap(bm2,null,trf,null);
			bm2.recycle();
			escaladobleclick=2;


			ExifInterface exif = null;
		        try {
		        	// EXIF is read from the file path, both for the info dialog and for the
		        	// orientation below.
		        	exif = new ExifInterface(file.toString());
	             	getExif(exif);
				} catch (Exception e) 
		        {
				}
             
	    		int orientString = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0) : 0;
	            // rotateBitmap can return a new bitmap, so mCanvas is rebuilt on whatever bm now
	            // is, and ponerect refits irect because a rotation swaps width and height.
	            bm = rotateBitmap(bm, orientString);
				mCanvas = new Canvas(bm);
			ponerect();


			
		
		}
		
	}

    /**
     * Turns an EXIF orientation into a rotation or flip. Normal and unknown values return source
     * unchanged. source is recycled only after the new bitmap exists; when memory runs out the
     * result is null.
     */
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
                return source;
        }
        try {
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Name made of the current year, month, day, hour, minute and second, each after the year
     * padded to two digits (a month of 3 becomes "03"), ending in .jpg or .png according to
     * myformat.
     */
    public String nombrefichero() {
        Calendar c = Calendar.getInstance();
        int anio = c.get(Calendar.YEAR);
        int mes = c.get(Calendar.MONTH) + 1;
        int dias = c.get(Calendar.DATE);
        int hora = c.get(Calendar.HOUR_OF_DAY);
        int minuto = c.get(Calendar.MINUTE);
        int segundo = c.get(Calendar.SECOND);

        String ceromes = "";
        if (mes < 10) ceromes = "0";

        String ceros = "";
        if (dias < 10) ceros = "0";
        String cerohora = "";
        if (hora < 10) cerohora = "0";
        String cerominuto = "";
        if (minuto < 10) cerominuto = "0";
        String cerosegundo = "";
        if (segundo < 10) cerosegundo = "0";
        String myfecha = null;
        if(myformat == 0) {
          myfecha = "" + anio + ceromes + mes + ceros + dias + cerohora + hora + cerominuto + minuto + cerosegundo + segundo + ".jpg";
        }else{
          myfecha = "" + anio + ceromes + mes + ceros + dias + cerohora + hora + cerominuto + minuto + cerosegundo + segundo + ".png";
        }
        return myfecha;
    }

    /**
     * Writes bm over mCapturePath, then asks the media scanner to index the file and reloads EXIF
     * from the written file. It does nothing when external storage is not mounted or Pictures
     * cannot be created.
     */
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
                    flagocupado = false;
                    return;
                }
            }

            // Make a new file record.
            File file = new File(mCapturePath);
            // guarda and flagguarda are set before the write; flagguarda is cleared again if the
            // file can't be opened.
            guarda = file.toString();
            flagguarda = true;
            FileOutputStream os = null;
            BufferedOutputStream bos = null;
            try {
                f.mkdirs();
                os = new FileOutputStream(file.toString());
                bos = new BufferedOutputStream(os);
                // PNG is lossless and ignores the quality value; JPEG uses 80.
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


                // Without a scan the new file would not show in galleries until the system indexes
                // it on its own.
                MediaScannerConnection.scanFile(mContext, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
                try {
                    getExif(new ExifInterface(guarda));
                } catch (Exception ee) {
                }
            } catch (IOException ee) {
                flagguarda = false;
            }
        }
    }

    /**
     * Saves bm as a new picture. From API 29 it inserts a MediaStore entry under Pictures at
     * quality 95; below that it writes a time-stamped file in the public Pictures folder at
     * quality 80. Failures are thrown to the caller.
     */
    public void msave() throws IOException {
        if (bm != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                OutputStream imageOutStream = null;
                String dir = Environment.DIRECTORY_PICTURES;
                ContentValues cv = new ContentValues();
                // Display name and MIME type follow myformat; RELATIVE_PATH places the entry under
                // Pictures.
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, nombrefichero());
                if(myformat == 1) {
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                }else{
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                }
                cv.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
                ContentResolver cr = mContext.getContentResolver();
                Uri uri = null;

                try {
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
                    // A failed write deletes the MediaStore entry that was just inserted, so no
                    // empty picture is left behind before the exception is thrown on.
                    if (uri != null)
                        cr.delete(uri, null, null);
                    throw e;
                } finally {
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
                // A name precise to the second; two saves within the same second get the same
                // name.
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
                    // A write failure clears the saved flag and goes to the caller, with no scan.
                    flagguarda = false;
                    throw e;
                }
            }
        }
    }

    /**
     * Starts the selected filter or weather effect. The busy flag and the redraw come first, so
     * the busy text shows and touches stop before the worker changes bm.
     */
    public void myexec1() {
        flagocupado = true;
        myview.invalidate();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; the post then runs espost1 on the UI thread, where
                // the view can be redrawn.
                esbackg1();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        espost1();
                    }
                });
            }
        });
    }

    /**
     * Does nothing when esm3dnew asks for a settings dialog instead. Otherwise it waits 100 ms and
     * applies the effect chosen by estiempo and mytipo.
     */
    public void esbackg1() {
        if (!esm3dnew) {
            try {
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

    /**
     * Runs on the main thread after the job and ends the busy state that myexec1 started.
     */
    public void espost1() {
        flagocupado = false;
        myview.postInvalidate();

    }

    /**
     * Applies grid effect mytipo to bm according to eslongpress and the settings chosen in the
     * dialogs. Most branches change the array, which is written back at the end. The face branches
     * draw through mCanvas and return early. The mode branches only toggle flags and write the
     * same pixels back.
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
            // Cell 3 only switches the transparency touch mode; the pixels are written back
            // unchanged.
            if (mytipo == 3) {
                estransparente = !estransparente;
                if (estransparente) {
                    esrelleno = false;
                    esmaqueta = false;
                }
            } else if (mytipo == 26) {

                // Cell 26 draws skulls and cell 28 hats. mdFace draws through mCanvas, so the
                // method returns before the stale array could overwrite the drawing.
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
                // Cell 7: a long press draws a saucer, a short press rotates by -36 degrees and
                // mirrors, and sets eskali for the 3D effects.
                if (eslongpress) {
                    ovni(pixels);
                } else {
                    rota(pixels, -36);
                    eskali = true;
                }
            } else if (mytipo == 8) {
                if (eslongpress) {
                    // Long press on cell 8 embosses and then brightens; a short press makes a
                    // sketch in the style picked by tipoperfil.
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
                    // On cells 9, 11, 16, 17, 20, 24, 25, 27 and 31 a long press opens settings:
                    // esm3dnew is set here and onDraw opens the matching dialog.
                    esm3dnew = true;
                } else {
                    if (mymaqueta == 0) {
                        enfocar(pixels);
                    } else {
                        // With mymaqueta not 0, a short press only switches the touch-driven blur
                        // mode.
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
                    // Cell 12: a long press draws a grid, a short press paints a watercolour.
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
                    // Cell 14 pixelates with blocks twice as large on a long press.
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
                    // my3d picks the 3D variant; values outside 0..5 change nothing, but the
                    // pixels are still written back.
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
                    // mydef picks the deformation; see the field comment for the mapping.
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
                    // Cell 27 draws glasses from the eye points found by mdFace; it returns early
                    // for the same reason as cells 26 and 28.
                    flagocupado = true;
                    new mdFace().doLengthyCalc();
                    return;
                }

            } else if (mytipo == 29) {
                if (!eslongpress) {
                    // Cell 29: a short press runs the automatic HDR, a long press asks onDraw for
                    // the histogram.
                    myhdr(pixels);
                } else {
                    eshisto = true;
                }

            } else if (mytipo == 30) {
                if (eslongpress) {
                    // Cell 30: a long press runs the narrow repeated strips, a short press the
                    // wide ones.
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
                // Only cells 1 and 2 reach this loop in practice. Any other index would keep each
                // colour and force full alpha.
                int i=0;
                while (i < myindex) {
                    b = pixels[i] & 0xFF;
                    g = (pixels[i] >> 8) & 0xFF;
                    r = (pixels[i] >> 16) & 0xFF;
                    // mycolor is 0 to 2 from its dialog, so a short press always takes the
                    // submycolor return, and both variants handle the whole array on the first
                    // pass of the loop.
                    if (mytipo == 2) {
                        if (eslongpress) {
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
                            // Luminance with weights that add up to 256. (r 100, g 50, b 200)
                            // gives (50*183 + 200*19 + 100*54)/256 = 71.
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
                    // Colour from the branch above with alpha forced to 255, so cell 1 also
                    // removes any transparency.
                    pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;

                    i++;
                }
            }
            try {
                // Anything thrown by the write-back is ignored, so a failed write just leaves bm
                // as it was.
                bm.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Keeps pixels close to the chosen hue and turns all others grey, keeping their alpha.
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
                int disrg = (r + g);
                int min = disrg / 6;
                if (min < 20) min = 20;
                // Red is kept when r - g - b is at least 20 and r - g is at least max(20,
                // (r+g)/6). (200, 50, 30) stays red; (120, 100, 90) has r - g = 20, below 220/6 =
                // 36, so it turns grey.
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
                // Distance from pure green (0, 255, 0); over 200 turns grey. (30, 200, 40) gives
                // √(900+1600+3025) ≈ 74 and keeps its colour.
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
                // Same distance test as green, measured from pure blue (0, 0, 255).
                double diffr = Math.sqrt(r * r + g * g + db * db);
                if (diffr > 200) {

                    int gray = (g * 183 + b * 19 + r * 54) / 256;
                    pixels[i] = (m << 24) | (gray << 16) | (gray << 8) | gray;
                }
                i++;
            }
        }
    }

    /**
     * Weather effects, indexed by mytipo while estiempo is 1: 0 rain, 1 snow, 2 lightning, 3 dark
     * sky, 4 fog.
     */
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
                // nieve draws straight onto bm through mCanvas and never touches the array, so
                // writing the array back would erase the snow.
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

    /**
     * Multiplies each channel by its factor and cuts results above 255. With factrgbr 1.5, red 200
     * becomes 300 and then 255. Alpha is kept.
     */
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

    /**
     * Mirrors the upper half onto the lower half; a long press mirrors the other way through
     * espejov2.
     */
    public void espejov(int pixels[]) {
        if (eslongpress) {
            espejov2(pixels);
            return;
        }
        int height, k, pos, pos2, m;
        int r, g, b;
        int ww=bm.getWidth();
        // With height 10, height is 6: row 6 takes row 5, row 7 takes row 4, row 8 row 3 and row 9
        // row 2. Row 5 stays as it was.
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
                // Alpha stays that of the destination pixel; only the colour is copied.
                m = ((pixels[pos] >> 24) & 0xff);
                pixels[pos] = (m << 24) | (r << 16) | (g << 8) | b;
                j++;
            }
            k--;
            i++;
        }
    }

    public void espejov2(int pixels[]) {

        // Unlike espejov, alpha comes from the source row along with the colour.
        int height, k, pos, pos2, m;
        int r, g, b;
        int ww=bm.getWidth();
        // For a height of 10, rows 4, 3, 2, 1, 0 are overwritten by rows 5..9.
        height = bm.getHeight()/2;
        k = -1;
        int i=height;
        // each upper row takes the lower row mirrored around the middle
        while ( i < bm.getHeight()) {
            int j=0;
            while ( j < ww) {
                pos2 = (i * ww + j);
                pos = (((bm.getHeight()-height+k) * ww + j));

                r = getr(pos2, pixels);
                g = getg(pos2, pixels);
                b = getb(pos2, pixels);
                m = ((pixels[pos2] >> 24) & 0xff);
                pixels[pos] = (m << 24) | (r << 16) | (g << 8) | b;
                j++;
            }
            k--;
            i++;
        }
    }

    /**
     * Mirrors the left half onto the right half; a long press goes the other way through espejoh2.
     */
    public void espejoh(int pixels[]) {
        if (eslongpress) {
            espejoh2(pixels);
            return;
        }


        // With width 10, k is 6: column 6 takes column 5, 7 takes 4, 8 takes 3 and 9 takes 2.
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


    // Copies the right half of the image, mirrored, onto the left half
    public void espejoh2(int pixels[])
    {
        // Colour comes from the right-half source and alpha stays that of the left-half
        // destination.
        int i, j, maxX, maxY;
        int ccolor1;
        int ccolor2;
        int ccolor2b;
        int mtb2, x;
        maxX = bm.getWidth();
        maxY = bm.getHeight();
        // x counts down from -1, so source column i lands on column maxX - 1 - i; with width
        // 10, mtb2 is 5 and columns 5..9 go to 4..0.
        x = -1;
        mtb2 = maxX / 2;
        for (i = mtb2; i < maxX; i++) {
            for (j = 0; j < maxY; j++) {
                ccolor1 = i + j * maxX;
                ccolor2 = x + j * maxX + maxX - mtb2;

                ccolor2b = (getr(ccolor1, pixels) << 16) | (0x0000ff & (pixels[ccolor2] >> 24)) << 24;    //red
                ccolor2b |= (getg(ccolor1, pixels) << 8);
                ccolor2b |= (getb(ccolor1, pixels));

                pixels[ccolor2] = ccolor2b;
            }
            x = x - 1;
        }

    }


    /**
     * Fits bm inside the screen while keeping its proportions, and sets irect and myfx to match.
     */
    public void ponerect() {

        float bwidth = bm.getWidth();
        float bheight = bm.getHeight();

        float rbitmap = bheight / bwidth;

        // An image relatively taller than the screen fills the height and is centred across.
        // Screen 1080 by 1920 (1.78), bm 1000 by 2000 (2.0): myfx = 0.96, width 960, irect.left
        // 60, right 1020.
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
     * Same placement rule as ponerect, applied to bmp before bm exists.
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
     * Draws the saucer image with a random size, position, rotation and opacity onto the top sixth
     * of bm.
     */
    public void ovni(int pixels[]) {

        int maxX, maxY;

        maxX = bm.getWidth();
        maxY = bm.getHeight();

        // The array is written into bm first, so the saucer is drawn over the current pixels and
        // not over older ones.
        bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);

        double raux = Math.random() * 100.0d;
        raux *= escalax;
        Rect rovni = new Rect();
        rovni.left = (int) ((maxX - raux) * Math.random());
        rovni.right = rovni.left + (int) raux;
        rovni.top = (int) (Math.random() * (maxY / 6.0f));
        rovni.bottom = rovni.top + (int) (raux * 88 / 277);
        paintovni.setAlpha((int) (50.0f + Math.random() * 100.0f));
        // The canvas is turned by a random angle between -10 and 10 degrees around the saucer's
        // centre, and setMatrix(null) resets it afterwards so later drawing is not rotated.
        mCanvas.rotate((float) (Math.random() * 20.0 - 10), (rovni.right + rovni.left) / 2, (rovni.bottom + rovni.top) / 2);
        mCanvas.drawBitmap(bovni, null, rovni, paintovni);
        mCanvas.setMatrix(null);

        // Reads bm back, so the caller's write-back keeps the saucer.
        bm.getPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
    }


    public void rota(int pixels[], float angle) {

        int maxX, maxY;

        maxX = bm.getWidth();
        maxY = bm.getHeight();

        try {
            bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
        } catch (Exception erota1) {
        }

        // bm is drawn onto its own canvas turned by angle around its centre; the corners it leaves
        // uncovered keep their earlier pixels.
        mCanvas.rotate(angle, maxX / 2, maxY / 2);
        mCanvas.drawBitmap(bm, 0, 0, null);
        mCanvas.setMatrix(null);
        try {
            bm.getPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
        } catch (Exception erota2) {
        }

        // Only a short press reaches rota, so eslongpress is false and espejoh does the
        // left-onto-right mirror.
        espejoh(pixels);

    }


    /**
     * True only when every channel differs by less than dista. With dista 1 that means an exact
     * match, which is how the fill recognises pixels that already hold the fill colour.
     */
    boolean dist(int r, int g, int b, int r1, int g1, int b1, int dista) {
        return ((Math.abs(r - r1) < dista) && (Math.abs(g - g1) < dista) && (Math.abs(b - b1) < dista));
    }


    // Flood fill with the fill colour, starting at the touched point
    public void relleno(int pixels[]) {
        // Flood fill with the fill colour from the touched point. Pixels already painted with the
        // fill colour are never taken again, which marks them as visited. Neighbours are judged
        // against the touched colour, not against the neighbour they were reached from.
        int i, j, k, maxX, maxY;
        int rr, rg, rb;
        int t, cr, cg, cb;

        ArrayList<Integer> fx = new ArrayList<>();
        ArrayList<Integer> fy = new ArrayList<>();

        t = toleranciafill;

        maxX = bm.getWidth();
        maxY = bm.getHeight();

        // Screen to bitmap: the offset from irect's corner divided by myfx, as the pen stroke
        // does.
        i = (int) ((mxp - irect.left) / myfx);
        j = (int) ((myp - irect.top) / myfx);

        // Needs a one-pixel margin, because the seed's neighbours are read without bounds checks.
        if ((i >= 1 && i <= maxX - 2) && (j >= 1 && j <= maxY - 2)) {

            rr = getr(i + j * maxX, pixels);
            rg = getg(i + j * maxX, pixels);
            rb = getb(i + j * maxX, pixels);

            cr = getr(i + j * maxX, pixels);
            cg = getg(i + j * maxX, pixels);
            cb = getb(i + j * maxX, pixels);

            int alpha = (0x0000ff & (pixels[i + j * maxX] >> 24));


            // Touching a pixel that already has the fill colour does nothing, since there would be
            // nothing to change.
            if (!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) {
                pixels[i + j * maxX] = bfill | (gfill << 8) | (rfill << 16) | alpha << 24;


                // The seed's eight neighbours start the frontier: each one that is not yet the
                // fill colour and is within t of the seed on every channel is painted and queued.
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

                if ((!(dist(getr(i - 1 + (j) * maxX, pixels), getg(i - 1 + (j) * maxX, pixels), getb(i - 1 + (j) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i - 1 + (j) * maxX, pixels) - rr) < t) && (Math.abs(getg(i - 1 + (j) * maxX, pixels) - rg) < t) && (Math.abs(getb(i - 1 + (j) * maxX, pixels) - rb) < t) && (i - 1 >= 0)) {
                    fx.add(i - 1);
                    fy.add(j);
                    pixels[i - 1 + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i - 1 + (j) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i + 1 + (j) * maxX, pixels), getg(i + 1 + (j) * maxX, pixels), getb(i + 1 + (j) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i + 1 + (j) * maxX, pixels) - rr) < t) && (Math.abs(getg(i + 1 + (j) * maxX, pixels) - rg) < t) && (Math.abs(getb(i + 1 + (j) * maxX, pixels) - rb) < t) && (i + 1 < maxX)) {
                    fx.add(i + 1);
                    fy.add(j);
                    pixels[i + 1 + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | (0x0000ff & (pixels[i + 1 + (j) * maxX] >> 24)) << 24;
                }

                if ((!(dist(getr(i - 1 + (j + 1) * maxX, pixels), getg(i - 1 + (j + 1) * maxX, pixels), getb(i - 1 + (j + 1) * maxX, pixels), rfill, gfill, bfill, 1))) && (Math.abs(getr(i - 1 + (j + 1) * maxX, pixels) - rr) < t) && (Math.abs(getg(i - 1 + (j + 1) * maxX, pixels) - rg) < t) && (Math.abs(getb(i - 1 + (j + 1) * maxX, pixels) - rb) < t) && (i - 1 >= 0) && j + 1 < maxY) {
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

                mcount = 0;
                flagtransparente = true;
                // Breadth-first: each pass extends from the points queued by the previous pass and
                // then removes those points.
                while (true) {
                    mcount++;
                    // Every 10 passes the partial result is pushed to bm and the view is asked to
                    // redraw. flagtransparente makes onDraw show bm during the fill.
                    if (mcount > 10) {
                        mcount = 0;
                        bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);

                        myview.postInvalidate();
                    }

                    // Size of the queue at the start of the pass, so points added during the pass
                    // wait for the next one.
                    int msize = fx.size();

                    for (k = 0; k < msize; k++) {
                        i = fx.get(k);

                        i -= 1;
                        j = fy.get(k);
                        j -= 1;
                        if (i >= 0 && j >= 0) {
                            cr = getr(i + j * maxX, pixels);
                            cg = getg(i + j * maxX, pixels);
                            cb = getb(i + j * maxX, pixels);

                            int alphab = (0x0000ff & (pixels[i + j * maxX] >> 24)) << 24;

                            // The pass loop tests seven neighbours: up-left, up-right, left,
                            // right, and the three below.
                            if ((!(dist(cr, cg, cb, rfill, gfill, bfill, 1))) && (Math.abs(cr - rr) < t) && (Math.abs(cg - rg) < t) && (Math.abs(cb - rb) < t)) {
                                fx.add(i);
                                fy.add(j);
                                pixels[i + (j) * maxX] = bfill | (gfill << 8) | (rfill << 16) | alphab;
                            }
                        }
                        i = fx.get(k);
                        i += 1;
                        j = fy.get(k);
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
                        i = fx.get(k);
                        i -= 1;
                        j = fy.get(k);

                        if (i >= 0) {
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
                            i = fx.get(k);
                            i += 1;
                            j = fy.get(k);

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
                        i = fx.get(k);
                        i -= 1;
                        j = fy.get(k);
                        j += 1;

                        if (i >= 0 && j < maxY) {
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
                        i = fx.get(k);
                        j = fy.get(k);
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
                        i = fx.get(k);
                        i += 1;
                        j = fy.get(k);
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

                    // Removes exactly the points this pass processed, leaving the new frontier at
                    // the head of the queue.
                    for (k = 0; k < msize; k++) {
                        fx.remove(0);
                        fy.remove(0);
                    }
                    if (fx.size() == 0) break;

                }
                // Final write once the frontier is empty; flagtransparente is then cleared so
                // touches and normal drawing resume.
                bm.setPixels(pixels, 0, maxX, 0, 0, maxX, maxY);
                fx.clear();
                fy.clear();

                flagtransparente = false;
            }
        }
    }

    // Flood fill from the touched point: neighbouring pixels whose colour is close to the
    // touched one get their alpha cleared.
    public void transparente( int[] pixels ){
        // Flood fill that clears the alpha of pixels close in colour to the touched one and keeps
        // their RGB. A pixel whose alpha is already 0 counts as visited and is skipped.
        int px, py, w, h, q, qx, qy;
        int r, g, b, a;
        int r1, g1, b1, a1;
        int toleranciat = toleranciatran;
        ArrayList<Integer> listax = new ArrayList<Integer>();
        ArrayList<Integer> listay = new ArrayList<Integer>();
        w = bm.getWidth();
        h = bm.getHeight();
        // The bitmap position is the screen offset from irect's corner, without dividing by myfx.
        px = (int)(mxp - irect.left);
        py = (int)(myp - irect.top);
        // Needs a one-pixel margin, for the same reason as relleno.
        if( px < 1 || px > w-2 || py < 1 || py > h-2 )
            return;
        q = px + py*w;
        b = pixels[q] & 255;
        g = (pixels[q] >> 8) & 255;
        r = (pixels[q] >> 16) & 255;
        a = pixels[q] >> 24 & 255;
        // Touching a pixel that is already transparent does nothing.
        if( a <= 0 ) return;
        // Writing the colour without alpha bits makes the pixel fully transparent while its colour
        // stays.
        pixels[q] = b | ( g << 8 ) | ( r << 16 );
        qx = px-1;
        qy = py-1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        // Each neighbour is checked for alpha above 0 first, so pixels cleared earlier are never
        // queued twice.
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qx >= 0 && qy >= 0 ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px;
        qy = py-1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qy >= 0 ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px+1;
        qy = py-1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qx < w && qy >= 0 ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px-1;
        qy = py;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qx > 0 ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px+1;
        qy = py;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qx < w ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px-1;
        qy = py+1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qx > 0 && qy < h ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px;
        qy = py+1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qy < h ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        qx = px+1;
        qy = py+1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat && qx < w && qy < h ){
                listax.add(qx);
                listay.add(qy);
                pixels[q] = b1 | ( g1 << 8 ) | ( r1 << 16 );
            }
        }
        mcount = 0;
        flagtransparente = true;
        // Same pass structure as relleno: a progress redraw every 10 passes, and seven neighbour
        // directions with no step straight up.
        do{
            // refresh the view every few passes while the fill is running
            if( ++mcount > 10 ){
                mcount = 0;
                bm.setPixels( pixels, 0, w, 0, 0, w, h );
                myview.postInvalidate();
            }
            // Queue size at the start of the pass; points added during the pass wait for the next
            // one.
            int lastcount = listax.size();
            for(q=0;q<lastcount;++q){
                qx = listax.get(q) - 1;
                qy = listay.get(q) - 1;
                if( qx >= 0 && qy >= 0 ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
                qx = listax.get(q) + 1;
                qy = listay.get(q) - 1;
                if( qx < w && qy >= 0 ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
                qx = listax.get(q) - 1;
                qy = listay.get(q);
                if( qx > 0 ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
                qx = listax.get(q) + 1;
                qy = listay.get(q);
                if( qx < w ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
                qx = listax.get(q) - 1;
                qy = listay.get(q) + 1;
                if( qx > 0 && qy < h ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
                qx = listax.get(q);
                qy = listay.get(q) + 1;
                if( qy < h ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
                qx = listax.get(q) + 1;
                qy = listay.get(q) + 1;
                if( qx < w && qy < h ){
                    int qq = qx + qy*w;
                    a1 = pixels[qq] >> 24 & 255;
                    if( a1 > 0 ){
                        b1 = pixels[qq] & 255;
                        g1 = (pixels[qq] >> 8) & 255;
                        r1 = (pixels[qq] >> 16) & 255;
                        if( Math.abs( r1-r ) < toleranciat && Math.abs( g1-g ) < toleranciat && Math.abs( b1-b ) < toleranciat ){
                            listax.add(qx);
                            listay.add(qy);
                            pixels[qq] = b1 | ( g1 << 8 ) | ( r1 << 16 );
                        }
                    }
                }
            }
            // drop the points processed in this pass
            for(q=0;q<lastcount;++q){
                listax.remove(0);
                listay.remove(0);
            }
        }while( listax.size() != 0 );
        // Final write; clearing flagtransparente afterwards ends the progress drawing.
        bm.setPixels( pixels, 0, w, 0, 0, w, h );
        listax.clear();
        listay.clear();
        flagtransparente = false;
    }

    /**
     * Channel readers for packed ARGB: blue is bits 0–7, green 8–15 and red 16–23.
     */
    public int getb( int q, int[] p ){ return p[q] & 0xff; }
    public int getg( int q, int[] p ){ return p[q] >> 8 & 0xff; }
    public int getr( int q, int[] p ){ return p[q] >> 16 & 0xff; }

    // Runs until the neighbour index leaves the array.
    public static void applyEmboss( int[] pixels, int w ) {
        // Each channel becomes twice its own value, minus half the pixel one row and one column
        // further on, minus the pixel two rows and two columns further on. In flat grey 100 that
        // gives 200 - 50 - 100 = 50. The last 2*w+2 pixels keep their values.
        int p = 0;
        try{
            while (true){
                int q = pixels[p];
                int d = pixels[p + w + 1];
                int ul = pixels[p + w + w + 2];
                int r = ( ( q >> 16 ) & 0xff ) * 2 - ( ( d >> 16 ) & 0xff ) / 2 - ( ( ul >> 16 ) & 0xff );
                int g = ( ( q >> 8 ) & 0xff ) * 2 - ( ( d >> 8 ) & 0xff ) / 2 - ( ( ul >> 8 ) & 0xff );
                int b = ( q & 0xff ) * 2 - ( d & 0xff ) / 2 - ( ul & 0xff );
                int alpha = 0xff;
                // crimp keeps each channel within 0..255, and alpha is forced to 255.
                pixels[p++] = ( alpha << 24 ) | ( crimp (r) << 16 ) | ( crimp (g) << 8 ) | crimp (b);
            }
        }
        catch (ArrayIndexOutOfBoundsException ex){}
    }

    /**
     * Turns pixels white when they differ little from the neighbour on the right and the one
     * below, keeping their alpha. The last row and column are not processed. The scan goes left to
     * right and top to bottom, so those neighbours are still unchanged when read.
     */
    public void fperfilar( int[] pixels ){
        int w, h, x, y, r, g, b, a, d1, d2, dm, q, q0;
        // The sketch threshold comes from the tolerance dialog each time this runs.
        valajuste[1] = toleranciasket;
        w = bm.getWidth();
        h = bm.getHeight();
        for(y=0; y<h-1; ++y){
            for(x=0; x < w-1; ++x){
                q = x + y * w;
                b = pixels[q] & 255;
                g = ( pixels[q] >> 8 ) & 255;
                r = ( pixels[q] >> 16 ) & 255;
                a = pixels[q] >> 24 & 255;
                q0 = x + 1 + y * w;
                d1 = pixels[q0];
                // The difference is the absolute value of a signed sum, so opposite changes
                // cancel: (100, 100, 100) next to (110, 90, 100) gives |(-10) + 10 + 0| = 0 and
                // counts as flat.
                d1 = Math.abs( r - ( ( d1 >> 16 ) & 255 ) + g - ( ( d1 >> 8 ) & 255 ) + b - ( d1 & 255 ) );
                q0 = x + ( y + 1 ) * w;
                d2 = pixels[q0];
                d2 = Math.abs( r - ( ( d2 >> 16 ) & 255 ) + g - ( ( d2 >> 8 ) & 255 ) + b - ( d2 & 255 ) );
                dm = valajuste[1];
                // flat areas become white
                if( d1 < dm && d2 < dm ){
                    pixels[q] = 0x00ffffff | ( a << 24 );
                }
            }
        }
    }

    /**
     * Sharpening: a channel whose original value differs from a twice-blurred copy by more than 8
     * gets that difference added again. Red 150 against blurred 130 becomes 170, clamped to
     * 0..255.
     */
    public void enfocar( int[] pixels ){
        int x, n, r, g, b, a, q, ed, w, h;
        w = bm.getWidth();
        h = bm.getHeight();
        n = w*h;
        int ppixels[] = new int [ n ];
        for(x=0;x<n;++x)
            ppixels[x] = pixels[x];
        Soft( pixels );
        Soft( pixels );
        // pixels gets the original back, ppixels keeps the blurred copy
        for(x=0;x<n;++x){
            q = ppixels[ x ];
            ppixels[ x ] = pixels[ x ];
            pixels[ x ] = q;
        }
        // Each channel's update rebuilds the pixel from its current values, so a red change made
        // first is kept when green and blue are written.
        for(x=0;x<n;++x){
            r = getr( x, pixels) - ( ppixels[ x ] >> 16 & 0xff );
            g = getg( x, pixels) - ( ppixels[ x ] >> 8 & 0xff );
            b = getb( x, pixels) - ( ppixels[ x ] & 0xff );
            a = ( pixels[ x ] >> 24 ) & 255;
            ed = 8;
            if( Math.abs(r) > ed ){
                q = r + getr( x, pixels);
                if( q > 255 ) q = 255;
                if( q < 0 ) q = 0;
                pixels[ x ] = getb(x, pixels) | ( getg( x, pixels ) << 8 ) | ( q << 16 ) | ( a << 24 );
            }
            if( Math.abs(g) > ed ){
                q = g + getg( x, pixels);
                if( q > 255 ) q = 255;
                if( q < 0 ) q = 0;
                pixels[ x ] = getb(x, pixels) | ( q << 8 ) | ( getr( x, pixels ) << 16 ) | ( a << 24 );
            }
            if( Math.abs(b) > ed ){
                q = b + getb(x, pixels);
                if( q > 255 ) q = 255;
                if( q < 0 ) q = 0;
                pixels[ x ] = q | ( getg(x, pixels) << 8 ) | ( getr( x, pixels ) << 16 ) | ( a << 24 );
            }
        }
    }

    /**
     * One third photo and two thirds sketch: a sketch pixel that is white (255) over a photo pixel
     * of 90 gives (90 + 510)/3 = 200.
     */
    public void newperfil( int[] pixels ){
        int w, h, n, x, y, z;
        w = bm.getWidth();
        h = bm.getHeight();
        n = w*h;
        final int[] ppixels = new int [ n ];
        for(x=0;x<n;++x)
            ppixels[x] = pixels[x];
        fperfilar( ppixels );
        for(x=0; x<w; ++x)
            for(y=0; y<h; ++y){
                z = y*w + x;
                pixels[z] = (( pixels[z] >> 24 ) & 255) << 24
                        | ( ( getr(z, pixels) + getr(z, ppixels) * 2 ) / 3 ) << 16
                        | ( ( getg(z, pixels) + getg(z, ppixels) * 2 ) / 3 ) << 8
                        | ( ( getb(z, pixels) + getb(z, ppixels) * 2 ) / 3 );
            }
    }

    /**
     * Darkens grid lines to three quarters of their value and forces full alpha. The one-pixel
     * border is left as it was.
     */
    public void mallanew( int[] pixels ){
        int w, h, x, y, q, b, g, r, cc, c2, cy;
        w = bm.getWidth();
        h = bm.getHeight();
        gdeltamalla = valajuste[9];
        cc = (int)(gdeltamalla*escalax);
        if( cc < 1 ) cc = 1;
        // Lines are spaced by valajuste[9]*escalax, at least 1. With a spacing of 2 the counters
        // darken rows 3, 6, 9, … and columns 3, 6, 9, …
        c2 = 0;
        for(x=1; x<w-1; ++x){
            ++c2;
            cy = 0;
            for(y=1; y<h-1; ++y){
                q = y*w + x;
                b = pixels[q] & 255;
                g = ( pixels[q] >> 8 ) & 255;
                r = ( pixels[q] >> 16 ) & 255;
                // darken every cc-th row and every cc-th column to draw the grid
                if( ++cy > cc ){
                    r = r * 3 / 4;
                    g = g * 3 / 4;
                    b = b * 3 / 4;
                    cy = 0;
                }else if( c2 > cc ){
                    r = r * 3 / 4;
                    g = g * 3 / 4;
                    b = b * 3 / 4;
                }
                pixels[q] = b | ( g << 8 ) | ( r << 16 ) | 0xff000000;
            }
            if( c2 > cc ) c2 = 0;
        }
    }

    /**
     * Mild blur: each inner pixel becomes (3 × its 3×3 mean + itself) / 4, per channel. The
     * one-pixel border is not blurred.
     */
    public void Soft( int[] pixels ){
        int x, y, q;
        int b, g, r;
        int w, h, n;
        w = bm.getWidth();
        h = bm.getHeight();
        n = w*h;
        // Results go to a separate buffer so every neighbour read sees the unblurred values; it
        // starts as a copy, so the border pixels, which are not blurred, keep their values.
        final int ppixels[] = pixels.clone();
        for(x=1;x<w-1;++x)
            for(y=1;y<h-1;++y){
                q = y*w + x;
                b = getb( q-1, pixels) + getb( q , pixels) + getb( q+1, pixels);
                b += getb( q-1+w, pixels) + getb( q +w, pixels) + getb( q +w+1, pixels);
                b += getb( q-1-w, pixels) + getb( q-w, pixels) + getb( q -w+1, pixels);
                // The nine-pixel sum divided by 3 is three times the mean, so uniform grey 100
                // gives (300 + 100)/4 = 100.
                b = ( b / 3 + ( pixels[q] & 255 ) ) / 4;
                g = getg( q-1, pixels) + getg( q , pixels) + getg( q+1, pixels);
                g += getg( q-1+w, pixels) + getg( q +w, pixels) + getg( q +w+1, pixels);
                g += getg( q-1-w, pixels) + getg( q-w, pixels) + getg( q -w+1, pixels);
                g = ( g / 3 + ( pixels[q] >> 8 & 255 ) ) / 4;
                r = getr( q-1, pixels) + getr( q , pixels) + getr( q+1, pixels);
                r += getr( q-1+w, pixels) + getr( q +w, pixels) + getr( q +w+1, pixels);
                r += getr( q-1-w, pixels) + getr( q-w, pixels) + getr( q -w+1, pixels);
                r = ( r / 3 + ( pixels[q] >> 16 & 255 ) ) / 4;
                ppixels[q] = b | ( g << 8 ) | ( r << 16 ) | ( pixels[q]&0xff000000 );
            }
        for(x=0;x<n;++x){
            pixels[x] = ppixels[x];
        }
    }

    /** Histograma
     * @param canvas
     */
    public void pintahistograma(Canvas canvas) {
    	// Draws a luminance histogram of bm onto the view's canvas as vertical lines rising from
    	// the middle of the screen.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	
    	int []old_pixels=new int[npix];
    	bm.getPixels(old_pixels, 0, width, 0, 0, width, height);
    	double hist[]=new double[256];
    	int i;
    	for(i=0;i<256;i++) {
    		hist[i]=0;
    	}
    	double hmax=0;
    	int j;
    	for(i=0;i<npix;i++) {
    		int r=getr(i,old_pixels);
    		int g=getg(i,old_pixels);
    		int b=getb(i,old_pixels);
    		j=(54*r+183*g+19*b)/256;
    		// Each pixel adds 0.1. Only the ratio between bins matters, because the heights are
    		// divided by a value derived from the total.
    		hist[j]+=0.1;
    		if(hist[j]>hmax)hmax=hist[j];
    	}
    	double hacum=0;
    	for(i=0;i<256;i++) {
    		hacum+=hist[i];
    	}
    	float hy;
    	float hy0=0;
    	float h0=this.ymax*3.75f/10;
    	// Scale reference equal to 2.5 times the average bin, so an average bin rises ymax/10 and
    	// no bar goes higher than h0 = 0.375*ymax.
    	double hmax0=hacum/256*2.5;
    	int oldcolor=myview.lpaint.getColor();
    	myview.lpaint.setColor(Color.DKGRAY);
    	canvas.drawRect(recthisto, myview.lpaint);
    	myview.lpaint.setColor(Color.LTGRAY);
    	for(i=0;i<256;i++){
    		hy=(float)hist[i]*ymax;
    		hy=(float)(hy/hmax0/4);
    		if(hy>h0) hy=h0;
    		// Each bar is averaged with the previous one, which smooths the curve.
    		if(i>0) hy=(hy+hy0)/2;
    		hy0=hy;
    		canvas.drawLine(escalax*i, ymax/2, escalax*i, ymax/2-hy, myview.lpaint);
    	}
    	myview.lpaint.setColor(oldcolor);
     }
    
    
    /** HDR automatico
     * @param old_pixels int[]
     */
    public void myhdr(int old_pixels[]) {
    	// Automatic HDR: each channel is histogram-equalised and then averaged with its original
    	// value. Alpha is forced to 255.
    	int i,j,r,g,b,ir,ig,ib;
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	   	
    	double hr[]=new double[256];
    	double hg[]=new double[256];
    	double hb[]=new double[256];
    	for(i=0;i<256;i++) {
    		hr[i]=0;
    		hg[i]=0;
    		hb[i]=0;
    	}
    	for(i=0;i<npix;i++) {
    		r=getr(i,old_pixels);
    		g=getg(i,old_pixels);
    		b=getb(i,old_pixels);
    		hr[r]+=0.1;
    		hg[g]+=0.1;
    		hb[b]+=0.1;
    	}
    	double cuhr[]=new double[256];
    	double cuhg[]=new double[256];
    	double cuhb[]=new double[256];
    	// The cumulative sums hold 0.1 per pixel, so multiplying by 500*hpix and dividing by 100
    	// gives half of 255 × the fraction of pixels at or below the value.
    	double hpix=255.0/npix;
    	for(i=0;i<256;i++) {
    		cuhr[i]=0;
    		cuhg[i]=0;
    		cuhb[i]=0;
    		for(j=0;j<=i;j++) {
    			cuhr[i]+=hr[j];
    			cuhg[i]+=hg[j];
    			cuhb[i]+=hb[j];
    		}
    	}
    	for(i=0;i<npix;i++) {
    		r=getr(i,old_pixels);
    		g=getg(i,old_pixels);
    		b=getb(i,old_pixels);
    		
    		// mitad valor ecualizado, mitad valor original
    		ib=(int)(cuhb[b]*500.0*hpix+b*50.0)/100;
    		// If half the pixels have blue at or below 60, the equalised value is 127.5, and the
    		// result is (127.5 + 60)/2 = 93.
    		ig=(int)(cuhg[g]*500.0*hpix+g*50.0)/100;
    		ir=(int)(500.0*cuhr[r]*hpix+50.0*r)/100;
    		
    		old_pixels[i]=0xff000000|ir<<16|ig<<8|ib;
    	}
    	
     }

    
    
    /** Efecto Maquetización
     * 
     * @param old_pixels int[]
     */   

    public void maqueta(int []old_pixels) {
    	// Blurs away from the touched point, more strongly the farther a pixel is; inside maqradio
    	// the image stays sharp. It works on a grid of every third pixel and writes nine pixels
    	// around each one.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
    	int lx1=irect.left;
    	int ly1=irect.top;
    	
    	// The touch is mapped through irect's proportions, so this works whatever myfx is.
    	int ix=(int)((mx-lx1)*width/(irect.right-irect.left));
    	int iy=(int)((my-ly1)*height/(irect.bottom-irect.top));

		if(height>width) maqradio=height/8; else maqradio= width/8;

    	
    
    	int inter=3;
    	int ifocus, rrr, radio;
    	int tan;
    	for(int i=2;i<width-3;i+=inter) for (int j=2;j<height-3;j+=inter){
    		int pix=j*width+i;
    		int dx=ix-i;
    		int dy=iy-j;
    		tan=(int)Math.sqrt(dx*dx+dy*dy);
    		// With maqradio 100: at distance 300, radio = 20 and rrr = 20, an even blend of
    		// blurred and original. At distance 1000, radio = 90 and rrr = 2, almost all blurred.
    		radio=(tan-maqradio)/20*2;
    		rrr=(this.maqradio-radio)/4;
    		if(rrr<0)rrr=0;
    		ifocus=radio+rrr;
    		
    		double azar=Math.random()*this.escalax*8;
    		
        	// The random term of up to 8*escalax roughens the edge of the sharp area.
        	if((tan-maqradio)>azar && ifocus>0){
        		// Nine samples two pixels apart, averaged and weighted by radio, are blended with
        		// the pixel weighted by rrr.
        		int ibl=(getb(pix-2,old_pixels)+getb(pix,old_pixels)+getb(pix+2,old_pixels)+getb(pix-2+width,old_pixels)+getb(pix+width,old_pixels)+getb(pix+2+width,old_pixels)+getb(pix-2-width,old_pixels)+getb(pix-width,old_pixels)+getb(pix+2-width,old_pixels))/9*radio;
        		int ib=getb(pix,old_pixels)*rrr;
        		int irb=(ibl+ib)/ifocus;
        		
        		int igl=(getg(pix-2,old_pixels)+getg(pix,old_pixels)+getg(pix+2,old_pixels)+getg(pix-2+width,old_pixels)+getg(pix+width,old_pixels)+getg(pix+2+width,old_pixels)+getg(pix-2-width,old_pixels)+getg(pix-width,old_pixels)+getg(pix+2-width,old_pixels))/9*radio;
        		int ig=getg(pix,old_pixels)*rrr;
        		int irg=(igl+ig)/ifocus;
        		
        		int irl=(getr(pix-2,old_pixels)+getr(pix,old_pixels)+getr(pix+2,old_pixels)+getr(pix-2+width,old_pixels)+getr(pix+width,old_pixels)+getr(pix+2+width,old_pixels)+getr(pix-2-width,old_pixels)+getr(pix-width,old_pixels)+getr(pix+2-width,old_pixels))/9*radio;
        		int ir=getr(pix,old_pixels)*rrr;
        		int irr=(irl+ir)/ifocus;

        		int A=old_pixels[pix]>>24&0xff;
        		
        		
        		// The result goes to the pixel, its neighbours two pixels left and right, and
        		// three pixels in the rows two above and two below.
        		old_pixels[pix]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix-2]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix+2]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix-2*width]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix-2*width+1]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix-2*width+2]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix+2*width]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix+2*width+1]=A<<24|irr<<16|irg<<8|irb;
        		old_pixels[pix+2*width+2]=A<<24|irr<<16|irg<<8|irb;

        	}

    	}
   	
     }

    
    /** Reduce cada canal a niveles discretos de tamaño 256/valajuste[2]
     * 
     * @param old_pixels
     */
    public void Tonos(int old_pixels[]) {
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	// valajuste[2] of 4 gives a step of 64, so 200 becomes 192 and 63 becomes 0. Alpha is
    	// kept.
    	int paso=256/valajuste[2];
    	for(int y=0;y<height;y++) for(int x=0;x<width;x++){
    		int ind=y*width+x;
    		int ic=old_pixels[ind];
    		old_pixels[ind]=(ic>>24&0xff)<<24|(ic>>16&0xff)/paso*paso<<16|(ic>>8&0xff)/paso*paso<<8|(ic&0xff)/paso*paso;
    	}
    }

    
    
    /** Nuevo efecto acuarela
     * Mezcla el efecto impresionista reducido en tonos con una copia en gris
     * @param old_pixels
     */
    public void acuarelanew(int old_pixels[]) {
    	// Watercolour: brush strokes from impreacuarela, colours reduced to coarse levels, random
    	// colour bleeding, then a blend with a grey copy taken before any change.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	int r,g,b,dr,dg,db,dd;
  
    	int dis[]=new int[npix];
    	for(int i=0;i<npix;i++){
    		dis[i]=old_pixels[i];
    	}

    	// The grey copy is taken first, because the steps below change the array.
    	fgris(dis);

   	

       	impreacuarela(old_pixels);
     	int valaj=valajuste[2];
    	// Tonos runs with 48 levels, a step of 5, so 203 becomes 200; the user's setting is put
    	// back afterwards.
    	valajuste[2]=48;
       	Tonos(old_pixels);
       	valajuste[2]=valaj;

       	
    	int rx=2, tir;
    	
    	// About a quarter of inner pixels copy their colour to all eight neighbours, which spreads
    	// colour blotches.
    	for(int ir=rx,iind;ir<height-rx;ir++) for(iind=rx;iind<width-rx;iind++){
    		tir=(int)(Math.random()*100);
    		if(tir <25){
    			int ind=ir*width+iind;
    			dg=getg(ind,old_pixels);
    			dr=getr(ind,old_pixels);
    			db=getb(ind,old_pixels);
    			int d=(old_pixels[ind]>>24&0xff)<<24;
    			dd=d|dr<<16|dg<<8|db;
    			old_pixels[ind+1]=old_pixels[ind-1]=old_pixels[ind+1+width]=old_pixels[ind-1+width]=old_pixels[ind+width]=old_pixels[ind+1-width]=old_pixels[ind-1-width]=old_pixels[ind-width]=dd;
    		}
    	}
 
    	// Two thirds painted and one third grey, with the alpha of the original copy.
    	for(int i=0;i<npix;i++){
    		int ac=dis[i]>>24&0xff;
    		b=getb(i,old_pixels);
    		g=getg(i,old_pixels);
    		r=getr(i,old_pixels);
    		
    		db=getb(i,dis);
    		dg=getg(i,dis);
    		dr=getr(i,dis);
    	
    		b=(b*2+db)/3;
    		r=(r*2+dr)/3;
    		g=(g*2+dg)/3;
        	old_pixels[i]=ac<<24|r<<16|g<<8|b;
    	}

    	  	
    }

    /**
     * Efecto impresionista de acuarela
     * @param old_pixels
     */

    public void impreacuarela(int old_pixels[]) {
    	// Paints, for each square block, an oval and a rectangle of random size in the block's
    	// average colour onto bm. It then reads bm back into the array.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
    	RectF lrect= new RectF();

   	
		// The block size follows the brush setting: valajuste[8] of 5 with bm as wide as the
		// screen gives 5*3/2 = 7 pixels.
		int circir=(int)((float)valajuste[8]*width*3.0f/this.xmax/2.0f);
    	int circir2=circir*circir;
    	int npix=width*height;
    	
    	int r,g,b;
    	int ic=old_pixels[0];
    	int ica=(ic>>24)&0xff;
    	// Only whole blocks are visited; the last partial row and column of blocks keep what bm
    	// already held.
    	for(int i=0;i<height-circir;i+=circir) for(int j=0;j<width-circir;j+=circir){
       		r=0;b=0;g=0;
       		for(int ir=i;ir<i+circir;ir++) for(int ij=j;ij<j+circir;ij++){
       			int ind=ir*width+ij;
       			if(ind<npix){ 
       				ic=old_pixels[ind];
       				b+=ic&0xff;
       				g+=(ic>>8)&0xff;
       				r+=(0xff&(ic>>16));
       			}	
       		}
       		r/=circir2;
       		g/=circir2;
       		b/=circir2;
       		
       		float icX=(float)(Math.random()*circir)*height/width;
       		float icY=(float)(Math.random()*circir)*height/width;

       		
       		int colori=Color.argb(ica,r,g,b);
       		
 	    	
       			myview.paint.setColor(colori);
        		lrect.left=j+circir/2-icX;
        		lrect.right=j+circir/2+icX;
        		lrect.top=i+circir/2-icX*2;
        		lrect.bottom=i+circir/2+icX*2;
    
        		mCanvas.drawOval(lrect, myview.paint);

           		lrect.left=j-icX;
        		lrect.right=j+icY;
        		lrect.top=i-icY;
        		lrect.bottom=i+icX;

        		mCanvas.drawRect(lrect, myview.paint); 
        		       		
       		
    	}
		// The drawing went to bm, so the array is refreshed from it.
		try{ bm.getPixels(old_pixels, 0, width, 0, 0, width, height);
    	} catch(Exception e) {};

    }


    
    /** Efecto Mosaico
     * 
     * @param old_pixels
     */
	public void Mosaico(int old_pixels[]) {
    	// Every tile becomes a copy of the tile at the centre of the image.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
    	int hcx=width/2;
    	int hcy=height/2;
    	
    	int inx, iny;
    
    	int npix=width*height;
    	
    	// Tile width comes from valajuste[3] and height follows the image's proportions. 800 by
    	// 600 with 200 gives 200 by 150 tiles, with the centre tile at (300, 225).
    	inx=this.valajuste[3];
    	iny=inx*height/width;
    	
    	// esquina del mosaico central
    	int x0=hcx-inx/2;
    	int y0=hcy-iny/2;
    	
    	for(int y = 0; y<height; y += iny)for(int x = 0; x<width; x += inx) {
    		// Offset from this tile's corner to the centre tile's corner, so ipix2 + inew is the
    		// matching pixel in the centre tile.
    		int inew=y0*width+x0-(y*width+x);
    	
    		for(int ir=y;ir<y+iny && ir < height-1;ir++)for(int i=x;i<x+inx && i < width;i++){
    			int ipix2=ir*width+i;
    			// The centre tile is skipped, so it stays intact while every other tile copies it.
    			if(!(i >=x0 && i < x0+inx && ir >=y0 && ir < y0+iny)) {
    				int ipix=ipix2+inew;
    				if (ipix<npix) {
    					int rr=getr(ipix,old_pixels);
    					int gg=getg(ipix,old_pixels);
    					int bb=getb(ipix,old_pixels);
    					int A=(old_pixels[ipix]>>24&0xff)<<24;
    					old_pixels[ipix2]=A|rr<<16|gg<<8|bb;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Efecto mosaico (copia simple)
     * @param old_pixels
     */
	public void Mosaicords(int old_pixels[]) {
    	// Same tiling as Mosaico, but the centre tile is copied into a buffer first and then laid
    	// over the whole image, the centre included.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int hcx=width/2;
    	int hcy=height/2;
      	int inx, iny;

       	int npix=width*height;
       	
    	inx=valajuste[3];
       	iny=inx*height/width;
       	
    	int x0=hcx-inx/2;
    	int y0=hcy-iny/2;

    	int imos[]=new int[inx*iny];
    	
    	int c=0;
 
    	// Copied before tiling starts, so overwriting the centre area cannot change the source.
    	for(int i=y0;i<y0+iny;i++)for(int j=x0;j<x0+inx;j++){
   			imos[c]=old_pixels[i*width+j];
    		c++;
    	}

    	for(int i=0,ic3;i<height;i+=iny)for(int j=0;j<width;j+=inx){
    		ic3=0;
       		for(int ir=0;ir<iny;ir++)for(int i2=0;i2<inx;i2++){
       			int ind=((ir+i)*width+i2+j);
       			if(ind<npix) old_pixels[ind]=imos[ic3];
       			ic3++;
        	}    		
    	}
     }
	
	
    
    /** Proceso de Pixelar
     * 
     */
    public void Pixelar(int old_pixels[],int fx) {
    	// Replaces square blocks with their average colour, keeping each pixel's alpha. The right
    	// and bottom strips, each one block wide, become black with their alpha kept.
    	int width=bm.getWidth();
    	int height=bm.getHeight();

    	// valajuste[4] of 8 with bm as wide as the screen gives 8-pixel blocks; fx of 2 on a long
    	// press gives 16.
    	int inx=(int)(valajuste[4]*width/this.xmax)*fx;

    	int inx2=inx*inx;
    	int npix=width*height;
    	int r,g,b;

    	
    	
    	for(int ir=0,sind;ir<height-inx;ir+=inx) for(int iy=0;iy<width-inx;iy+=inx){
    		r=0;b=0;g=0;
    		for(sind=ir;sind<ir+inx;sind++) for(int iz=iy,ik;iz<iy+inx;iz++){
    			ik=sind*width+iz;
    			if(ik<npix){
    				int ic=old_pixels[ik];
    				b+=ic&0xff;
    				g+=(ic>>8)&0xff;
    				r+=(ic>>16)&0xff;
    			}
    		}
    		r/=inx2;
    		g/=inx2;
    		b/=inx2;
    		for(sind=ir;sind<ir+inx;sind++) for(int iz=iy,ik;iz<iy+inx;iz++){
    			ik=sind*width+iz;
    			if(ik<npix)old_pixels[ik]=b|g<<8|r<<16|(old_pixels[ik]>>24&0xff)<<24;
    		}
    	}
    	for(int i=width-inx;i<width;i++) for(int j=0,rr;j<height;j++) {
    		rr=j*width+i;
    	    old_pixels[rr]=(old_pixels[rr]>>24&0xff)<<24;
       	}
    	for(int j=height-inx;j<height;j++) for(int i=0,rr;i<width;i++){
    		rr=j*width+i;
    		old_pixels[rr]=(old_pixels[rr]>>24&0xff)<<24;
    	}
   		
    }
    

    /** Proceso de impresión para el oleo
     * 
     */
 
    public void impre(int old_pixels[]) {

    	// Oil effect: a circle in each square block's average colour, with a random radius up to
    	// the block size, painted onto bm and read back.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
		// Block size is valajuste[8] scaled to bm's width: 10 when bm is as wide as the screen and
		// the setting is 10.
		int circir=(int)((float)valajuste[8]*width/this.xmax);
    	int circir2=circir*circir;
    	int npix=width*height;
    	
    	int r,g,b;
    	int ic=old_pixels[0];
    	int ica=(ic>>24)&0xff;
    	for(int i=0;i<height-circir;i+=circir) for(int j=0;j<width-circir;j+=circir){
       		r=0;b=0;g=0;
       		for(int ir=i;ir<i+circir;ir++) for(int ij=j;ij<j+circir;ij++){
       			int ind=ir*width+ij;
       			if(ind<npix){ 
       				ic=old_pixels[ind];
       				b+=ic&0xff;
       				g+=(ic>>8)&0xff;
       				r+=(0xff&(ic>>16));
       			}	
       		}
       		r/=circir2;
       		g/=circir2;
       		b/=circir2;
       		
      		float radio=(float)(Math.random()*circir);
       		
       		int colori=Color.argb(ica,r,g,b);
       

			myview.paint.setColor(colori);
       		mCanvas.drawCircle(j+circir/2, i+circir/2, radio, myview.paint);

    	}
		try{ bm.getPixels(old_pixels, 0, width, 0, 0, width, height);
    	} catch(Exception e) {};

    }

    
    /**
     * Proceso de ajustar el brillo de la imagen
     * @param old_pixels
     */
	public void brillo(int old_pixels[]){
    	// Multiplies each channel by (valajuste[6] + 100)/100 and forces full alpha. The default
    	// of 50 gives 150%, so 200 becomes 300 and is cut to 255.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	int r,g,b;
    	
    	int erre=valajuste[6]+100;
    	
    	for(int i=0;i<npix;i++){
    		r=(0xff&(old_pixels[i]>>16))*erre/100;
    		g=((old_pixels[i]>>8)&0xff)*erre/100;
    		b=(old_pixels[i]&0xff)*erre/100;
    		if(r>255)r=255;
    		if(g>255)g=255;
    		if(b>255)b=255;
    		old_pixels[i]=r<<16|(b|g<<8)|0xff000000;
    	}
    	
    }
	
	/**
     * Proceso de ajustar el contraste de la imagen
     * @param old_pixels
     */
	public void contrast(int old_pixels[]){
    	// Scales each channel's distance from 127 by valajuste[7]/100 and clamps to 0..255. At the
    	// default of 150, 200 becomes 236 and 50 becomes 12.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	int r,g,b;
    	
    	int erre=valajuste[7];
    	
    	for(int i=0;i<npix;i++){
    		r=(0xff&(old_pixels[i]>>16))-127;
    		r=r*erre/100+127;
    		g=((old_pixels[i]>>8)&0xff)-127;
    		g=g*erre/100+127;
    		b=(old_pixels[i]&0xff)-127;
    		b=b*erre/100+127;
    		if(r>255)r=255;
    		if(g>255)g=255;
    		if(b>255)b=255;
    		if(r<0)r=0;
    		if(g<0)g=0;
    		if(b<0)b=0;
    		old_pixels[i]=r<<16|(b|g<<8)|0xff000000;
    	}
    	
    }
	
	
	    /**  Efecto  Lluvia
     * 
     * @param old_pixels
     */
    void lluvia(int old_pixels[]) {
    	// Darkens the sky, then draws 400 short, light, slanted streaks at random points.
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int dirlluvia=height/60;
    	int inilluvia=height/20;

    	negrocielo(old_pixels);
    	
    	// Each streak drops height/20 and moves height/60 to the left, so the steep branch of
    	// mmyline draws it.
    	for(int i=0;i<400;i++) {
    		int ix=(int)(Math.random()*width);
    		int iy=(int)(Math.random()*height);
    		mmyline(old_pixels,ix,iy,ix+(-dirlluvia),iy+inilluvia);  		
    	}
    	
    }
    
    /**
     * Proceso de lineas aclarando los pixels a lo largo de una recta
     * @param old_pixels
     * @param x x inicial
     * @param y y inicial
     * @param x2 x final
     * @param y2 y final
     */   	
    public void mmyline(int old_pixels[],int x, int y,int x2,int y2) {
    	
    	
    	// Lightens the pixels along a line from (x, y) to (x2, y2) toward white, one pixel per row
    	// or per column depending on which way the line is steeper.
    	int width=bm.getWidth();
    	int height=bm.getHeight();

    	
    	// The end point is kept 7 pixels inside the right and bottom edges.
    	if(y2>=height-7)y2=height-7;
    	if(x2>=width-7)x2=width-7;
    	
    	float dx=x2-x;
    	float dy=y2-y;
    	
    	int pix, pix2, petr, petg, petb;
    	
    	if (Math.abs(dy)>Math.abs(dx)) {
    		for (int i=y;i<y2;i+=Math.signum(dy)){
    			pix=(int)(x+(i-y)*dx/dy)+i*width;
    			pix2=old_pixels[pix];
    			// Each channel moves one eighth of the way to 255: 0 becomes 31, 200 becomes 206.
    			petb=((pix2&0xff)*7+255)/8;
    	    	petg=((pix2>>8&0xff)*7+255)/8;
    			petr=((pix2>>16&0xff)*7+255)/8;

    			old_pixels[pix]= petr<<16|(petb|petg<<8)|0xff000000;
    			
    		}
    		
    	} else  {  
    		for(int i=x;i<x2;i+=Math.signum(dx)){
    			pix=(int)(y+(i-x)*dy/dx)*width+i;

    			pix2=old_pixels[pix];
    			petb=((pix2&0xff)*7+255)/8;
    	    	petg=((pix2>>8&0xff)*7+255)/8;
    			petr=((pix2>>16&0xff)*7+255)/8;

    			old_pixels[pix]= petr<<16|(petb|petg<<8)|0xff000000;
    		}
    	}
    }


		// --**--**--**--**--**--
		// FILTROS Y EFECTOS
		// --**--**--**--**--**--

		// -- OSCURECE GRADUALMENTE LA MITAD SUPERIOR DE LA IMAGEN (CIELO) --//
		public void negrocielo(int[] pixels)
		{
			// Darkens the top half, from nothing at the middle row to a subtraction of about 200
			// at the top row. With height 1000 the amount grows by 0.4 per row over 501 rows.
			int width = bm.getWidth();
			int height = bm.getHeight();
			int x, y, p, mx;
			float m = (float)400/height;
			float n=0;   
							
			for (y=height/2; y>=0 ; y--) {
				for (x = 0; x < width; x++){
					p = y * width + x;
					mx = pixels[p];
					int b,g,r;
					b = (mx & 0xFF) -(int)n;
					g = (mx>>8 & 0xFF) -(int)n;
					r = (mx>>16 & 0xFF)-(int)n ;
					if (b<0) b=0 ;
					if (g<0) g=0;
					if (r<0) r= 0; 
					pixels[p] = 0xFF000000 | b | (g<<8) | (r<<16);
				}
				n+=m;
			}
		}
		
		// -- IGUAL QUE negrocielo PERO CON UN OSCURECIMIENTO MÁS SUAVE --// 
		public void negrocielo2(int[] pixels)
		{
			int width = bm.getWidth();
			int height = bm.getHeight();
			int x, y, p, mx;
			// Half of negrocielo's rate, so the top row loses about 100.
			float m = (float)200/height;
			float n=0;  // OJO!!! CAMBIAR 200 POR 400 PARA PONER ALTA NIEBLA
							
			for (y=height/2; y>=0 ; y--) {
				for (x = 0; x < width; x++){
					p = y * width + x;
					mx = pixels[p];
					int b,g,r;
					b = (mx & 0xFF) -(int)n;
					g = (mx>>8 & 0xFF) -(int)n;
					r = (mx>>16 & 0xFF)-(int)n ;
					if (b<0) b=0 ;
					if (g<0) g=0;
					if (r<0) r= 0; 
					pixels[p] = 0xFF000000 | b | (g<<8) | (r<<16);
				}
				n+=m;
			}
		}
		
		//--FUNCIÓN PARA DIBUJAR LOS COPOS DE NIEVE EN POSICIONES AL AZAR --//
		public void nieve(int[] pixels){               
            // Draws 400 light grey-blue ovals, up to 9 pixels across, straight onto bm through
            // mCanvas.
            int width = bm.getWidth();
			int height = bm.getHeight();
			int x, y, sx, sy;
			int mw=width/100;
			int mh=height/100;             
							
		myview.paint.setColor(Color.rgb(200, 200, 220));
		RectF r2= new RectF();
		for (int i=0;i<400;i++){
			x=(int)(Math.random()*width);  // cogemos una x al azar
			y=(int)(Math.random()*height); // cogemos una y al azar
			sx=(int)(Math.random()*10);  //tamaño del copo en x al azar (0 a 9)
			sy=(int)(Math.random()*10);  
			r2.left = x;
			r2.right= x+sx;
			r2.top= y;
			r2.bottom = y+sy;
			mCanvas.drawOval(r2,myview.paint);
			}          
		}
		

		//FUNCIÓN PARA DIBUJAR LOS RAYOS
		public void rayos(int[] pixels)
		{
			// Draws a bolt of 20 segments, each with random direction, becoming thinner, with
			// random branches. It then adds a glow along the segments by editing pixels.
			int width = bm.getWidth();
			int height = bm.getHeight();
			int y, p, mx;
			int x0,l2,xini;
			float grosor=4;
			int xiniray[],yiniray[], glat[];
			
			xiniray=new int[20];
			yiniray=new int[20];
			glat = new int[20];
			x0=width/4;
			p=0;
			float bx,by;
			// The bolt starts on the top row at a random x in the middle half of the width.
			bx=x0+(float)(Math.random()*width/2);
			by=0;
			for(int i=0;i<20;i++){				
				myview.paint.setColor(Color.argb(255, 255, 255, 255));							
				double bl,cl;							
				bl = Math.random()*height;
				cl = Math.random()*width;
				// The width starts at 4 and drops 0.25 per segment, never below 1.
				myview.paint.setStrokeWidth(grosor);
				xiniray[p]=(int)bx;
		        yiniray[p]=(int)by;
		        glat[p++]=(int)grosor;
						
					mCanvas.drawLine(bx,
							   by,
						       bx+(width/50f-(float)(cl/25)),
						       by+(1+(float)(bl/30)),
							       myview.paint);
					grosor=grosor-0.25f;
					if(grosor<1) grosor=1;
					// LOS RAYITOS SALEN DEL INICIO DEL TRAMO ACTUAL
					if((i+3)*Math.random()<2) rayos1(pixels,bx,by,grosor);
					bx=bx+(width/50f-(float)(cl/25));
					by=by+(1+(float)(bl/30));
					}          
				
				//**** ESTA PARTE SE ENCARGA DEL DEGRADADO LATERAL DE LOS RAYOS *******************
				bm.getPixels(pixels, 0, width, 0, 0, width, height);
				// The bolt was drawn on bm through mCanvas, so the array is reloaded before the
				// glow, and the write-back keeps both.
				for (int i=0;i<20;i++){
					xini=xiniray[i];   // CARGO LA X DE INICIO DEL RAYO
					y=yiniray[i];      // y LA y DE INICIO
					l2 = glat[i];      // y LA l2 O GROSOR DE COLOR BLANCO CENTRAL
					if (i<19){
					// The glow reaches width/(i+20) pixels beyond the white core on each side, so
					// it narrows along the bolt.
					int x1=xini-l2-(width/(i+20)); //CALCULO EL BORDE IZQUIERDO DEL DEGRADADO LATEREAL
					int xf=xini+l2+(width/(i+20)); //CALCULO EL BORDE DERECHO DEL DEGRADADO LATEREAL
					float yf=y;                     //YA HABÍA CALCULADO antes LA Y DE INICIO
					// Slope of this segment in x per row, so the glow follows the line's slant.
					float ddx=(xiniray[i+1]-xiniray[i])/(float)(yiniray[i+1]-yiniray[i]);
					float dx=0;					
					while (yf < yiniray[i+1]) {
						float brillo =0;
						float dxa=xiniray[i]+dx;  //VARIABLE PARA DESPLAZAR TODO EL RAYO CONSIDERANDO SU INCLINACIÓN
						float xi=x1+dx ;
						float xf1=xf+dx;
					for (float xa=xi;xa<=dxa;xa++){  // PRIMER DEGRADADO               							
						p=(int)xa+(int)yf*width ;
						mx = pixels[p];
						int b,g,r;
						b= mx  & 0x000000FF;
						g=0x000000FF & (mx >> 8);
						r=0x000000FF & (mx >> 16);
						
						b += brillo;
						g += brillo;
						r +=  brillo;
						if (b>255) b=255;
						if (g>255) g=255;
						if (r>255) r=255;					
						brillo++;
						// The glow gets brighter toward the line and only touches pixels whose
						// channel sum stays under 300 + 3*brillo.
						if (b+g+r<300+(brillo*3))                      
						pixels[p] = 0xFF000000 |(0x000000FF & (b))|(0x0000FF00 &(  (g<<8)))|(0x00FF0000 & (r<<16));
						}
					brillo =0;
					for (float xa=xf1;xa>dxa;xa--){  // DEGRADADO FINAL	
						p=(int)(width*yf+xa);
						mx = pixels[p];
						int b,g,r;
						b= mx  & 0x000000FF;
						g=0x000000FF & (mx >> 8);
						r=0x000000FF & (mx >> 16);
						b += brillo;
						g += brillo;
						r += brillo;

						if (b>255) b=255;
						if (g>255) g=255;
						if (r>255) r=255;	
						brillo++;                                     
						if (b+g+r<300+(brillo*3))						
						pixels[p] = 0xFF000000 |(0x000000FF & (b))|(0x0000FF00 &(  (g<<8)))|(0x00FF0000 & (r<<16));
						}
					yf++;
					dx=dx+ddx;
					}
					}										
				}
		}
		

		//FUNCIÓN PARA DIBUJAR LOS RAYITOS QUE SALEN DE LOS RAYOS PRINCIPALES
		public void rayos1(int[] pixels,float bx,float by,float grosor)
		{
			// A branch of 10 shorter segments from (bx, by), thinning like the main bolt. Each
			// segment has a 3% chance of starting another branch of its own.
			int width = bm.getWidth();
			int height = bm.getHeight();
			myview.paint.setColor(Color.argb(255, 255, 255, 255));							
			double bl,cl;
			
				for(int i=0;i<10;i++){ 
					bl = Math.random()*height;
					cl = Math.random()*width;
					myview.paint.setStrokeWidth(grosor);
					mCanvas.drawLine(bx,
					   by,
					   bx+(width/100f-(float)(cl/50)),
					   by+ (float)(bl/120),
					   myview.paint);
					grosor=grosor-0.25f;
					if(grosor<1) grosor=1;					        	
				 if(Math.random()>0.97) rayos1(pixels,bx,by,grosor);						
					bx=bx+(width/100f-(float)(cl/50));
					by=by+(float)(bl/120);
					}
		}
		
		
		// ---- EFECTO LUPA CON UN FACTOR DE AUMENTO CONSTANTE ---//
		public void lupareal(int[] pixels)
		{
			// Magnifier of power 1.4 over the largest centred disc: each point at radius t takes
			// the pixel at radius t/1.4 in the same direction.
			int width = bm.getWidth();
			int height = bm.getHeight();

			int pxmin;
			float t = 0;
			float escala = 4f / 10 + 1;
			pxmin = 2;
			int cx,cy;
			cx = width / 2;
			cy = height / 2;
			float radio;
			int p0 = 0;
						  
			if (height < width)
				radio = cy - pxmin;
			else
				radio = cx - pxmin;
			
			// Rings go from the outside in, and each one reads from a smaller radius that has not
			// been written yet, so every source is still original.
			for (t = radio; t > 1; t -= 0.65f) {

				float m = t / escala;
				float step = 1f / t;
				
				if (m < t) {
				for (float ang = 0.0f; ang < (2.0 * Math.PI); ang += step) {
					float dy = (float) Math.cos(ang);
					float dx = (float) Math.sin(ang);
					int bx = (int) (t * dy) + cx + ((int) (t * dx) + cy)* width;
					// Consecutive angles can round to the same pixel; p0 skips writing it twice in
					// a row.
					if (bx != p0) {
						pixels[bx] = pixels[cx 
								+ (int) (dy * m) + (cy + (int) (dx * m))
								* width];
						p0 = bx;
					}
				}
				}
			}
		}

		//** ZOOM RADIAL CON UN DESPLAZAMIENTO ALEATORIO PROPORCIONAL A escalax
		public void zooming(int[] pixels)
		{
			// Radial zoom: rings from a quarter of the short side out to the full short side take
			// pixels from a radius m that shrinks by 0.1 per ring, so the outer rings stretch the
			// centre outward.
			int width = bm.getWidth();
			int height = bm.getHeight();
						
			int cx,cy,ri,rf,rt;
			cx = width / 2;
			cy = height / 2;
			
			int psx;
			psx = width;
			int idf=width*height;
			
			if (height < width){
				ri=height/4-2;  //ri = radio inicial 
				rf=height-2;
			}
			else{
				ri=width/4-2;
				rf=width-2;
			}
			rt=rf;
			float step;
			float m = (float)rt/2 ;
			int ox,oy,p1,p2;
			double rr;

			for (float t = ri; t < rf; t ++) {
				// m starts at half the short side and never goes below 8.
				m-=0.1f;    //cuanto se reduce el radio en cada vuelta
				if (m<8) m=8;
				step = 1f / m ;   // este es el step para el aumento de angulo
				for (float ang = 0.0f; ang < (2.0 * Math.PI); ang += step){
	                 double cosa = Math.cos(ang);
				     double sina = Math.sin(ang);
					 double gradio = Math.random()*40;
					 float desp = (float)(escalax*gradio);
					 // Near the inner edge each sample lands up to 40*escalax farther out at
					 // random, which roughens the start of the zoom.
					 if(t-ri < desp){
						 rr = desp + t;
					 }
					 else{
						 rr = t;
					 }
					ox = (cx + (int)(rr * cosa));
					if(ox < 0) ox = 0;
					else if(ox > psx - 1) ox = psx - 1;
					oy = (((int)(rr * sina) + cy) * psx);
					p1 = ox + oy;
					// Points outside the array are skipped, so the rings can run past the image
					// edges.
					if(p1<idf && p1>0) {
						p2 = cx + (int) (m * cosa) + (cy + (int) (m * sina)) * psx;
						if(p2<idf && p2>0) pixels[p1] = pixels[p2];
					}
			}
		}
		}

		// ** EFECTO LUPA: EL AUMENTO VARÍA CON EL RADIO
		public void lupa(int[] pixels)
		{
			int width = bm.getWidth();
			int height = bm.getHeight();

			int cx,cy;
			cx = width / 2;
			cy = height / 2;
			float radio;
			
			float escala = 1f / 10 + 1;
			int p0 = 0;
		
			if(height<width)
				radio = cy - 2;
			else
				radio= cx-2;		
			for (float t=radio;t>1;t-=0.65f ){
				// Magnification varies with radius: at t 300 the source radius is 226, at t 100 it
				// is 45, so the centre is enlarged most.
				float m=t/escala*(0.33f+t/600);
				float step = 1f / t;
		float dx,dy;
		if (m < t) {
		for (float ang = 0.0f; ang < (2.0*Math.PI); ang+=step ){
		   
		     dy=(float)Math.cos(ang) ;
		     dx=(float)Math.sin(ang) ;  
		    int bx1=(int)(t*dy)+cx+((int)(t*dx)+cy)*width;
		    if ( bx1!= p0) {
			pixels[bx1] = pixels[cx+(int)(dy*m)+(cy+(int)(dx*m))*width];
			p0 = bx1;
		    }
		    }
		}
			}
		}
					
		
		
		//** PARTE ENCARGADA DE HACER EL EFECTO LUPA
		public void lupa1(int[] pixels)
		{
			// Each ring at radius t takes the pixel at radius 7.14*√t: t 100 reads from 71, t 400
			// from 143.
			int width = bm.getWidth();
			int height = bm.getHeight();

			int cx,cy;
			cx = width / 2;
			cy = height / 2;
			float radio;
			
			float escala = 4f / 10 + 1;
			int p0 = 0;
		
			if(height<width)
				radio = cy - 2;
			else
				radio= cx-2;		
			for (float t=radio;t>1;t-=0.65f ){
				float m=t/escala/ (float)Math.sqrt(t)*10;
				float step = 1f / t;
				float dx,dy;
				for (float ang = 0.0f; ang < (2.0*Math.PI); ang+=step ){
				   
				     dy=(float)Math.cos(ang) ;
				     dx=(float)Math.sin(ang) ;  
				    int bx1=(int)(t*dy)+cx+((int)(t*dx)+cy)*width;
				    if ( bx1!= p0) {
					pixels[bx1] = pixels[cx+(int)(dy*m)+(cy+(int)(dx*m))*width];
					p0 = bx1;
				    }
				    }
					}
	}
		

		/*
		 * viñeta -- VIGNETE
		 */
		
		public void vineta(int[] pixels) {
			// Vignette: pixels farther than radius r from the centre, r being an eighth of the
			// short side, are divided by 1 + (d² - r²)/(r*800). Alpha is forced to 255.
			int width = bm.getWidth();
			int height = bm.getHeight();
			int x, y;
			int cx = width / 2;
			int cy = height / 2;
			int radio;
			float res;
			float ini=height/20f;
			float novig = ini;
			float brillo =0;
			float co = 800f;

			if (height < width)
				radio = height / 8;
			else
				radio = width / 8;
			int x2 = 0;
			float r1 = radio * radio;
			for (x = 0; x < width; x++) {
				x2 = (x - cx) * (x - cx);
				int y2 = 0;
				for (y = 0; y < height; y++) {
					y2 = (y - cy) * (y - cy);
					// With r = 100, a point 500 away gives (250000 - 10000)/80000 = 3, so its
					// channels are divided by 4.
					res = (x2 + y2) - r1;
					if (res > novig ){
						brillo= (res/(radio*co));
						float z;
						int b,g,r;
						z=1+brillo;
						b= (int)((pixels[x+y*width]  & 0x000000FF)/z);
						g= (int)(((pixels[x+y* width] >> 8) & 0x000000FF)/z);
						r= (int)(((pixels[x+y* width] >> 16) & 0x000000FF)/z);
						pixels[x+y*width] = 0xFF000000 | (0x000000FF & (b))|(0x0000FF00 & (g << 8))| (0x00FF0000 & (r << 16));	
						}						
				}
						}
	
		}

		/*
		 * FILTRO DE FOTO VIEJA
		 */
		public void Fotovieja(int[] pixels) {
			// Old photo: grey, then a warm tint, with short random runs that are tinted
			// differently.
			int width = bm.getWidth();
			int height = bm.getHeight();
			int maxh = width * height;
			fgris(pixels);
			int gm=0;                                                                     
			int r1;

			// - TONO CÁLIDO CON FRANJAS AL AZAR DONDE SE REDUCEN EL VERDE Y EL AZUL
			for (int p = 0; p < maxh; p++) {
				// Each pixel has a 25% chance of lowering gm. The first pixel that misses resets
				// it to 0, so only consecutive hits make a run.
				if ((Math.random() < 0.25))
					gm--;
				else if (gm < 0)
					gm = 0;
				r1 = Math.abs(gm);
				if (r1 != 0) {
					int g1 = r1 / 2;
					int r, g, b;
					r = getr(p, pixels);
					// In a run of depth 1, g1 is 0: green is cut to two thirds and blue to zero.
					g = getg(p, pixels)*(2+g1)/(3+g1);
					b = (getb(p, pixels))*g1/(2+g1);
					
					pixels[p] = ((0xFF & (pixels[p] >> 24)) << 24) |((r <<16) | (g<<8) | b) ;
				} else {
					int r, g, b;
					// Outside runs red is raised by 30% (capped at 255) and blue cut by 30%: grey
					// 100 becomes (130, 100, 70).
					r = (getr(p, pixels))*13/10;
					g = getg(p, pixels);
					b = (getb(p, pixels))*7/10;
					if (r > 255)
						r = 255;
					pixels[p] = ((0xFF & (pixels[p] >> 24)) << 24) |((r <<16) | (g<<8) | b) ;
				}
			}
		}

		
		
		/*
		 * FILTRO IMÁGEN EN BLANCO Y NEGRO
		 */
		public void fgris(int[] pixels)
		{
			// Grey from luminance, with weights that sum to 256, keeping alpha.
			int width = bm.getWidth();
			int height = bm.getHeight();
			int l = width * height;
			for (int p = 0; p < l; p++) {
				int gris = (((pixels[p] >> 8 & 0xff) * 183 + (pixels[p] & 0xff) * 19
						+ (pixels[p] >> 16 & 0xff) * 54) / 256);
				pixels[p] = ((pixels[p] >> 24 & 0xFF) << 24) | (gris | gris<<8 | gris << 16);	}
		}
		
		//--EFECTO TRI3D*-------------------------------*-------------*------------------
		public void puntosaleatorios(int[] pixels){
			// Copies the central band, width/16 wide, into seven strips on each side, shifted by a
			// row-dependent amount i. Everything outside the strips stays 0, because pix2 starts
			// empty.
			int width = bm.getWidth();
			int height = bm.getHeight();
			int is = width * height;
			// With height 1600 and n30 16, z is 25: the middle row is shifted by -25 and the top
			// row by 25.
			int z = height / n30 / 4;
			int factor = width / 16;
			int[] pix2 = new int[is];

			int cx =  width / 2;

			for (int x = cx - (factor / 2); x <= cx + (factor / 2); x++) {
				
				for (int y = 1; y < height - 1; y++) {
					int yd = y - height / 2;
					int a = yd * (2 * yd);
					int i = (a / height) / n30 - z;

					int p = x + (y * width);
					pix2[p] = pixels[p];
					for (int j = 1; j < 8; j++) {
						pix2[p - j * factor] = pixels[p + i];
						pix2[p + j * factor] = pixels[p - i];
					}
				}
			}
			for (int i = 0; i < is; i++)      pixels[i] = pix2[i];
			}
		
		//--SIMILAR A PUNTOSALEATORIOS PERO CON FRANJAS MÁS ANCHAS
		public void puntosaleatorios2(int[] pixels){
			int width = bm.getWidth();
			int height = bm.getHeight();
			int is = width * height;
			// Here z is height/n30/2: with height 1600 the middle row is shifted by -50 and the
			// top row by 0.
			int z = height / n30 / 2;
			int factor = width / 8;
			int[] pix2 = new int[is];

			int cx =  width / 2;

			for (int x = cx - (factor ); x <= cx + (factor); x++) {
				
				for (int y = 1; y < height - 1; y++) {
					int yd = y - height / 2;
					int a = yd * (2 * yd);
					int i = (a / height) / n30 - z;

					int p = x + (y * width);
					pix2[p] = pixels[p];
					
					// Three strips of width/8 each side of the middle quarter reach the row's ends.
					for (int j = 1; j < 4; j++) {
						pix2[p - j * factor] = pixels[p-i];
						pix2[p + j * factor] = pixels[p + i];
					}
				}
			}
			for (int i = 0; i < is; i++)      pixels[i] = pix2[i];
			}
	                 
	// FUNCIÓN DE PIXEL ALTERNANTES  PARA FRELIZAR LA IMÁGEN
	public void frel3d2imag(int[] pixels){
		// Builds a side-by-side pair by taking every second pixel with a shift that grows toward
		// the top, in opposite directions for the two halves. A black stripe then separates the
		// halves.
		int width = bm.getWidth();
		  int height = bm.getHeight();
		  int is = width * height;
		  int[] pix2=new int[is];
		  for(int i=0;i<is;i++) pix2[i]=pixels[i];
		  // MITAD IZQUIERDA: UNO DE CADA DOS PIXELES DESPLAZADOS SEGÚN LA ALTURA
		  for(int i=0;i<height-1;i++)
		  {
			  // nd is the shift for this row: with height 1600 and n30 16 it is 50 at the top and
			  // 0 near the bottom.
			  int nd=((height- i)/n30)/2;
			  int end=0;			    
			    for(int x=nd;x<width;x+=2){
		    	       pixels[i*width+end++]=pix2[x+i*width- nd] ;
		    	}
				    }
		
		  // MITAD DERECHA: DESPLAZAMIENTO EN SENTIDO CONTRARIO
		for(int i=0;i<height-1;i++){
			int nd=((height- i)/n30)/2;
			// The right half starts at column width/2 and reads nd pixels to the right.
			int end=width/2;
            for(int x=0;x<width-nd;x+=2){
            	pixels[i*width+end++] =pix2[x+i*width+nd];
                    }
		}
  
  
    // FRANJA NEGRA CENTRAL
   int b = height/n30/4;
   // The stripe is 2*b wide, where b is height/n30/4: 50 pixels for height 1600.
   for(int y=0;y<height;y++)
   {
        for(int x=(width/2-b);x<(width/2+b);x++)
        {
        	
              pixels[x+(y)*width] =0xFF000000;
              
        }
   }
	}
	                 
	 //FUNCIÓN DE CALCULO DISTRIBUCIÓN DE PROFUNDIDAD
	 public void fRel3D(int[] pixels){
		 // Red and cyan view: red and green come from hd pixels to the right, blue from the same
		 // distance to the left, with hd growing toward the top. With eskali set it goes to the
		 // brightness-based version.
		 if(eskali) {fRel3Dluz(pixels);return;}
	  int width = bm.getWidth();
	  int height = bm.getHeight();
	  int is = width * height;
	  int[] pix2=new int [is];
	  int n,hd;

	  for(int i=0;i<is;i++) {pix2[i]=pixels[i];}
	  
	  //-- ROJO Y VERDE DESPLAZADOS SEGÚN LA ALTURA DE LA FILA, SIN AZUL
	   for(int y=0;y<height-1;y++) {
		   // With height 1600 and n30 16 the shift is 50 at the top row and close to 0 at the
		   // bottom.
		   hd=((height-y)/n30)/2;
	       for(int x=0;x<width-hd;x++)
	               {
	                    n=y*width+x;
	                    // The pixel hd to the right has not been written yet, because the scan
	                    // goes left to right.
	                    int kh=((pixels[n+hd] >> 16) & 255)*4/5;
	                    pixels[n]= (pixels[n] >> 24 & 255) << 24 | (((pixels[n+hd] >> 8) & 255)/4 << 8) | kh<<16 ;
	                }
	   }
	   //-- SE AÑADE EL AZUL ORIGINAL DESPLAZADO EN SENTIDO CONTRARIO
	       for(int y=0;y<height-1;y++)
	    	{int d = ((height-y)/n30)/2;	       
	            for(int x=d;x<width;x++)
	            {
	              n=y*width +x;
	              // The first pass left the blue bits empty, so ORing in the original blue from
	              // pix2 sets them cleanly.
	              pixels[n]= (pix2[n-d] & 255) |(pix2[n] >> 24 & 255)<<24 | pixels[n];	             
	          }
	      }
			
			// Strips of height/n30/2 at both sides become fully transparent black, covering the
			// areas the shifts could not fill.
			hd = height/n30/2;

			for(int y=0;y<height;y++)
				for(int x=width-hd;x<width;x++)
	                pixels[y*width+x]=0;
			for(int y=0;y<height;y++)
				for(int x=0; x<hd;x++){
	                pixels[y*width+x]=0;
				}
			
			  // LÍNEAS GRISES EN LOS BORDES
			  for (int y = 0;y < height; y++) {
				    n=y*width;
				    // A grey line at the inner edge of each strip; the alpha comes from the
				    // right-hand line's pixel.
				    pixels[n+hd]=pixels[n+width-hd-1]=(pixels[n+width-hd-1]>>24 & 255)<<24 | 0x969696;
			      }
					}
	 
	 //----- DISTRIBUCIÓN DE PROFUNDIDAD
	 public void fRel3Dluz(int[] pixels){    //---- DESPLAZAMIENTO SEGÚN EL BRILLO DE CADA PUNTO
		  // The shift follows brightness instead of row: brighter pixels pull red and green from
		  // farther right, blue stays in place. The right strip, hd = width/n30 wide, is cleared
		  // to 0.
		  int width = bm.getWidth();
		  int height = bm.getHeight();
		  int hd = width / n30;
		  int n;
		  for(int y=0;y<height;y++) {
			  int sombra=0;
		  for(int x=0;x<width-hd;x++){
				n=y*width+x ;
				sombra+= (((((pixels[n]  ) & 255)+((pixels[n] >> 8) & 255)
						+((pixels[n] >> 16) & 255)))* hd/(255*3)-sombra)/8 ;
				// sombra moves one eighth of the way toward brightness × hd / 765 at each step.
				// With width 1600, hd is 100, so a run of white pixels drifts toward a shift of
				// 100.
				int scl=((pixels[n+sombra] >> 16) & 255)*3/4;
				pixels[n]=	pixels[n] >>24 <<24 |((pixels[n+sombra] >> 8) & 255)/4 << 8
						 | pixels[n] & 255 | scl <<16 ;
				}
		  }
				 //------*.... - CORTE DE IMÁGEN
			   for(int y=0;y<height;y++) 
			   for(int x=width - hd;x<width;x++){
				    n=y*width+x;
				     pixels[n]=0;}
		  }

  /**
   * Brightness-driven shift like fRel3Dluz, for the red and cyan path. The red byte takes three
   * quarters of the shifted pixel's red, the blue byte a quarter of its green, and the green byte
   * this pixel's own blue.
   */
  public void fRel3Drvluz(int[] m) {
    int x, y, w, h, gap, cc, secy;
    w = bm.getWidth();
    h = bm.getHeight();
    secy = 0;
    gap = w / n30;
    
    for(y = 0; y < h; y++) {
    	secy = 0;
      for(x = 0; x < (w - gap); x++) {
      	cc = y * w + x;
      	// Same smoothing as fRel3Dluz, with gap = w/n30 as the largest shift.
      	secy = secy + ((((( (m[cc]>>16)&0xff) + ((m[cc]>>8)&0xff) + ((m[cc])&0xff) ))*gap/(255*3))-secy)/8;
      	cc+= secy;
      	m[y * w + x] = ((m[(y * w + x)]>>24)&0xff)<<24 | (( ((m[cc]>>16)&0xff)*3/4)<<16) | (((m[cc]>>8)&0xff)/4)  |(((m[(y * w + x)])&0xff)<<8) ;
      }
    }
    
    for(y = 0; y < h; y++) {
        for(x =  w-gap; x < w; x++) { 
            m[y * w + x] = 0;
        }
    }
    
    return;
}

  
  /**
   * Brightness-driven side-by-side pair: the shifted image at half size on the left, the original
   * at half size on the right, both in the top half. The rest is cleared to transparent black.
   */
  public void fRel3D2fluz(int[] m) {
    int x, y, w, h, gap, gs, cc, secy;
    int[] m2;

    w = bm.getWidth();
    h = bm.getHeight();
    
    m2 = new int[(w * h)];

    gap = h / n30;
    
    for(y = 0; y < h - 1; y++) {
    	secy = 0;
      for(x = 0; x < (w - gap); x++) {
      	cc = y * w + x;
      	// Smoothed shift toward brightness × gap / 765, with gap = h/n30.
      	secy = secy + ((((( (   ((m[cc]>>16)&0xff) + ((m[cc]>>8)&0xff) + ((m[cc])&0xff)  ))))*gap/765)-secy)/8;
      	cc+= secy;
      	m2[y * w + x] = ((m[(y * w + x)]>>24)&0xff)<<24 | ((m[cc]>>8)&0xff)<<8 |((m[(y * w + x)])&0xff) | (((m[cc]>>16)&0xff)<<16) ;
      }
    }
    
    gap = h / n30;
    
    for(y = 0; y < h; y++) {
        for(x =  w-gap; x < w; x++) { 
                m2[y * w + x] = (((m[(y * w + x)]>>24)&0xff)<<24);
        }
    }
    
    int transar,transaver;
    transar = ((m[( 0)]>>24)&0xff);
    // Black with the alpha of the first pixel; used for the two rightmost columns of each packed
    // row.
    transaver = transar<<24;
    
    // right half: original image at half size
    cc=0;
    secy=0;
    // Packs at half size: every second pixel of every second row goes to row y/2, starting at
    // column w/2-1. For h 400 this writes rows 0..198. Row 0 packs into itself, so it reads a
    // copy.
    int[] m0 = m.clone();
    for(y = 0; y < h  - 2; ){
        secy = w/2 -1;
        gs = cc * w;
        m[w-1+gs] = transaver;
        m[w-2+gs] = transaver;
        for(x = 0; x < (w - 2); x+=2){
            m[secy + gs] = m0[y * w + x ]  ; 
            secy++;
        }
        y+=2;
        cc++;
    }
    int borde;
    // Half of gap is cleared at the right edge of the top half, matching the space the shift left
    // empty.
    borde = gap/2;
    for(y = 0; y < h/2  ; y++){
        for(x =  w-borde; x < w; x++) { 
            m[x+y*w] = (((m[(x +y*w)]>>24)&0xff)<<24);
        }
    }
    
    // left half: shifted image at half size
    cc=0;
    secy=0;
    // The left half reads from m2, a separate array, so packing it into m never overwrites its own
    // source.
    for(y = 0; y < h  - 2;){
        secy = 0;
        gs = cc * w;
        for(x = 0;  x < (w -2) ; x+=2){
            m[secy + gs] = m2[y * w + x ]  ; 
            secy++;
        }
        y+=2;
        cc++;
    }
    
    // From row h/2 - 1 down, only alpha is kept, so the lower part becomes transparent black.
    for(y = h/2-1; y < h  ; y++){
        for(x =  0; x < w; x++) { 
            m[x+y*w] = (((m[(x +y*w)]>>24)&0xff)<<24);
        }
    }
    
    return;
}


  
  /**
   * Red and cyan view with a shift of (h - y)/n30/2: red from gap pixels to the right, green and
   * blue from gap pixels to the left of an untouched copy. Both sides get a cleared border and a
   * grey line.
   */
  public void fRel3Drojocian(int[] m) {
      if(eskali){
        fRel3Drvluz(m);
        return;
      }

	    int x, y, w, h, gap;
	    int[] m2;
	    w = bm.getWidth();
	    h = bm.getHeight();
	    
	    m2 = new int[(w * h)];

      for(y = 0; y < h; y++) {
          for(x =  0; x < w; x++) { 
              m2[y * w + x] = m[(y * w + x)];
          }
      }
	    
	    
	    for(y = 0; y < h-1; y++) {
	        // With h 1600 and n30 16 the top row is shifted by 50 and the bottom row by about 0.
	        gap = (h-y) /n30 /2 ;
	      for(x = 0; x < (w - gap); x++) {
	    	  m[y * w + x] = ((m[y * w + x + gap]>>16)&0xff)<<16 | ((m[(y * w + x)]>>24)&0xff)<<24;
	      }
	    }


	    for(y = 0; y < h-1; y++) {
	        gap = (h-y) /n30/2 ;
	      for(x = gap; x < w; x++) { 
              // Green and blue come from the copy m2, because the first pass has already replaced
              // m with red only.
              m[y * w + x] = ((m2[y * w + x - gap]     )&0xff ) | ((m2[y * w + x - gap]>>8)&0xff)<<8|(m[(y * w + x)]>>24&0xff)<<24 |(m[y * w + x]) ;
	      }
	    }
	    
        // A border of h/n30/2 is cleared on both sides: 50 pixels for h 1600.
        gap = h /n30 /2;
	    for(y = 0; y < h; y++) {
	        for(x =  w-gap; x < w; x++) { 
	                m[y * w + x] = 0;
	        }
	    }
	    
	    for(y = 0; y < h; y++) {
	        for(x =  0; x < gap; x++) { 
	                m[y * w + x] = 0;
	        }
	    }

	    
	    for(y = 0; y < h; y++) {
	        // The grey lines take their alpha from the last pixel before the right border in the
	        // same row.
	        m[y * w + gap] = m[y * w + (w-gap-1)] = ((m[((y+1) * w -gap-1)]>>24)&0xff)<<24|0x969696;
	    }

	    return;
	}
  
  
  /**
   * Side-by-side pair whose shift depends on the row, (h - y)/n30, with the same half-size layout
   * as fRel3D2fluz.
   */
  public void fRel3D2f(int[] m) {
      if(eskali){
        fRel3D2fluz(m);
        return;
    }

	    int x, y, w, h, gap, gs, cc, secy;
	    int[] m2;
	    w = bm.getWidth();
	    h = bm.getHeight();
	    
	    m2 = new int[(w * h)];

	    for(y = 0; y < h-1; y++) {
	        // The left copy takes each pixel from gap columns to the right, in a separate array
	        // m2.
	        gap = (h-y) / n30;
	      for(x = 0; x < (w - gap); x++) {
	    	  gs = y * w + x + gap;
	    	  m2[y * w + x] = ((m[gs])&0xff) |  (((m[gs]>>8)&0xff)<<8) |  (((m[gs]>>16)&0xff)<<16) | (((m[(y * w + x)]>>24)&0xff)<<24);
	      }
	    }

	    gap = h / n30;
	    for(y = 0; y < h; y++) {
	        for(x =  w-gap; x < w; x++) { 
	                m2[y * w + x] = ((((m[(y * w + x)]>>24)&0xff)<<24));
	        }
	    }

	    
	    int transar,transaver;
	    transar = ((m[( 0)]>>24)&0xff);
	    transaver = transar<<24;
	    
	    // right half: original image at half size; row 0 packs into itself, so it reads a copy
	    int[] m0 = m.clone();
	    cc=0;
	    secy=0;
	    for(y = 0; y < h  - 2; ){
	        secy = w/2 -1;
	        gs = cc * w;
	        m[w-1+gs] = transaver;
	        m[w-2+gs] = transaver;
	        for(x = 0; x < (w - 2); x+=2){
	            m[secy + gs] = m0[y * w + x ]  ; 
	            secy++;
	        }
	        y+=2;
	        cc++;
	    }
	    int borde;
	    borde = gap/2;
	    for(y = 0; y < h/2  ; y++){
	        for(x =  w-borde; x < w; x++) { 
	            m[x+y*w] = (((m[(x +y*w)]>>24)&0xff)<<24);
	        }
	    }
	    
	    // left half: shifted image at half size
	    cc=0;
	    secy=0;
	    // m2 is separate from m, so this packing reads only the shifted copy.
	    for(y = 0; y < h  - 2;){
	        secy = 0;
	        gs = cc * w;
	        for(x = 0;  x < (w -2) ; x+=2){
	            m[secy + gs] = m2[y * w + x ]  ; 
	            secy++;
	        }
	        y+=2;
	        cc++;
	    }
	    
	    for(y = h/2-1; y < h  ; y++){
	        for(x =  0; x < w; x++) { 
	            m[x+y*w] = (((m[(x +y*w)]>>24)&0xff)<<24);
	        }
	    }
	    
	    return;
	}
	  
  /**
   * Four quarter-size copies rotated by 90 degrees each around the centre, on black.
   */
  public void parapiramholo(int[] m) {
      float w,hm,h,gap;
      Bitmap smallbm;
      Canvas canvatemp;
      RectF rectun = new RectF();
      
      w = bm.getWidth();
      h = bm.getHeight();
      
      // bm 1000 by 800 gives a 200 by 160 copy, placed first at x 400..600, y 100..260.
      hm = (int) (h / 4);
      gap = (int) (hm * h / w);
      smallbm = Bitmap.createBitmap((int) hm, (int) gap, Bitmap.Config.ARGB_8888);
      canvatemp=new Canvas(smallbm);
     
      rectun.left = 0;
      rectun.right = hm;
      rectun.top = 0;
      rectun.bottom = gap;
      
      // The small copy is taken before bm is filled with black, since that fill erases the source.
      canvatemp.drawBitmap (bm,null, rectun, null);
      
      // four copies rotated around the centre
      mCanvas.drawColor(Color.BLACK);
      rectun.left = (w-hm)/2;
      rectun.right = (hm+w)/2;
      rectun.top = h/8;
      rectun.bottom = gap+h/8;
      
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      // Each turn adds 90 degrees around the centre; setMatrix(null) then undoes all three turns
      // for later drawing.
      mCanvas.rotate(90.f, w/2, h/2);
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      mCanvas.rotate(90.f, w/2, h/2);
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      mCanvas.rotate(90.f, w/2, h/2);
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      mCanvas.setMatrix(null);
      
      // The drawing went to bm, so the array is reloaded for the caller's write-back.
      bm.getPixels(m, 0, (int) w, 0, 0, (int) w, (int) h);
      
      smallbm.recycle();
      
      return ;
  } 
  
  
  /**
   * Side-by-side stereo pair on black. Each view is interrocularmm millimetres wide on screen, or
   * narrower to fit half of bm. The left view's pixels come from the right and the right view's
   * from the left, by an amount that grows toward the top. Both views get diagonal black corners,
   * and a grey line divides them.
   */
  public void fRel3D2fnew(int[] m) {
       if(eskali){
           fRel3D2fluz(m);
           return;
       }

       float interrocularmm2;
	    int x, y, w, h,wh,hh,h2, gap;
	    
	    // The loop below can lower interrocularmm, so the value is saved and put back at the end.
	    interrocularmm2 = interrocularmm;
	    
	    w = bm.getWidth();
	    h = bm.getHeight();
	    
        // Lowers the width by 1 mm at a time until one view fits half of bm. With milip 0.06 and w
        // 1080, half is 32.4 mm, so 70 drops to 32.
        for(y=0;interrocularmm>((w/2.f)*milip);y++){
            interrocularmm--;
        }
        
        
        // Millimetres to pixels: 32 mm at 0.06 mm per pixel gives 533 pixels.
        wh = (int) (interrocularmm /milip);
        hh = (int) ((float) wh * h /w);
        h2 = hh;

	    Bitmap bitmap1 = Bitmap.createBitmap(wh, hh, Bitmap.Config.ARGB_8888);
        Bitmap bitmap2 = Bitmap.createBitmap(wh, hh, Bitmap.Config.ARGB_8888);

        Canvas canvas2 =new Canvas(bitmap1);
        Canvas canvas3 =new Canvas(bitmap2);
        RectF d=new RectF();
        d.left = 0;
        d.right=wh;
        d.top=0;
        d.bottom=h2;
        
        canvas2.drawBitmap (bm,null, d, null);
        canvas3.drawBitmap (bm,null, d, null); 
        
        int[] m2;
        
	    m2 = new int[(wh * h2)];
	    
        // bm is filled with black before the two views are drawn onto it.
        mCanvas.drawColor(Color.BLACK);
        
        bitmap1.getPixels(m2, 0, wh, 0, 0, wh,h2);
        
	    // Scanning left to right reads x + gap before it is overwritten.
	    for(y = 0; y < h2-1; y++) {
	        gap = (h2-y) / n30;
	      for(x = 0; x < (wh - gap); x++) {
	            m2[y * wh + x] =  0xff000000 | ((m2[ y*wh + x + gap]>>16)&0xff)<<16|((m2[ y*wh + x + gap] >>8)&0xff)<<8|((m2[ y*wh + x + gap] )&0xff);
	      }
	    }

	    gap = h2 / n30;
	    for(y = 0; y < h2; y++) {
	        for(x =  wh-gap; x < wh; x++) { 
	            m2[y * wh + x] = 0xff000000;
	        }
	    }
	    
// marco        
        
        int lsm,wlsm ;
        // Corner triangles about 24*escalax on a side are blacked out; the width shrinks by one
        // per row. The right-hand corners are widened by gap.
        wlsm = (int) (escalax * 24) +1;
        lsm = wlsm -1;
        //borrado marco superior
        for(y=0;y<lsm;y++){
            wlsm --;
            for(x=0;x<wlsm;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
        //borrado marco superior
        wlsm = (int) (escalax * 24) +1 +gap;
        lsm +=gap;
        
        for(y=0;y<lsm;y++){
            wlsm --;
            for(x=wh-wlsm;x<wh;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
        wlsm = (int) (escalax * 24) +1;
        lsm = wlsm -1;
        
        
        //borrado marco inferior
        for(y=h2-1;y>h2-lsm;y--){
            wlsm --;
            for(x=0;x<wlsm;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
        //borrado marco inferior
        wlsm = (int) (escalax * 24) +1 +gap;
        lsm +=gap;
        for(y=h2-1;y>h2-lsm;y--){
            wlsm --;
            for(x=wh-wlsm;x<wh;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
// marco fin
        bitmap1.setPixels(m2, 0, wh, 0, 0, wh,h2);
        
        bitmap2.getPixels(m2, 0, wh, 0, 0, wh,h2);

        for(y = 0; y < h2-1; y++) {
            gap = (h2-y) / n30;
          // Scanning right to left reads x - gap before it is overwritten.
          for(x = wh-1; x >gap; x--) {
                m2[x + y*wh] = 0xff000000 | ((m2[x + y*wh - gap]     )&0xff ) | ((m2[x + y*wh - gap]>>8)&0xff)<<8|((m2[x + y*wh - gap]>>16)&0xff)<<16;
          }
        }

        gap = h2 / n30;
        for(y = 0; y < h2; y++) {
            for(x =  0; x < gap; x++) { 
                    m2[y * wh + x] = 0xff000000;
            }
        }
    
 // marco        
        
        wlsm = (int) (escalax * 24) +1 +gap;
        lsm = wlsm -1;
        //borrado marco superior
        for(y=0;y<lsm;y++){
            wlsm --;
            for(x=0;x<wlsm;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
        //borrado marco superior
        wlsm = (int) (escalax * 24) +1;
        lsm = wlsm -1;
        
        for(y=0;y<lsm;y++){
            wlsm --;
            for(x=wh-wlsm;x<wh;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
        wlsm = (int) (escalax * 24) +1 +gap;
        lsm = wlsm -1;
        
        
        //borrado marco inferior
        for(y=h2-1;y>h2-lsm;y--){
            wlsm --;
            for(x=0;x<wlsm;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
        //borrado marco inferior
        wlsm = (int) (escalax * 24) +1;
        lsm = wlsm -1;
        for(y=h2-1;y>h2-lsm;y--){
            wlsm --;
            for(x=wh-wlsm;x<wh;x++){
                m2[x + y*wh] = 0xff000000;
            }
        }
// marco fin
	    
        
        bitmap2.setPixels(m2, 0, wh, 0, 0, wh,h2);
        
	    // The left view ends at the centre line and the right view starts there, both centred
	    // vertically.
	    d.left = w/2.f-wh;
        d.right=w/2.f;
        d.top=(h-h2)/2.f;
        d.bottom=d.top+h2;
	    mCanvas.drawBitmap (bitmap1,null, d, null);

        d.left = w/2.f;
        d.right=w/2.f+wh;
        d.top=(h-h2)/2.f;
        d.bottom=d.top+h2;
        mCanvas.drawBitmap (bitmap2,null, d, null);  
        
        myview.paint.setStrokeWidth(escalax*3);
        myview.paint.setColor(Color.rgb(50, 50, 50));

        mCanvas.drawLine(w / 2.f,(h-h2)/2.f,w / 2.f,(h+h2)/2.f, myview.paint);
        myview.paint.setStrokeWidth(1);
        bm.getPixels(m, 0, (int) w, 0, 0, (int) w, (int) h);
        
        
        bitmap1.recycle();
        bitmap2.recycle();
        
        // Puts back the saved width, so the shrinking loop does not change the setting.
        interrocularmm = interrocularmm2;
       return;
   } 
  
  
  /**
   * Same as fRel3D2fnew, with the two views swapped on screen.
   */
  public void fRel3D2crosseyed(int[] m) {
      if(eskali){
          fRel3D2fluz(m);
          return;
      }

      float interrocularmm2;
       int x, y, w, h,wh,hh,h2, gap;
       
       interrocularmm2 = interrocularmm;
       
       w = bm.getWidth();
       h = bm.getHeight();
       
       for(y=0;interrocularmm>((w/2.f)*milip);y++){
           interrocularmm--;
       }
       
       wh = (int) (interrocularmm /milip);
       hh = (int) ((float) wh * h /w);
       h2 = hh;

       Bitmap bitmap1 = Bitmap.createBitmap(wh, hh, Bitmap.Config.ARGB_8888);
       Bitmap bitmap2 = Bitmap.createBitmap(wh, hh, Bitmap.Config.ARGB_8888);

       Canvas canvas2 =new Canvas(bitmap1);
       Canvas canvas3 =new Canvas(bitmap2);
       RectF d=new RectF();
       d.left = 0;
       d.right=wh;
       d.top=0;
       d.bottom=h2;
       
       canvas2.drawBitmap (bm,null, d, null);
       canvas3.drawBitmap (bm,null, d, null); 
       
       int[] m2;
       
       m2 = new int[(wh * h2)];
       
       mCanvas.drawColor(Color.BLACK);
       
       bitmap1.getPixels(m2, 0, wh, 0, 0, wh,h2);
       
       for(y = 0; y < h2-1; y++) {
           gap = (h2-y) / n30;
         for(x = 0; x < (wh - gap); x++) {
               m2[y * wh + x] =  0xff000000 | ((m2[ y*wh + x + gap] )&0xff)|((m2[ y*wh + x + gap] >>8)&0xff)<<8|((m2[ y*wh + x + gap]>>16)&0xff)<<16;
         }
       }

       gap = h2 / n30;
       for(y = 0; y < h2; y++) {
           for(x =  wh-gap; x < wh; x++) { 
               m2[y * wh + x] = 0xff000000;
           }
       }
       

       
// marco        
       
       int lsm,wlsm ;
       wlsm = (int) (escalax * 24) +1;
       lsm = wlsm -1;
       //borrado marco superior
       for(y=0;y<lsm;y++){
           wlsm --;
           for(x=0;x<wlsm;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
       //borrado marco superior
       wlsm = (int) (escalax * 24) +1 +gap;
       lsm +=gap;
       
       for(y=0;y<lsm;y++){
           wlsm --;
           for(x=wh-wlsm;x<wh;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
       wlsm = (int) (escalax * 24) +1;
       lsm = wlsm -1;
       
       
       //borrado marco inferior
       for(y=h2-1;y>h2-lsm;y--){
           wlsm --;
           for(x=0;x<wlsm;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
       //borrado marco inferior
       wlsm = (int) (escalax * 24) +1 +gap;
       lsm +=gap;
       for(y=h2-1;y>h2-lsm;y--){
           wlsm --;
           for(x=wh-wlsm;x<wh;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
// marco fin
       bitmap1.setPixels(m2, 0, wh, 0, 0, wh,h2);
       
       bitmap2.getPixels(m2, 0, wh, 0, 0, wh,h2);

       for(y = 0; y < h2-1; y++) {
           gap = (h2-y) / n30;
         for(x = wh-1; x >gap; x--) {
               m2[x + y*wh] = 0xff000000 | ((m2[x + y*wh - gap]     )&0xff ) | ((m2[x + y*wh - gap]>>8)&0xff)<<8|((m2[x + y*wh - gap]>>16)&0xff)<<16;
         }
       }

       gap = h2 / n30;
       for(y = 0; y < h2; y++) {
           for(x =  0; x < gap; x++) { 
                   m2[y * wh + x] = 0xff000000;
           }
       }
   
// marco        
       
       wlsm = (int) (escalax * 24) +1 +gap;
       lsm = wlsm -1;
       //borrado marco superior
       for(y=0;y<lsm;y++){
           wlsm --;
           for(x=0;x<wlsm;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
       //borrado marco superior
       wlsm = (int) (escalax * 24) +1;
       lsm = wlsm -1;
       
       for(y=0;y<lsm;y++){
           wlsm --;
           for(x=wh-wlsm;x<wh;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
       wlsm = (int) (escalax * 24) +1 +gap;
       lsm = wlsm -1;
       
       
       //borrado marco inferior
       for(y=h2-1;y>h2-lsm;y--){
           wlsm --;
           for(x=0;x<wlsm;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
       //borrado marco inferior
       wlsm = (int) (escalax * 24) +1;
       lsm = wlsm -1;
       for(y=h2-1;y>h2-lsm;y--){
           wlsm --;
           for(x=wh-wlsm;x<wh;x++){
               m2[x + y*wh] = 0xff000000;
           }
       }
// marco fin
       

       bitmap2.setPixels(m2, 0, wh, 0, 0, wh,h2);
       
       // views swapped for cross-eyed viewing
       d.left = w/2.f-wh;
       d.right=w/2.f;
       d.top=(h-h2)/2.f;
       d.bottom=d.top+h2;
       mCanvas.drawBitmap (bitmap2,null, d, null);

       d.left = w/2.f;
       d.right=w/2.f+wh;
       d.top=(h-h2)/2.f;
       d.bottom=d.top+h2;
       mCanvas.drawBitmap (bitmap1,null, d, null); 
       
       myview.paint.setStrokeWidth(escalax*3);
       myview.paint.setColor(Color.rgb(50, 50, 50));

       mCanvas.drawLine(w / 2.f,(h-h2)/2.f,w / 2.f,(h+h2)/2.f, myview.paint);
       myview.paint.setStrokeWidth(1);
       bm.getPixels(m, 0, (int) w, 0, 0, (int) w, (int) h);
       
       
       bitmap1.recycle();
       bitmap2.recycle();
       
       interrocularmm = interrocularmm2;
      return;
  }
	/**
	 * File Uri of a new time-stamped picture path.
	 */
	private static Uri getOutputMediaFileUri(int type){
		  return Uri.fromFile(getOutputMediaFile(type));
		}
	private static File getOutputMediaFile(int type)  {
		
	    // Year through second, so two calls within the same second give the same name.
	    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES);
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()) {
	        // Returns null when the folder cannot be created. It also returns null for any type
	        // other than MEDIA_TYPE_IMAGE.
	        if (! mediaStorageDir.mkdirs()){
	  
	            return null;
	        }
	    }

	    File mediaFile=null;
	    if (type == MEDIA_TYPE_IMAGE){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".jpg");
	        // Also stored in the static mCapturePath, which onActivityResult and msaveint read
	        // later.
	        mCapturePath= mediaFile.getAbsolutePath();
	    } else {
	        mediaFile = null;
	    }
	    
	    return mediaFile;
	}
	/**
	 * Creates an empty CAM_*.jpg file with a unique name in Pictures and records its path. On
	 * failure it shows the error, sets nerror to 999 and returns null.
	 */
	private File createImageFile() throws IOException {
		
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image=null;
		try {
			image = File.createTempFile(
			    "CAM_",         /* prefix */
			    ".jpg",         /* suffix */
			    storageDir      /* directory */
			);
		} catch (Exception e) {
			nerror=999;
			Toast.makeText(AndrPhotoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
			myview.invalidate();
			return null;
		}

		mCurrentPhotoPath = image.getPath();
		return image;
	}

	/**
	 * Clamps to 0..255: -20 gives 0, 300 gives 255.
	 */
	public static int crimp(int j) {
		return (j > 255) ? 255 : (j < 0) ? 0 : j;
	}

	/** Estira la franja entre la mitad y tres cuartos de la altura sobre la mitad inferior */
	public void deforma_d(int p[]) {
		
		// Works column by column. With h 100, source rows 75 down to 53 are each written twice,
		// from rows 98–99 up to 54–55. The written rows always stay below the rows still to be
		// read.
		int w = bm.getWidth();
		int h = bm.getHeight();

		int i, j, nh = (h * 3) / 4;
		int mh = (h / 2) + 2;

		for (i = 0; i < w; i++) {
			j = (nh * w) + i;
			int j2 = (h - 2) * w + i;

			for (; nh > mh; nh--) {

				p[j2] = p[j];
				p[j2 + w] = p[j];
				j -= w;
				j2 -= w + w;
			}
			// Reset for each column, because the inner loop counted nh down to mh.
			nh = (h * 3) / 4;
			mh = (h / 2) + 2;
		}

	}

	/** Estira la franja entre un cuarto y la mitad de la altura sobre la mitad superior */
	public void deforma_u(int p[]) {
		
		// With h 100, source rows 25 to 49 are each written twice, into rows 0–1 up to 48–49. A
		// row is always read before any write reaches it.
		int w = bm.getWidth();
		int h = bm.getHeight();

		int i, j, nh = (h) / 4;
		int mh = (h) / 2;

		for (i = 0; i < w; i++) {
			j = (nh * w) + i;
			int j2 = i;
			for (; nh < mh; nh++) {
				p[j2] = p[j];
				p[j2 + w] = p[j];
				j += w;
				j2 += w + w;
			}
			nh = (h) / 4;
		}

	}

	/** Van Gogh. */
	public void vangoghnew(int p[]) {
		// Brush strokes dh = w/32 long every 4 columns in bands of h/64 rows. AND strokes can only
		// clear bits, so they darken; OR strokes can only set bits, so they lighten. The colour is
		// p[c1], which moves along the band's first row.
		int i, k, y1;
		float x, delta;
		int c1;
		int w = bm.getWidth();
		int h = bm.getHeight();
	
		int dh = w / 32;
		int dv = h / 64;
		delta = dv * 1.0f / dh;
		y1 = h / 64;
		int j, q = 0;
		for (j = 0; j < h - y1 - 2; j += y1) {
			c1 = j * w;
			for (i = 0; i < w - dh; i += 4) {
					if(q<1){
						if (Math.random() > 0.5) {
							q++;
						}
						x = j;
					for (k = i + 1; k < i + dh; k++) {
						p[(int) x * w + k] &= p[c1];
						if (Math.random() > 0.5) {
							p[(int) (x+1) * w + k] &= p[c1];
						}
						x += delta;
					}
					} else {
						x = j+y1;
						for (k = i + 1; k < i + dh; k++) {
							if (Math.random() > 0.5) {
								p[(int) x * w + k] |= p[c1];
								p[(int) (x+1) * w + k] |= p[c1];
							}
							x -= delta;
						}
						q=0;
					}
				
				c1 += 4;
			}

		}
		
	}
	/**
	 * impre first, then strokes as in vangoghnew, then a blend with the impre result.
	 */
	public void vangogh(int p[]) {
		
		int i, k, y1;
		float x, delta;
		int c1;
		int w = bm.getWidth();
		int h = bm.getHeight();
		int ww = w * h;
		int[] p2 = new int[ww];
		impre(p);
		for (i = 0; i < ww; i++) p2[i]=p[i];
		int dh = w / 32;
		int dv = h / 64;
		delta = dv * 1.0f / dh;
		y1 = h / 64;
		int j, q = 0;
		for (j = 0; j < h - y1 - 2; j += y1) {
			c1 = j * w;
			for (i = 0; i < w - dh; i += 4) {
					if(q<1){
						q++;
						x = j;
					for (k = i + 1; k < i + dh; k++) {
						p[(int) x * w + k] &= p[c1];
						p[(int) (x+1) * w + k] &= p[c1];
						x += delta;
					}
					} else {
						x = j+y1;
						for (k = i + 1; k < i + dh; k++) {
							if (Math.random() > 0.1) {
								p[(int) x * w + k] |= p[c1];
								p[(int) (x+1) * w + k] |= p[c1];
							}
							x -= delta;
						}
						q=0;
					}
				
				c1 += 4;
			}

		}
		// Red and green are averaged with the copy; blue is the sum divided by 3, so equal blues
		// of 150 give 100.
		int chan=0;
		for (i = 0; i < ww; i++) {
			chan=((p[i]>>24) & 0xff)<<24;
			chan=chan | (((getr(i, p)+getr(i,p2))/2)<<16);
			chan = chan | (((getg(i, p)+getg(i,p2))/2)<<8) ;
			p[i]=chan | (((getb(i, p)+getb(i,p2))/3-0));
		}
	}

	/** Niebla: pasa a gris aclarado, mas tenue hacia abajo. */
	public void niebla(int p[]) {

		// Turns the image grey and lightens it with valajuste[5], less toward the bottom. j/h is
		// integer division with j below h, so aa is 0 and every channel gets the grey value alone.
		int i, j;

		int cc;
		int r, g, b;
		int ca;
		int w = bm.getWidth();
		int h = bm.getHeight();
		// With valajuste[5] at 4, ca is 1024 and DIV 8: at the top row grey 100 becomes (400 +
		// 1024)/8 = 178, white stays 255 and black becomes 128. By the bottom the factor kk/h
		// falls to about half.
		ca = valajuste[5] * 256;
		int DIV = (256 / 64) + ca / 256;

		int nn = 0;
		for (j = 0; j < h; j++) {
			int kk = h - j / 2;

			nn = j * w;
			int aa = j / h;
			for (i = 0; i < w; i++) {

				cc = p[nn];

				b = (cc) & 255;
				g = (cc >> 8) & 255;
				r = (cc >> 16) & 255;
				int gris = ((b * 19 + g * 183 + r * 54) / 64 + ca) / DIV * kk / h;
				p[nn] = (255 << 24) | ((gris + g * aa) << 8)
						| (gris + b * aa)
						| ((gris + r * aa) << 16);
				nn++;
			}
		}
	}

	// Efecto cristal: desplaza los pixeles de cada par de filas y luego suaviza
	public void cristal(int p[]) {

		int w = bm.getWidth();
		int h = bm.getHeight();

		int hh = h / 16;
		int rr = 0;
		int x, y = 0;
		for (y = 0; y < h - 3; y += 2) {
			int c1 = (y) * w + 4;
			rr = 0;
			for (x = 4; x < w; x++) {
				// On every second row each pixel takes the one below it shifted rr to the left; rr
				// rises by one up to h/16 and starts again. The result looks like ribbed glass.
				p[c1] = p[c1 + w - rr];
				rr++;
				if (rr > hh) {
					rr = 0;
				}
				c1++;
			}
		}
		// The blur softens the edges the shift created.
		Soft(p);
	
	}
	/**
	 * Draws a frame of style marcotipo. The width is h/16 for styles 0 and 2 and h/32 for style 1.
	 */
	public void marco(int p[]) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int r=0,g=0,b=0,ww;
		int aa=255;
		int i,j,k;
		int c=h/16;

		 // Colour of the centre pixel. The outer half of the frame is darker (blue / 4, green / 2)
		 // and the inner half uses the colour itself.
		 if(marcotipo==0) {
			c = h / 16;
			ww = w / 2 + (h / 2) * w;
			i = 0;
			int rojo = (p[ww] >> 16) & 0xff;
			int gre = (p[ww] >> 8) & 0xff;
			int azu = (p[ww]) & 0xff;
			int m;

			for (j = 0; j < h; j += 1) {
				i = j * w;
				for (m = 0; m < c; m++) {
					if (m > c / 2) {
						p[i] = rojo  << 16 | azu | (gre << 8) | (aa << 24);
					} else {
						p[i] = rojo << 16 | (azu / 4) | (aa << 24) | ((gre / 2) << 8);
					}
					i++;
				}
			}

			for (j = 0; j < h; j += 1) {
				i = j * w + w - c;
				for (m = w - c; m < w; m++) {
					if (m < w - c / 2) {
						p[i] = rojo << 16 | azu | (gre << 8) | (aa << 24);
					} else {
						p[i] = rojo << 16 | (azu / 4) | (aa << 24) | ((gre / 2) << 8);
					}
					i++;
				}
			}

			for (i = c / 2; i < w - c / 2; i += 1) {
				j = i;
				for (m = 0; m < c; m++) {
					if (m > c / 2) {
						p[j] = rojo << 16 | azu | (gre << 8) | (aa << 24);
					} else {
						p[j] = rojo << 16 | (azu / 4) | (aa << 24) | ((gre / 2) << 8);
					}
					j += w;
				}
			}
			for (i = c / 2; i < w - c / 2; i += 1) {
				j = h - c;
				k = j * w + i;
				for (; j < h; j += 1) {
					if (j < h - c / 2) {
						p[k] = rojo << 16 | azu | (gre << 8) | (aa << 24);
					} else {
						p[k] = rojo << 16 | (azu / 4) | (aa << 24) | ((gre / 2) << 8);
					}
					k += w;

				}
			}
		} else if(marcotipo==1) {
			 // Plain white border; r, g and b are all 255, so byte order does not matter.
			 c = h / 32;
			 i = 0;
			 int m;
			for (j = 0; j < h; j += 1) {
				 i = j * w;
				for (m = 0; m < c; m++) {
					aa = 255;
					r=255;g=255;b=255;
					p[i] = r | g << 8 | b << 16 | aa << 24;
					i++;
				}
			}

			 for(j = 0; j < h; j+= 1) {
				 i=j*w+w-c;
				 for(m =  w-c; m < w; m++) {
					 aa=255;
					 r=255;g=255;b=255;
					 p[i] = r|g<<8|b<<16|aa<<24;
					 i++;
				 }
			 }
			 
			 for(i=c/2;i<w-c/2;i+=1) {
				 j=i;
				 for(m=0;m<c;m++) {
					 aa=255;
					 r=255;g=255;b=255;
					 p[j] = r|g<<8|b<<16|aa<<24;
					 j+=w;
				 }
			 }
			 for(i=c/2;i<w-c/2;i+=1) {
				 j=h-c;k=j*w+i;
				 for(;j<h;j+= 1) {
					 aa=255;
					 r=255;g=255;b=255;
					 p[k] = r|g<<8|b<<16|aa<<24;
					 k+=w;
				 }
			 }
			 } else {
			 // Gradient frame. Channels scale with distance from the edge: the red byte gets
			 // 120k/c, the green byte 82k/c and the blue byte 33k/c. With h 1600, c is 60 and the
			 // inner edge at k 100 is (200, 136, 55).
			 c=((h/16)*3)/5;

			for (j=0;j<h;j++) {
				ww=j*w+w-h/16;
				for(i=w-h/16;i<w;i++) {
				aa=255;
				k=(w-i);
				r=120*k/c;g=33*k/c;b=82*k/c;
				p[ww]=r<<16|((b<<8)|g)|(aa<<24);
					ww++;
				}
			 }
			for (int x=0;x<w;x++) {
			j=x;
				for(i=0;i<h/16;i++) {
					// The conditions i < x+1 and i < w-x stop each band at a diagonal, so the
					// bands meet at mitred corners.
					if(i<x+1 && i<w-x) {
						aa=255;
						r=120*i/c;
						g=33*i/c;
						b=82*i/c;
						p[j] = r << 16 | ((b << 8) | g) | (aa << 24);
					}
					j+=w;
				}
			}
			
			 for (int x=0;x<w;x++) {
			 	ww=(h-h/16)*w+x;
				 for(j=h-h/16;j<h;j++) {
					 k=h-j;
					 if(k<w-x) {
						 aa=255;
						 r=120 * k / c;
						 g = 33 * k / c;
						 b = 82 * k / c;
						 p[ww] = r << 16 | ((b << 8) | g) | (aa << 24);
					 }
					 ww+=w;
				 }
			 }
				for (int y=0;y<h;y++) {
					ww=y*w;
					 for(i=0;i<h/16;i++) {
						 if(i<y && i<h-y) {
							 aa = 255;
							 r = 120 * i / c;
							 g = 33 * i / c;
							 b = 82 * i / c;
							 p[ww++] = r << 16 | ((b << 8) | g) | (aa << 24);
						 }
					 }
				 }
			
		}


    }

	/**
	 * Fisheye inside a disc of radius w/4: ring rad takes its pixels from radius rad × (rad/maxr +
	 * 1). With maxr 200, rad 100 reads from 150. The outer 5% becomes black.
	 */
	public void ojodepez(int p[]) {
		int ar;
		int w = bm.getWidth(), h = bm.getHeight();
		float maxr = w/4;
		int c1, c2;
		int kl = w*h;
		int r, g, b;
		float inr = 95.0f * maxr / 100.0f;
		int r1 = w / 2;
		int r2 = h / 2;
		float angler, dinc, r3;
		final double pi2 = Math.PI * 2;
		// Rings grow outward and each reads from a larger radius, which has not been written yet.
		for (float rad = 1.0f; rad < maxr; rad += 0.5f) {
			// radio origen de la muestra, ampliado hacia el centro
			r3 = rad / (1.0f / (rad / maxr + 1.0f));
			dinc = 1.0f / rad;
			angler = 0;
			while (angler < pi2) {
				c1 = (int) (rad * Math.cos(angler)) + r1
						+ (int) (rad * Math.sin(angler)) * w + r2 * w;
				c2 = (int) (r3 * Math.cos(angler)) + r1
						+ (int) (r3 * Math.sin(angler)) * w + r2 * w;
				// Points outside the array are skipped, so the disc can extend past the image.
				if (c1 > 0 && c1 < kl && c2 > 0 && c2 < kl){

					ar = p[c2];
					b = (ar) & 255;
					g = (ar >> 8) & 255;
					r = (ar >> 16) & 255;
					if(rad>inr) {
						b=0;g=0;r=0;
					}
					p[c1] = 0xff000000 | b | g << 8 | r << 16;
				}
				angler += dinc;
			}
		}
	
	}

	/** Muestra el dialogo para elegir el efecto climatico */
	public void handlePush() {

		// Weather list built from the adapter; no row is preselected.
		weatherAdapter adpt = new weatherAdapter(this, _weather);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tipotiempo);
		builder.setSingleChoiceItems(adpt, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int posi) {

				// estiempo 1 makes mytipo index the weather effects. It stays 1 until a grid pick
				// or the filter list sets it back to 0.
				estiempo = 1;
				mytipo = posi;
				myexec1();
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Needs itemstiempo, so it must run after myini.
	 */
	private void loadweather() {
		_weather = new weather[5];
		_weather[0] = new weather(itemstiempo[0].toString(),getImg(R.raw.lluvia),"1");
		_weather[1] = new weather(itemstiempo[1].toString(),getImg(R.raw.nieve),"2");
		_weather[2] = new weather(itemstiempo[2].toString(),getImg(R.raw.rayos),"3");
		_weather[3] = new weather(itemstiempo[3].toString(),getImg(R.raw.oscuro),"4");
		_weather[4] = new weather(itemstiempo[4].toString(),getImg(R.raw.niebla),"5");
		
	}
	/**
	 * setCompoundDrawables uses the drawable's bounds, so the icon is given 48 by 48 bounds here.
	 */
	private Drawable getImg(int recurso) {

		Drawable myd;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			myd=getResources().getDrawable(recurso);
		} else {
			myd=mContext.getDrawable(recurso); 
		}
		myd.setBounds(0, 0, 48, 48);
		return myd;
	}

		
	/**
	 * Draws the image, the controls and the overlays, and runs the slideshow timer. Its
	 * constructor sets the shared screen measurements.
	 */
	public class andrPhoto extends View  { 
		Paint paint,lxypaint,lpaint,paintfiltros,paintlongpress,paintfiltros2, paintdr;
		boolean runflag = false;
		/**
		 * Handler on the main looper, so the slideshow step runs on the UI thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		// Slideshow timer: advances to the next image every 3 seconds while runflag is set
		private final Runnable runnable = new Runnable() {
			@Override
			public void run() {			
				if (runflag == true){
					siguienteimagen();
					invalidate();
				}
				// The timer reposts itself on every tick, whatever runflag says, so it keeps
				// running on the main looper until onDestroy removes it; runflag only decides
				// whether the image advances.
				handler.postDelayed(this,3000);			
			 }				
		};
		public andrPhoto(Context context) {
			super(context);

			xmax = this.getResources().getDisplayMetrics().widthPixels;
			ymax = this.getResources().getDisplayMetrics().heightPixels;
			screenDensity = this.getResources().getDisplayMetrics().densityDpi;
			float mp = xmax/screenDensity;
			float mv = ymax/screenDensity;
			// Screen diagonal in inches from pixels and density. 1080 by 1920 at 420 dpi gives
			// about 5.2, so espeque is set.
			float mpulg = (float) Math.sqrt((mp*mp) + (mv*mv));
			
			if (mpulg < 6.0f){
				espeque = true;
			}
			
			// Screen width in millimetres: 1080 pixels at 420 dpi is about 65.3 mm, so milip is
			// about 0.06.
			milimetros = (25.4f*xmax)/screenDensity;
			milip = milimetros/xmax;
			
			mx = xmax/2; 
			my = ymax/2;
			escalax =xmax/800f;
			escalay =ymax/480f;
			recthisto.left = 0;
			recthisto.right = (int) (escalax*256);
			recthisto.top = (int) (ymax/8);
			recthisto.bottom = (int) (ymax/2);
			mratiohw = ymax/xmax;
	
			paintdr = new Paint();
			paintdr.setStyle(Paint.Style.FILL_AND_STROKE);

			paintfiltros = new Paint();
			paintfiltros.setTextSize(16*escalax);

			paintfiltros2 = new Paint();
			paintfiltros2.setStrokeWidth(2*escalax);
			paintfiltros2.setStyle(Paint.Style.STROKE);
			paintfiltros2.setColor(Color.argb(180, 180, 180, 200));

			
			paintlongpress = new Paint();
			paintlongpress.setTextSize(12*escalax);
			paintlongpress.setColor(Color.rgb(160, 100, 0));

			paint = new Paint();
			paint.setTextSize(24*escalax);
			paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
     		
		    lpaint = new Paint();
		    lpaint.setStyle(Paint.Style.FILL_AND_STROKE);
		    lpaint.setAlpha(50);

		    lxypaint = new Paint();
			lxypaint.setColor(Color.YELLOW);
			lxypaint.setDither(true);
			lxypaint.setStyle(Paint.Style.STROKE);
			lxypaint.setStrokeJoin(Paint.Join.ROUND);
			lxypaint.setStrokeCap(Paint.Cap.ROUND);
			lxypaint.setStrokeWidth(istroke);
			
			// The first tick runs now, with runflag false; each tick then posts the next one 3
			// seconds later.
			runnable.run();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// A long press asked for settings: the dialog for the pressed cell opens here on the
			// UI thread, and the flag is cleared so it opens only once.
			if (esm3dnew == true){
				esm3dnew = false;
				if (mytipo == 16){
					m3dnew();
				}
				else if (mytipo == 9){
					dialogmaqueta();
				}
				else if (mytipo == 17){
					mdeform();
				}
				else if (mytipo == 11){
	    			dialogcomm(R.string.tipo11, 2);
				}
				else if (mytipo == 20){
					dialogmarco();
				}
				else if (mytipo == 24){
	    			dialogcomm(R.string.tipo24, 6);
				}
				else if (mytipo == 25){
	    			dialogcomm(R.string.tipo25, 7);
				}
				else if (mytipo == 27){
		    		ajgafas();
				}
				else if (mytipo == 31){
		    		dialogajustecolorrelleno();
				}
			}
			// During a fill only bm is drawn, without clearing, so the fill can be watched while
			// it grows.
			if (flagtransparente == true){
				canvas.drawBitmap(bm, null, irect, paint);				
			}
			else if (flagocupado == true){
				canvas.drawText(getString(R.string.ocupado), xmax/2, ymax/2, paint);
			}
			else {
				canvas.drawColor(Color.BLACK);
				
				paint.setTextAlign(Paint.Align.CENTER);
				// Runs only on the first full draw, labelling the two corner buttons.
				if (inicia == -1){
					inicia = 0;
					paint.setColor(Color.RED);
					canvas.drawText(getString(R.string.menu01), xmax/4, ymax/4, paint);
					canvas.drawText(getString(R.string.menu02), xmax-xmax/4, ymax/4, paint);
			        canvas.drawLine(xmax/4, ymax/5, xmax/16, ymax/8, paint);
			        canvas.drawLine(xmax-xmax/4, ymax/5, xmax-xmax/16, ymax/8, paint);
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
		   				paint.setColor(Color.YELLOW);
		   				canvas.drawText(getString(R.string.menu03), xmax/2, 3*ymax/4, paint);
					}
				}
				paint.setColor(Color.YELLOW);
				canvas.drawText(msaludo + " - Version 13.4", xmax/2, ymax/2, paint);

				if ((bm != null)&(flagocupado == false)){
					if (esdobleclick == 0){
						// Normal mode fills irect. Zoom mode draws at natural size, scaled by
						// escaladobleclick around the screen centre, with the bitmap centred on
						// (deltax, deltay) before scaling.
						canvas.drawBitmap(bm, null, irect, paint);
					}
					else{
						canvas.save();
						canvas.scale(escaladobleclick, escaladobleclick, xmax/2f, ymax/2f);
						canvas.drawBitmap(bm, deltax-bm.getWidth()/2, deltay-bm.getHeight()/2,paint);
						canvas.restore();
					}
					// The pen icon shows when the slideshow is off; ">>>" shows while it runs.
					if (runflag == false){
						canvas.drawBitmap(lapiz, null, rlapiz, lpaint);
					}
					else{
						paint.setColor(Color.GRAY);
						paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(">>>", 20*escalax,ymax-10*escalax, paint);						
					}
					// The wheel disappears after 8 moves of a stroke, so it does not cover the
					// drawing.
					if (espinta & (esmove < 8)){
						dibupen( canvas);					
					}

				}
				pintabotonmenu(canvas);
				if (espintafiltros == true){
					pintafiltros(canvas);
				}
				// The histogram is drawn once per request over the rest of the frame.
				if (eshisto == true){
					eshisto = false;
					pintahistograma(canvas);
				}
			}
		}	
		// Colour wheel of the pen in the lower right corner
		public void dibupen(Canvas canvas){
		    // Draws the colour wheel as a quarter disc of radius 192*escalax with eight coloured
		    // dots. The current colour is ringed, and a dot sized by the pen width marks the width
		    // button.
		    float tnumero = (float)(Math.PI/16);
		    double tnumero2 = Math.PI/16;
			double alfa = Math.PI/2;
			int miio = 0;

			float largo = 192*escalax;
	        lpaint.setColor(Color.DKGRAY);
		    canvas.drawCircle(xmax, ymax, largo, lpaint);
		    for (float i = tnumero/2; i < alfa; i = (float)(i + tnumero2)){
	        	float ladox = largo*(float)Math.cos(i);
	        	float ladoy = largo*(float)Math.sin(i);
		        lpaint.setColor(clis[miio]);
		        float smallrad = largo/12f;
		        canvas.drawCircle(xmax-ladox, ymax-ladoy, smallrad, lpaint);
		        if (miio == iposll){
		        	lpaint.setColor(Color.rgb(255, 122, 100));
			        canvas.drawCircle(xmax-ladox, ymax-ladoy, largo/24f, lpaint);		        	
		        }
		        // The dot positions are stored as drawn, so onTouchEvent tests against them.
		        llx[miio] = xmax-ladox;
		        lly[miio] = ymax-ladoy;
		        miio++;
		    }	      
    		// The width dot's radius is twice the stroke width, so its size shows the current
    		// width.
    		float elinxy = istroke*2*escalax;
	        lpaint.setColor(Color.rgb(255, 122, 100));
	        canvas.drawCircle(xmax-largo/3,ymax-largo/3, elinxy, lpaint);		        	
		}
		/**
		 * Four grey lines at the top right mark the menu button, and an "F" at the top left marks
		 * the filter grid; both sit in the squares that onTouchEvent tests.
		 */
		public void pintabotonmenu(Canvas canvas){
			paintdr.setColor(Color.argb(100, 50,50,50));
			paintdr.setStrokeWidth(3*escalax);
			float r = 0;
			for (int mi = 0; mi < 4; mi++){
				int cl = 150 - mi*16; 
				paintdr.setColor(Color.argb(150,cl,cl,cl));
				canvas.drawLine(xmax-73*escalax+r, (16+8*mi)*escalax, 
						xmax-73*escalax+28*escalax-r, (16+8*mi)*escalax, paintdr);
				r = 4*escalax;
			}
			paintdr.setTextSize(24*escalax);
			paintdr.setStrokeWidth(2*escalax);
			canvas.drawText("F", 24*escalax,46*escalax, paintdr);
		}
		// Grid of 7 x 5 filter buttons with their labels
		public void pintafiltros(Canvas canvas){
			float ancho, alto;
			// The grid stays marked as shown for as long as it is drawn, so the next touch-down
			// picks a cell.
			espintafiltros = true;
			ancho = xmax/7;
			alto = ymax/5;
			int filtro = 0;
			float numxmax = 7, numymax = 5;
			float margen = 4*escalax;
			float offset = 1.3f*escalax;
			for (float y0 = 0; y0 < numymax; y0++){
				for (float x0 = 0; x0 < numxmax; x0++){
					// filtro counts cells from 1, so cell index k is compared as k + 1: 4 is cell
					// 3 (transparency), 32 cell 31 (fill), 10 cell 9 (blur).
					filtro += 1;
					rectfiltros.left = x0*ancho+margen+offset;
					rectfiltros.right = x0*ancho+ancho-margen+offset;
					rectfiltros.top = y0*alto+4*margen-offset;
					rectfiltros.bottom = y0*alto+alto-4*margen-offset;
					canvas.drawRoundRect(rectfiltros, 16*escalax, 16*escalax, paintfiltros2);
					rectfiltros.left -= offset;
					rectfiltros.right -= offset;
					rectfiltros.top += offset;
					rectfiltros.bottom += offset;
					paintfiltros.setStyle(Paint.Style.FILL_AND_STROKE);
					if (((estransparente == true)&(filtro == 4))|
						((esrelleno == true)&(filtro == 32))|
						((esmaqueta == true)&(filtro == 10))){
						paintfiltros.setColor(Color.argb(180, 255, 120, 180));						
					}
					else if (filtro == 1)
						paintfiltros.setColor(Color.argb(180, 40, 164, 20));
					else
						paintfiltros.setColor(Color.argb(180, 40, 20, 164));
					
					canvas.drawRoundRect(rectfiltros, 16*escalax, 16*escalax, paintfiltros);
				}
			}
			paintfiltros.setColor(Color.LTGRAY);
			for (float y0 = 0; y0 < numymax; y0++){
				for (float x0 = 0; x0 < numxmax; x0++){
					int nfil = (int)x0 + (int)y0*7;
					float mlen;
					String salida = items[nfil].toString();
					if (nfil > 0){
						mlen = paintfiltros.measureText(salida);
						canvas.drawText(salida, x0*ancho+margen+(ancho-2*margen-mlen)/2, 
								y0*alto+margen+alto/2, paintfiltros);
					}
					else{
						// Cell 0 takes its label from the nofil string rather than from items.
						salida = getString(R.string.nofil);
						mlen = paintfiltros.measureText(salida);
						canvas.drawText(salida, x0*ancho+margen+(ancho-2*margen-mlen)/2, 
								y0*alto+margen+alto/2, paintfiltros);
					}
					// Small hint texts under the labels show what a long press does on those
					// cells.
					if ((nfil == 5)|(nfil == 6)|(nfil == 30)|(nfil == 13)){
						canvas.drawText(getString(R.string.mylong), x0*ancho+margen+ancho/8, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
						
					}
					else if (nfil == 1){
						canvas.drawText(getString(R.string.tipo0), x0*ancho+margen+(ancho-2*margen-mlen)/2, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 2){
						canvas.drawText(getString(R.string.titufactorrgb), x0*ancho+margen+(ancho-2*margen-mlen)/2, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 29){
						canvas.drawText(getString(R.string.histo), x0*ancho+margen+ancho/8, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 12){
						canvas.drawText(getString(R.string.mmalla), x0*ancho+margen+ancho/3, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 7){
						canvas.drawText(getString(R.string.movni), x0*ancho+margen+ancho/3, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 14){
						canvas.drawText("x2", x0*ancho+margen+ancho/3, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 15){
						canvas.drawText(getString(R.string.mzoom), x0*ancho+margen+ancho/4.5f, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if (nfil == 8){
						canvas.drawText(getString(R.string.memboss), x0*ancho+margen+ancho/4, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);			
					}
					else if ((nfil == 16)|(nfil == 17)|(nfil == 9)|(nfil == 11)|
							(nfil == 20)|(nfil == 24)|(nfil == 25)|(nfil == 27)|(nfil == 31)){
						canvas.drawText(getString(R.string.tipo259), x0*ancho+margen+ancho/4, 
								y0*alto+margen+alto/2+16*escalay, paintlongpress);						
					}
				}
			}
			
		}
	}

	// Finds faces in the photo and draws glasses, skulls or hats over the eyes
	public class mdFace {
		/**
		 * Largest number of faces one search reports.
		 */
		private final static int MAX_FACES = 10;
		Bitmap mFaceBitmap = null;
		private int mFaceWidth = 200;
		private int mFaceHeight = 200;

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int[] mPX = null;
		private int[] mPY = null;

		public mdFace() {
			// FaceDetector only accepts RGB_565 bitmaps, so it works on a copy in that format;
			// drawing still goes to bm through mCanvas.
			mFaceBitmap = bm.copy(Bitmap.Config.RGB_565, true);
			mFaceWidth = mFaceBitmap.getWidth();
			mFaceHeight = mFaceBitmap.getHeight();

			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setColor(Color.argb(100, 0, 0, 0));
			mPaint.setStrokeWidth(3);
			mPaint.setTextSize(24);
		}

		/**
		 * Runs the search and drawing, then frees the copy.
		 */
		private void doLengthyCalc() {
			setFace();
			mFaceBitmap.recycle();
		}

		/**
		 * Turns each face found into two eye points, at the midpoint minus and plus half the eye
		 * distance, and hands them to setDisplayPoints. Both overlay flags are cleared afterwards,
		 * whatever happens.
		 */
		public void setFace() {
			int numFaces = 0;
			FaceDetector.Face[] detectedFaces = new FaceDetector.Face[MAX_FACES];// 10
			PointF eyesMP = new PointF();
			int[] fpx = null;
			int[] fpy = null;

			try {
				// If the detector cannot be built or fails, both flags are cleared and nothing is
				// drawn.
				FaceDetector fdet = new FaceDetector(mFaceWidth, mFaceHeight,
						MAX_FACES);
				numFaces = fdet.findFaces(mFaceBitmap, detectedFaces);
			} catch (Exception e) {
				essombrero = false;
				escalavera = false;
				return;
			}

			if (numFaces > 0) {
				fpx = new int[2 * numFaces];
				fpy = new int[2 * numFaces];
				for (int i = 0; i < numFaces; i++) {
					try {
						FaceDetector.Face face = detectedFaces[i];
						face.getMidPoint(eyesMP);
						float eyesDistance = face.eyesDistance();
						fpx[2 * i] = (int) (eyesMP.x - eyesDistance / 2);
						fpy[2 * i] = (int) (eyesMP.y);
						fpx[2 * i + 1] = (int) (eyesMP.x + eyesDistance / 2);
						fpy[2 * i + 1] = (int) (eyesMP.y);

					} catch (Exception e) {
						essombrero = false;
						escalavera = false;
					}
				}
			}
			if (fpx != null && fpy != null && numFaces > 0) {
				setDisplayPoints(fpx, fpy, 2 * numFaces);
			}
			essombrero = false;
			escalavera = false;
		}

		/**
		 * Points come in pairs: index 2i is a left eye and 2i+1 the matching right eye. An even
		 * index starts a face; odd indices reuse the size computed for their pair.
		 */
		public void setDisplayPoints(int[] xx, int[] yy, int totalPoints) {

			mPX = null;
			mPY = null;
			RectF face = new RectF();
			if (xx != null && yy != null && totalPoints > 0) {
				mPX = new int[totalPoints];
				mPY = new int[totalPoints];
				for (int i = 0; i < totalPoints; i++) {
					mPX[i] = xx[i];
					mPY[i] = yy[i];
				}
			}

			if (mPX != null && mPY != null ) {

				int myx = 0, myy = 0;
				int mysx = 10;

				myx = 0;
				mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				mPaint.setColor(Color.argb(100, 0, 0, 0));
				for (int i = 0; i < mPX.length; i++) {
					myx = i / 2 * 2;
					if (myx == i) {
						// Size is two fifths of the eye distance: eyes 100 apart give 40, a bridge
						// from left + 40 to right - 40, and lenses of radius 40.
						mysx = (mPX[i + 1] - mPX[i]) * 2 / 5; // 2/5
						if (essombrero != true) {
							mCanvas.drawLine(mPX[i] + mysx, mPY[i], mPX[i + 1]
									- mysx, mPY[i + 1], mPaint);
						}
					}
					// Styles 0 and 2 draw round lenses, style 1 rounded squares; hats and skulls
					// skip the lenses.
					if (myajgafas == 0 || myajgafas == 2) {
						if (essombrero != true) {
							mCanvas.drawCircle(mPX[i], mPY[i], mysx, mPaint);
						}
					} else if (myajgafas == 1) {
						if (essombrero != true) {
							face.left = mPX[i] - mysx;
							face.right = mPX[i] + mysx;
							face.top = mPY[i] - mysx;
							face.bottom = mPY[i] + mysx;
							mCanvas.drawRoundRect(face, mysx / 2, mysx / 2,
									mPaint);
						}
					}
					myx = 0;
				}

				// Style 2 adds a circle below the midpoint of the eyes, coloured from bm at that
				// point with green and blue halved, and a smaller circle with red raised by a
				// fifth.
				if (myajgafas == 2 && essombrero != true) {
					mPaint.setStyle(Paint.Style.FILL);
					for (int i = 0; i < mPX.length; i++) {
						myx = i / 2 * 2;
						if (myx == i) {
							myx = (mPX[i] + mPX[i + 1]) / 2;
							mysx = (mPX[i + 1] - mPX[i]) * 2 / 5;
							myy = mPY[i] + mysx;

							// The pixel is read from bm, not from the copy, so the point must lie
							// inside bm. A face whose point is out of range is skipped.
							if (myx>0 && myx<bm.getWidth() && myy>0 && myy<bm.getHeight()) {
								int colorpixel = bm
										.getPixel((mPX[i] + mPX[i + 1]) / 2,
												mPY[i] + mysx);
								int myred = Color.red(colorpixel);
								int myvd = Color.green(colorpixel) / 2;
								int myaz = Color.blue(colorpixel) / 2;

								mPaint.setColor(Color.rgb(myred, myvd, myaz));
								mysx = (mPX[i + 1] - mPX[i]) * 2 / 5;
								mCanvas.drawCircle((mPX[i] + mPX[i + 1]) / 2,
										mPY[i] + mysx, mysx, mPaint);

								myred = myred * 6 / 5;
								if (myred > 255) {
									myred = 255;
								}
								mPaint.setColor(Color.rgb(myred, myvd, myaz));
								mCanvas.drawCircle((mPX[i] + mPX[i + 1]) / 2,
										mPY[i] + mysx, mysx/2, mPaint);
							} else {
								continue;
							}
						}
					}
				} else  if (essombrero) {
					// Cleared before drawing; setFace clears it again afterwards.
					essombrero = false;
					if (escalavera) {//Si esta marcado item de la lista Calaveras
						escalavera = false;
						for (int i = 0; i < mPX.length; i++) {
							myx = i / 2 * 2;
							if (myx == i) {
								mysx = (mPX[i + 1] - mPX[i]) * 2 / 5; // 2/5
								//Calavera Random tamaño
								itemcara = (int) (Math.random() * 5);
								// The skull image is picked at random. Each case stretches it over
								// a rectangle sized from the eye points, with its own opacity.
								switch (itemcara) {
									case 0:
										mPaint.setAlpha(100);
										rcala.left = mPX[i] - mysx * 2;
										rcala.right = mPX[i + 1] + mysx * 2;
										rcala.top = mPY[i] - mysx * 4;
										rcala.bottom = mPY[i] + mysx * 45 / 10;
										break;
									case 1:
										mPaint.setAlpha(140);
										rcala.left = mPX[i] - mysx * 15 / 10;//left
										rcala.right = mPX[i + 1] + mysx * 15 / 10;
										rcala.top = mPY[i] - mysx * 36 / 10;
										rcala.bottom = mPY[i] + mysx * 45 / 10;
										break;
									case 2:
										mPaint.setAlpha(140);//140
										rcala.left = mPX[i] - mysx * 16 / 10;//left
										rcala.right = mPX[i + 1] + mysx * 2;
										rcala.top = mPY[i] - mysx * 3;
										rcala.bottom = mPY[i] + mysx * 45 / 10;
										break;
									case 3:
										mPaint.setAlpha(140);//140
										rcala.left = mPX[i] - mysx * 14 / 10;//left
										rcala.right = mPX[i + 1] + mysx * 2;
										rcala.top = mPY[i] - mysx * 3;
										rcala.bottom = mPY[i] + mysx * 45 / 10;
										break;
									case 4:
										mPaint.setAlpha(180);//180
										rcala.left = mPX[i] - mysx * 4;
										rcala.right = mPX[i + 1] + mysx * 4;
										rcala.top = mPY[i] - mysx * 40 / 10;
										rcala.bottom = mPY[i] + mysx * 45 / 10;
										break;
								}
								mCanvas.drawBitmap(calavera[itemcara], null, rcala, mPaint);
							}
						}
					} else {
						//Sombreros Hawai
						for (int i = 0; i < mPX.length; i++) {
							myx = i / 2 * 2;
							if (myx == i) {
								myx = (mPX[i] + mPX[i + 1]) / 2;
								mysx = (mPX[i + 1] - mPX[i]) * 2 / 5;
								myy = mPY[i] + mysx;

								if (myx>0 && myx<bm.getWidth() && myy>0 && myy<bm.getHeight()) {
									int colorpixel = bm.getPixel((mPX[i] + mPX[i + 1]) / 2,
														mPY[i] + mysx);
									int myred = Color.red(colorpixel) / 2;
									int myvd = Color.green(colorpixel) / 2;
									int myaz = Color.blue(colorpixel) / 4;

									mPaint.setColor(Color.rgb(myred, myvd, myaz));
									mysx = (mPX[i + 1] - mPX[i]) * 2 / 5;
									int alt;
									if (Math.random() > 0.5){
										alt=7;
									}
									else {
										alt=6;
									}
									// Hat 12 × size wide, centred on the eyes. Its top is 6 or 7 ×
									// size above the eyes, chosen at random, and its bottom one
									// size above.
									rsombrero.left=  ((mPX[i] + mPX[i + 1]) / 2) - mysx*6;
									rsombrero.right= ((mPX[i] + mPX[i + 1]) / 2) + mysx*6;
									rsombrero.top = mPY[i] - mysx*alt;//Altura sombrero hawai
									rsombrero.bottom=mPY[i] - mysx*2/2;
									mCanvas.drawBitmap(sombrero,null,rsombrero,mPaint);
								} else {
									continue;
								}
							}
						}
					}
				}
			}
			// Both flags end cleared, so the next call draws glasses unless modificaimagen sets
			// them again.
			essombrero = false;
			escalavera = false;
		}
	}
	/**
	 * Shows each weather row as its label with the icon on the left. Row views are reused through
	 * a view holder.
	 */
	static class weatherAdapter extends ArrayAdapter<weather> {
		private final LayoutInflater inflater;
		private static final int RESOURCE = R.layout.weather_row;

		public weatherAdapter(Context context, weather[] objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; a recycled view's holder
			// skips looking up the text view again.
			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				holder = new ViewHolder();
				holder.nameTxVw = convertView.findViewById(R.id.miastorow_text);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			weather val = this.getItem(position);
			holder.nameTxVw.setText(val.getName());
			// setCompoundDrawables needs bounds on the drawable; getImg set them to 48 by 48.
			holder.nameTxVw.setCompoundDrawables(val.getImg(), null, null, null);
			return convertView;
		}

		static class ViewHolder {
			TextView nameTxVw;
		}
	}

}
