package com.peltevik.andrPhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AndrPhotoActivity extends Activity {
	Bitmap bm;

	private static Context mContext;
	int mytipo = 0;
	int estiempo = 0;
	int nerror = 0;
	String mCurrentPhotoPath;
	int[] valajuste;
	andrPhoto myview;

	static String mmmm;
	private static Uri getOutputMediaFileUri(int type){
		  return Uri.fromFile(getOutputMediaFile(type));
		}
	private static File getOutputMediaFile(int type)  {
		
	    // Names have one-second resolution, so two calls in the same second give the same path.
	    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES);
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()) {
	        // Returns null when the folder cannot be created. It also returns null for any type
	        // other than 1.
	        if (! mediaStorageDir.mkdirs()){
	  
	            return null;
	        }
	    }

	    File mediaFile=null;
	    if (type == 1){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".jpg");
	        mmmm= mediaFile.getAbsolutePath();
	    } else {
	        mediaFile = null;
	    }
	    
	    return mediaFile;
	}
	private File createImageFile() throws IOException {
		
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image=null;
		try {
			// createTempFile picks a unique CAM_ name, so existing photos are not overwritten.
			image = File.createTempFile(
			    "CAM_",         /* prefix */
			    ".jpg",         /* suffix */
			    storageDir      /* directory */
			);
		} catch (Exception e) {
			// On failure, mCurrentPhotoPath keeps its previous value and the caller receives null.
			nerror=999;
			Toast.makeText(AndrPhotoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
			myview.invalidate();
			return null;
		}

		mCurrentPhotoPath = image.getPath();
		return image;
	}

	public static int crimp(int j) {
		// Clamps to 0..255: 300 gives 255 and -5 gives 0.
		return (j > 255) ? 255 : (j < 0) ? 0 : j;
	}

	/** Estira la franja entre la mitad y tres cuartos de la altura sobre la mitad inferior */
	public void deforma_d(int p[]) {
		
		int w = bm.getWidth();
		int h = bm.getHeight();

		int i, j, nh = (h * 3) / 4;
		int mh = (h / 2) + 2;

		for (i = 0; i < w; i++) {
			j = (nh * w) + i;
			int j2 = (h - 2) * w + i;

			// Each source row between 3h/4 and h/2+2 is written to two rows, filling from row h-1
			// upward. With h 400, rows 300..203 fill rows 399..204.
			for (; nh > mh; nh--) {

				p[j2] = p[j];
				p[j2 + w] = p[j];
				j -= w;
				j2 -= w + w;
			}
			// The inner loop runs nh down to mh, so both are reset here; otherwise only column 0
			// would be stretched.
			nh = (h * 3) / 4;
			mh = (h / 2) + 2;
		}

	}

	/** Estira la franja entre un cuarto y la mitad de la altura sobre la mitad superior */
	public void deforma_u(int p[]) {
		
		int w = bm.getWidth();
		int h = bm.getHeight();

		int i, j, nh = (h) / 4;
		int mh = (h) / 2;

		for (i = 0; i < w; i++) {
			j = (nh * w) + i;
			int j2 = i;
			// Source rows h/4..h/2-1 each fill two rows from row 0 down. With h 400, rows 100..199
			// fill rows 0..199.
			for (; nh < mh; nh++) {
				p[j2] = p[j];
				p[j2 + w] = p[j];
				j += w;
				j2 += w + w;
			}
			// Reset because the inner loop leaves nh at mh.
			nh = (h) / 4;
		}

	}

	/** Van Gogh. */
	public void vangoghnew(int p[]) {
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
					// q only advances half the time, so darkening strokes repeat at random before
					// a lightening one.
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
		// This is the stroke slope. With w 640 and h 480, dh is 20, dv is 7 and delta is 0.35, so
		// a 19-pixel stroke spans about 6 rows.
		delta = dv * 1.0f / dh;
		y1 = h / 64;
		int j, q = 0;
		// Stopping y1+2 rows early keeps row x+1 inside the image.
		for (j = 0; j < h - y1 - 2; j += y1) {
			c1 = j * w;
			for (i = 0; i < w - dh; i += 4) {
					// Strokes alternate: even ones run downward from row j and AND in the sample
					// colour, odd ones run upward from row j+y1 and OR it in.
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
		int chan=0;
		// Red and green become the mean of the stroked and saved pixels. Blue is their sum divided
		// by 3, so it is at most 170.
		for (i = 0; i < ww; i++) {
			chan=((p[i]>>24) & 0xff)<<24;
			chan=chan | (((getr(i, p)+getr(i,p2))/2)<<16);
			chan = chan | (((getg(i, p)+getg(i,p2))/2)<<8) ;
			p[i]=chan | (((getb(i, p)+getb(i,p2))/3-0));
		}
	}

	/** Niebla: pasa a gris aclarado, mas tenue hacia abajo. */
	public void niebla(int p[]) {

		int i, j;

		int cc;
		int r, g, b;
		int ca;
		int w = bm.getWidth();
		int h = bm.getHeight();
		ca = valajuste[5] * 256;
		// The luma weights add up to 256, so /64 gives 4x luma. With valajuste[5] at 1, white
		// becomes (1020+256)/5 = 255. Gray stays within 0..255 for non-negative settings.
		int DIV = (256 / 64) + ca / 256;

		int nn = 0;
		for (j = 0; j < h; j++) {
			// kk falls from h to about h/2, dimming the fog toward the bottom.
			int kk = h - j / 2;

			nn = j * w;
			// j is always below h, so aa is 0 here.
			int aa = j / h;
			for (i = 0; i < w; i++) {

				cc = p[(int) nn];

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
				// Each pixel takes one from the next row, shifted left by a sawtooth offset of
				// 0..h/16.
				p[c1] = p[c1 + w - rr];
				rr++;
				if (rr > hh) {
					rr = 0;
				}
				c1++;
			}
		}
		Soft(p);
	
	}

	int marcotipo;
	public void marco(int p[]) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int r=0,g=0,b=0,ww;
		int aa=255;
		int i,j,k;
		int c=h/16;

		 if(marcotipo==0) {
			c = h / 16;
			// The frame colour is sampled from the centre pixel. The outer half is drawn with
			// blue/4 and green/2.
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
			 c = h / 32;
			 i = 0;
			 int m;
			for (j = 0; j < h; j += 1) {
				 i = j * w;
				for (m = 0; m < c; m++) {
					aa = 255;
					r=255;g=255;b=255;
					// All channels are 255, so the byte order does not matter.
					p[(int) i] = r | g << 8 | b << 16 | aa << 24;
					i++;
				}
			}

			 for(j = 0; j < h; j+= 1) {
				 i=j*w+w-c;
				 for(m =  w-c; m < w; m++) {
					 aa=255;
					 r=255;g=255;b=255;
					 p[(int)i] = r|g<<8|b<<16|aa<<24;
					 i++;
				 }
			 }
			 
			 for(i=c/2;i<w-c/2;i+=1) {
				 j=i;
				 for(m=0;m<c;m++) {
					 aa=255;
					 r=255;g=255;b=255;
					 p[(int)j] = r|g<<8|b<<16|aa<<24;
					 j+=w;
				 }
			 }
			 for(i=c/2;i<w-c/2;i+=1) {
				 j=h-c;k=j*w+i;
				 for(;j<h;j+= 1) {
					 aa=255;
					 r=255;g=255;b=255;
					 p[(int)k] = r|g<<8|b<<16|aa<<24;
					 k+=w;
				 }
			 }
			 } else {
			 // c is 3/5 of the border width, so at full width red reaches 200, green 55 and blue
			 // 136, all below 255.
			 c=((h/16)*3)/5;

			for (j=0;j<h;j++) {
				ww=j*w+w-h/16;
				for(i=w-h/16;i<w;i++) {
				aa=255;
				k=(w-i);
				r=120*k/c;g=33*k/c;b=82*k/c;
				// b goes into the green byte and g into the blue byte.
				p[ww]=(int)r<<16|((b<<8)|g)|(aa<<24);
					ww++;
				}
			 }
			for (int x=0;x<w;x++) {
			j=x;
				for(i=0;i<h/16;i++) {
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
			 	ww=x;
				 for(j=h-h/16;j<h;j++) {
					 k=h-j;
					 if(k<w-x) {
						 aa=255;
						 r=120 * k / c;
						 g = 33 * k / c;
						 b = 82 * k / c;
						 p[(int) ww] = r << 16 | ((b << 8) | g) | (aa << 24);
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
							 p[(int) ww++] = r << 16 | ((b << 8) | g) | (aa << 24);
						 }
					 }
				 }
			
		}


    }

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
		for (float rad = 1.0f; rad < maxr; rad += 0.5f) {
			// radio origen de la muestra, ampliado hacia el centro
			r3 = rad / (1.0f / (rad / maxr + 1.0f));
			// A step of 1/rad radians moves about one pixel along the arc at every radius.
			dinc = 1.0f / rad;
			angler = 0;
			while (angler < pi2) {
				c1 = (int) (rad * Math.cos(angler)) + r1
						+ (int) (rad * Math.sin(angler)) * w + r2 * w;
				c2 = (int) (r3 * Math.cos(angler)) + r1
						+ (int) (r3 * Math.sin(angler)) * w + r2 * w;
				if (c1 > 0 && c1 < kl && c2 > 0 && c2 < kl){

					ar = (p[(int) c2]);
					b = (ar) & 255;
					g = (ar >> 8) & 255;
					r = (ar >> 16) & 255;
					// Beyond 95% of maxr the ring is painted black as the lens rim.
					if(rad>inr) {
						b=0;g=0;r=0;
					}
					p[(int) c1] = 0xff000000 | b | g << 8 | r << 16;
				}
				angler += dinc;
			}
		}
	
	}

	/** Muestra el dialogo para elegir el efecto climatico */
	public void handlePush() {

		weatherAdapter adpt = new weatherAdapter(this, _weather);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tipotiempo);
		// -1 leaves nothing checked. posi follows the order of _weather, 0..4.
		builder.setSingleChoiceItems(adpt, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int posi) {

				estiempo = 1;
				mytipo = posi;
				myexec1();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/** Efectos climaticos disponibles */
	weather[] _weather;

	static class weatherAdapter extends ArrayAdapter<Object> {
		private static final int RESOURCE = R.layout.weather_row;
		private final LayoutInflater inflater;

		public weatherAdapter(Context context, weather[] objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTxVw = (TextView) convertView
						.findViewById(R.id.miastorow_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			weather weather = (weather) this.getItem(position);
			viewHolder.nameTxVw.setText(weather.getName());
			
			viewHolder.nameTxVw.setCompoundDrawables(weather.getImg(), null,
					null, null);

			return convertView;
		}

		static class ViewHolder {
			TextView nameTxVw;
		}

	}

	CharSequence[] itemstiempo;
	private void loadweather() {
		// itemstiempo needs at least five entries, in the same order as these effects.
		_weather = new weather[5];
		_weather[0] = new weather(itemstiempo[0].toString(),getImg(R.raw.lluvia),"1");
		_weather[1] = new weather(itemstiempo[1].toString(),getImg(R.raw.nieve),"2");
		_weather[2] = new weather(itemstiempo[2].toString(),getImg(R.raw.rayos),"3");
		_weather[3] = new weather(itemstiempo[3].toString(),getImg(R.raw.oscuro),"4");
		_weather[4] = new weather(itemstiempo[4].toString(),getImg(R.raw.niebla),"5");
		
	}

        class weather {

	        private final String _name;
		private final Drawable _img;
		private final String _val;

		public weather(String name,Drawable img,String val) {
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
	private Drawable getImg(int recurso) {

		Drawable myd;
		// Context.getDrawable exists only from API 21.
		if (Build.VERSION.SDK_INT < 21) {
			myd=getResources().getDrawable(recurso);
		} else {
			myd=mContext.getDrawable(recurso); 
		}
		// setCompoundDrawables in getView uses these bounds, so without them the icon is not
		// drawn.
		myd.setBounds(0, 0, 48, 48);
		return myd;
	}
}
