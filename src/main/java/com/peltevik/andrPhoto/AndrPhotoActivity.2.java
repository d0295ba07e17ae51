package com.peltevik.andrPhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Hosts the photo-editing screen: option dialogs, numeric setting dialogs, and background pixel
 * jobs that report back through handler.
 */
public class AndrPhotoActivity extends Activity {
    
    andrPhoto myview;
    
    ArrayList<String> mlist;
    
    ExecutorService executor;    
    Handler handler;
    
    Bitmap bm; 
    
    boolean eslongpress = false;
    /**
     * Busy flag: set on the UI thread before a job starts and cleared through handler, so it is
     * only ever cleared on the main thread.
     */
    boolean flagocupado = false;
    
    int toleranciafill,toleranciatran,toleranciasket;
    
    double factrgbr,factrgbg,factrgbb;

    
    int rfill,gfill,bfill;           

    
    /**
     * Index of the chosen save format; dialogsave offers two entries, so 0 or 1.
     */
    int myformat;

    
   public void dialogmaqueta(){
	   
	   
	   final CharSequence[] items = {getString(R.string.maq00),getString(R.string.maq01)};
		
	 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tipo);
		// The choice is stored as soon as an item is tapped, and the OK button does nothing, so
		// leaving with back still keeps the new value.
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
  					e.printStackTrace();
  				}
    		    }
    		});
    		AlertDialog alert1 = builder.create();
    		// Show the Alert Dialog box
    		
    		alert1.show();
        
    }
    
    
    /**
     * filtros lists this array and the tapped index becomes mytipo, so codes 32, 33 and 34 can
     * only be picked if it holds at least 35 entries.
     */
    CharSequence[] items;
    int mymaqueta;
    
    public void filtros(){
   
	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.tipo);
	builder.setCancelable(true);
	
    builder.setItems(items, new DialogInterface.OnClickListener() {
    // Picking an item calls cancel, so all dispatching happens in the cancel listener below.
    public void onClick(DialogInterface dialog, int mytipo) {
      
        	AndrPhotoActivity.this.mytipo=mytipo;
        	flagocupado=true;
    	    myview.invalidate(); // posting in main thread
      
        	dialog.cancel();
    }
	}); 
    
	// Back or an outside touch also fire this listener, so it acts on whatever mytipo already
	// holds from the last choice.
	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    public void onCancel(DialogInterface dialog) {
	    	
	    	if(mytipo==32){
	    		if(bm!=null){
	                handlePush();
	            }    		
	    	}else if(mytipo==33){/// restaurar bitmap
	    		
	    		// Restoring needs both a bitmap and at least one entry in mlist; otherwise only
	    		// the busy flag is cleared.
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
  		
  		// Code 0 is run as code 1 with eslongpress set.
  		if(mytipo==0){
  			mytipo=1;
  			eslongpress=true;
  		}
  		
  		// estiempo is reset to 0 before every run of myexec1.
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
    
    
    int[] valajuste;
    
    
    /**
     * Edits valajuste[myind]; valajuste must have at least 6 entries, because indexes 2 to 5 are
     * clamped on every OK.
     */
    public void dialogcomm(int titu,final int myind){
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

    	alert.setTitle(titu);
    	

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(this);
    	
    	input.setInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	
    	input.setText(""+valajuste[myind]);
    	
    	alert.setView(input);

    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	  try{
    		  
    		  // Parsing as float and then casting truncates, so "3.7" is stored as 3.
    		  valajuste[myind]=( int) Float.parseFloat(input.getText().toString());
    		  
    		  
    	  }catch(Exception e){
    		  
    		  input.setText("0");
    		  
    		  // After a failed parse the value is 0, but the clamps below still apply, so index 4
    		  // ends up as 4 and index 3 as 32.
    		  valajuste[myind]=0;
    		  
    	  }
    	  
    	// The bounds are applied to all four indexes on each OK, whichever index was edited: [2]
    	// at least 2, [3] at least 32, [4] from 4 to 64, [5] at least 1.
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
    	dlg.getWindow().setGravity(Gravity.TOP);	
    	
    }
    
    
    ////// dialogajustecolorrelleno
    
    public void dialogajustecolorrelleno(){
    	

     	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
    	LayoutInflater inflater = getLayoutInflater();
    	
    	
    	View layout = inflater.inflate(R.layout.dialogajrelleno, (ViewGroup) getCurrentFocus());

    	alert.setView(layout);

    	
    	final EditText  text01=(EditText)layout.findViewById(R.id.edittext01);
        final EditText  text02=(EditText)layout.findViewById(R.id.edittext02);       
        final EditText  text03=(EditText)layout.findViewById(R.id.edittext03);
        
        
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
		        		   
		        		   // Decimal text is truncated toward zero; the defaults used when parsing
		        		   // fails are red 200, green 0, blue 0.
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

    	
    	final EditText  text01=(EditText)layout.findViewById(R.id.edittext01);
        final EditText  text02=(EditText)layout.findViewById(R.id.edittext02);       
        final EditText  text03=(EditText)layout.findViewById(R.id.edittext03);
        
        
        // Factors are doubles, and the fields take a sign and a decimal point.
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
		        		   
		        		   // A factor that cannot be parsed becomes 1.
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

    	
    	final EditText  text01=(EditText)layout.findViewById(R.id.edittext01);
        final EditText  text02=(EditText)layout.findViewById(R.id.edittext02);       
        final EditText  text03=(EditText)layout.findViewById(R.id.edittext03);
        
        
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
		        		   
		        		   // Each tolerance that cannot be parsed falls back to 16.
		        		   toleranciafill=(int)Double.parseDouble(str);
		        		   	        		   
		        	   }catch(NumberFormatException e){
		        		   
		        		   toleranciafill=16;
		        		   
		        	   }
		        	   
		        	   // Only fill and transparency are capped at 64; the sketch tolerance has no
		        	   // cap here.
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
   
    
    public void myexec2(){	
		
		
		flagocupado=true;
		Toast.makeText(getApplicationContext(), getString(R.string.ocupadotrans), Toast.LENGTH_SHORT).show();
		
		// bm is read on the executor thread, so it must not be replaced or recycled while the job
		// runs.
		executor.execute(new Runnable() {

			@Override
			public void run() {

				int width = bm.getWidth();
				int height = bm.getHeight();
				// One int per pixel: a 1000x800 bitmap needs 800000 ints, about 3.2 MB.
				int[] pixels = new int[width * height];

				
				// The stride equals width, so rows are packed with no padding.
				bm.getPixels(pixels, 0, width, 0, 0, width, height);
				transparente(pixels);
				
				// The busy flag is cleared on the main thread, after the pixel work is done.
				handler.post(new Runnable() {
					public void run() {
						
						flagocupado=false;
						myview.postInvalidate();
						
					}
				});
			}

		});
		
	}

    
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
				
				// maqueta is applied three times in a row to the same array, and each pass starts
				// from the previous pass's output.
				maqueta(pixels);
				maqueta(pixels);
				maqueta(pixels);
				
				// Writing back requires a mutable bitmap; Bitmap.setPixels throws
				// IllegalStateException otherwise.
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

   
    int mycolor;
    
    
///////// menu de perfiles
    
    int tipoperfil;
    
    
    /**
     * mytipo holds the last filter picked in filtros; estiempo is reset to 0 before each myexec1
     * run.
     */
    int mytipo=0,estiempo=0;
    
} ////final
