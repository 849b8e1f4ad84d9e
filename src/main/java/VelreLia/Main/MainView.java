package VelreLia.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "Touch";

	static final int MODE_NONE = 0; // none
	static final int MODE_DRAG = 1; // drag
	static final int MODE_ZOOM  = 2; // pinch zooming

	public static boolean needsRefresh = false;
	static boolean pinching = false;

	static int pinchMidX = 0;
	static int pinchMidY = 0;
	static int newX = 0;
	static int newY = 0;
	static float zoomScale = 1;
	static int zoomSteps = 7;
	static int pinchStartZoom = 0; // start zoom level when pinch started
	static int maxPinchZoom = 0;

	private static Paint mapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Static and replaced when the surface is recreated after the previous thread has ended.
	 */
	static RenderThread renderThread=null;
	private MapGestureListener gestureListener;

	static ReentrantLock drawLock = new ReentrantLock();
	static boolean redrawPending = false;
	static boolean reloadPending = false;
	static Toast toast = null;
	public static boolean drawingStopped = false; // If true stop all drawing
	static long lastUpdateTime = 0;
	static TextView statusText = null;
	static Button toastButton = null;
	static boolean blocked = false;
	static long lastTouchTime = 0;
	static int lastRenderMode =1;

	static int touchCount=0;
	GestureDetector gestureDetector;
	static int selectedItem=-1;

	int dragStartX;
	int dragStartY;
	private int viewWidth;
	private int viewHeight;

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Vibrator vibrator;

	int touchMode = 0;
	PointF touchStart = new PointF();
	float oldDist = 1;
	float newDist = 1;
	int commandCode=0;
	long pressTime=0;
	
	SurfaceHolder surfaceHolder;

	public MainView(Context context) {
		super(context);

		// Register event handlers 
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Created here but started only in surfaceCreated.
		renderThread = new RenderThread(this,holder,context,new Handler());
		setFocusable(true); // make sure we get key events
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		toast = new Toast(this.getContext());
		toastButton = new Button(this.getContext());
		toastButton.setPadding(10,10,10,10);
		toastButton.setText("a");
		toastButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		toast.setView(toastButton);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP,0,50);

		gestureListener = new MapGestureListener(this);
		gestureDetector = new GestureDetector(context,gestureListener);
		
		OnTouchListener listener =  new MainViewTouchListener(this);
		this.setOnTouchListener(listener);

	}

	public static void trace() {
	}

	public RenderThread getRenderThread() {
		return renderThread;
	} 

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Screen size is set before the thread starts, so GpsController has it for the first
		// frame.
		GpsController.screenWidth = Globals.screenView.getWidth();
		GpsController.screenHeight = Globals.screenView.getHeight();
		// A Thread can be started only once. After surfaceDestroyed has joined the old thread it
		// is TERMINATED, and a new one must be built on this holder.
		if (renderThread.getState() == Thread.State.TERMINATED) {
			renderThread = new RenderThread(MainView.this,holder,MainView.this.getContext(),new Handler());
			renderThread.setRunning(true);
			renderThread.start();
		} else {
			MainView.this.renderThread.setRunning(true);
			renderThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Stopping drawing first also tells cLib to leave any paint in progress, so the join below
		// is not held up by a long render.
		setDrawingStopped(true);
		renderThread.setRunning(false);
		// Interrupted joins are retried, so this method returns only once the render thread has
		// ended and can no longer touch the surface.
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	} 

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent msg) {
		renderThread.doKeyDown(keyCode,msg);
		return super.onKeyDown(keyCode,msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		renderThread.doKeyUp(keyCode,msg);
		return super.onKeyUp(keyCode,msg);
	}

	// Stop or resume drawing
	static void setDrawingStopped(boolean y) {
		MainView.drawingStopped=y;
		// The same flag is passed to cLib so that native painting stops or resumes together with
		// the Java side.
		cLib.setExitPaint(y);
	}

	// Wait up to three seconds while the busy flag is set
	static void waitWhileBusy() {
		long elapsed=0;
		int count=0;
		long t1 = System.currentTimeMillis();
		while (Globals.backgroundBusy) {
			count++;
			Globals.sleep(20);
			elapsed = System.currentTimeMillis() - t1;
			if (elapsed > 3000) {
				break;
			}
		}
	}

	// Wait up to three seconds while the map is being drawn
	static void waitForMapDraw() {
		long elapsed=0;
		int count=0;
		long t1 = System.currentTimeMillis();
		while (Globals.drawingMap) {
			count++;
			Globals.sleep(20);
			elapsed = System.currentTimeMillis() - t1;
			if (elapsed > 3000) {
				break;
			}
		}
	}

	// Draw when we can
	static void requestRedraw() {
		// Only marks a redraw. The lock keeps this flag and reloadPending consistent with whoever
		// consumes them.
		drawLock.lock();
		redrawPending = true;
		drawLock.unlock();
	}

	// Draw when we can
	// Map changed so reload
	static void requestReload() {
		// A reload always implies a redraw.
		drawLock.lock();
		redrawPending=true;
		reloadPending=true;
		drawLock.unlock();
	}
	
	public void showCreatingPageDialog() {
		AlertDialog.Builder v = new AlertDialog.Builder(Globals.screenView.getContext());
		v.setMessage(Localizer.translate("Creating Page - Please wait .....")).setCancelable(false)
		.setNegativeButton(Localizer.translate("Close Application"), new MapNoOpClickListener(this));
		try {
			AlertDialog alert = v.create();
			alert.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void drawFrame() {
		Canvas lCanvas=null;
		try {
			// lockCanvas returns null while the surface is not ready. The finally block posts only
			// a canvas that was actually locked, so each lock is paired with exactly one unlock.
			lCanvas = surfaceHolder.lockCanvas(null);
			if (lCanvas != null) {
				synchronized (surfaceHolder) {
					doDraw(lCanvas);
				}
			}
		}
		finally {
			if (lCanvas != null) {
				surfaceHolder.unlockCanvasAndPost(lCanvas);
			}
		}
	}
	
	/**
	 * Draws the splash screen or the map page with its buttons
	 * @param aPaintCanvas
	 */
	protected void doDraw(Canvas aPaintCanvas) {
		if (Globals.paintSuspended==true) {
			return;
		}

		Globals.drawStartTime=System.currentTimeMillis();
		// Splash screen while its tile bitmap is loaded
		if (Globals.splashTile != null) {
			drawSplash(aPaintCanvas);
		} else {
			long t1=System.currentTimeMillis();

			int width = Globals.screenView.getWidth();
			int height = Globals.screenView.getHeight();
			
			// If the Layer Bitmap dimensions have changed destroy then create
			// Layer Bitmap
			if ((Globals.layerBitmap == null) || (Globals.layerBitmap.getWidth() != width) || (Globals.layerBitmap.getHeight() != height)) {
				if (Globals.layerBitmap != null) {
					Globals.recycleBitmap(Globals.layerBitmap);
				}
				Globals.layerBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
				reloadPending=true;
			}

			// If the Overlay Bitmap dimensions have changed destroy then create
			// Overlay Bitmap
			if (((Globals.overlayBitmap == null) || (Globals.overlayBitmap.getWidth() != width) || (Globals.overlayBitmap.getHeight() != height))) {
				if (Globals.overlayBitmap != null) {
					Globals.recycleBitmap(Globals.overlayBitmap);
				}
				Globals.overlayBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
				reloadPending=true;
			}

			Canvas aCanvasLayer = new Canvas(Globals.layerBitmap);

			// reloadPending is cleared only outside manual mode, where the background is repainted
			// in full.
			if (Globals.manualMode != true) {
				reloadPending=false;
				clearBackground(aCanvasLayer);
			}

			if ((Globals.manualMode == true) && (cLib.PageHasMap(Globals.currentPage) == 1)) {
				// drawingMap is the flag that waitForMapDraw polls.
				Globals.drawingMap=true;
				drawMap(aCanvasLayer);
				Globals.drawingMap=false;
			}

			GpsController.draw(aCanvasLayer);

			if (drawingStopped == false) {
				drawPanButtons(aCanvasLayer);
			}

			if (drawingStopped == false) {
				drawToolbar(aCanvasLayer);
			}

			if (drawingStopped == false) {
				drawBottomBar(aCanvasLayer);
			}

			// While drawing is stopped, draw the last overlay onto the layer.
			// Otherwise copy the layer to the overlay
			if (drawingStopped == true) {
				aCanvasLayer.drawBitmap(Globals.overlayBitmap,0,0,null);
			} else {
				Canvas aCanvasOverlay = new Canvas(Globals.overlayBitmap);
				aCanvasOverlay.drawBitmap(Globals.layerBitmap,0,0,null);
			}

			// Draw Overlay Bitmap To Screen
			aPaintCanvas.drawBitmap(Globals.overlayBitmap,0,0,null);
			Globals.drawDuration = System.currentTimeMillis() - t1;
		}
	}

	protected void fillBackground(Canvas aCanvas) {
		Paint p = new Paint();
		int c = Globals.backgroundColor;

		// gh holds the width and gw the height, so the rectangle covers the whole view.
		float gh = Globals.screenView.getWidth();
		float gw = Globals.screenView.getHeight();
		p.setColor(c);
		p.setStyle(Paint.Style.FILL);
		aCanvas.drawRect(0,0,gh,gw,p);
	}

	protected static void clearBackground(Canvas aCanvas) {

		Paint p = new Paint();
		int c = Globals.backgroundColor;

		float gh = Globals.screenView.getWidth();
		float gw = Globals.screenView.getHeight();
		p.setColor(c);
		p.setStyle(Paint.Style.FILL);
		aCanvas.drawRect(0,0,gh,gw,p);
	}

	protected void drawSplash(Canvas aPaintCanvas) {
		Paint p = new Paint();

		if (Globals.splashTile != null) {

			clearBackground(aPaintCanvas);

			int width = Globals.screenView.getWidth();
			int height = Globals.screenView.getHeight();

			if (Globals.splashTile != null) {

				int bw = Globals.splashTile.getWidth();
				int bh = Globals.splashTile.getHeight();

				p.setARGB(255,255,255,255);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				p.setARGB(255,0,0,0);
				aPaintCanvas.drawRect(0,0,width,height,p);

				p.setARGB(255,100,100,100);

				Rect rs = new Rect();
				Rect rd = new Rect();
				rs.left = 0; rs.top = 0; rs.right = bw; rs.bottom = bh;
				rd.left = 0; rd.top = 0; rd.right = width; rd.bottom = height;

				if (Globals.splashTile != null) {

					// Tile the splash bitmap over the screen
					for (int b = 0; b < 10; b++) {
						for (int a = 0; a < 10; a++) {
							if (Globals.splashTile != null) {
								if ((b * bh) <= height) {
									if ((a * bw) <= width) {
										aPaintCanvas.drawBitmap(Globals.splashTile,a * bw,b * bh,p);
									}
								}
							}
						}
					}

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap temp = BitmapFactory.decodeResource(getResources(),R.drawable.gps3,opts);
					p.setARGB(255,0,0,0);
					aPaintCanvas.drawBitmap(temp,width - temp.getWidth(),0,null);

					BitmapFactory.Options opts1 = new BitmapFactory.Options();
					opts1.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap temp1 = BitmapFactory.decodeResource(getResources(),R.drawable.android_sh,opts1);
					p.setARGB(255,0,0,0);
					aPaintCanvas.drawBitmap(temp1,width - 70 * Globals.density,height - 60 * Globals.density,null);

					p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					p.setTextSize(35);
					// The height of "Op" covers ascenders and descenders and serves as the line
					// step below.
					int mINextLineStep = Globals.textHeight(p,"Op");
					p.setARGB(255,255,255,255);
					aPaintCanvas.drawText("VelreLia",20,20+50,p);

					p.setARGB(255,255,255,255);
					p.setTextSize(20);
					int mINoftWidth = Globals.textWidth(p,"for");
					aPaintCanvas.drawText("for",20+10, 20+50+mINextLineStep+3, p);

					p.setARGB(255,0,155,0);
					p.setTextSize(25);
					aPaintCanvas.drawText("ANDROID",20+10+mINoftWidth+6,20+50+mINextLineStep+4,p);

					int x = (width / 2) - (bw / 2);
					if (width > 470) {
						x = width - bw - 25;
					}
					if (width > 590) {
						x = width - bw - 70;
					}
					if (width > 790) {
						x = width - bw - 80;
					}
					if (width > 1000) {
						x = width - bw - 170;
					}
					int y = height - 35 - bh;
					if (height > 400) {
						y = height - 20 - bh;
					}
					if (height > 500) {
						y = height - 40 - bh;
					}


					p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

					// Draw details of the translation in use

					int mIntYPos = Globals.screenView.getHeight() - 120;
					p.setARGB(255,200,200,200);
					p.setTextSize(14);
					int mINextLineStep1 = Globals.textHeight(p,"Op");
					String mSTtranslatedBy = Globals.translator1;

					if ((Globals.translator2).length() > 0) {
						mSTtranslatedBy += " , " + Globals.translator2;
					}
					if ((Globals.translator3).length() > 0) {
						mSTtranslatedBy += " , " + Globals.translator3;
					}

					if ((Globals.translationLanguage).length() > 0) {
						aPaintCanvas.drawText(Localizer.translate("Language") + " : " + Globals.translationLanguage,20,mIntYPos,p);
					}
					if (mSTtranslatedBy.length() > 0) {
						aPaintCanvas.drawText(Localizer.translate("Translated by") + " : " + mSTtranslatedBy,20,mIntYPos+mINextLineStep1+4,p);
					}

					if ((Globals.translationVersion).length() > 0) {
						aPaintCanvas.drawText(Localizer.translate("Translation Version") + " : " + Globals.translationVersion,20,mIntYPos + 8 + mINextLineStep1 + mINextLineStep1,p);
					}
					p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					p.setTextSize(12);
					p.setARGB(255,255,255,255);

					aPaintCanvas.drawText(Globals.footerText,5,height - 20,p);
				}
			}
		}
	}

	protected static void drawMap(Canvas aPaintCanvas) {
		if (Globals.paintSuspended==true) {
			return;
		}
		// Draw Main Layer

		Paint p = new Paint();

		try {
			// With no maps loaded, the panel is filled white and the message is drawn 70 px above
			// its middle.
			if (Globals.mapCount < 1) {
				int navbar = Globals.mapCount;
				int mINPanelX = Globals.panelWidth;
				int mINPanelY = Globals.panelHeight;
				p.setARGB(255,255,255,255);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				aPaintCanvas.drawRect(Globals.panelLeft - 0,Globals.panelTop,mINPanelX,mINPanelY,p);
				p.setTextSize(20);
				p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				p.setARGB(255,0,0,0);

				int mINTNOFWidth = Globals.textWidth(p,Localizer.translate(Localizer.noMapText));

				aPaintCanvas.drawText(Localizer.translate(Localizer.noMapText),Globals.panelLeft + 0 + (mINPanelX-mINTNOFWidth)/2 ,Globals.panelTop + mINPanelY/2-70,p);

			} else {

				int w = Globals.screenView.getWidth();
				int h = Globals.screenView.getHeight();
				int t = Globals.screenView.getTop();

				GpsController.screenWidth = w; GpsController.screenHeight = h;

				Globals.canvasWidth=aPaintCanvas.getWidth();
				Globals.canvasHeight=aPaintCanvas.getHeight();

				Globals.centreOffset=0;
				Globals.centreX = Globals.panelWidth / 2;
				Globals.centreY = Globals.panelHeight / 2;
				int aWidth = Globals.panelWidth;
				int aHeight = Globals.panelHeight;

				// With scaling, the map is rendered at the panel size times scaleFactor, and the
				// centre is moved to match. For example, a 400x300 panel at 1.5 gives a 600x450
				// bitmap with centre 300,225.
				if (Globals.isScaled()) {
					Globals.centreX = (int) (aWidth * Globals.scaleFactor / 2.0);
					Globals.centreY = (int) (aHeight * Globals.scaleFactor / 2.0);
					aWidth = (int) (aWidth * Globals.scaleFactor);
					aHeight = (int) (aHeight * Globals.scaleFactor);
				}

				// Check if Map Bitmap for this layer has changed dimensions,
				// destroy it and create it again
				if ((Globals.mapBitmap == null) || (Globals.mapBitmap.getWidth() != aWidth || Globals.mapBitmap.getHeight() != aHeight)) {
					if (Globals.mapBitmap != null) {
						Globals.recycleBitmap(Globals.mapBitmap);
					}
					Globals.mapBitmap = Bitmap.createBitmap(aWidth,aHeight,Bitmap.Config.RGB_565);
				}

				if (Globals.manualMode == false) 
				{
					int buttonleftpos=Globals.plotLeft;
					int buttontoppos=Globals.plotTop;
					int buttonrightpos=Globals.plotLeft+Globals.plotWidth;
					int buttonbottompos=Globals.plotTop+Globals.plotHeight;

					p.setColor((int)Globals.plotColor);
					p.setStyle(Paint.Style.FILL);
					aPaintCanvas.drawRect(buttonleftpos,buttontoppos,buttonrightpos,buttonbottompos,p);
				}

				// drawingStopped is set from touch handling while a frame may be in progress. Each
				// stage re-checks it and abandons the rest of the map draw.
				if (drawingStopped == true) {
					return;
				}

				if ((drawingStopped == false)) {
					// Rotation and map state are updated before the screen reference position is
					// read for renderMap.
					MapRotation.apply(Globals.rotationX,Globals.rotationY,Globals.rotationAngle);
					Globals.updateMapState(1);

					// Get Screen Ref position
					int ox = Globals.screenRefX;
					int oy = Globals.screenRefY;

					if (drawingStopped == false) {

						lastRenderMode = Globals.renderMode;

						// Render map to bitmap
						Globals.renderMap(ox,oy,Globals.zoomFactors[Globals.zoomIndex],Globals.renderMode);

						if (drawingStopped == false) {

							Canvas aDrawingCanvas = new Canvas(Globals.mapBitmap);

							if (Globals.manualMode == false) 
							{
								if (Globals.drawTracks == true) 
								{ 
									TrackManager.drawTracks(aDrawingCanvas,mapPaint); 
								}

								if (Globals.drawTrackLog == true) 
								{ 
									TrackManager.drawTrackLog(aDrawingCanvas,mapPaint); 
								}

								MapWaypointDrawer.draw(aDrawingCanvas,mapPaint);
								RouteHelper.draw(aDrawingCanvas,mapPaint);
							}

							// A target is being moved
							if (Globals.selectedTarget > -1) {
								MapWaypointDrawer.draw(aDrawingCanvas,mapPaint);
								RouteHelper.draw(aDrawingCanvas,mapPaint);
								TapTargets.drawSelected(aDrawingCanvas,mapPaint);
							}

							if (drawingStopped == false) {
								if (Globals.showCompass) {
									int aCompassWidth = (int) (Globals.plotWidth * 0.75);
									int aCompassHeight = (int) (Globals.plotHeight * 0.75);
									if ((aCompassWidth >= aCompassHeight ? aCompassHeight : aCompassWidth) > 400.0f * Globals.density) {
										int aCompassSize = (int) (400.0f * Globals.density);
									}
									CompassDrawer.draw(aDrawingCanvas,mapPaint,Globals.plotWidth,300,0,0);
								}

								MapDrawer.drawBase(aDrawingCanvas,mapPaint);

								if (Globals.manualMode == false) 
								{
									MapDrawer.drawOverlay(aDrawingCanvas,mapPaint);
								}

								MapDrawer.drawPilot(aDrawingCanvas,mapPaint);

								if (Globals.manualMode == false) 
								{
									LabelLayer.draw(aDrawingCanvas,mapPaint);
								}

								if (Globals.manualMode == false) 
								{
									TapTargets.drawAll(aDrawingCanvas,mapPaint);
								}

								// ************************************
								// Plot bitmap to device screen co_ords
								// ************************************

								if (drawingStopped == false) {

									if (Globals.isScaled()) {
										Globals.rescaleMap(Globals.mapBitmap.getWidth(),Globals.mapBitmap.getHeight(),Globals.panelWidth,Globals.panelHeight);
									}

									if (drawingStopped == false) {

										mapPaint.setAntiAlias(true);

										if (drawingStopped == false) {
											if (zoomScale == 1.0) {
												aPaintCanvas.drawBitmap(Globals.mapBitmap,Globals.panelLeft,Globals.panelTop,null);
											} else {
												Rect rs = new Rect(); Rect rd = new Rect();

												rs.left = 0; rs.top = 0; rs.right = Globals.mapBitmap.getWidth(); rs.bottom = Globals.mapBitmap.getHeight();

												// Pinch preview scales the bitmap about the pinch
												// midpoint, so the point under the fingers stays
												// put. For example, with mid 200, scale 1.5 and
												// width 400: left = 200 - 300 = -100, right = 500,
												// and bitmap x 200 lands at -100 + 300 = 200.
												rd.left = pinchMidX -(int) (pinchMidX * zoomScale);
												rd.top = pinchMidY -(int) (pinchMidY * zoomScale);

												rd.right = rd.left + (int) (Globals.mapBitmap.getWidth() * zoomScale);
												rd.bottom = rd.top + (int) (Globals.mapBitmap.getHeight() * zoomScale);

												// Cleared first because a scale below 1 leaves
												// margins around the shrunken bitmap.
												clearBackground(aPaintCanvas);
												aPaintCanvas.drawBitmap(Globals.mapBitmap,rs,rd,null);

												// Draw Scale Text
												mapPaint.setStyle(Paint.Style.FILL);
												mapPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
												mapPaint.setTextSize(45);
												mapPaint.setARGB(255,0,0,0);
												// Scale label is 100 divided by the zoom factor; for
												// example, factor 4 gives 25.
												aPaintCanvas.drawText(Globals.formatNumber(100.0/Globals.zoomFactors[Globals.zoomIndex],1),10,50,mapPaint);	
											}							
											// mapPaint is shared and static. Resetting it keeps
											// this frame's text settings out of the next drawers.
											mapPaint.reset();
										}
									}
								}
							}
						}
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected void drawPanButtons(Canvas aCanvas) {
		if ((Globals.gpsTracking == false) && (Globals.showPanButtons) && (cLib.PageHasMap(Globals.currentPage) == 1) && (Globals.manualMode == false)) {

			int l = Globals.panelLeft;
			int t = Globals.panelTop;

			// Pan buttons sit 50 dp and 100 dp from the panel centre in each direction; at density
			// 2 that is 100 px and 200 px. Their centres are stored in Globals, and each bitmap is
			// drawn centred on its point.
			int xycentre = (int) (50.0f * Globals.density);
			// Buttons around the centre of the panel
			Globals.panRight1X = (int) (Globals.centreX + xycentre) + l;
			Globals.panRight1Y = (int) (Globals.centreY + 0) + t;

			Globals.panRight2X = (int) (Globals.centreX + xycentre * 2) + l;
			Globals.panRight2Y = (int) (Globals.centreY + 0) + t;

			Globals.panLeft1X = (int) (Globals.centreX - xycentre) + l;			
			Globals.panLeft1Y = (int) (Globals.centreY + 0) + t;

			Globals.panLeft2X = (int) (Globals.centreX - xycentre * 2) + l;
			Globals.panLeft2Y = (int) (Globals.centreY + 0) + t;

			Globals.panUp1X = (int) (Globals.centreX + 0) + l;
			Globals.panUp1Y = (int) (Globals.centreY - xycentre) + t;

			Globals.panUp2X = (int) (Globals.centreX + 0) + l;
			Globals.panUp2Y = (int) (Globals.centreY - xycentre * 2) + t;

			Globals.panDown1X = (int) (Globals.centreX + 0) + l;
			Globals.panDown1Y = (int) (Globals.centreY + xycentre) + t;

			Globals.panDown2X = (int) (Globals.centreX + 0) + l;
			Globals.panDown2Y = (int) (Globals.centreY + xycentre * 2) + t;

			aCanvas.drawBitmap(Globals.panRight1Bitmap,Globals.panRight1X - (Globals.panRight1Bitmap.getWidth() / 2),Globals.panRight1Y - (Globals.panRight1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panRight2Bitmap,Globals.panRight2X - (Globals.panRight2Bitmap.getWidth() / 2),Globals.panRight2Y - (Globals.panRight2Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panLeft1Bitmap,Globals.panLeft1X - (Globals.panLeft1Bitmap.getWidth() / 2),Globals.panLeft1Y - (Globals.panLeft1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panLeft2Bitmap,Globals.panLeft2X - (Globals.panLeft2Bitmap.getWidth() / 2),Globals.panLeft2Y - (Globals.panLeft2Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panUp1Bitmap,Globals.panUp1X - (Globals.panUp1Bitmap.getWidth() / 2),Globals.panUp1Y - (Globals.panUp1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panUp2Bitmap,Globals.panUp2X - (Globals.panUp2Bitmap.getWidth() / 2),Globals.panUp2Y - (Globals.panUp2Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panDown1Bitmap,Globals.panDown1X - (Globals.panDown1Bitmap.getWidth() / 2),Globals.panDown1Y - (Globals.panDown1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.panDown2Bitmap,Globals.panDown2X - (Globals.panDown2Bitmap.getWidth() / 2),Globals.panDown2Y - (Globals.panDown2Bitmap.getHeight() / 2),null);
		}
	}

	protected void drawToolbar(Canvas aCanvas) {
		if ((Globals.gpsTracking == false) && (Globals.showToolbar) && (cLib.PageHasMap(Globals.currentPage) == 1) && (Globals.manualMode == false)) {
			int xyinc = Globals.toolbarIcon1.getWidth();

			int l = Globals.panelLeft;
			int t = Globals.panelTop;

			// Narrow panels are those under 7 icon widths plus 8 px; with 64 px icons the limit is
			// 456. In a narrow panel, six icons are centred on one row and icon 7 sits one icon
			// below icon 6.
			if (Globals.panelWidth < 7 * xyinc + 8) {
				// Narrow panel: the last icon goes on a second row
				Globals.toolbarIcon1X = l + (int) (Globals.centreX - (2.5 * xyinc));
				Globals.toolbarIcon1Y = t + (int) (Globals.density * 20 + (xyinc / 4));

				Globals.toolbarIcon2X = (int) (Globals.toolbarIcon1X + (1 * xyinc));
				Globals.toolbarIcon2Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon3X = (int) (Globals.toolbarIcon1X + (2 * xyinc));
				Globals.toolbarIcon3Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon4X = (int) (Globals.toolbarIcon1X + (3 * xyinc));
				Globals.toolbarIcon4Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon5X = (int) (Globals.toolbarIcon1X + (4 * xyinc));
				Globals.toolbarIcon5Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon6X = (int) (Globals.toolbarIcon1X + (5 * xyinc));
				Globals.toolbarIcon6Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon7X = (int) (Globals.toolbarIcon1X + (5 * xyinc));
				Globals.toolbarIcon7Y = (int) (Globals.toolbarIcon1Y + xyinc);
			} else {
				// All icons on one row
				Globals.toolbarIcon1X = l + (int) (Globals.centreX - (3.0 * xyinc));
				Globals.toolbarIcon1Y = t + (int) (Globals.density * 20 + (xyinc / 4));

				Globals.toolbarIcon2X = (int) (Globals.toolbarIcon1X + xyinc);
				Globals.toolbarIcon2Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon3X = (int) (Globals.toolbarIcon1X + (2 * xyinc));
				Globals.toolbarIcon3Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon4X = (int) (Globals.toolbarIcon1X + (3 * xyinc));
				Globals.toolbarIcon4Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon5X = (int) (Globals.toolbarIcon1X + (4 * xyinc));
				Globals.toolbarIcon5Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon6X = (int) (Globals.toolbarIcon1X + (5 * xyinc));
				Globals.toolbarIcon6Y = (int) (Globals.toolbarIcon1Y);

				Globals.toolbarIcon7X = (int) (Globals.toolbarIcon1X + (6 * xyinc));
				Globals.toolbarIcon7Y = (int) (Globals.toolbarIcon1Y);
			}

			aCanvas.drawBitmap(Globals.toolbarIcon1,Globals.toolbarIcon1X - (Globals.toolbarIcon1.getWidth() / 2),Globals.toolbarIcon1Y - (Globals.toolbarIcon1.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.toolbarIcon2,Globals.toolbarIcon2X - (Globals.toolbarIcon2.getWidth() / 2),Globals.toolbarIcon2Y - (Globals.toolbarIcon2.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.toolbarIcon3,Globals.toolbarIcon3X - (Globals.toolbarIcon3.getWidth() / 2),Globals.toolbarIcon3Y - (Globals.toolbarIcon3.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.toolbarIcon4,Globals.toolbarIcon4X - (Globals.toolbarIcon4.getWidth() / 2),Globals.toolbarIcon4Y - (Globals.toolbarIcon4.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.toolbarIcon5,Globals.toolbarIcon5X - (Globals.toolbarIcon5.getWidth() / 2),Globals.toolbarIcon5Y - (Globals.toolbarIcon5.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.toolbarIcon6,Globals.toolbarIcon6X - (Globals.toolbarIcon6.getWidth() / 2),Globals.toolbarIcon6Y - (Globals.toolbarIcon6.getHeight() / 2),null);
			aCanvas.drawBitmap(Globals.toolbarIcon7,Globals.toolbarIcon7X - (Globals.toolbarIcon7.getWidth() / 2),Globals.toolbarIcon7Y - (Globals.toolbarIcon7.getHeight() / 2),null);
		}
	}

	protected void drawBottomBar(Canvas aCanvas) {
		if (Globals.showBottomBar) {

			Paint p = new Paint();

			int l = 0, t = 0;
			float w = 0, h = 0;

			// Panels narrower than 200 px place the bar across the whole view instead.
			if (Globals.panelWidth < 200) {
				l = 0;
				t = 0;
				w = Globals.screenView.getWidth();
				h = Globals.screenView.getHeight();
			} else {
				l = Globals.panelLeft;
				t = Globals.panelTop;
				w = Globals.panelWidth;
				h = Globals.panelHeight;
			}


			int ht = Globals.screenView.getTop();

			// Segment width is a fifth of the bar, capped at 58, then scaled by density. For
			// example, w = 200 gives 40, and at density 2 sf = 80 with boxes 160 px wide.
			float mIntFour = (w / 5 > 58.0f) ? 58.0f : (w / 5);

			float sf = (int) (mIntFour * Globals.density);
			int box = (int) (2.0f * sf);
			int goff = (int) (w - (int) (2.0f * sf));

			float tt = h - (int) (50.0f * Globals.density) + t;

			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);

			// Same colour at alpha 190 and 90 gives a top-to-bottom fade.
			p.setARGB(190,57,129,155);    // Default
			int c = p.getColor();
			p.setARGB(90,57,129,155);     // Default

			int c1 = p.getColor();

			RectF aRectF = new RectF();
			aRectF.left = 5; aRectF.right=box + 5;
			aRectF.top = (h - 50-5);
			aRectF.bottom = (h - 5);
			aRectF.left = (goff - 3); aRectF.right = (w - 3);

			Rect aRect = new Rect();

			int hm1 = (int) ((5.0f) * Globals.density);

			// Left box inset 5 dp from the left and bottom edges, 50 dp tall. The right box below
			// reuses the same top and bottom.
			aRect.left = 0 + hm1 + l;
			aRect.right = box + hm1 + l;
			aRect.top = (int) ((h - (int) (50.0f * Globals.density) - hm1) + t);
			aRect.bottom = (int) ((h - hm1 + t));
			
			int aCurrentColors[] = { c,c1 };
			GradientDrawable leftPanel = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,aCurrentColors);
			leftPanel.setCornerRadius(10);
			leftPanel.setBounds(aRect.left,aRect.top,aRect.right,aRect.bottom);
			leftPanel.draw(aCanvas);

			aRect.left = goff - (int) ((3.0f) * Globals.density) + l;
			aRect.right = (int) (w - (int) ((3.0f) * Globals.density) + l);

			int mINCurrentColors2[] = {c,c1};
			GradientDrawable rightPanel = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,mINCurrentColors2);
			rightPanel.setCornerRadius((int) (10 * Globals.density));
			rightPanel.setBounds(aRect.left,aRect.top,aRect.right,aRect.bottom);
			rightPanel.draw(aCanvas);

			if (drawingStopped == true) {
				return;
			}

			Globals.bottomButton1X = l + hm1 + 0 + (Globals.bottomButton2Bitmap.getWidth() / 2);
			Globals.bottomButton1Y = -hm1 + tt + (Globals.bottomButton2Bitmap.getHeight() / 2);

			Globals.bottomButton2X = l + hm1 + 1.0f * sf + (Globals.bottomButton2Bitmap.getWidth() / 2);
			Globals.bottomButton2Y = -hm1 + tt + (Globals.bottomButton2Bitmap.getHeight() / 2);

			Globals.bottomButton3X = l + hm1 + w - 2.0f * sf + (Globals.bottomButton3Bitmap.getWidth() / 2);
			Globals.bottomButton3Y = -hm1 + tt + (Globals.bottomButton3Bitmap.getHeight() / 2);

			Globals.bottomButton4X = l + hm1 + w - sf + (Globals.bottomButton3Bitmap.getWidth() / 2);
			Globals.bottomButton4Y = -hm1 + tt + (Globals.bottomButton3Bitmap.getHeight() / 2);
			
			if (drawingStopped == true) {
				return;
			}
			aCanvas.drawBitmap(Globals.bottomButton1Bitmap,Globals.bottomButton1X - (Globals.bottomButton1Bitmap.getWidth() / 2),Globals.bottomButton1Y - (Globals.bottomButton1Bitmap.getHeight() / 2),null);

			// The tracking-on image is drawn beneath button 2.
			if (Globals.gpsTracking == true) {
				aCanvas.drawBitmap(Globals.trackingOnBitmap,Globals.bottomButton2X - (Globals.trackingOnBitmap.getWidth() / 2),Globals.bottomButton2Y - (Globals.trackingOnBitmap.getHeight() / 2),null);
			}
			aCanvas.drawBitmap(Globals.bottomButton2Bitmap,Globals.bottomButton2X - (Globals.bottomButton2Bitmap.getWidth() / 2),Globals.bottomButton2Y - (Globals.bottomButton2Bitmap.getHeight() / 2),null);						
			aCanvas.drawBitmap(Globals.bottomButton3Bitmap,Globals.bottomButton3X - (Globals.bottomButton3Bitmap.getWidth() / 2),Globals.bottomButton3Y - (Globals.bottomButton3Bitmap.getHeight() / 2),null);						
			aCanvas.drawBitmap(Globals.bottomButton4Bitmap,Globals.bottomButton4X - (Globals.bottomButton4Bitmap.getWidth() / 2),Globals.bottomButton4Y - (Globals.bottomButton4Bitmap.getHeight() / 2),null);						
		}
	}

	/**
	 * Bounds are inclusive. A page without a map always returns false.
	 */
	boolean isInMapPanel(int x, int y) {
		if (cLib.PageHasMap(Globals.currentPage) != 0) {
			if (x >= Globals.panelLeft) {
				if (x <= Globals.panelLeft + Globals.panelWidth) {
					if (y >= Globals.panelTop) {
						if (y <= Globals.panelTop + Globals.panelHeight) {
							return true;
						}
					}
				}
			}
		}		
		return false;		
	}


	protected void fling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		FlingThread flingThread = new FlingThread(this,velocityX,velocityY);
		flingThread.start();
	}


	/** Determine the space between the first two fingers. */
	public float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}


	/** Calculate the mid point of the first two fingers. */
	public void midPoint(MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Stored statically for the scaled draw in drawMap.
		pinchMidX = (int) (x / 2);
		pinchMidY = (int) (y / 2);
	}

	// Zoom level nearest to the given scale of the current level
	static int zoomIndexForScale(float ratio) {
		float murandom = (float) (100.0 / Globals.zoomFactors[Globals.zoomIndex]) * ratio;
		int oldind = Globals.zoomIndex;		
		int mINn = 0;
		
		if (murandom <= (float) (100.0 / Globals.zoomFactors[Globals.zoomCount - 1])) {
			for (int count=0;count<Globals.zoomCount-1;count++) {
				if (murandom > (((float) (100.0 / Globals.zoomFactors[count]) + (float) (100.0 / Globals.zoomFactors[count + 1])) / 2.0f)) {
					mINn= count;
				}
			}		
			return  mINn ;
		} else {
			return Globals.zoomCount - 1;
		}
	}

	/**
	 * Consumes every event unless input is blocked, when false lets the event pass on.
	 */
	public boolean handleTouch(View view,MotionEvent e2) {

		int mINItemIndex=-1;
		if (Globals.debugLogging) {
			Globals.log("screentouch 1");
		}

		// A new Timer per event; it runs the hint tasks if a button is held 1200 ms.
		Timer AuxTimer = new Timer();

		if (Globals.inputBlocked==false) {
			int x = (int) e2.getX();
			int y = (int) e2.getY();
			int midx = x - (viewWidth / 2);
			int midy = y - (viewHeight / 2);

			int eventaction = e2.getAction();
			int action = eventaction & MotionEvent.ACTION_MASK;
			switch (action) {	
			case MotionEvent.ACTION_DOWN: // first finger down only
				pinching = false;
				savedMatrix.set(matrix);
				touchStart.set(e2.getX(),e2.getY());

				Globals.manualMode=false;
				Globals.touchActive=true;
				Globals.popupDragged=false;
				Globals.touchStartX=x;
				Globals.touchStartY=y;

				Globals.touchStartCentreX=Globals.mapCentreX;
				Globals.touchStartCentreY=Globals.mapCentreY;
				Globals.pressedItem=-1;
				Globals.selectedTarget=-1;

				int af = Globals.popupX;
				int ag = Globals.popupY;

				// A negative popup position counts from the right or bottom edge of the panel. For
				// example, with panel width 800, popupX -10 and popupWidth 200, the left edge is
				// 800 - 10 - 200 = 590.
				if (Globals.popupX < 0) {
					af = Globals.panelWidth + Globals.popupX - Globals.popupWidth;
				}

				if (Globals.popupY < 0) {
					ag = Globals.panelHeight + Globals.popupY - Globals.popupHeight;
				}

				// If we are clicking on the popup panel then move it
				if (((x - Globals.plotLeft) > af) && ((x - Globals.plotLeft) < (af + Globals.popupWidth)) && (((y - Globals.plotTop) > ag) && ((y - Globals.plotTop) < (ag + Globals.popupHeight)))) {
					// 993377 marks the popup as the pressed item, and ACTION_MOVE tests for the
					// same value. Drawing stops while the popup is held.
					Globals.pressedItem=993377;
					Globals.popupActive=true;
					Globals.manualMode=true;
					Globals.renderMode=3;
					MainView.setDrawingStopped(true);
					return true;
				}

				// Check for pan button
				mINItemIndex=ScreenButtons.findPanButton(x,y);
				if (mINItemIndex>-1)
				{
					Globals.pressedItem=mINItemIndex;
					return true;
				}
				
				// Check for top button
				mINItemIndex=ScreenButtons.findTopButton(x,y);
				if (mINItemIndex>-1)
				{
					Globals.pressedItem=mINItemIndex;
 					pressTime=System.currentTimeMillis(); 
					AuxTimer.schedule(new MenuHintTask(this),1200);	 			 					
					return true;		
				}

				// Check for bottom button
				mINItemIndex=ScreenButtons.findBottomButton(x,y);
				if (mINItemIndex>-1)
				{	
					Globals.pressedItem=mINItemIndex;
					return true;		
				}

				// Check for bottom left gps button
				mINItemIndex=-1;
				mINItemIndex=GpsController.findButton(x,y);
				if (mINItemIndex>-1) {
					Globals.pressedItem=mINItemIndex;
					pressTime=System.currentTimeMillis();		
			    	AuxTimer.schedule(new ToolbarHintTask(this),1200);
					return true;		
				}

				int cWaypoint = TapTargets.findTarget(x,y);
				if  (cWaypoint > -1) {
					// Picking a target stops drawing until the finger lifts.
					MainView.setDrawingStopped(true);
					Globals.selectedTarget = cWaypoint;
					return true;
				}

				break;	

			case MotionEvent.ACTION_UP: // first finger lifted
				Globals.popupActive=false;
				if (Globals.popupDragged==true) {
					Globals.popupDragged=false;
					Globals.manualMode=false;
				}

				// Store the new position of a moved target
				if (Globals.selectedTarget > -1) {
					int mIntCurrentMappedX = TapTargets.xs[Globals.selectedTarget];
					int mIntCurrentMappedY = TapTargets.ys[Globals.selectedTarget];

					double current_lat = cLib.xy2Lat(mIntCurrentMappedX,mIntCurrentMappedY);
					double current_lon = cLib.xy2Lon(mIntCurrentMappedX,mIntCurrentMappedY);

					if (TapTargets.kinds[Globals.selectedTarget].equals("rt")) {
						cLib.rtSetWaypointLatLon(TapTargets.indices[Globals.selectedTarget],(double)current_lat,(double)current_lon);
					} else {
						if (TapTargets.kinds[Globals.selectedTarget].equals("wp")) {
							cLib.wpSetWaypointLatLon(TapTargets.indices[Globals.selectedTarget],current_lat,current_lon);
						}
					}

					Globals.selectedTarget = -1;
					MainView.setDrawingStopped(false);
					Globals.manualMode=false;
					requestRedraw();
					return true;
				}

				// A button acts only if the finger is lifted on the button
				// it went down on
				// Check for pan button
				mINItemIndex=ScreenButtons.findPanButton(x,y);
				if (mINItemIndex>-1)
				{
					if (Globals.pressedItem == mINItemIndex) {
						Globals.pressedItem=-1;
						
						if (Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						
						// 1 and 2 pan right, 3 and 4 left, 5 and 6 up, 7 and 8 down, each pair by
						// the small step then the large step.
						if (mINItemIndex == 1) {
							Globals.mapCentreX += Globals.panStepSmall;
							requestRedraw();
							return true;
						} else if (mINItemIndex == 2) {
							Globals.mapCentreX += Globals.panStepLarge;
							requestRedraw();
							return true;
						} else if (mINItemIndex == 3) {
							Globals.mapCentreX -= Globals.panStepSmall;
							return true;
						} else if (mINItemIndex == 4) {
							Globals.mapCentreX -= Globals.panStepLarge;
							return true;
						} else if (mINItemIndex == 5) {
							Globals.mapCentreY -= Globals.panStepSmall;
							return true;
						} else if (mINItemIndex == 6) {
							Globals.mapCentreY -= Globals.panStepLarge;
							return true;
						} else if  (mINItemIndex == 7) {
							Globals.mapCentreY += Globals.panStepSmall;
							return true;
						}  else if (mINItemIndex == 8) {
							Globals.mapCentreY += Globals.panStepLarge;
							return true;
						}	
					}	
					return true;
				}
				
				// Check for top button
				mINItemIndex=ScreenButtons.findTopButton(x,y);
				if (mINItemIndex>-1)
				{
					if (Globals.pressedItem == mINItemIndex) {
						Globals.pressedItem=-1;
						
						if (Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						// Top buttons pass -1 as the first argument; the GPS button passes its
						// index with 0.
						ActionDispatcher.runCommand(-1, mINItemIndex);
					}	
					return true;
				}
				
				// Check for bottom button
				mINItemIndex=ScreenButtons.findBottomButton(x,y);
				if (mINItemIndex>-1)
				{
					if (Globals.pressedItem == mINItemIndex) {
						Globals.pressedItem=-1;
						
						if (Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						
						if (mINItemIndex == 1) {
							final Intent intent = new Intent(this.getContext(),AndroidFileBrowser.class);
							AndroidFileBrowser.requestType=1;
							this.getContext().startActivity(intent);
							return true;
						}
						
						if (mINItemIndex == 8) {							
							Main.handler.sendEmptyMessage(83);
							return true;
						} 
						
						if (mINItemIndex==2) {
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this.getContext());				
							alt_bld.setMessage(Localizer.translate("Are you sure you want to quit?")).setCancelable(false)
							.setPositiveButton(Localizer.translate("Yes"), new MapConfirmClickListener(this))
							.setNegativeButton(Localizer.translate("No"), new MapCancelClickListener(this));
							AlertDialog alert = alt_bld.create();
							alert.show();
							return true;
						}
						
						if (mINItemIndex==3) {
							
							if (Globals.gpsTracking) {
								Globals.gpsTracking=false;
							} else {
								Globals.gpsTracking=true;
							}
							// The update count restarts on both transitions.
							Globals.trackingUpdateCount=0;	
							requestRedraw();

							if (Globals.gpsTracking) {																
								toastButton.setText(Localizer.translate("GPS Position Tracking is ON"));
								toast.show();									
							} else {																		

								toastButton.setText(Localizer.translate("GPS Position Tracking is OFF"));								
								toast.show();
								Globals.trackingUpdateCount=0;
							}
	
							return true;
							
						}
						if (mINItemIndex==9) {
							MapActions.perform(4);
							requestRedraw();
							return true;
						}
						if (mINItemIndex==10) {
							MapActions.perform(5);
							requestRedraw();
							return true;
						}

						if (mINItemIndex==20) {
							GpsController.previous();
							return true;
						}
						
						if (mINItemIndex==21) {
							GpsController.next();						
							return true;
						}

					}	
					return true;
				}
								
				// Check for bottom left gps button
				mINItemIndex=-1;
				mINItemIndex=GpsController.findButton(x,y);
				
				if (mINItemIndex>-1) {

					if (Globals.pressedItem == mINItemIndex) {
						Globals.pressedItem=-1;
						Log.d("MainView", "Screen Button Pressed");
						
						if (Globals.vibrateOnPress) {
							vibrator.vibrate(60);
						}
						ActionDispatcher.runCommand(mINItemIndex, 0);
					}
					return true;	
				}				

				// Tap on the map
				if (Globals.tapInfoEnabled) {
					if (Globals.gpsTracking == false) {
						if (isInMapPanel(x, y)) {
							int mIntClickX = Globals.screenToMap(x,y,1);
							int mIntClickY = Globals.screenToMap(x,y,2);
							MapActions.handleMapTap(cLib.xy2Lat(mIntClickX,mIntClickY),cLib.xy2Lon(mIntClickX,mIntClickY));	
						}
					}	
				}

				break;

			case MotionEvent.ACTION_MOVE: // first or second finger moves

				// If a target was picked, move it
				if (Globals.selectedTarget > -1) {
					// The finger is converted to plot coordinates and offset by the target's
					// style, so the item is placed away from the finger. Style 0 moves it 50 dp up
					// and right, style 1 moves it 70 dp up, and style 2 moves it 50 dp up and
					// left.
					x = x - Globals.plotLeft;
					y = y - Globals.plotTop;
					int mINBitmapStyle = TapTargets.styles[Globals.selectedTarget];
					if (mINBitmapStyle == 0) {
						x = (int) (x + Globals.density * 50.0f);
						y = (int) (y - Globals.density * 50.0f);
					}

					if (mINBitmapStyle == 1) {
						x = (int) (x + 0.0f * Globals.density);
						y = (int) (y - 70.0f * Globals.density);
					}

					if (mINBitmapStyle == 2) {
						x = (int) (x - Globals.density * 50.0f);
						y = (int) (y - Globals.density * 50.0f);
					}

					// The offset from the panel centre is multiplied by the zoom factor to get map
					// units. For example, with centreX 200, x 150 and factor 4: dx = 200, so the
					// map x is mapCentreX - 200.
					int mINDX = Globals.centreX - x;
					int mINDY = Globals.centreY - y;
					mINDX *= 1 * Globals.zoomFactors[(int)Globals.zoomIndex];
					mINDY *= 1 * Globals.zoomFactors[(int)Globals.zoomIndex];

					int xa = Globals.mapCentreX - mINDX;
					int ya = Globals.mapCentreY - mINDY;

					TapTargets.xs[Globals.selectedTarget] = (int) xa;
					TapTargets.ys[Globals.selectedTarget] = (int) ya;

					Globals.manualMode = true;
					Globals.renderMode = 3;
					requestRedraw();

					return true;
				}

				// Drag the popup panel, keeping it inside the panel area
				if (Globals.pressedItem == 993377) {
					x = x - Globals.plotLeft;
					y = y - Globals.plotTop;
					int px = Globals.popupWidth / 2;
					int py = Globals.popupHeight / 2;

					int midPopupX = px + x;
					int midPopupY = py + y;

					// The sign of popupX and popupY chooses the anchor edge, as decoded in
					// ACTION_DOWN. A popup whose middle is past the panel's centre is stored as a
					// negative offset from the right or bottom edge, capped at -1, because 0 would
					// read as the left or top edge. For example, with panel 800 and popup 200, x =
					// 650 gives 650 + 200 - 800 = 50, which is stored as -1; x = 500 gives -100,
					// which ACTION_DOWN decodes back to 800 - 100 - 200 = 500.
					if (midPopupX > (Globals.panelWidth / 2)) {
						x = x + Globals.popupWidth - Globals.panelWidth;
						if (x > 0) {
							x = -1;
						}
					} else {
						if (x < 0) {
							x = 0; 
						}
					}

					if (midPopupY > (Globals.panelHeight / 2)) {
						y = y + Globals.popupHeight - Globals.panelHeight;
						if (y > 0) {
							y = 0 - 1;
						}
					} else {
						if (y < 0) {
							y = 0;
						}
					}

					Globals.popupX = x;
					Globals.popupY = y;
					Globals.popupDragged=true; // popup is now being dragged
					requestRedraw();
					return true;
				}



				// Zoom changes only while the index still equals its value when the pinch began,
				// so one pinch moves at most one level. The fingers must move more than 40 px
				// apart or together, and the index stays within 0..zoomCount-1.
				if (pinching == true) {
					if (pinchStartZoom == Globals.zoomIndex) {
						newDist = spacing(e2);
						Log.d("pinch", "newDist=" + newDist);
						if (newDist > 10f) {
							float scale = (newDist - oldDist);
							if (((int) scale < -40) && (Globals.zoomIndex > 0)) {
								Globals.zoomIndex -= 1;
							}
							if (((int) scale > 40) && (Globals.zoomIndex < Globals.zoomCount - 1)) {
								Globals.zoomIndex += 1;
							}
						}
						requestRedraw();
					}
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(e2);
				Log.d(TAG, "oldDist=" + oldDist);
				// A second finger counts as a pinch only when the fingers are more than 10 px
				// apart. Drawing stops for the pinch.
				if (oldDist > 10f) {
					pinching = true;
					pinchStartZoom = Globals.zoomIndex;
					MainView.setDrawingStopped(true);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				pinching=false;	
				Globals.manualMode=false;
				requestRedraw();
				break;

			default:
				break;
			}

			return true; // indicate event was handled
		}
		// Input is blocked
		else {
			return false;
		}
	}
}
