package com.peltevik.andrPhoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

/**
 * Each effect takes m, the ARGB pixels of bm in rows of width w, holding at least w*h entries. n30
 * divides every shift and must not be zero.
 */
public class AndrPhotoActivity extends Activity {
  int n30;
  andrPhoto myview;
  Bitmap bm;
  private Canvas mCanvas;
  boolean eskali;
  float milip;
  float escalax;
  
  float interrocularmm;

  public void fRel3Drvluz(int[] m) {
    int x, y, w, h, gap, gs, cc, secy;
    w = bm.getWidth();
    h = bm.getHeight();
    secy = 0;
    cc = w ;
    // gap is the widest shift; for w 600 and n30 30 it is 20.
    gap = cc / n30;
    
    for(y = 0; y < h; y++) {
    	secy = 0;
      for(x = 0; x < (w - gap); x++) {
      	gs =  y * w + x  ;
      	cc = (gs);
      	// Running average of brightness, scaled to 0..gap. Each step moves secy an eighth of the
      	// way toward sum*gap/765. The truncating division never overshoots, so secy stays within
      	// 0..gap. For gap 20 and a white row, secy goes 0, 2, 4, 6, 7.
      	secy = secy + ((((( (m[cc]>>16)&0xff) + ((m[cc]>>8)&0xff) + ((m[cc])&0xff) ))*gap/(255*3))-secy)/8;
      	// The sample lies at most gap pixels right of x. It stays inside the row because x stops
      	// at w-gap. Since it is at or right of x, in-place writes never feed later reads.
      	cc+= secy;
      	// Red is the sample's red at 3/4, blue is the sample's green at 1/4, and green is the
      	// pixel's own blue. Alpha is kept from the pixel.
      	m[y * w + x] = ((m[(y * w + x)]>>24)&0xff)<<24 | (( ((m[cc]>>16)&0xff)*3/4)<<16) | (((m[cc]>>8)&0xff)/4)  |(((m[(y * w + x)])&0xff)<<8) ;
      }
    }
    
    // The last gap columns were never shifted and become 0, transparent black.
    for(y = 0; y < h; y++) {
        for(x =  w-gap; x < w; x++) { 
            m[y * w + x] = 0;
        }
    }
    
    return;
}

  
  public void fRel3D2fluz(int[] m) {
    int x, y, w, h, gap, gs, cc, secy;
    int[] m2;

    w = bm.getWidth();
    h = bm.getHeight();
    
    m2 = new int[(w * h)];

    // Here gap comes from the height, not the width as in fRel3Drvluz.
    gap = h / n30;
    
    for(y = 0; y < h - 1; y++) {
    	secy = 0;
      for(x = 0; x < (w - gap); x++) {
      	gs =  y * w + x  ;
      	cc = (gs);
      	secy = secy + ((((( (   ((m[cc]>>16)&0xff) + ((m[cc]>>8)&0xff) + ((m[cc])&0xff)  ))))*gap/765)-secy)/8;
      	cc+= secy;
      	// Written to m2, so m keeps the unshifted image for the right half. Red and green come
      	// from the sample, blue and alpha from the pixel. Row h-1 stays 0 in m2.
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
    // transaver is pixel 0's alpha with no colour. It fills the last two columns of each packed
    // row.
    transar = ((m[( 0)]>>24)&0xff);
    transaver = transar<<24;
    
    // right half: original image at half size
    cc=0;
    secy=0;
    // Packs at half size: every second pixel of every second row goes to row y/2, starting at
    // column w/2-1. For h 400 this writes rows 0..198.
    for(y = 0; y < h  - 2; ){
        secy = w/2 -1;
        gs = cc * w;
        m[w-1+gs] = transaver;
        m[w-2+gs] = transaver;
        for(x = 0; x < (w - 2); x+=2){
            m[secy + gs] = m[y * w + x ]  ; 
            secy++;
        }
        y+=2;
        cc++;
    }
    int borde;
    // Half the gap is cleared at the right edge of the top half, keeping alpha.
    borde = gap/2;
    for(y = 0; y < h/2  ; y++){
        for(x =  w-borde; x < w; x++) { 
            m[x+y*w] = (((m[(x +y*w)]>>24)&0xff)<<24);
        }
    }
    
    // left half: shifted image at half size
    cc=0;
    secy=0;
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
    
    // From row h/2-1 down only alpha is kept, so the output is a half-height side-by-side pair
    // above a blank band.
    for(y = h/2-1; y < h  ; y++){
        for(x =  0; x < w; x++) { 
            m[x+y*w] = (((m[(x +y*w)]>>24)&0xff)<<24);
        }
    }
    
    return;
}


  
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

      // m2 keeps the original pixels, because the red pass below drops green and blue in m.
      for(y = 0; y < h; y++) {
          for(x =  0; x < w; x++) { 
              m2[y * w + x] = m[(y * w + x)];
          }
      }
	    
	    
	    for(y = 0; y < h-1; y++) {
	        // The shift shrinks toward the bottom. For h 600 and n30 30, gap is 10 at row 0 and 0
	        // at row 598.
	        gap = (h-y) /n30 /2 ;
	      for(x = 0; x < (w - gap); x++) {
	    	  // Red comes from gap pixels to the right, with alpha from the pixel itself; green
	    	  // and blue are dropped here. Ascending x reads x+gap before it is written.
	    	  m[y * w + x] = ((m[y * w + x + gap]>>16)&0xff)<<16 | ((m[(y * w + x)]>>24)&0xff)<<24;
	      }
	    }


	    for(y = 0; y < h-1; y++) {
	        gap = (h-y) /n30/2 ;
	      for(x = gap; x < w; x++) { 
              // Green and blue come from the original gap pixels to the left and are ORed onto the
              // red and alpha already in m.
              m[y * w + x] = ((m2[y * w + x - gap]     )&0xff ) | ((m2[y * w + x - gap]>>8)&0xff)<<8|(m[(y * w + x)]>>24&0xff)<<24 |(m[y * w + x]) ;
	      }
	    }
	    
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
	        // Grey lines at columns gap and w-gap-1. Alpha comes from column w-gap-1 of the same
	        // row.
	        m[y * w + gap] = m[y * w + (w-gap-1)] = ((m[((y+1) * w -gap-1)]>>24)&0xff)<<24|0x969696;
	    }

	    return;
	}
  
  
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
	        // The shift is (h-y)/n30, twice that of fRel3Drojocian; each pixel keeps its own
	        // alpha. Row h-1 stays 0 in m2.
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
	    
	    // right half: original image at half size
	    cc=0;
	    secy=0;
	    for(y = 0; y < h  - 2; ){
	        secy = w/2 -1;
	        gs = cc * w;
	        m[w-1+gs] = transaver;
	        m[w-2+gs] = transaver;
	        for(x = 0; x < (w - 2); x+=2){
	            m[secy + gs] = m[y * w + x ]  ; 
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
	  
  public void parapiramholo(int[] m) {
      float w,hm,h,gap;
      Bitmap smallbm;
      Canvas canvatemp;
      RectF rectun = new RectF();
      
      w = bm.getWidth();
      h = bm.getHeight();
      
      // hm is a quarter of the height and gap keeps the aspect ratio: for w 800 and h 1200 the
      // copy is 300 by 450.
      hm = (int) (h / 4);
      gap = (int) (hm * h / w);
      smallbm = Bitmap.createBitmap((int) hm, (int) gap, Bitmap.Config.ARGB_8888);
      canvatemp=new Canvas(smallbm);
     
      rectun.left = 0;
      rectun.right = hm;
      rectun.top = 0;
      rectun.bottom = gap;
      
      canvatemp.drawBitmap (bm,null, rectun, null);
      
      // four copies rotated around the centre
      mCanvas.drawColor(0xff000000);
      rectun.left = (w-hm)/2;
      rectun.right = (hm+w)/2;
      rectun.top = h/8;
      rectun.bottom = gap+h/8;
      
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      // Rotations accumulate about the centre, giving four copies at quarter turns.
      mCanvas.rotate(90.f, w/2, h/2);
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      mCanvas.rotate(90.f, w/2, h/2);
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      mCanvas.rotate(90.f, w/2, h/2);
      mCanvas.drawBitmap (smallbm,null, rectun, null);
      // Clears the rotation so later drawing on mCanvas is upright.
      mCanvas.setMatrix(null);
      
      bm.getPixels(m, 0, (int) w, 0, 0, (int) w, (int) h);
      
      smallbm.recycle();
      
      return ;
  } 
  
  
  public void fRel3D2fnew(int[] m) {
       if(eskali){
           fRel3D2fluz(m);
           return;
       }

       float interrocularmm2;
	    int x, y, w, h,wh,hh,h2, gap;
	    
	    // interrocularmm is narrowed below and restored from this copy at the end, so repeated
	    // calls start from the same value.
	    interrocularmm2 = interrocularmm;
	    
	    w = bm.getWidth();
	    h = bm.getHeight();
	    
        // Steps down by 1 until one view, interrocularmm/milip pixels wide, fits in half the
        // width. For w 1000, milip 0.5 and 300, it becomes 250 and wh is 500.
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
	    
        mCanvas.drawColor(0xff000000);
        
        bitmap1.getPixels(m2, 0, wh, 0, 0, wh,h2);
        
	    for(y = 0; y < h2-1; y++) {
	        gap = (h2-y) / n30;
	      for(x = 0; x < (wh - gap); x++) {
	            // The left view takes colour from gap pixels to the right and is forced opaque. x
	            // ascends, so each source is read before being overwritten.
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
        // Corner cut. Row 0 blacks escalax*24 pixels and each next row one fewer, giving a
        // diagonal. For escalax 1, rows 0..23 clear 24 down to 1 pixel.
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
          // The right view takes colour from gap pixels to the left. x descends, so those sources
          // are still unshifted when read.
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
        
        // Width scales with escalax and is reset to 1 afterwards on the shared paint; the colour
        // is not reset.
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
   * Same as fRel3D2fnew except the views are drawn on opposite sides.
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
       
       mCanvas.drawColor(0xff000000);
       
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
  
}
