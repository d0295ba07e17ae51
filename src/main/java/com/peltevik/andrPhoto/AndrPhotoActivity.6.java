package com.peltevik.andrPhoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import java.util.ArrayList;

/**
 * Filters here work in place on an ARGB int array laid out row by row, with bm's width as the row
 * length.
 */
public class AndrPhotoActivity extends Activity {

    float mxp, myp;
    Bitmap bm;
    Rect irect = new Rect();
    andrPhoto myview;

    int[] valajuste; // contains global vars
    float escalax;
    float gdeltamalla;

    int toleranciatran, toleranciasket;
    boolean flagtransparente;

    int mcount;

    // Flood fill from the touched point: neighbouring pixels whose colour is close to the
    // touched one get their alpha cleared.
    public void transparente( int[] pixels ){
        int px, py, w, h, q, qx, qy;
        int r, g, b, a;
        int r1, g1, b1, a1;
        int toleranciat = toleranciatran;
        ArrayList<Integer> listax = new ArrayList<Integer>();
        ArrayList<Integer> listay = new ArrayList<Integer>();
        w = bm.getWidth();
        h = bm.getHeight();
        px = (int)(mxp - irect.left);
        py = (int)(myp - irect.top);
        // The seed must sit at least one pixel in from every edge, because the eight unchecked
        // neighbour indices below rely on it.
        if( px < 1 || px > w-2 || py < 1 || py > h-2 )
            return;
        q = px + py*w;
        b = pixels[q] & 255;
        g = (pixels[q] >> 8) & 255;
        r = (pixels[q] >> 16) & 255;
        a = pixels[q] >> 24 & 255;
        if( a <= 0 ) return;
        // Clearing only the alpha byte keeps the RGB bits, and an alpha of 0 is also the "visited"
        // mark: the a1 > 0 checks skip cleared pixels, so no pixel is queued twice.
        pixels[q] = b | ( g << 8 ) | ( r << 16 );
        qx = px-1;
        qy = py-1;
        q = qx + qy*w;
        a1 = pixels[q] >> 24 & 255;
        if( a1 > 0 ){
            b1 = pixels[q] & 255;
            g1 = (pixels[q] >> 8) & 255;
            r1 = (pixels[q] >> 16) & 255;
            // Every test compares against the seed colour r,g,b, not the neighbour's own colour.
            // The comparison is strict, so a tolerance of 0 matches nothing.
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
        // This flag is true only while the fill is running and is cleared once the last setPixels
        // is done.
        flagtransparente = true;
        do{
            // refresh the view every few passes while the fill is running
            if( ++mcount > 10 ){
                mcount = 0;
                bm.setPixels( pixels, 0, w, 0, 0, w, h );
                myview.postInvalidate();
            }
            // Points appended during this pass sit past lastcount and are expanded in the next
            // pass. The loop below then removes exactly the lastcount entries already handled.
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
        bm.setPixels( pixels, 0, w, 0, 0, w, h );
        listax.clear();
        listay.clear();
        flagtransparente = false;
    }

    /**
     * Channel extractors for a packed ARGB int: blue is the low byte, then green, then red.
     */
    public int getb( int q, int[] p ){ return p[q] & 0xff; }
    public int getg( int q, int[] p ){ return p[q] >> 8 & 0xff; }
    public int getr( int q, int[] p ){ return p[q] >> 16 & 0xff; }

    // Runs until the neighbour index leaves the array.
    public static void applyEmboss( int[] pixels, int w ) {
        int p = 0;
        try{
            while (true){
                // Writing in place works because each step reads only index p and indices ahead of
                // it, which are not yet changed. The last 2w+2 entries are never rewritten.
                int q = pixels[p];
                int d = pixels[p + w + 1];
                int ul = pixels[p + w + w + 2];
                // Each channel is 2*centre minus half the pixel one row and one column on, minus
                // the one two rows and two columns on. With all three at 100 this gives 200 - 50 -
                // 100 = 50. Alpha is forced to 255.
                int r = ( ( q >> 16 ) & 0xff ) * 2 - ( ( d >> 16 ) & 0xff ) / 2 - ( ( ul >> 16 ) & 0xff );
                int g = ( ( q >> 8 ) & 0xff ) * 2 - ( ( d >> 8 ) & 0xff ) / 2 - ( ( ul >> 8 ) & 0xff );
                int b = ( q & 0xff ) * 2 - ( d & 0xff ) / 2 - ( ul & 0xff );
                int alpha = 0xff;
                pixels[p++] = ( alpha << 24 ) | ( crimp (r) << 16 ) | ( crimp (g) << 8 ) | crimp (b);
            }
        }
        catch (ArrayIndexOutOfBoundsException ex){}
    }

    public void fperfilar( int[] pixels ){
        int w, h, x, y, r, g, b, a, d1, d2, dm, q, q0;
        // Side effect: this overwrites the shared valajuste[1] with toleranciasket.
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
                // Channel differences are summed before abs, so opposite changes can cancel.
                d1 = Math.abs( r - ( ( d1 >> 16 ) & 255 ) + g - ( ( d1 >> 8 ) & 255 ) + b - ( pixels[q] & 255 ) );
                q0 = x + ( y + 1 ) * w;
                d2 = pixels[q0];
                d2 = Math.abs( r - ( ( d2 >> 16 ) & 255 ) + g - ( ( d2 >> 8 ) & 255 ) + b - ( pixels[q] & 255 ) );
                dm = valajuste[1];
                // flat areas become white
                if( d1 < dm && d2 < dm ){
                    pixels[q] = 0x00ffffff | ( a << 24 );
                }
            }
        }
    }

    public void enfocar( int[] pixels ){
        int x, n, r, g, b, a, q, ed, w, h;
        w = bm.getWidth();
        h = bm.getHeight();
        n = w*h;
        int ppixels[] = new int [ n ];
        for(x=0;x<n;++x)
            ppixels[x] = pixels[x];
        // Blurs twice; the blurred copy is used as the reference for sharpening.
        Soft( pixels );
        Soft( pixels );
        // pixels gets the original back, ppixels keeps the blurred copy
        for(x=0;x<n;++x){
            q = ppixels[ x ];
            ppixels[ x ] = pixels[ x ];
            pixels[ x ] = q;
        }
        for(x=0;x<n;++x){
            r = getr( x, pixels) - ( ppixels[ x ] >> 16 & 0xff );
            g = getg( x, pixels) - ( ppixels[ x ] >> 8 & 0xff );
            b = getb( x, pixels) - ( ppixels[ x ] & 0xff );
            a = ( pixels[ x ] >> 24 ) & 255;
            ed = 8;
            // Channels that differ from the blur by more than 8 get the difference added again,
            // clamped to 0..255. For example, original 120 and blurred 100 give 140. Each block
            // rewrites only its own channel, so the later getr/getg calls see correct values.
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
                // Blend of one third original and two thirds sketch, keeping the original alpha.
                // For example, (90 + 255*2)/3 = 200. The maximum (255 + 510)/3 = 255 cannot
                // overflow into the next channel.
                pixels[z] = (( pixels[z] >> 24 ) & 255) << 24
                        | ( ( getr(z, pixels) + getr(z, ppixels) * 2 ) / 3 ) << 16
                        | ( ( getg(z, pixels) + getg(z, ppixels) * 2 ) / 3 ) << 8
                        | ( ( getb(z, pixels) + getb(z, ppixels) * 2 ) / 3 );
            }
    }

    public void mallanew( int[] pixels ){
        int w, h, x, y, q, b, g, r, cc, c2, cy;
        w = bm.getWidth();
        h = bm.getHeight();
        gdeltamalla = valajuste[9];
        // Grid spacing from valajuste[9], scaled by escalax. It never drops below 1, so the
        // counters always reset.
        cc = (int)(gdeltamalla*escalax);
        if( cc < 1 ) cc = 1;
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

    public void Soft( int[] pixels ){
        int x, y, q;
        int b, g, r;
        int w, h, n;
        w = bm.getWidth();
        h = bm.getHeight();
        n = w*h;
        // Results go to a separate buffer so every neighbour read sees the unblurred values.
        final int ppixels[] = new int [ n ];
        for(x=1;x<w-1;++x)
            for(y=1;y<h-1;++y){
                q = y*w + x;
                b = getb( q-1, pixels) + getb( q , pixels) + getb( q+1, pixels);
                b += getb( q-1+w, pixels) + getb( q +w, pixels) + getb( q +w+1, pixels);
                b += getb( q-1-w, pixels) + getb( q-w, pixels) + getb( q -w+1, pixels);
                // A weighted blur: the 3x3 sum over 3 gives three times the mean, and the centre
                // is added before dividing by 4. For a flat 100 this is (900/3 + 100)/4 = 100. The
                // maximum is (765 + 255)/4 = 255, so each channel fits in a byte.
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

}
