package com.peltevik.andrPhoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class AndrPhotoActivity extends Activity {
	Bitmap bm;
	private Canvas mCanvas;
	int myajgafas;
	Bitmap[] calavera;
	int itemcara;
	Bitmap sombrero;
	boolean escalavera , essombrero;
	Rect rcala, rsombrero;

	// Finds faces in the photo and draws glasses, skulls or hats over the eyes
	public class mdFace {
		private final static int MAX_FACES = 10;
		Bitmap mFaceBitmap = null;
		private int mFaceWidth = 200;
		private int mFaceHeight = 200;

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int[] mPX = null;
		private int[] mPY = null;

		public mdFace() {
			// FaceDetector only accepts RGB_565 bitmaps, so bm is copied into that format, and the
			// detector is sized to this copy.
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
		 * The copy is recycled here, so this instance cannot run setFace again.
		 */
		private void doLengthyCalc() {
			setFace();
			mFaceBitmap.recycle();
		}

		public void setFace() {
			int NUM_FACES = 0;
			FaceDetector.Face[] detectedFaces = new FaceDetector.Face[MAX_FACES];// 10
			PointF eyesMP = new PointF();
			int[] fpx = null;
			int[] fpy = null;

			try {
				FaceDetector fdet = new FaceDetector(mFaceWidth, mFaceHeight,
						MAX_FACES);
				// The returned count is at most MAX_FACES, and only that many entries of
				// detectedFaces are filled.
				NUM_FACES = fdet.findFaces(mFaceBitmap, detectedFaces);
			} catch (Exception e) {
				essombrero = false;
				escalavera = false;
				return;
			}

			if (NUM_FACES > 0) {
				// Each face adds two points, left eye at 2i and right eye at 2i+1. For example, a
				// midpoint x of 100 with eyesDistance 40 gives 80 and 120.
				fpx = new int[2 * NUM_FACES];
				fpy = new int[2 * NUM_FACES];
				for (int i = 0; i < NUM_FACES; i++) {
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
			if (fpx != null && fpy != null && NUM_FACES > 0) {
				setDisplayPoints(fpx, fpy, 2 * NUM_FACES);
			}
			essombrero = false;
			escalavera = false;
		}

		/**
		 * xx and yy must hold whole left/right pairs, because every even index also reads index
		 * i+1.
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
					// This equals i only for even i, so per-pair work runs once, at the left eye.
					myx = i / 2 * 2;
					if (myx == i) {
						// This is the lens radius, 2/5 of the eye spacing: 80 and 120 give 16.
						// Because i=0 is even, it is set before any circle uses it.
						mysx = (mPX[i + 1] - mPX[i]) * 2 / 5; // 2/5
						if (essombrero != true) {
							mCanvas.drawLine(mPX[i] + mysx, mPY[i], mPX[i + 1]
									- mysx, mPY[i + 1], mPaint);
						}
					}
					// Styles 0 and 2 draw round lenses and style 1 draws rounded squares. Style 2
					// also adds a nose below.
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

				if (myajgafas == 2 && essombrero != true) {
					mPaint.setStyle(Paint.Style.FILL);
					for (int i = 0; i < mPX.length; i++) {
						myx = i / 2 * 2;
						if (myx == i) {
							myx = (mPX[i] + mPX[i + 1]) / 2;
							myy = mPY[i] + mysx;

							// The pixel is read from bm, not from the copy, so the point must lie
							// inside bm. An out-of-range point returns at once, skips any
							// remaining faces and skips the flag reset at the end.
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

								// This brightens the inner dot by 6/5, capped at 255. For example,
								// red 220 gives 264, which is clamped to 255.
								myred = myred * 6 / 5;
								if (myred > 255) {
									myred = 255;
								}
								mPaint.setColor(Color.rgb(myred, myvd, myaz));
								mCanvas.drawCircle((mPX[i] + mPX[i + 1]) / 2,
										mPY[i] + mysx, mysx/2, mPaint);
							} else {
								return;
							}
						}
					}
				} else  if (essombrero) {
					essombrero = false;
					if (escalavera) {//Si esta marcado item de la lista Calaveras
						escalavera = false;
						for (int i = 0; i < mPX.length; i++) {
							myx = i / 2 * 2;
							if (myx == i) {
								mysx = (mPX[i + 1] - mPX[i]) * 2 / 5; // 2/5
								//Calavera Random tamaño
								itemcara = (int) (Math.random() * 5);
								switch (itemcara) {
									case 0:
										mPaint.setAlpha(100);
										rcala.left = (int) (mPX[i] - mysx * 2);
										rcala.right = (int) (mPX[i + 1] + mysx * 2);
										rcala.top = (int) (mPY[i] - mysx * 4);
										rcala.bottom = (int) (mPY[i] + mysx * 45 / 10);
										break;
									case 1:
										mPaint.setAlpha(140);
										rcala.left = (int) (mPX[i] - mysx * 15 / 10);//left
										rcala.right = (int) (mPX[i + 1] + mysx * 15 / 10);
										rcala.top = (int) (mPY[i] - mysx * 36 / 10);
										rcala.bottom = (int) (mPY[i] + mysx * 45 / 10);
										break;
									case 2:
										mPaint.setAlpha(140);//140
										rcala.left = (int) (mPX[i] - mysx * 16 / 10);//left
										rcala.right = (int) (mPX[i + 1] + mysx * 2);
										rcala.top = (int) (mPY[i] - mysx * 3);
										rcala.bottom = (int) (mPY[i] + mysx * 45 / 10);
										break;
									case 3:
										mPaint.setAlpha(140);//140
										rcala.left = (int) (mPX[i] - mysx * 14 / 10);//left
										rcala.right = (int) (mPX[i + 1] + mysx * 2);
										rcala.top = (int) (mPY[i] - mysx * 3);
										rcala.bottom = (int) (mPY[i] + mysx * 45 / 10);
										break;
									case 4:
										mPaint.setAlpha(180);//180
										rcala.left = (int) (mPX[i] - mysx * 4);
										rcala.right = (int) (mPX[i + 1] + mysx * 4);
										rcala.top = (int) (mPY[i] - mysx * 40 / 10);
										rcala.bottom = (int) (mPY[i] + mysx * 45 / 10);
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
									// The hat is 12 lens radii wide and centred between the eyes.
									// Its top sits 6 or 7 radii above the eyes and its bottom one
									// radius above them. With a radius of 16, it is 192 wide and
									// its top is 96 or 112 above the eyes.
									rsombrero.left=  ((mPX[i] + mPX[i + 1]) / 2) - mysx*6;
									rsombrero.right= ((mPX[i] + mPX[i + 1]) / 2) + mysx*6;
									rsombrero.top = mPY[i] - mysx*alt;//Altura sombrero hawai
									rsombrero.bottom=mPY[i] - mysx*2/2;
									mCanvas.drawBitmap(sombrero,null,rsombrero,mPaint);
								} else {
									return;
								}
							}
						}
					}
				}
			}
			essombrero = false;
			escalavera = false;
		}
	}
	static class weatherAdapter extends ArrayAdapter<Object> {
		private final LayoutInflater inflater;
		private static final int RESOURCE = R.layout.weather_row;

		public weatherAdapter(Context context, weather[] objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				holder = new ViewHolder();
				holder.nameTxVw = (TextView) convertView.findViewById(R.id.miastorow_text);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every item must be a weather instance, or this cast fails.
			weather val = (weather) this.getItem(position);
			holder.nameTxVw.setText(val.getName());
			// setCompoundDrawables does not set bounds, so the Drawable needs its bounds set
			// beforehand or it will not be shown.
			holder.nameTxVw.setCompoundDrawables(val.getImg(), null, null, null);
			return convertView;
		}

		static class ViewHolder {
			TextView nameTxVw;
		}
	}
	class weather {
		private final String _name;
		private final Drawable _img;
		private final String _val;

		public weather (String s, Drawable i,String v){
			_name=s; _img=i; _val=v;
		}
		public String getName(){
			return _name;
		}
		public Drawable getImg(){
			return _img;
		}
		public String getVal(){
			return _val;
		}
	}
}
