package com.peltevik.andrPhoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

public class AndrPhotoActivity extends Activity {
    private Canvas	mCanvas;
    int maqradio;
    float mx,my;

    int valajuste[];

    Bitmap bm;

    float escalax, xmax, ymax;


    andrPhoto myview;

    Rect irect=new Rect();

    Rect recthisto;

    /** Histograma
     * @param canvas
     */
    public void pintahistograma(Canvas canvas) {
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
    		// The weights sum to 256, so j stays within 0..255. White gives 255*256/256 = 255.
    		j=(54*r+183*g+19*b)/256;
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
    	// Bars are scaled against 2.5 times the mean bin, not hmax, and clipped at 37.5% of ymax
    	// so one dominant level cannot flatten the rest.
    	double hmax0=hacum/256*2.5;
    	// lpaint belongs to the view, so its color is saved here and restored at the end.
    	int oldcolor=myview.lpaint.getColor();
    	myview.lpaint.setColor(Color.DKGRAY);
    	canvas.drawRect(recthisto, myview.lpaint);
    	myview.lpaint.setColor(Color.LTGRAY);
    	for(i=0;i<256;i++){
    		hy=(float)hist[i]*ymax;
    		hy=(float)(hy/hmax0/4);
    		if(hy>h0) hy=h0;
    		// Each bar is averaged with the previous one to smooth the curve.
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
    		ig=(int)(cuhg[g]*500.0*hpix+g*50.0)/100;
    		ir=(int)(500.0*cuhr[r]*hpix+50.0*r)/100;
    		
    		// Output alpha is always opaque.
    		old_pixels[i]=0xff000000|ir<<16|ig<<8|ib;
    	}
    	
     }

    
    
    /** Efecto Maquetización
     * 
     * @param old_pixels int[]
     */   

    public void maqueta(int []old_pixels) {
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
    	int lx1=irect.left;
    	int ly1=irect.top;
    	
    	// Converts the touch point from view coordinates inside irect to bitmap pixels.
    	int ix=(int)((mx-lx1)*width/(irect.right-irect.left));
    	int iy=(int)((my-ly1)*height/(irect.bottom-irect.top));

		if(height>width) maqradio=height/8; else maqradio= width/8;

    	
    
    	int inter=3;
    	int ifocus, rrr, radio;
    	int tan;
    	// Starting at 2 and stopping before width-3 and height-3 keeps the ±2 column and row
    	// offsets below inside the bitmap.
    	for(int i=2;i<width-3;i+=inter) for (int j=2;j<height-3;j+=inter){
    		int pix=j*width+i;
    		int dx=ix-i;
    		int dy=iy-j;
    		tan=(int)Math.sqrt(dx*dx+dy*dy);
    		// Blur weight grows by 2 for every 20 pixels beyond maqradio.
    		radio=(tan-maqradio)/20*2;
    		rrr=(this.maqradio-radio)/4;
    		if(rrr<0)rrr=0;
    		ifocus=radio+rrr;
    		
    		// A random threshold scatters the edge of the sharp area instead of drawing a hard
    		// circle.
    		double azar=Math.random()*this.escalax*8;
    		
        	// ifocus>0 also keeps the divisions below from dividing by zero.
        	if((tan-maqradio)>azar && ifocus>0){
        		int ibl=(getb(pix-2,old_pixels)+getb(pix,old_pixels)+getb(pix+2,old_pixels)+getb(pix-2+2*width,old_pixels)+getb(pix+2*width,old_pixels)+getb(pix+2+2*width,old_pixels)+getb(pix-2-2*width,old_pixels)+getb(pix-2*width,old_pixels)+getb(pix+2-2*width,old_pixels))/9*radio;
        		int ib=getb(pix,old_pixels)*rrr;
        		int irb=(ibl+ib)/ifocus;
        		
        		int igl=(getg(pix-2,old_pixels)+getg(pix,old_pixels)+getg(pix+2,old_pixels)+getg(pix-2+width,old_pixels)+getg(pix+width,old_pixels)+getg(pix+2+width,old_pixels)+getg(pix-2-width,old_pixels)+getg(pix-width,old_pixels)+getg(pix+2-width,old_pixels))/9*radio;
        		int ig=getg(pix,old_pixels)*rrr;
        		int irg=(igl+ig)/ifocus;
        		
        		int irl=(getr(pix-2,old_pixels)+getr(pix,old_pixels)+getr(pix+2,old_pixels)+getr(pix-2+width,old_pixels)+getr(pix+width,old_pixels)+getr(pix+2+width,old_pixels)+getr(pix-2-width,old_pixels)+getr(pix-width,old_pixels)+getr(pix+2-width,old_pixels))/9*radio;
        		int ir=getr(pix,old_pixels)*rrr;
        		int irr=(irl+ir)/ifocus;

        		int A=old_pixels[pix]>>24&0xff;
        		
        		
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
    	// valajuste[2] must be between 1 and 256, since paso 0 would divide by zero. With 48, paso
    	// is 5 and 203 becomes 200.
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
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	int r,g,b,dr,dg,db,dd;
  
    	// A copy is kept before painting so the final blend can mix in the gray version.
    	int dis[]=new int[npix];
    	for(int i=0;i<npix;i++){
    		dis[i]=old_pixels[i];
    	}

    	fgris(dis);

   	

       	impreacuarela(old_pixels);
     	int valaj=valajuste[2];
    	// Tonos reads its step from valajuste[2], so it is set to 48 (steps of 256/48 = 5) for
    	// this call and restored right after.
    	valajuste[2]=48;
       	Tonos(old_pixels);
       	valajuste[2]=valaj;

       	
    	// The 2-pixel margin keeps ind±1 and ind±width inside the array when the 8 neighbours are
    	// overwritten.
    	int rx=2, tir;
    	
    	for(int ir=rx,iind;ir<height-rx;ir++) for(iind=rx;iind<width-rx;iind++){
    		tir=(int)(Math.random()*100);
    		// About one pixel in four spreads its colour to its 8 neighbours.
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
 
    	for(int i=0;i<npix;i++){
    		int ac=dis[i]>>24&0xff;
    		b=getb(i,old_pixels);
    		g=getg(i,old_pixels);
    		r=getr(i,old_pixels);
    		
    		db=getb(i,dis);
    		dg=getg(i,dis);
    		dr=getr(i,dis);
    	
    		// Two parts painted result, one part gray copy.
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
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
    	RectF lrect= new RectF();

   	
		// Block size is valajuste[8] scaled from view to bitmap width, times 1.5. It must come out
		// at least 1, or the loops do not advance and the averages divide by zero.
		int circir=(int)((float)valajuste[8]*width*3.0f/this.xmax/2.0f);
    	int circir2=circir*circir;
    	int npix=width*height;
    	
    	int r,g,b;
    	int ic=old_pixels[0];
    	// Every stroke uses the alpha of the first pixel.
    	int ica=(ic>>24)&0xff;
    	for(int i=0;i<height-circir;i+=circir) for(int j=0;j<width-circir;j+=circir){
       		r=0;b=0;g=0;
       		for(int ir=i;ir<i+circir;ir++) for(int ij=j;ij<j+circir;ij++){
       			int ind=ir*width+ij;
       			if(ind<npix){ 
       				ic=old_pixels[ind];
       				// The low byte is summed into r and bits 16-23 into b. Color.argb(ica,b,g,r)
       				// below puts each back in its original position.
       				r+=ic&0xff;
       				g+=(ic>>8)&0xff;
       				b+=(0xff&(ic>>16));
       			}	
       		}
       		r/=circir2;
       		g/=circir2;
       		b/=circir2;
       		
       		float icX=(float)(Math.random()*circir)*height/width;
       		float icY=(float)(Math.random()*circir)*height/width;

       		
       		int colori=Color.argb(ica,b,g,r);
       		
 	    	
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
		// The strokes go through mCanvas, then the array is refilled from bm. If that read throws,
		// the array keeps its unpainted pixels.
		try{ bm.getPixels(old_pixels, 0, width, 0, 0, width, height);
    	} catch(Exception e) {};

    }


    
    /** Efecto Mosaico
     * 
     * @param old_pixels
     */
	public void Mosaico(int old_pixels[]) {
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
    	int hcx=width/2;
    	int hcy=height/2;
    	
    	int inx, iny;
    
    	int npix=width*height;
    	
    	inx=this.valajuste[3];
    	// Tile height keeps the bitmap's aspect ratio: 800x600 with inx 40 gives iny 30.
    	iny=(int)(inx*height/width);
    	
    	// esquina del mosaico central
    	int x0=hcx-inx/2;
    	int y0=hcy-iny/2;
    	
    	for(int y = 0; y<height; y += iny)for(int x = 0; x<width; x += inx) {
    		// Offset from this tile's corner to the central tile's corner, so ipix below is the
    		// matching pixel of the central tile.
    		int inew=y0*width+x0-(y*width+x);
    	
    		for(int ir=y;ir<y+iny && ir < height-1;ir++)for(int i=x;i<x+inx && i < width;i++){
    			int ipix2=ir*width+i;
    			// The central tile is the source and is left as it is.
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

    	// The central tile is buffered first, so no tile reads pixels that were already
    	// overwritten.
    	int imos[]=new int[inx*iny];
    	
    	int c=0;
 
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
    	int width=bm.getWidth();
    	int height=bm.getHeight();

    	// Block size is valajuste[4] scaled from view to bitmap width, multiplied by fx.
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
    				r+=ic&0xff;
    				g+=(ic>>8)&0xff;
    				b+=(ic>>16)&0xff;
    			}
    		}
    		r/=inx2;
    		g/=inx2;
    		b/=inx2;
    		for(sind=ir;sind<ir+inx;sind++) for(int iz=iy,ik;iz<iy+inx;iz++){
    			ik=sind*width+iz;
    			if(ik<npix)old_pixels[ik]=r|g<<8|b<<16|(old_pixels[ik]>>24&0xff)<<24;
    		}
    	}
    	// The last inx columns and rows are set to black, keeping their alpha.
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

    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	
		// Block size is valajuste[8] scaled from view to bitmap width. It must come out at least
		// 1, or the loops do not advance and the averages divide by zero.
		int circir=(int)((float)valajuste[8]*width/this.xmax);
    	int circir2=circir*circir;
    	int npix=width*height;
    	
    	int r,g,b;
    	int ic=old_pixels[0];
    	int ica=(ic>>24)&0xff;
    	// The low byte is summed into r and bits 16-23 into b. Color.argb(ica,b,g,r) below puts
    	// each back in its original position.
    	for(int i=0;i<height-circir;i+=circir) for(int j=0;j<width-circir;j+=circir){
       		r=0;b=0;g=0;
       		for(int ir=i;ir<i+circir;ir++) for(int ij=j;ij<j+circir;ij++){
       			int ind=ir*width+ij;
       			if(ind<npix){ 
       				ic=old_pixels[ind];
       				r+=ic&0xff;
       				g+=(ic>>8)&0xff;
       				b+=(0xff&(ic>>16));
       			}	
       		}
       		r/=circir2;
       		g/=circir2;
       		b/=circir2;
       		
      		float radio=(float)(Math.random()*circir);
       		
       		int colori=Color.argb(ica,b,g,r);
       

			myview.paint.setColor(colori);
       		mCanvas.drawCircle(j+circir/2, i+circir/2, radio, myview.paint);

    	}
		// The circles go through mCanvas, then the array is refilled from bm. If that read throws,
		// the array keeps its unpainted pixels.
		try{ bm.getPixels(old_pixels, 0, width, 0, 0, width, height);
    	} catch(Exception e) {};

    }

    
    /**
     * Proceso de ajustar el brillo de la imagen
     * @param old_pixels
     */
	public void brillo(int old_pixels[]){
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	int r,g,b;
    	
    	// valajuste[6] is a percent change: 20 gives 120%, so 200 becomes 240. Results are capped
    	// at 255 and alpha is set opaque.
    	int erre=valajuste[6]+100;
    	
    	for(int i=0;i<npix;i++){
    		b=(0xff&(old_pixels[i]>>16))*erre/100;
    		g=((old_pixels[i]>>8)&0xff)*erre/100;
    		r=(old_pixels[i]&0xff)*erre/100;
    		if(r>255)r=255;
    		if(g>255)g=255;
    		if(b>255)b=255;
    		old_pixels[i]=b<<16|(r|g<<8)|0xff000000;
    	}
    	
    }
	
	/**
     * Proceso de ajustar el contraste de la imagen
     * @param old_pixels
     */
	public void contrast(int old_pixels[]){
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	int npix=width*height;
    	int r,g,b;
    	
    	// Channels are scaled around 127 by valajuste[7] percent. 100 leaves them unchanged, 150
    	// turns 200 into 236, and results are clamped to 0..255.
    	int erre=valajuste[7];
    	
    	for(int i=0;i<npix;i++){
    		b=(0xff&(old_pixels[i]>>16))-127;
    		b=b*erre/100+127;
    		g=((old_pixels[i]>>8)&0xff)-127;
    		g=g*erre/100+127;
    		r=(old_pixels[i]&0xff)-127;
    		r=r*erre/100+127;
    		if(r>255)r=255;
    		if(g>255)g=255;
    		if(b>255)b=255;
    		if(r<0)r=0;
    		if(g<0)g=0;
    		if(b<0)b=0;
    		old_pixels[i]=b<<16|(r|g<<8)|0xff000000;
    	}
    	
    }
	
	
	    /**  Efecto  Lluvia
     * 
     * @param old_pixels
     */
    void lluvia(int old_pixels[]) {
    	int width=bm.getWidth();
    	int height=bm.getHeight();
    	// Each of the 400 streaks runs height/20 down and height/60 left from a random point.
    	int dirlluvia=height/60;
    	int inilluvia=height/20;

    	negrocielo(old_pixels);
    	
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
    	
    	
    	int width=bm.getWidth();
    	int height=bm.getHeight();

    	
    	// The end point is held 7 pixels inside the bottom and right edges.
    	if(y2>=height-7)y2=height-7;
    	if(x2>=width-7)x2=width-7;
    	
    	float dx=x2-x;
    	float dy=y2-y;
    	
    	int pix, pix2, petr, petg, petb;
    	
    	// Steep lines step along y and others along x, so each step touches one pixel with no
    	// gaps.
    	if (Math.abs(dy)>Math.abs(dx)) {
    		for (int i=y;i<y2;i+=Math.signum(dy)){
    			pix=(int)(x+(i-y)*dx/dy)+i*width;
    			pix2=old_pixels[pix];
    			// Each channel moves one eighth of the way to white: 0 becomes 31 and 255 stays
    			// 255. Alpha is forced opaque.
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
	
	
	
}
