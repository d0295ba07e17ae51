package com.peltevik.andrPhoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.MediaColumns;
import android.view.MotionEvent;
import android.widget.Toast;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;


/**
 * Single-screen photo viewer and painter. Touches switch between a filter grid, painting, a
 * zoom/pan mode and swiping through the images of the picked file's folder.
 */
public class AndrPhotoActivity extends Activity {

	String m_sexposer;
	private static Context mContext;
	static String mmmm;
	andrPhoto myview;
	int esdobleclick=0;
	float deltax,deltay, mx, my, xa, ya, mxp, myp, mxnew;
	float myfx, mratiohw;
	long initime=0;
	long initimelong=0;
	boolean eslongpress=false;
	boolean ejecutafiltros=false;
	boolean flagocupado=false;
	boolean estransparente=false;
	boolean esrelleno=false;
	boolean espinta=false;
	/**
	 * Screen rectangle the loaded image is fitted into. bm has exactly its width and height.
	 */
	Rect irect=new Rect();
	int mytipo=0;
	int estiempo=0;
	int nerror=0;
	
	private Canvas mCanvas;

	float mmxx, mmyy;
	 float escalax,escalay,xmax,ymax;
	int numimages,iposimage;
	Bitmap bmp;
	boolean esmaqueta,eskali;


	Bitmap bm;
	float[] llx,lly;
	int[] clis;
	String dirpath,prupath;
	int iposll;
	float deltaistroke,istroke;
	int esmove,myformat;
	String[] sexif;

	/**
	 * Image paths of the current folder. iposimage indexes it and numimages mirrors its size.
	 */
	ArrayList<String> mlist;  
    
	Uri selectedImage;
	public static final  int SELECT_PHOTO = 1;
	public static final  int SELECT_PHOTO_KITKAT = 100;
	float escaladobleclick;
	boolean espintafiltros;
	
	boolean flagtransparente;



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a load or filter is busy, every touch is consumed and ignored.
		if (flagocupado || flagtransparente)
		{
			return true;

		}
		myview.runflag=false;

		mxp = event.getX();
		myp = event.getY();		
		Calendar c= Calendar.getInstance();
		long lcau= 0;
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
					float deltax=xmax/7;
					float deltay=ymax/5;
					int tebouxe=(int)(mx/deltax);
					int texy=(int)(my/deltay);
					// Cell index is column + 7*row, so 0..34 on screen. Example: column 4 of row 4
					// gives 4+28=32.
					mytipo=tebouxe+7*texy;
					// flagocupado set here makes onTouchEvent drop touches until a branch clears
					// it.
					flagocupado=true;
					myview.invalidate();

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
					// The filter is not run here. ejecutafiltros makes ACTION_UP call myexec1, so
					// it runs after the finger lifts.
					if (bm!=null)
					{
						estiempo=0;
						ejecutafiltros=true;
						flagocupado=false;
					}
					return true;
				}
				
			
				// 64*escalax corner squares: top-right opens the menu, top-left arms the filter
				// grid for the next press.
				if ((my<escalax*64)&&(mx>xmax-escalax*64))
				{
					mymenustart0();
					return true;
				}
				if ((my<escalax*64)&&(mx<escalax*64))
				{
					if (bm!=null)
					 espintafiltros=true;
					myview.invalidate();
					return true;
				}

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


				// initime is stamped on the previous ACTION_UP. A press under 200 ms later toggles
				// zoom mode, which starts centred on the screen.
				lcau=c.getTimeInMillis()-initime;
				if (lcau<200)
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

					
					// The palette is the bottom-right square of side l. Eight swatches sit at
					// llx/lly, and each is hit within l/12 of its centre.
					float l=192*escalax;
					if ((mx>xmax-l)&&(my>ymax-l))
					{
						 for (int i=0;i<8;i++)
						 {
							 float difx=mx-llx[i];
							 float dify=my-lly[i];
							 float dist=(float) Math.sqrt(difx*difx+dify*dify);
							 if (dist<l/12)
							 {
								 myview.lxypaint.setColor(clis[i]);
								 iposll=i;
								 break;
							 }
						 }
						 
						 // The stroke-width button is centred at (xmax-l/3, ymax-l/3).
						 float difx=mx-xmax+l/3;
						 float dify=my-ymax+l/3;

						 float dist=(float) Math.sqrt(difx*difx+dify*dify);
						 if (dist<l/12)
						 {
							 istroke=istroke+deltaistroke;
							 myview.lxypaint.setStrokeWidth(istroke);
							 // Width steps by deltaistroke and reverses past 16 or below 2. The
							 // test follows the step, so the width can go one step past either
							 // bound.
							 if ((istroke>16)||(istroke<2))
								 deltaistroke=-deltaistroke;
							 
						 }
						 
					}
					myview.invalidate();


				}



				
				break;
		case MotionEvent.ACTION_MOVE:
			if (espinta) 
			if (bm!=null)
			{
				if (esdobleclick==0)
				{
					// Touch points are taken relative to irect's top-left corner and divided by
					// myfx before drawing into bm.
					mCanvas.drawLine((xa-irect.left)/myfx, (ya-irect.top)/myfx, (mxp-irect.left)/myfx, (myp-irect.top)/myfx,
							myview.lxypaint);
					
				}
				else
				{
					// In zoom mode bm is centred on (deltax, deltay). Example: deltax=540 with a
					// 1080-wide bm gives mpx=0.
					float mpx=deltax-bm.getWidth()/2;
					float mpy=deltay-bm.getHeight()/2;
					mCanvas.drawLine(xa-mpx, ya-mpy, mxp-mpx, myp-mpy,myview.lxypaint);
					myview.invalidate();
				}
			
				// Keep the last point so the next move continues the line from here.
				xa=mxp;
				ya=myp;
				esmove++;
				myview.invalidate();
				// Painting consumes the move, so zoom-mode panning below does not also run.
				break;
			}				
		
		
			if (esdobleclick==1)
			{
				float xd = event.getX();
				float yd = event.getY();
				// Panning adds the finger's travel since the last event to the zoom centre.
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
			long lca= c.getTimeInMillis()-initimelong;
			// A press held over 250 ms counts as a long press.
			if (lca>250)
				eslongpress=true;
			esmove=0;
			// A filter tap returns before initime is updated, so it never counts toward a double
			// tap.
			if (ejecutafiltros)
			{
				ejecutafiltros=false;
				myexec1();
				break;
			}
			initime=c.getTimeInMillis();
		
		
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
					// From API 29, abreimag decodes selectedImage and ignores the path, so swiping
					// only clears the busy flag.
					if ((mlist.size()>0) && (Build.VERSION.SDK_INT<29))
					{

						String lores = mlist.get(iposimage);
			            File file = new File( lores );
						abreimag(file,lores);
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
	

	public void siguienteimagen ()
	{
	    // Steps backwards and wraps to the last entry. With an empty list iposimage becomes -1 and
	    // nothing loads.
	    iposimage=iposimage-1;
        if( iposimage < 0 )
       	 iposimage = mlist.size() - 1;			
		if (mlist.size()>0)
		{
			String lores = mlist.get(iposimage);
            File file = new File( lores );
			abreimag(file,lores);
			myview.invalidate();
		}

	}
	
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
    public void resetimage()
    {
    	
		// Returns silently when iposimage is past the end of mlist.
		if (iposimage>mlist.size()-1)
			return;
		
    	
		String lores = mlist.get(iposimage);
        File file = new File( lores );
		abreimag(file,lores);
    }

	public void mopen() 
	{

	flagocupado=true;
		
		   Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		   photoPickerIntent.setType("image/*");
		   photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);		      
		   startActivityForResult(photoPickerIntent, SELECT_PHOTO);


	}
		public static String getPath(Context context, Uri uri)
		{
	// Only content URIs are resolved; any other scheme gives null.
	if (!"content".equalsIgnoreCase(uri.getScheme()))
	return null;
	else
		return getDataColumn(context, uri, null, null);
	}
		public static String getDataColumn(Context context, Uri uri,
		 String selection,String[] selectionArgs)
		{
		final String column = "_data";
		final String[] projection = { column    };
		Cursor cursor = null;
		try { cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		    // Returns the _data value of the first row. A null cursor or no rows gives null, and
		    // the cursor is closed on every path.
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



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch(requestCode) 
		{ 
		case SELECT_PHOTO_KITKAT:
			// mmmm holds the path of the file to open. Above API 20 the list holds only that file;
			// otherwise the whole folder is listed.
			if (Build.VERSION.SDK_INT>20)
			{

				if (resultCode == RESULT_OK) 
				{	
					 File file = new File( 
					mmmm);
					 try {
					abreimag(file,mmmm);
					 } catch (Exception e)
					 {
							flagocupado=false;
							Toast.makeText(getApplicationContext(), 
							

									e.toString(), 
									   1).show();
							break;
					 }

					 myformat=0;
					 msaveint();

					
					dirpath = mmmm; 
					// dirpath keeps the trailing '/'. A path without '/' gives an empty string.
					int sp = dirpath.lastIndexOf('/');
					dirpath = dirpath.substring(0,sp+1);
			    		
					mlist.clear();
						
					String xp = mmmm;
					// The extension match is case-sensitive: only "JPG", "jpg" and "png" are
					// accepted. A name without '.' is compared whole.
					int i1 = xp.lastIndexOf('.');
					
					xp=xp.substring(i1+1);
					if ((xp.equals("JPG"))||(xp.equals("jpg"))||(xp.equals("png")))
					{
						mlist.add(mmmm);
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
					 File file = new File( mmmm);
					 abreimag(file,mmmm);
					 // The file is deleted only after abreimag has decoded it.
					 file.delete();
					 myformat=0;
					 try {
						msave();
					} catch (IOException e) {
						e.printStackTrace();
					}

					dirpath = mmmm; 
					int sp = dirpath.lastIndexOf('/');
					dirpath = dirpath.substring(0,sp+1);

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
						// This listing starts at the last image in the folder.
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

			if ((Build.VERSION.SDK_INT>28) && (imageReturnedIntent!=null))
			{
					selectedImage = imageReturnedIntent.getData();

					String yourRealPath = getPath(mContext, selectedImage);
					
					File file=null;
					try {
						// A null path makes the File constructor throw NullPointerException, which
						// lands in the toast branch.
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

					// The path only labels the list entry. abreimag decodes from selectedImage on
					// these versions.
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
								if (ls.equals(filePath))
								{
									iposimage=i2;
									// i2 counts every folder entry, so it is capped at the last
									// list index.
									if (iposimage>mlist.size()-1)
										iposimage=mlist.size()-1;

								}		
							}
					        
						}
					}
					else
					{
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
		// The busy flag is cleared whatever the request code or result.
		flagocupado=false;
		
	}

	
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
		if (sexif[8].equals("0"))
			 sexif[8]="Auto";
		else
			 sexif[8]="Manual" ;
			 
		
		
		double lee=0.0;
		try {

		// Exposure time in seconds becomes a fraction. Example: "0.008" gives 1/0.008=125, so
		// "1/125". Unparsable or non-positive values give "null".
		lee=Double.parseDouble(sexif[7]);	 
		 }
		catch(NumberFormatException e)
		 {
		}
		 
		 if (lee>0)
		   	{
		    	double lee1=1/lee;
		    	int lee2=(int)lee1;
		    	m_sexposer= "1/"+ (int)lee2;
		 }
		 else
			 m_sexposer="null";
		
	}
	

	/**
	 * Decodes at full size. If either side exceeds 4000 px it decodes again at half size, e.g.
	 * 6000x4000 becomes 3000x2000.
	 */
	public void mygetbitmap(Uri lfile) 
	{
    	   	InputStream is=null;
    	   		try {is=getContentResolver().openInputStream(lfile);} 
    	   	    	catch (FileNotFoundException fnotfound) {bmp=null;return;}

	      BitmapFactory.Options opts=new BitmapFactory.Options();
     	      opts.inJustDecodeBounds = false;
    	      opts.inSampleSize=1; 
    	      bmp = BitmapFactory.decodeStream(is,null,opts); 


    	      int width = bmp.getWidth();
    	      int height = bmp.getHeight();
    	         
    	      if(width>4000||height>4000) 
    	      {
    	    	  bmp.recycle(); 
         	      opts.inSampleSize=2;
        	      opts.inJustDecodeBounds = false;
        	      try {is=getContentResolver().openInputStream(lfile);}  catch (FileNotFoundException fnotfound) {bmp=null;return;}
    	    	  bmp = BitmapFactory.decodeStream(is,null,opts); 

    	      }
                         
		return;      

	}
	
	
	public void abreimag(File file, String fff) {

		// API 29+ path: decodes from the selectedImage URI, not from file or fff.
		if (Build.VERSION.SDK_INT>28)
		{
			 if (bmp != null) {
		         bmp.recycle();
		         bmp = null;
		         }
			 mygetbitmap(selectedImage);
			 ponerectbmp();
			 eskali=false;           
			 nerror=0;

			if (bm != null) {
		         bm.recycle();
		         bm = null;					
		         }
			// bm is allocated at irect's size, so the image is kept at display size. If allocation
			// fails, bm is null and nerror is 1.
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
			mCanvas.drawBitmap(bmp,null,trf,null);
			// Its pixels are now copied into bm, so the source bitmap is freed.
			bmp.recycle();
			escaladobleclick=2;

	    	   try {
					InputStream is;
					is = getContentResolver().openInputStream(selectedImage);	
					ExifInterface ei = new ExifInterface(is);
	             	getExif(ei);
				} catch (Exception e) 
		        {
				}        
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
			bfo.inJustDecodeBounds = true;
			Bitmap bm2 = BitmapFactory.decodeFile(fff, bfo);
			// outWidth is read as a bounds-decode failure when below 2. The content URI is tried
			// before giving up.
			if(bfo.outWidth<2)
			{
				try
				{
					Context c=getApplicationContext();
					ContentResolver cr =c.getContentResolver();
					InputStream inputstream = cr.openInputStream(selectedImage);
		            bm2 = BitmapFactory.decodeStream(inputstream,null,bfo);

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

	
				float kh=1,kw=1;
				// The image is fitted by height when ky exceeds mratiohw, otherwise by width, and
				// centred on the other axis. Example: xmax=1000, bw=3000, bh=4000 by width gives
				// myfx=0.333 and a height of 1333.
				float ky=(float)bh/(float)bw;
				if (ky>mratiohw)
				{
					irect.top=0;
					irect.bottom=(int)ymax;
					kh=ymax/(float)bh;
					myfx=kh;
					kw=(int)(kh*bw);
					irect.left=(int)((xmax-kw)/2);
					irect.right=(int)((xmax+kw)/2);
				}
				else
				{
					irect.left=0;
					irect.right=(int) xmax;
					kw=xmax/(float)bw;
					myfx=kw;
					kh=(int)(kw*bh);
					irect.top=(int)((ymax-kh)/2);
					irect.bottom=(int)((ymax+kh)/2);
				}


			// smallest sample size that keeps the decoded image under the pixel budget
			int bdiv=bw*bh;
			int niv=1;
			while((bdiv/(niv*niv))>2248000)
				niv=niv+1;
			// BitmapFactory rounds inSampleSize down to a power of two, so 3 would act as 2.
			// Example: 4000x3000 needs 3; at 2 it would still be 3,000,000 px, so 4 gives
			// 1000x750.
			if (niv==3)
				niv=niv+1;
			bfo.inJustDecodeBounds = false;
			bfo.inSampleSize=niv; 
			bm2 = BitmapFactory.decodeFile(fff, bfo);

			if (bm2==null)
			try
			{
				Context c=getApplicationContext();
				ContentResolver cr =c.getContentResolver();
				InputStream inputstream = cr.openInputStream(selectedImage);
	            bm2 = BitmapFactory.decodeStream(inputstream,null,bfo);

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

			int vv=bm2.getWidth();
			int vv1=bm2.getHeight();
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
		        	exif = new ExifInterface(file.toString());
	             	getExif(exif);
				} catch (Exception e) 
		        {
				}
             
	    		// Orientation defaults to 0 when EXIF is missing or unreadable.
	    		int orientString = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0) : 0;
	            bm = rotateBitmap(bm, orientString);
				int[] intArray = new int[bm.getWidth() * bm.getHeight()];
				bm.getPixels(intArray, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
				// rotateBitmap may return a different bitmap, so the canvas is rebuilt to keep
				// strokes landing on the current bm.
				mCanvas = new Canvas(bm);
			ponerect();


			
		
		}
		
	}
	
	
}
