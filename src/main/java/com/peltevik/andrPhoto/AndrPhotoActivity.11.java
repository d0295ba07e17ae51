package com.peltevik.andrPhoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

// Drawing code of the inner view and the shared state it reads. These members are
// declared in other parts of this class:
//   public void mdeform()
//   public void ajgafas()
//   public void dialogmarco()
//   public void m3dnew()
//   public void dialogmaqueta()
//   public void dialogcomm(int i, int myind)
//   public void dialogajustecolorrelleno()
//   public void siguienteimagen()
//   public void pintahistograma(Canvas canvas)
public class AndrPhotoActivity extends Activity {

	float ymax,xmax,escalax,escalay,milimetros,milip,mx,my;
	float deltax,deltay;
	float mratiohw;
	int esdobleclick = 0;
	int inicia = -1;
	String msaludo;
	CharSequence[] items; 
	Bitmap bm, lapiz;
	boolean flagocupado = false;
	boolean estransparente = false;
	boolean esrelleno = false,espinta = false;
	Rect irect = new Rect() , rlapiz;
	Rect recthisto;
	RectF rectfiltros;
	boolean espintafiltros ;
	boolean eshisto;
	int[] clis;
	float[] llx, lly;
	int iposll;
	int mytipo = 0, screenDensity;
	float istroke;
	int esmove;
	boolean espeque;
	Handler handler;
	float escaladobleclick;
	boolean flagtransparente, esmaqueta, esm3dnew;

		
	public class andrPhoto extends View  { 
		Paint paint,lxypaint,lpaint,paintfiltros,paintlongpress,paintfiltros2, paintdr;
		boolean runflag = false;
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
				// running on the main looper; runflag only decides whether the image advances.
				handler.postDelayed(this,3000);			
			 }				
		};
		public andrPhoto(Context context) {
			super(context);

			xmax = this.getResources().getDisplayMetrics().widthPixels;
			ymax = this.getResources().getDisplayMetrics().heightPixels;
			screenDensity = this.getResources().getDisplayMetrics().densityDpi;
			// Physical width and height in inches, giving the diagonal; for example 1280x800 px at
			// 213 dpi gives 6.01 x 3.76, about 7.09 in, so espeque stays false.
			float mp = xmax/screenDensity;
			float mv = ymax/screenDensity;
			float mpulg = (float) Math.sqrt((double)((mp*mp) + (mv*mv)));
			
			if (mpulg < 6.0f){
				espeque = true;
			}
			
			// Screen width in millimetres, and then millimetres per pixel; 1280 px at 320 dpi
			// gives 101.6 mm and about 0.079 mm/px.
			milimetros = (25.4f*xmax)/screenDensity;
			milip = milimetros/xmax;
			
			mx = xmax/2; 
			my = ymax/2;
			// Factors relative to an 800x480 reference layout, and sizes below are multiplied by
			// them; 1280x800 gives 1.6 and about 1.67.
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
			
			// The first tick runs synchronously inside the constructor, and later ticks follow
			// every 3000 ms.
			runnable.run();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			if (esm3dnew == true){
				// Clear the request before dispatching, so that later redraws do not reopen the
				// same dialog.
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
			if (flagtransparente == true){
				// Transparent mode draws only the bitmap, with no black clear, menu button or
				// overlays.
				canvas.drawBitmap(bm, null, irect, paint);				
			}
			else if (flagocupado == true){
				canvas.drawText(getString(R.string.ocupado), xmax/2, ymax/2, paint);
			}
			else {
				canvas.drawColor(Color.BLACK);
				
				paint.setTextAlign(Paint.Align.CENTER);
				// The start hints appear only on the first normal frame, because inicia becomes 0
				// here.
				if (inicia == -1){
					inicia = 0;
					paint.setColor(Color.RED);
					canvas.drawText(getString(R.string.menu01), xmax/4, ymax/4, paint);
					canvas.drawText(getString(R.string.menu02), xmax-xmax/4, ymax/4, paint);
			        canvas.drawLine(xmax/4, ymax/5, xmax/16, ymax/8, paint);
			        canvas.drawLine(xmax-xmax/4, ymax/5, xmax-xmax/16, ymax/8, paint);
					if (Build.VERSION.SDK_INT > 18){
		   				paint.setColor(Color.YELLOW);
		   				canvas.drawText(getString(R.string.menu03), xmax/2, 3*ymax/4, paint);
					}
				}
				paint.setColor(Color.YELLOW);
				canvas.drawText(msaludo + " - Version 13.4", xmax/2, ymax/2, paint);

				if ((bm != null)&(flagocupado == false)){
					if (esdobleclick == 0){
						canvas.drawBitmap(bm, null, irect, paint);
					}
					else{
						// save/restore keeps the zoom from affecting the pen, menu and filters
						// drawn afterwards. The bitmap is centred on deltax,deltay and scaled
						// about the screen centre.
						canvas.save();
						canvas.scale(escaladobleclick, escaladobleclick, xmax/2f, ymax/2f);
						canvas.drawBitmap(bm, (float)deltax-bm.getWidth()/2, (float)deltay-bm.getHeight()/2,paint);
						canvas.restore();
					}
					if (runflag == false){
						canvas.drawBitmap(lapiz, null, rlapiz, lpaint);
					}
					else{
						paint.setColor(Color.GRAY);
						paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(">>>", (float)20*escalax,(float)(ymax-10*escalax), paint);						
					}
					if (espinta & (esmove < 8)){
						dibupen( canvas);					
					}

				}
				pintabotonmenu(canvas);
				if (espintafiltros == true){
					pintafiltros(canvas);
				}
				if (eshisto == true){
					// Cleared here, so the histogram shows for this one frame only.
					eshisto = false;
					pintahistograma(canvas);
				}
			}
		}	
		// Colour wheel of the pen in the lower right corner
		public void dibupen(Canvas canvas){
		    float tnumero = (float)(Math.PI/16);
		    double tnumero2 = Math.PI/16;
			double alfa = Math.PI/2;
			float miio = 0;

			float largo = 192*escalax;
	        lpaint.setColor(Color.DKGRAY);
		    canvas.drawCircle(xmax, ymax, largo, lpaint);
	        miio = 0;
		    // Angles run from π/32 to 15π/32 in steps of π/16, which gives exactly 8 swatches
		    // (indices 0..7) on a quarter circle around the lower right corner. clis, llx and lly
		    // need at least 8 entries.
		    for (float i = tnumero/2; i < alfa; i = (float)(i + tnumero2)){
	        	float ladox = largo*(float)Math.cos(i);
	        	float ladoy = largo*(float)Math.sin(i);
		        lpaint.setColor(clis[(int)miio]);
		        float smallrad = largo/12f;
		        canvas.drawCircle(xmax-ladox, ymax-ladoy, smallrad, lpaint);
		        if ((int)miio == iposll){
		        	lpaint.setColor(Color.rgb(255, 122, 100));
			        canvas.drawCircle(xmax-ladox, ymax-ladoy, (float)(largo/24f), lpaint);		        	
		        }
		        // Stores each swatch centre in screen coordinates.
		        llx[(int) miio] = xmax-ladox;
		        lly[(int) miio] = ymax-ladoy;
		        miio++;
		    }	      
    		// The radius of this dot grows with istroke, so it shows the current stroke width.
    		float elinxy = istroke*2*escalax;
	        lpaint.setColor(Color.rgb(255, 122, 100));
	        canvas.drawCircle(xmax-largo/3,ymax-largo/3, (float)elinxy, lpaint);		        	
		}
		public void pintabotonmenu(Canvas canvas){
			paintdr.setColor(Color.argb(100, 50,50,50));
			paintdr.setStrokeWidth(3*escalax);
			float r = 0;
			// The first bar is the full 28*escalax wide; the later ones are inset by 4*escalax on
			// each side and drawn with greys 150, 134, 118 and 102.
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
			espintafiltros = true;
			ancho = ((float)(xmax/7));
			alto = ((float)(ymax/5));
			int filtro = 0;
			float numxmax = 7, numymax = 5;
			float margen = 4*escalax;
			// The outline is drawn shifted right and up by offset, and the fill is then shifted
			// left and down, which gives a shadowed edge.
			float offset = 1.3f*escalax;
			for (float y0 = 0; y0 < numymax; y0++){
				for (float x0 = 0; x0 < numxmax; x0++){
					// filtro runs from 1 to 35 over the 7x5 cells, one more than the index nfil
					// used below; highlights 4, 32 and 10 are therefore cells 3, 31 and 9.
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
					// items needs at least 35 entries. items[0] is read even though cell 0 shows
					// the nofil label instead.
					String salida = items[nfil].toString();
					if (nfil > 0){
						mlen = paintfiltros.measureText(salida);
						// Centres the label within the cell width minus both margins.
						canvas.drawText(salida, x0*ancho+margen+(ancho-2*margen-mlen)/2, 
								y0*alto+margen+alto/2, paintfiltros);
					}
					else{
						salida = getString(R.string.nofil);
						mlen = paintfiltros.measureText(salida);
						canvas.drawText(salida, x0*ancho+margen+(ancho-2*margen-mlen)/2, 
								y0*alto+margen+alto/2, paintfiltros);
					}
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

	
	
}
