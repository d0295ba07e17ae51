package com.peltevik.andrPhoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndrPhotoActivity extends Activity {
	
    andrPhoto myview; 
    
	final String mversion =  "Version 13.4";
	
    int mycolor = 0;
    int my3d = 3;

    int maqradio;
    float mratiohw;
	
	int  mydef = 0;
	int  mymaqueta = 0;
	boolean esmaqueta = false;
	int  myajgafas = 0;
	float milip;
	float myfx,myfy;
	boolean essombrero = false, escalavera = false, eskali=false;

	Bitmap sombrero;
	Bitmap bm = null;
	Bitmap bmp;
	Rect rsombrero;

	Bitmap[] calavera = new Bitmap[5];
	
	private static Context mContext;
	
	String mCurrentPhotoPath;
	static String mmmm;
	private File photoFile;

	Uri selectedImage; 
	String nombrefile;
	String dirpath;
	private Uri photoURI;
	
	Bitmap lapiz;
	Bitmap bovni;
	Paint paintovni;
    private Canvas mCanvas;
    
    float mx, my;
    float mxnew;
    float mxp, myp;
    
    float mmxx, mmyy;
    
    float xa,xmax,ya,ymax,milimetros;  
    float deltax,deltay;
    int screenDensity;

    float escalax,escalay;
	
    String msaludo;
    
    int esdobleclick = 0;
    long initime = 0L;
    long initimelong = 0L;
    boolean eslongpress = false;
    boolean ejecutafiltros = false;
    int inicia = -1;
    boolean flagocupado = false;
    boolean estransparente = false;
    boolean esrelleno = false;
    boolean espinta = false;
    Rect irect = new Rect();
    int mytipo = 0;
    int estiempo = 0;
    int nerror = 0;
    
    int itemcara=0;

    int[] clis = new int[8];
    float[] llx = new float[8];
    float[] lly = new float[8];
    
    int iposll = 4;
    float istroke = 3;
    float deltaistroke = 2;
    
    int esmove = 0;
    Rect rlapiz = new Rect();
    Rect rcala = new Rect();
    
    String msayuda;
    
    String guarda = null;
    boolean flagguarda = false;
    String[] sexif = new String[9];
    String m_sexposer;
    boolean espeque = false;
    
    int toleranciafill,toleranciatran,toleranciasket;
    int[] valajuste = new int[10];
 
    ArrayList<String> mlist = new ArrayList();
    int iposimage=0;
    int numimages=0;
    CharSequence[] items = new CharSequence[35];
    CharSequence[] itemstiempo = new CharSequence[5];

    float  escaladobleclick = 2;
    
    boolean espintafiltros = false;
    int n30 = 16;
    
    RectF rectfiltros;
    
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    /**
     * Holds a name, an image and a value. The fields are final, so they never change after
     * construction.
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
    
    weather[] _weather;
    
    int tipoperfil = 1;

    double factrgbr = 1.0;
    double factrgbg = 1.0;
    double factrgbb = 1.0;

    boolean eshisto = false;
    Rect recthisto = new Rect();

    boolean esm3dnew = false;

    /**
     * A single thread runs submitted tasks one at a time in submission order. handler posts
     * results back to the UI thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    boolean mpermiso = true;

    private PowerManager.WakeLock mWakeLock;
    int myformat = 0;
    String prupath = null;
    
    int rfill = 200;
    int gfill = 0;
    int bfill = 0;
    int mcount = 0;
    boolean flagtransparente = false;
    float gdeltamalla = 2f;
    float interrocularmm = 70;

    int marcotipo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Obtain a reference to the power manager
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Keep the screen on while the activity is in the foreground
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        // Lets the window extend past the screen decorations, so the view can draw under them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The view is built before myini. That way the view exists before any code that refers to
        // myview runs.
        myview = new andrPhoto(this);
        setContentView(myview);
        myini();
        loadweather();
		// The runtime request is made only on API 23 to 28. Below 23 the permission comes from the
		// manifest, and from 29 on this request is not made.
		if (Build.VERSION.SDK_INT > 22 && Build.VERSION.SDK_INT < 29) {
			// My Permission
        	if (ContextCompat.checkSelfPermission(this, Manifest.permission. WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          		ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE"}, 3333);
          	}
        } 
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    if (requestCode == 3333) {
	        // An empty result means the request was interrupted. It is treated like a denial, and
	        // the activity closes.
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
      // acquire here and release in onPause must stay paired. Releasing a lock that is not held
      // throws, so neither call can be made conditional on its own.
      mWakeLock.acquire();
    }
    
	@Override
    protected void onPause() { // in background    	
      super.onPause();
      // Stops the slideshow before the activity goes to the background.
      myview.runflag = false;      
      mWakeLock.release();
    }
        
    public void myini() {
    	msaludo = getString(R.string.hello);
    	msayuda = getString(R.string.help);
		// The static field holds the application context, not the activity, so it does not keep
		// this activity alive after finish().
		mContext = getApplicationContext();
		
		toleranciafill = 16;
		toleranciatran = 16;
		toleranciasket = 16;

		valajuste[0] = 16;
		valajuste[1] = 16;
		valajuste[2] = 4;
		// valajuste[3], valajuste[8] and rlapiz below use xmax, ymax, escalax and escalay as they
		// are when myini runs. Those must already be set, or the values come out as 0.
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
        // Eight points on a quarter circle of radius escalax*192 around the bottom-right corner,
        // one per llx/lly slot. The angle starts at about π/32 and steps by π/16, so it runs π/32,
        // 3π/32 … 15π/32, and the eighth point is the last one below π/2. With escalax = 1 the
        // first point is about (xmax - 188.3, ymax - 18.8). A smaller step or start would write
        // past index 7.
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
		
		// The 35 entries of mit fill all of items, so the final labels and their order come from
		// this list whatever the loop above stored. A menu position maps to the matching line
		// here.
		for (i=0;i < mit.length;i++){
			items[i] = (CharSequence) mit[i];	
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
		
		// Five entries, the full size of itemstiempo. These overwrite anything the loop above
		// stored.
		for (i=0;i < mits.length;i++){
			itemstiempo[i] = (CharSequence) mits[i];		
		}

		rectfiltros = new RectF();	
		
    }

    public void mymenustart0() {

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setItems(R.array.select_menu, new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// The cases follow the order of R.array.select_menu. Reordering that array means
    			// reordering these cases.
    			switch (which) {

    			case 0:
    				mopen();
    				break;

    			case 1:
    				if (bm != null) {
    					// Resetting needs both a loaded bitmap and at least one image in mlist.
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
    				if (mlist.size() > 0) {
    				   // Takes the text after the last '/'. With no '/' in the path, ai is 0 and
    				   // nombrefile stays null, so the EXIF dialog shows "null" as the name.
    				   int lu = mlist.get(iposimage).length();
    			       int  ai = mlist.get(iposimage).lastIndexOf('/') + 1;
    				   if (ai>0) {
    					   nombrefile = mlist.get(iposimage).substring(ai, lu);
    				   }
    				}
    				datosexif();
    				break;					

    			case 7:
    				if (Build.VERSION.SDK_INT > 28) {
    					Toast.makeText(getApplicationContext(), getString(R.string.slide), Toast.LENGTH_SHORT).show();
    				}
    				// Toggles the slideshow. It starts only with a loaded bitmap and a non-empty
    				// mlist, and it always stops when it is already running.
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
    				myview.runflag = false;
    				finish();
    				break;
    			} // sw
    		} // dialog
    	});
    	AlertDialog mm = builder.create();       
    	WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(); 	
    	// copyFrom keeps the dialog's own attributes, so only width, height, position and alpha
    	// are changed.
    	wmlp.copyFrom(mm.getWindow().getAttributes());	 
	    // espeque gets a wider menu: three quarters of the screen width instead of half.
	    if (espeque) {
    	   wmlp.width = (int) (xmax*3/4);
	    } else {
           wmlp.width = (int) (xmax/2);
	    }
    	wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	wmlp.x = (int) (xmax -xmax/3); //x position
    	// A negative y moves the menu up from its default position by 30% of the screen height.
    	wmlp.y = -(int) (ymax*0.3f); //y position
    	wmlp.alpha = 0.6f; //transparent
        mm.show();
		// The attributes are applied after show(), once the dialog window is in use.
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
		// The window is sized after show() so the help text gets the full xmax by ymax area.
		alertDialog.getWindow().setLayout((int)xmax, (int)ymax);
    }

    public void datosexif() {
		if (bm != null) {
       		AlertDialog alertDialog = new AlertDialog.Builder(AndrPhotoActivity.this)
			.setIcon(R.drawable.ic_launcher)
			.setTitle(R.string.menu6)
			.setMessage( nombrefile+"\n"+sexif[0]+"\n"+ sexif[1]+"*"+sexif[2]+"\n"+sexif[3]+" - "+sexif[4]+"\nFL: "+sexif[5]
					+"\nAperture: "+sexif[6]+"\nExposure: "+m_sexposer
					+"\nWhite Balance: "+sexif[8])
			
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {					
				public void onClick(DialogInterface dialog, int whichButton){                          
				}
			})
			.show();   				
		}    				            		        
    }
    
    public void mysubmenustart0() {
		
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle(R.string.menu9);
    			
    			builder.setItems(R.array.submenu_ajustes, new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int which) {
		                // The cases follow the order of R.array.submenu_ajustes. The second
		                // argument to dialogcomm differs for each entry, so reordering the array
		                // means remapping these calls.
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

    public void mdeform() {
       	CharSequence[] mdf = {getString(R.string.ajdeforma0), 
               getString(R.string.ajdeforma1), 
               getString(R.string.ajdeforma2),
               getString(R.string.ajdeforma3)};	 

   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setTitle(R.string.tipo);

   		// The selection is written to mydef on tap. OK just closes the dialog, so a tapped choice
   		// stays even if the dialog is dismissed.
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
   		// Same pattern as mdeform: myajgafas changes on tap, not on OK.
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
   		
   		// marcotipo changes on tap. OK only closes the dialog.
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
	    // The field is a float, so the prefilled text reads like "70.0". parseFloat below accepts
	    // that form.
	    input.setText(""+interrocularmm);
	    
	    builder.setView(input);  
	    
   		// The choice is stored in my3d as soon as it is tapped. OK only reads the number field,
   		// and cancelling the dialog still keeps a choice already tapped.
   		builder.setSingleChoiceItems(mv, my3d, new DialogInterface.OnClickListener() {

       		@Override
       		public void onClick(DialogInterface dialog, int vle) {
       			my3d = vle;		           	  
       		}
   		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int def) {		           	  
                    try {
                        // The text is parsed as a float and then truncated, so "72.9" gives 72.
                        // Empty or non-numeric text gives 68. The range check then clamps the
                        // result to 48..90, so "30" becomes 48.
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
}
