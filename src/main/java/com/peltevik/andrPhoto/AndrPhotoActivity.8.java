package com.peltevik.andrPhoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public class AndrPhotoActivity extends Activity {

		Bitmap bm;

		andrPhoto myview;

		float escalax;
		private Canvas  mCanvas;
		boolean eskali;

		// DIVISOR DE PROFUNDIDAD PARA LOS EFECTOS 3D
		int n30;


		// --**--**--**--**--**--
		// FILTROS Y EFECTOS
		// --**--**--**--**--**--

		// -- OSCURECE GRADUALMENTE LA MITAD SUPERIOR DE LA IMAGEN (CIELO) --//
		public void negrocielo(int[] pixels)
		{
			int width = bm.getWidth();
			int height = bm.getHeight();
			int x, y, p, mx;
			// n rises by m per row from the middle up. With height 800, m is 0.5 and the top row
			// loses 200 per channel. Alpha is forced opaque.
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
			// Half the slope of negrocielo: the top row loses about 100.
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
            int width = bm.getWidth();
			int height = bm.getHeight();
			int x, y, sx, sy;
			int mw=width/100;
			int mh=height/100;             
							
		// This changes the colour on the shared paint for later drawing. Flake size is 0 to 9 px.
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
			bx=x0+(float)(Math.random()*width/2);
			by=0;
			for(int i=0;i<20;i++){				
				myview.paint.setColor(Color.argb(255, 255, 255, 255));							
				double bl,cl;							
				bl = Math.random()*height;
				cl = Math.random()*width;
				myview.paint.setStrokeWidth(grosor);
				xiniray[p]=(int)bx;
		        yiniray[p]=(int)by;
		        glat[p++]=(int)grosor;
						
					// With width 1000, each segment drifts between -20 and +20 px in x and always
					// moves down at least 1 px.
					mCanvas.drawLine(bx,
							   by,
						       bx+(width/50f-(float)(cl/25)),
						       by+(1+(float)(bl/30)),
							       myview.paint);
					// Width drops from 4 to the floor of 1 after 12 segments.
					grosor=grosor-0.25f;
					if(grosor<1) grosor=1;
					// LOS RAYITOS SALEN DEL INICIO DEL TRAMO ACTUAL
					if((i+3)*Math.random()<2) rayos1(pixels,bx,by,grosor);
					bx=bx+(width/50f-(float)(cl/25));
					by=by+(1+(float)(bl/30));
					}          
				
				//**** ESTA PARTE SE ENCARGA DEL DEGRADADO LATERAL DE LOS RAYOS *******************
				bm.getPixels(pixels, 0, width, 0, 0, width, height);
				for (int i=0;i<20;i++){
					xini=xiniray[i];   // CARGO LA X DE INICIO DEL RAYO
					y=yiniray[i];      // y LA y DE INICIO
					l2 = glat[i];      // y LA l2 O GROSOR DE COLOR BLANCO CENTRAL
					// The last start point has no following point, so only 19 segments get a glow.
					if (i<19){
					int x1=xini-l2-(width/(i+20)); //CALCULO EL BORDE IZQUIERDO DEL DEGRADADO LATEREAL
					int xf=xini+l2+(width/(i+20)); //CALCULO EL BORDE DERECHO DEL DEGRADADO LATEREAL
					float yf=y;                     //YA HABÍA CALCULADO antes LA Y DE INICIO
					// The denominator is never zero because by grows by at least 1 per segment.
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
						// Pixels that are already bright, such as the white line itself, are left
						// as read.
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
				 // Each segment recurses with 3% chance; depth is not capped.
				 if(Math.random()>0.97) rayos1(pixels,bx,by,grosor);						
					bx=bx+(width/100f-(float)(cl/50));
					by=by+(float)(bl/120);
					}
		}
		
		
		// ---- EFECTO LUPA CON UN FACTOR DE AUMENTO CONSTANTE ---//
		public void lupareal(int[] pixels)
		{
			int width = bm.getWidth();
			int height = bm.getHeight();

			int pxmin;
			float t = 0;
			float escala = (float) 4 / (float) 10 + 1;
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
			
			// Rings run from the outside in, so each ring reads from the smaller radius m before
			// that ring is rewritten; escala 1.4 gives a fixed 1.4x magnification.
			for (t = radio; t > 1; t -= 0.65f) {

				float m = t / escala;
				// An angle step of 1/t radians moves about one pixel along a ring of radius t.
				float step = 1f / t;
				
				if (m < t) {
				for (float ang = 0.0f; ang < (2.0 * Math.PI); ang += (double) step) {
					float dy = (float) Math.cos(ang);
					float dx = (float) Math.sin(ang);
					int bx = (int) (t * dy) + cx + ((int) (t * dx) + cy)* width;
					// p0 only skips an index equal to the one just written; rounding can still hit
					// the same pixel at non-adjacent angles.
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

			// ri is a quarter of the smaller side, rf nearly all of it, so rings pass the image
			// edge. ox is clamped to the edge column, and p1 outside the array is dropped.
			for (float t = ri; t < rf; t ++) {
				m-=0.1f;    //cuanto se reduce el radio en cada vuelta
				// The source radius m shrinks by 0.1 per ring with a floor of 8; escalax 0 removes
				// the random offset.
				if (m<8) m=8;
				step = 1f / m ;   // este es el step para el aumento de angulo
				for (float ang = 0.0f; ang < (2.0 * Math.PI); ang += (double)step){
	                 double cosa = Math.cos(ang);
				     double sina = Math.sin(ang);
					 double gradio = Math.random()*40;
					 float desp = (float)(escalax*gradio);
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
			
			float escala = (float) 1 / (float) 10 + 1;
			int p0 = 0;
		
			if(height<width)
				radio = cy - 2;
			else
				radio= cx-2;		
			for (float t=radio;t>1;t-=0.65f ){
				// Magnification t/m grows toward the centre: t=300 gives m near 226 (1.33x), t=100
				// gives m near 45 (2.2x). Rings above about t=462 fail m<t and stay unchanged.
				float m=t/escala*(0.33f+t/600);
				float step = 1f / t;
		float dx,dy;
		if (m < t) {
		for (float ang = 0.0f; ang < (2.0*Math.PI); ang+=(double)step ){
		   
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
			int width = bm.getWidth();
			int height = bm.getHeight();

			int cx,cy;
			cx = width / 2;
			cy = height / 2;
			float radio;
			
			float escala = (float) 4 / (float) 10 + 1;
			int p0 = 0;
		
			if(height<width)
				radio = cy - 2;
			else
				radio= cx-2;		
			// m is about 7.14*sqrt(t), so for t below about 51 m exceeds t and those rings copy
			// from rings already rewritten in this pass.
			for (float t=radio;t>1;t-=0.65f ){
				float m=t/escala/ (float)Math.sqrt(t)*10;
				float step = 1f / t;
				float dx,dy;
				for (float ang = 0.0f; ang < (2.0*Math.PI); ang+=(double)step ){
				   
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
					// Darkening starts just outside radius radio. With radio 100, a point 300 px
					// out has res 80000 and z 2, so it is halved.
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
			int width = bm.getWidth();
			int height = bm.getHeight();
			int maxh = width * height;
			// Converting to grey first makes r, g and b equal before tinting.
			fgris(pixels);
			int gm=0;                                                                     
			int r1;

			// - TONO CÁLIDO CON FRANJAS AL AZAR DONDE SE REDUCEN EL VERDE Y EL AZUL
			for (int p = 0; p < maxh; p++) {
				// gm counts a run of consecutive 25% hits and returns to 0 on the first miss,
				// giving short streaks along rows. A run of one (g1 0) removes blue entirely.
				if ((Math.random() < 0.25))
					gm--;
				else if (gm < 0)
					gm = 0;
				r1 = Math.abs(gm);
				if (r1 != 0) {
					int g1 = r1 / 2;
					int r, g, b;
					r = getr(p, pixels);
					g = getg(p, pixels)*(2+g1)/(3+g1);
					b = (getb(p, pixels))*g1/(2+g1);
					
					pixels[p] = ((0xFF & (pixels[p] >> 24)) << 24) |((r <<16) | (g<<8) | b) ;
				} else {
					int r, g, b;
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
			int width = bm.getWidth();
			int height = bm.getHeight();
			int l = width * height;
			for (int p = 0; p < l; p++) {
				// The weights 54+183+19 sum to 256, so white stays 255. Alpha is kept.
				int gris = (((pixels[p] >> 8 & 0xff) * 183 + (pixels[p] & 0xff) * 19
						+ (pixels[p] >> 16 & 0xff) * 54) / 256);
				pixels[p] = ((pixels[p] >> 24 & 0xFF) << 24) | (gris | gris<<8 | gris << 16);	}
		}
		
		//--EFECTO TRI3D*-------------------------------*-------------*------------------
		public void puntosaleatorios(int[] pixels){
			int width = bm.getWidth();
			int height = bm.getHeight();
			int is = width * height;
			// n30 must be non-zero. With height 800 and n30 10, z is 20, so the shift i goes from
			// -20 at the middle row to about +19 at the top.
			int z = (int) (height / n30 / 4);
			int factor = width / 16;
			// pix2 starts at zero, so every pixel outside the copied strips ends fully transparent
			// black, including rows 0 and height-1.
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
			int z = (int) (height / n30 / 2);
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
					
					for (int j = 1; j < 8; j++) {
						pix2[p - j * factor] = pixels[p-i];
						pix2[p + j * factor] = pixels[p + i];
					}
				}
			}
			for (int i = 0; i < is; i++)      pixels[i] = pix2[i];
			}
	                 
	// FUNCIÓN DE PIXEL ALTERNANTES  PARA FRELIZAR LA IMÁGEN
	public void frel3d2imag(int[] pixels){
		int width = bm.getWidth();
		  int height = bm.getHeight();
		  int is = width * height;
		  int[] pix2=new int[is];
		  for(int i=0;i<is;i++) pix2[i]=pixels[i];
		  // MITAD IZQUIERDA: UNO DE CADA DOS PIXELES DESPLAZADOS SEGÚN LA ALTURA
		  for(int i=0;i<height-1;i++)
		  {
			  // The left half takes every second column from column 0; the right half starts nd
			  // columns in, so the two views differ by nd. The last row is left as it was.
			  int nd=((height- i)/n30)/2;
			  int end=0;			    
			    for(int x=nd;x<width;x+=2){
		    	       pixels[i*width+end++]=pix2[x+i*width- nd] ;
		    	}
				    }
		
		  // MITAD DERECHA: DESPLAZAMIENTO EN SENTIDO CONTRARIO
		for(int i=0;i<height-1;i++){
			int nd=((height- i)/n30)/2;
			int end=width/2;
            for(int x=0;x<width-nd;x+=2){
            	pixels[i*width+end++] =pix2[x+i*width+nd];
                    }
		}
  
  
    // FRANJA NEGRA CENTRAL
   int b = height/n30/4;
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
		 if(eskali) {fRel3Dluz(pixels);return;}
	  int width = bm.getWidth();
	  int height = bm.getHeight();
	  int is = width * height;
	  int[] pix2=new int [is];
	  int n,hd;

	  for(int i=0;i<is;i++) {pix2[i]=pixels[i];}
	  
	  //-- ROJO Y VERDE DESPLAZADOS SEGÚN LA ALTURA DE LA FILA, SIN AZUL
	   for(int y=0;y<height-1;y++) {
		   hd=((height-y)/n30)/2;
	       for(int x=0;x<width-hd;x++)
	               {
	                    n=y*width+x;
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
	              // The OR relies on the blue byte being zero after the first pass. Columns below
	              // d get no blue.
	              pixels[n]= (pix2[n-d] & 255) |(pix2[n] >> 24 & 255)<<24 | pixels[n];	             
	          }
	      }
			
			// The largest shift is cleared at both edges so no column shows an unshifted or
			// missing channel.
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
				    pixels[n+hd]=pixels[n+width-hd-1]=(pixels[n+width-hd-1]>>24 & 255)<<24 | 0x969696;
			      }
					}
	 
	 //----- DISTRIBUCIÓN DE PROFUNDIDAD
	 public void fRel3Dluz(int[] pixels){    //---- DESPLAZAMIENTO SEGÚN EL BRILLO DE CADA PUNTO
		  int width = bm.getWidth();
		  int height = bm.getHeight();
		  int hd = width / n30;
		  int n;
		  for(int y=0;y<height;y++) {
			  int sombra=0;
		  for(int x=0;x<width-hd;x++){
				n=y*width+x ;
				// sombra moves one eighth of the way toward brightness*hd/765 at each pixel, so it
				// stays between 0 and hd. Because x < width-hd, n+sombra stays in the same row.
				sombra+= (((((pixels[n]  ) & 255)+((pixels[n] >> 8) & 255)
						+((pixels[n] >> 16) & 255)))* hd/(255*3)-sombra)/8 ;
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
	
	}
