/*
 * Draws the map screen on a SurfaceView and turns touches on it into map, button and popup
 * actions. The constructor makes the RenderThread and wires up the gesture detector, the touch
 * listener and a shared toast. surfaceCreated starts that thread and surfaceDestroyed stops it and
 * waits for it to end. doDraw builds each frame: the splash while a loading bitmap is set,
 * otherwise a layer bitmap with the map, the GPS controls, the pan buttons, the toolbar and the
 * bottom bar, which is copied into an overlay bitmap and then onto the screen. handleTouch notes
 * what a finger went down on, acts on the lift only if it lands on the same thing, and on moves
 * drags a target or the popup or steps the zoom during a pinch. Most state lives in static fields
 * and in AppState, and requestRedraw and requestReload set their pending flags under drawLock.
 */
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

/**
 * Static fields are shared by every instance, and the constructor replaces renderThread and toast
 * for the whole class, so the last view built owns them.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "Touch";

	static final int MODE_NONE = 0; // none
	static final int MODE_DRAG = 1; // drag
	static final int MODE_ZOOM  = 2; // pinch zooming

	public static boolean needsRefresh = false;
	/**
	 * Set when a second finger goes down more than 10 px from the first and cleared on the next
	 * first-finger down. While it is set, ACTION_MOVE steps the zoom and the final lift counts as
	 * no tap.
	 */
	static boolean pinching = false;

	/**
	 * Midpoint of the two pinching fingers in view pixels, set by midPoint. drawMap scales the map
	 * bitmap about this point while zoomScale is not 1.
	 */
	static int pinchMidX = 0;
	static int pinchMidY = 0;
	static int newX = 0;
	static int newY = 0;
	/**
	 * Preview scale during a pinch, newDist / oldDist while the zoom level is still the one the
	 * pinch began on. A value of exactly 1 makes drawMap draw the bitmap unscaled.
	 */
	static float zoomScale = 1;
	static int zoomSteps = 7;
	/**
	 * Once zoomIndex differs from this, later moves in the same pinch no longer change the zoom or
	 * the preview.
	 */
	static int pinchStartZoom = 0; // start zoom level when pinch started
	static int maxPinchZoom = 0;

	/**
	 * Shared by the overlay drawers inside drawMap; drawMap resets it after the final blit, so
	 * size and typeface changes made there do not carry over.
	 */
	private static Paint mapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Replaced both by the constructor and by surfaceCreated when the previous thread has
	 * terminated.
	 */
	static RenderThread renderThread=null;
	private MapGestureListener gestureListener;

	/**
	 * requestRedraw and requestReload set their flags while holding this lock, so the writes are
	 * ordered with anything else that takes it.
	 */
	static ReentrantLock drawLock = new ReentrantLock();
	static boolean redrawPending = false;
	/**
	 * Set by requestReload and by doDraw whenever the layer or overlay bitmap is recreated; doDraw
	 * clears it when manualMode is false.
	 */
	static boolean reloadPending = false;
	static Toast toast = null;
	/**
	 * Set only through setDrawingStopped so that cLib receives the same value.
	 */
	public static boolean drawingStopped = false; // If true stop all drawing
	static long lastUpdateTime = 0;
	static TextView statusText = null;
	/**
	 * This button is the toast's view. Its text is set before each show, so the placeholder text
	 * never appears.
	 */
	static Button toastButton = null;
	static boolean blocked = false;
	static long lastTouchTime = 0;
	// runs the held-button hints of handleTouch; a daemon, so it holds no exit back
	static final Timer hintTimer = new Timer(true);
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

	/**
	 * Starts at MODE_NONE.
	 */
	int touchMode = 0;
	PointF touchStart = new PointF();
	/**
	 * oldDist is the finger spacing taken at ACTION_POINTER_DOWN. newDist is the latest spacing
	 * taken in ACTION_MOVE.
	 */
	float oldDist = 1;
	float newDist = 1;
	int commandCode=0;
	/**
	 * Time a top-bar or GPS button went down, recorded just before its hint task is scheduled.
	 */
	long pressTime=0;
	// the gesture's start point (MapGestureListener), the popup's target, the toast's text view
	int touchX, touchY;
	static int selectedTarget = -1;
	static Button toastText;
	// view size the render loop last laid the pages out for
	static int lastWidth;
	int lastHeight;
	/**
	 * Declared volatile so that a write on one thread is seen by the render thread and the UI
	 * thread.
	 */
	static volatile boolean paused, dialogShowing, layoutChanged;
	// >1: the render loop redraws every pass in draw mode pendingDrawMode - 1
	static volatile int pendingDrawMode;
	// message 64 (title from the map file) is sent a second after delayedMessageTime
	static volatile boolean delayedMessagePending;
	static volatile long delayedMessageTime, lastScrollWarningTime;
	
	/**
	 * drawFrame locks and posts its canvas through this holder, so this field must be set before
	 * drawFrame is called.
	 */
	SurfaceHolder surfaceHolder;

	/**
	 * Registers this view for surface callbacks, builds the shared toast, and connects the gesture
	 * and touch listeners; the render thread is created here but not started.
	 */
	public MainView(Context context) {
		super(context);

		// Register event handlers 
		SurfaceHolder holder = getHolder();
		// Without this registration surfaceCreated and surfaceDestroyed never run, so the render
		// thread would never start or stop.
		holder.addCallback(this);
		// new Handler() binds to the looper of the thread running the constructor.
		renderThread = new RenderThread(this,holder,context,new Handler());
		setFocusable(true); // make sure we get key events
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// One toast is built here and shared through AppState.toast, so other code shows this same
		// button-backed toast with new text.
		toast = new Toast(this.getContext());
		toastButton = new Button(this.getContext());
		toastButton.setPadding(10,10,10,10);
		toastButton.setText("a");
		toastButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		toast.setView(toastButton);
		toastText = toastButton;
		toast.setDuration(Toast.LENGTH_SHORT);
		// Shown at the top edge, 50 px down.
		toast.setGravity(Gravity.TOP,0,50);
		AppState.toast = toast;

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

	/**
	 * Clears drawingStopped so frames draw again and publishes the view size to GpsController. A
	 * Thread object can be started only once, so a terminated thread, left that way by
	 * surfaceDestroyed, is replaced by a fresh RenderThread before starting; otherwise the current
	 * thread is started.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setDrawingStopped(false);
		GpsController.screenWidth = AppState.mainView.getWidth();
		GpsController.screenHeight = AppState.mainView.getHeight();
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

	/**
	 * Drawing is stopped before the thread is told to end. join is retried after each interrupt,
	 * so this returns only after the render thread has ended and no longer draws on the surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		setDrawingStopped(true);
		renderThread.setRunning(false);
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	} 

	/**
	 * The key goes to the render thread first and then to the default handling, whose result is
	 * returned.
	 */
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
		cLib.setExitPaint(y);
	}

	// Wait up to three seconds while the busy flag is set
	static void waitWhileBusy() {
		long elapsed=0;
		int count=0;
		long t1 = System.currentTimeMillis();
		while (AppState.backgroundBusy) {
			count++;
			AppState.sleep(20);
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
		while (AppState.drawingMap) {
			count++;
			AppState.sleep(20);
			elapsed = System.currentTimeMillis() - t1;
			if (elapsed > 3000) {
				break;
			}
		}
	}

	// Draw when we can
	static void requestRedraw() {
		drawLock.lock();
		redrawPending = true;
		drawLock.unlock();
	}

	// The navigation target changed: the lines and fields showing it are drawn anew.
	static void updateNavigationDisplay() {
		requestRedraw();
	}

	// Draw when we can
	// Map changed so reload
	static void requestReload() {
		drawLock.lock();
		redrawPending=true;
		reloadPending=true;
		drawLock.unlock();
	}

	static void redraw() {
		requestRedraw();
	}

	// The status text changed while loading: the splash shows it on the next pass.
	static void refreshStatus() {
		requestRedraw();
	}

	// The render loop lays the page out again for the view size.
	static void refreshLayout() {
		AppState.layoutInvalid = true;
		requestRedraw();
	}

	// a drag (MapGestureListener) and a fling (FlingThread) say so; nothing in the drawing depends on it
	static void setDragMode(boolean on) {
	}

	static void setMoving(boolean on) {
	}

	/**
	 * Only a true value asks for a reload; false does nothing.
	 */
	static void setZoomChanged(boolean changed) {
		if (changed)
			requestReload();
	}
	
	/**
	 * The dialog cannot be cancelled with the back key, and its one button uses
	 * MapNoOpClickListener. Any exception from create or show is printed and dropped.
	 */
	public void showCreatingPageDialog() {
		AlertDialog.Builder v = new AlertDialog.Builder(AppState.mainView.getContext());
		v.setMessage(Localizer.translate("Creating Page - Please wait .....")).setCancelable(false)
		.setNegativeButton(Localizer.translate("Close Application"), new MapNoOpClickListener(this));
		try {
			AlertDialog alert = v.create();
			alert.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * lockCanvas(null) asks for the whole surface and returns null when the surface is not ready,
	 * in which case nothing is drawn. The finally block posts the canvas even when doDraw throws,
	 * so the surface is not left locked.
	 */
	public void drawFrame() {
		Canvas lCanvas=null;
		try {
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
		// While painting is suspended the canvas is posted without drawing, and drawStartTime
		// keeps its old value.
		if (AppState.paintSuspended==true) {
			return;
		}

		// drawStartTime is set for both branches, while drawDuration below is set only for the map
		// branch.
		AppState.drawStartTime=System.currentTimeMillis();
		// Splash screen while its tile bitmap is loaded
		if (AppState.loadingBitmap != null) {
			drawSplash(aPaintCanvas);
		} else {
			long t1=System.currentTimeMillis();

			int width = AppState.mainView.getWidth();
			int height = AppState.mainView.getHeight();
			
			// If the Layer Bitmap dimensions have changed destroy then create
			// Layer Bitmap
			if ((AppState.layerBitmap == null) || (AppState.layerBitmap.getWidth() != width) || (AppState.layerBitmap.getHeight() != height)) {
				if (AppState.layerBitmap != null) {
					AppState.recycleBitmap(AppState.layerBitmap);
				}
				AppState.layerBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
				reloadPending=true;
			}

			// If the Overlay Bitmap dimensions have changed destroy then create
			// Overlay Bitmap
			if (((AppState.overlayBitmap == null) || (AppState.overlayBitmap.getWidth() != width) || (AppState.overlayBitmap.getHeight() != height))) {
				if (AppState.overlayBitmap != null) {
					AppState.recycleBitmap(AppState.overlayBitmap);
				}
				AppState.overlayBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
				reloadPending=true;
			}

			// Every panel is drawn into the layer bitmap first; the screen only ever receives the
			// overlay copy.
			Canvas aCanvasLayer = new Canvas(AppState.layerBitmap);

			// With manualMode false the layer is cleared to the background and reloadPending is
			// dropped. With manualMode true the layer is not cleared, and drawMap below paints
			// over it.
			if (AppState.manualMode != true) {
				reloadPending=false;
				clearBackground(aCanvasLayer);
			}

			// The map is drawn only while manualMode is true and the current page has a map.
			if ((AppState.manualMode == true) && (cLib.PageHasMap(AppState.currentPage) == 1)) {
				// drawMap catches its own exceptions, so drawingMap is cleared after it returns
				// and waitForMapDraw stops waiting.
				AppState.drawingMap=true;
				drawMap(aCanvasLayer);
				AppState.drawingMap=false;
			}

			GpsController.draw(aCanvasLayer);

			// Each panel checks the flag again, because a touch can stop drawing part-way through
			// a pass.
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
				aCanvasLayer.drawBitmap(AppState.overlayBitmap,0,0,null);
			} else {
				Canvas aCanvasOverlay = new Canvas(AppState.overlayBitmap);
				aCanvasOverlay.drawBitmap(AppState.layerBitmap,0,0,null);
			}

			// Draw Overlay Bitmap To Screen
			aPaintCanvas.drawBitmap(AppState.overlayBitmap,0,0,null);

			// The tap information panel goes over the frame, so it follows a drag while drawing is
			// stopped. A negative position counts from the right or bottom edge, as in handleTouch.
			if (AppState.popupWidth > 0) {
				// For example, popupX -10 with viewWidth 400 and popupWidth 150 places the panel
				// at viewLeft + 240, with its right edge 10 px inside the panel area.
				int px = AppState.viewLeft + (AppState.popupX < 0 ? AppState.viewWidth + AppState.popupX - AppState.popupWidth : AppState.popupX);
				int py = AppState.viewTop + (AppState.popupY < 0 ? AppState.viewHeight + AppState.popupY - AppState.popupHeight : AppState.popupY);
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setARGB(255,255,255,255);
				aPaintCanvas.drawRect(px,py,px + AppState.popupWidth,py + AppState.popupHeight,p);
				p.setARGB(255,0,0,0);
				p.setTextSize(20);
				// ascent() is negative, so subtracting it puts the top of the text 10 px below the
				// panel's top edge.
				aPaintCanvas.drawText(AppState.popupText,px + 10,py + 10 - p.ascent(),p);
			}
			// Measures only the map branch, from t1.
			AppState.drawDuration = System.currentTimeMillis() - t1;
		}
	}

	/**
	 * gh holds the view width and gw the height, so the rectangle covers the whole view in the
	 * background colour.
	 */
	protected void fillBackground(Canvas aCanvas) {
		Paint p = new Paint();
		int c = AppState.backgroundColor;

		float gh = AppState.mainView.getWidth();
		float gw = AppState.mainView.getHeight();
		p.setColor(c);
		p.setStyle(Paint.Style.FILL);
		aCanvas.drawRect(0,0,gh,gw,p);
	}

	/**
	 * Same fill as fillBackground, but static so that drawMap can clear behind a scaled pinch
	 * preview.
	 */
	protected static void clearBackground(Canvas aCanvas) {

		Paint p = new Paint();
		int c = AppState.backgroundColor;

		float gh = AppState.mainView.getWidth();
		float gw = AppState.mainView.getHeight();
		p.setColor(c);
		p.setStyle(Paint.Style.FILL);
		aCanvas.drawRect(0,0,gh,gw,p);
	}

	/**
	 * Fills the screen black, tiles the loading bitmap, then draws the gps3 logo top right, the
	 * android_sh badge bottom right, the title text, the translation credits and the status line.
	 * Both resources are decoded again on every call.
	 */
	protected void drawSplash(Canvas aPaintCanvas) {
		Paint p = new Paint();

		if (AppState.loadingBitmap != null) {

			clearBackground(aPaintCanvas);

			int width = AppState.mainView.getWidth();
			int height = AppState.mainView.getHeight();

			if (AppState.loadingBitmap != null) {

				int bw = AppState.loadingBitmap.getWidth();
				int bh = AppState.loadingBitmap.getHeight();

				p.setARGB(255,255,255,255);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				p.setARGB(255,0,0,0);
				// The second setARGB replaces the first, so this rectangle is black.
				aPaintCanvas.drawRect(0,0,width,height,p);

				p.setARGB(255,100,100,100);

				Rect rs = new Rect();
				Rect rd = new Rect();
				rs.left = 0; rs.top = 0; rs.right = bw; rs.bottom = bh;
				rd.left = 0; rd.top = 0; rd.right = width; rd.bottom = height;

				if (AppState.loadingBitmap != null) {

					// Tile the splash bitmap over the screen
					for (int b = 0; b < 10; b++) {
						for (int a = 0; a < 10; a++) {
							if (AppState.loadingBitmap != null) {
								if ((b * bh) <= height) {
									if ((a * bw) <= width) {
										aPaintCanvas.drawBitmap(AppState.loadingBitmap,a * bw,b * bh,p);
									}
								}
							}
						}
					}

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// ARGB_8888 keeps the logo's alpha channel, unlike the RGB_565 decode used for
					// android_sh. The logo is drawn flush with the top-right corner.
					Bitmap temp = BitmapFactory.decodeResource(getResources(),R.drawable.gps3,opts);
					p.setARGB(255,0,0,0);
					aPaintCanvas.drawBitmap(temp,width - temp.getWidth(),0,null);

					BitmapFactory.Options opts1 = new BitmapFactory.Options();
					opts1.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap temp1 = BitmapFactory.decodeResource(getResources(),R.drawable.android_sh,opts1);
					p.setARGB(255,0,0,0);
					// The badge's top-left corner is 70 dp from the right edge and 60 dp from the
					// bottom.
					aPaintCanvas.drawBitmap(temp1,width - 70 * AppState.density,height - 60 * AppState.density,null);

					p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					p.setTextSize(35);
					// The line step is the height of "Op" at 35 px. "for" sits one step below the
					// title, and "ANDROID" starts 6 px to the right of "for".
					int mINextLineStep = AppState.textHeight(p,"Op");
					p.setARGB(255,255,255,255);
					aPaintCanvas.drawText("VelreLia",20,20+50,p);

					p.setARGB(255,255,255,255);
					p.setTextSize(20);
					int mINoftWidth = AppState.textWidth(p,"for");
					aPaintCanvas.drawText("for",20+10, 20+50+mINextLineStep+3, p);

					p.setARGB(255,0,155,0);
					p.setTextSize(25);
					aPaintCanvas.drawText("ANDROID",20+10+mINoftWidth+6,20+50+mINextLineStep+4,p);

					// A wider view moves x toward the right edge. For example, width 600 passes
					// the 470 and 590 tests, so x = 600 - bw - 70; width 400 keeps the centred
					// value.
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
					// For example, height 480 passes only the 400 test, so y = 480 - 20 - bh.
					int y = height - 35 - bh;
					if (height > 400) {
						y = height - 20 - bh;
					}
					if (height > 500) {
						y = height - 40 - bh;
					}


					p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

					// Draw details of the translation in use

					int mIntYPos = AppState.mainView.getHeight() - 120;
					p.setARGB(255,200,200,200);
					p.setTextSize(14);
					int mINextLineStep1 = AppState.textHeight(p,"Op");
					String mSTtranslatedBy = AppState.translator1;

					// The second and third translators are joined with " , " only when non-empty;
					// all translator fields must be non-null, since length() is called on them.
					if ((AppState.translator2).length() > 0) {
						mSTtranslatedBy += " , " + AppState.translator2;
					}
					if ((AppState.translator3).length() > 0) {
						mSTtranslatedBy += " , " + AppState.translator3;
					}

					// Each credit line is drawn only when its text is non-empty.
					if ((AppState.translationLanguage).length() > 0) {
						aPaintCanvas.drawText(Localizer.translate("Language") + " : " + AppState.translationLanguage,20,mIntYPos,p);
					}
					if (mSTtranslatedBy.length() > 0) {
						aPaintCanvas.drawText(Localizer.translate("Translated by") + " : " + mSTtranslatedBy,20,mIntYPos+mINextLineStep1+4,p);
					}

					if ((AppState.translationVersion).length() > 0) {
						aPaintCanvas.drawText(Localizer.translate("Translation Version") + " : " + AppState.translationVersion,20,mIntYPos + 8 + mINextLineStep1 + mINextLineStep1,p);
					}
					p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					p.setTextSize(12);
					p.setARGB(255,255,255,255);

					// refreshStatus triggers a redraw so that this line shows new status text
					// while loading.
					aPaintCanvas.drawText(AppState.statusText,5,height - 20,p);
				}
			}
		}
	}

	/**
	 * With no maps, draws a white panel with the no-map text. Otherwise it sizes mapBitmap,
	 * applies rotation and map state, renders the map, paints the overlays onto mapBitmap, and
	 * copies it to the canvas tilted, unscaled, or scaled for a pinch preview. The repeated
	 * drawingStopped checks let a stop from the touch thread end the pass between steps.
	 * Exceptions are printed and dropped, so doDraw carries on.
	 */
	protected static void drawMap(Canvas aPaintCanvas) {
		if (AppState.paintSuspended==true) {
			return;
		}
		// Draw Main Layer

		Paint p = new Paint();

		try {
			if (AppState.mapCount < 1) {
				int navbar = AppState.mapCount;
				int mINPanelX = AppState.viewWidth;
				int mINPanelY = AppState.viewHeight;
				p.setARGB(255,255,255,255);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				// viewWidth and viewHeight are passed as the right and bottom edges. The text is
				// centred across the panel 70 px above its middle: with viewWidth 400 and text 200
				// px wide, it starts at viewLeft + 100.
				aPaintCanvas.drawRect(AppState.viewLeft - 0,AppState.viewTop,mINPanelX,mINPanelY,p);
				p.setTextSize(20);
				p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				p.setARGB(255,0,0,0);

				int mINTNOFWidth = AppState.textWidth(p,Localizer.translate(Localizer.noMapText));

				aPaintCanvas.drawText(Localizer.translate(Localizer.noMapText),AppState.viewLeft + 0 + (mINPanelX-mINTNOFWidth)/2 ,AppState.viewTop + mINPanelY/2-70,p);

			} else {

				int w = AppState.mainView.getWidth();
				int h = AppState.mainView.getHeight();
				int t = AppState.mainView.getTop();

				GpsController.screenWidth = w; GpsController.screenHeight = h;

				AppState.canvasWidth=aPaintCanvas.getWidth();
				AppState.canvasHeight=aPaintCanvas.getHeight();

				// The screen centre is in panel coordinates, without viewLeft or viewTop;
				// drawPanButtons and drawToolbar add those back.
				AppState.centreOffset=0;
				AppState.screenCenterX = AppState.viewWidth / 2;
				AppState.screenCenterY = AppState.viewHeight / 2;
				int aWidth = AppState.viewWidth;
				int aHeight = AppState.viewHeight;

				// When scaled, the bitmap and its centre grow by scaleFactor. For example,
				// viewWidth 400 at 1.5 gives a 600 px bitmap centred at 300, which rescaleMap
				// later fits back into 400.
				if (AppState.isScaled()) {
					AppState.screenCenterX = (int) (aWidth * AppState.scaleFactor / 2.0);
					AppState.screenCenterY = (int) (aHeight * AppState.scaleFactor / 2.0);
					aWidth = (int) (aWidth * AppState.scaleFactor);
					aHeight = (int) (aHeight * AppState.scaleFactor);
				}

				// Check if Map Bitmap for this layer has changed dimensions,
				// destroy it and create it again
				if ((AppState.mapBitmap == null) || (AppState.mapBitmap.getWidth() != aWidth || AppState.mapBitmap.getHeight() != aHeight)) {
					if (AppState.mapBitmap != null) {
						AppState.recycleBitmap(AppState.mapBitmap);
					}
					AppState.mapBitmap = Bitmap.createBitmap(aWidth,aHeight,Bitmap.Config.RGB_565);
				}

				// The panel is filled with plotColor before anything else is drawn on the canvas.
				if (AppState.manualMode == false) 
				{
					int buttonleftpos=AppState.viewLeft;
					int buttontoppos=AppState.viewTop;
					int buttonrightpos=AppState.viewLeft+AppState.viewWidth;
					int buttonbottompos=AppState.viewTop+AppState.viewHeight;

					p.setColor(AppState.plotColor);
					p.setStyle(Paint.Style.FILL);
					aPaintCanvas.drawRect(buttonleftpos,buttontoppos,buttonrightpos,buttonbottompos,p);
				}

				// A stop at this point leaves only the plotColor fill, or nothing in manual mode.
				if (drawingStopped == true) {
					return;
				}

				if ((drawingStopped == false)) {
					AppState.rotationX = AppState.screenCenterX; // a turned map turns about the panel centre
					AppState.rotationY = AppState.screenCenterY;
					MapRotation.apply(AppState.rotationX,AppState.rotationY,AppState.rotationAngle);
					// mapOriginX/Y are read only after the rotation and updateMapState have run.
					AppState.updateMapState(1);

					// Get Screen Ref position
					int ox = AppState.mapOriginX;
					int oy = AppState.mapOriginY;

					if (drawingStopped == false) {

						// Records which redraw mode this render used.
						lastRenderMode = AppState.redrawMode;

						// Render map to bitmap
						AppState.renderMap(ox,oy,AppState.zoomLevels[AppState.zoomIndex],AppState.redrawMode);

						if (drawingStopped == false) {

							Canvas aDrawingCanvas = new Canvas(AppState.mapBitmap);

							// Tracks, the track tail, waypoints and the route are drawn only
							// outside manual mode.
							if (AppState.manualMode == false) 
							{
								if (AppState.showTracks == true) 
								{ 
									DataLogger.drawUserTracks(aDrawingCanvas,mapPaint); 
								}

								if (AppState.showTrackTail == true) 
								{ 
									DataLogger.trackTailPaint(aDrawingCanvas,mapPaint); 
								}

								MapWaypointDrawer.draw(aDrawingCanvas,mapPaint);
								RouteHelper.draw(aDrawingCanvas,mapPaint);
							}

							// A target is being moved
							if (AppState.selectedTarget > -1) {
								MapWaypointDrawer.draw(aDrawingCanvas,mapPaint);
								RouteHelper.draw(aDrawingCanvas,mapPaint);
								TapTargets.drawSelected(aDrawingCanvas,mapPaint);
							}

							if (drawingStopped == false) {
								if (AppState.showCompass) {
									// The compass box is 75% of the panel, and aCompassSize is
									// computed when its smaller side exceeds 400 dp. For example,
									// at density 2 a 1200 × 1000 panel gives 900 × 750, and 750 is
									// not above 800. The draw call itself takes viewWidth and a
									// fixed 300.
									int aCompassWidth = (int) (AppState.viewWidth * 0.75);
									int aCompassHeight = (int) (AppState.viewHeight * 0.75);
									if ((aCompassWidth >= aCompassHeight ? aCompassHeight : aCompassWidth) > 400.0f * AppState.density) {
										int aCompassSize = (int) (400.0f * AppState.density);
									}
									CompassDrawer.draw(aDrawingCanvas,mapPaint,AppState.viewWidth,300,0,0);
								}

								// Later drawers paint over earlier ones: base, overlay, pilot,
								// labels, then tap targets.
								MapDrawer.drawBase(aDrawingCanvas,mapPaint);

								if (AppState.manualMode == false) 
								{
									MapDrawer.drawOverlay(aDrawingCanvas,mapPaint);
								}

								MapDrawer.drawPilot(aDrawingCanvas,mapPaint);

								if (AppState.manualMode == false) 
								{
									LabelLayer.draw(aDrawingCanvas,mapPaint);
								}

								if (AppState.manualMode == false) 
								{
									TapTargets.drawAll(aDrawingCanvas,mapPaint);
								}

								// ************************************
								// Plot bitmap to device screen co_ords
								// ************************************

								if (drawingStopped == false) {

									// rescaleMap receives the enlarged bitmap size and the panel
									// size.
									if (AppState.isScaled()) {
										AppState.rescaleMap(AppState.mapBitmap.getWidth(),AppState.mapBitmap.getHeight(),AppState.viewWidth,AppState.viewHeight);
									}

									if (drawingStopped == false) {

										mapPaint.setAntiAlias(true);

										if (drawingStopped == false) {
											// Exact comparison: any preview scale other than 1
											// takes the scaled branch, which has no tilt.
											if (zoomScale == 1.0 && AppState.perspective3D == 1) {
												// 3D Perspective: the panel tilted away from the viewer
												aPaintCanvas.drawBitmap(AppState.mapBitmap,MapRotation.tilt(AppState.viewLeft,AppState.viewTop,AppState.mapBitmap.getWidth(),AppState.mapBitmap.getHeight()),null);
											} else if (zoomScale == 1.0) {
												aPaintCanvas.drawBitmap(AppState.mapBitmap,AppState.viewLeft,AppState.viewTop,null);
											} else {
												Rect rs = new Rect(); Rect rd = new Rect();

												rs.left = 0; rs.top = 0; rs.right = AppState.mapBitmap.getWidth(); rs.bottom = AppState.mapBitmap.getHeight();

												// The destination is scaled about the pinch midpoint
												// so the point under the fingers stays put. With
												// pinchMidX 200, zoomScale 1.5 and a 400 px bitmap,
												// left = 200 - 300 = -100 and right = 500, and
												// source x 200 lands at -100 + 300 = 200.
												rd.left = pinchMidX -(int) (pinchMidX * zoomScale);
												rd.top = pinchMidY -(int) (pinchMidY * zoomScale);

												rd.right = rd.left + (int) (AppState.mapBitmap.getWidth() * zoomScale);
												rd.bottom = rd.top + (int) (AppState.mapBitmap.getHeight() * zoomScale);

												// Clearing first fills the area that a shrunken
												// preview (zoomScale below 1) leaves uncovered.
												clearBackground(aPaintCanvas);
												aPaintCanvas.drawBitmap(AppState.mapBitmap,rs,rd,null);

												// Draw Scale Text
												mapPaint.setStyle(Paint.Style.FILL);
												mapPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
												mapPaint.setTextSize(45);
												mapPaint.setARGB(255,0,0,0);
												// Shows 100 divided by the current zoom level to one
												// decimal; a level of 20 gives 5.0.
												aPaintCanvas.drawText(AppState.formatNumber(100.0/AppState.zoomLevels[AppState.zoomIndex],1),10,50,mapPaint);	
											}							
											// Resets the shared paint after the size and typeface
											// changes made for the scale text.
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
			// Any exception ends the map pass here, and doDraw goes on to the GPS controls and the
			// panels.
			e.printStackTrace();
		}
	}


	/**
	 * Drawn only when not following GPS, when pan buttons are shown, when the page has a map, and
	 * outside manual mode. The centres use screenCenterX/Y as last set by drawMap.
	 */
	protected void drawPanButtons(Canvas aCanvas) {
		if ((AppState.followGps == false) && (AppState.showPanButtons) && (cLib.PageHasMap(AppState.currentPage) == 1) && (AppState.manualMode == false)) {

			int l = AppState.viewLeft;
			int t = AppState.viewTop;

			// Pan buttons sit 50 dp and 100 dp from the panel centre in each direction; at density
			// 2 that is 100 px and 200 px. Their centres are stored in AppState, and each bitmap is
			// drawn centred on its point.
			int xycentre = (int) (50.0f * AppState.density);
			// Buttons around the centre of the panel
			AppState.panRight1X = AppState.screenCenterX + xycentre + l;
			AppState.panRight1Y = AppState.screenCenterY + 0 + t;

			AppState.panRight2X = AppState.screenCenterX + xycentre * 2 + l;
			AppState.panRight2Y = AppState.screenCenterY + 0 + t;

			AppState.panLeft1X = AppState.screenCenterX - xycentre + l;			
			AppState.panLeft1Y = AppState.screenCenterY + 0 + t;

			AppState.panLeft2X = AppState.screenCenterX - xycentre * 2 + l;
			AppState.panLeft2Y = AppState.screenCenterY + 0 + t;

			AppState.panUp1X = AppState.screenCenterX + 0 + l;
			AppState.panUp1Y = AppState.screenCenterY - xycentre + t;

			AppState.panUp2X = AppState.screenCenterX + 0 + l;
			AppState.panUp2Y = AppState.screenCenterY - xycentre * 2 + t;

			AppState.panDown1X = AppState.screenCenterX + 0 + l;
			AppState.panDown1Y = AppState.screenCenterY + xycentre + t;

			AppState.panDown2X = AppState.screenCenterX + 0 + l;
			AppState.panDown2Y = AppState.screenCenterY + xycentre * 2 + t;

			// Each bitmap is shifted by half its size so that it is centred on the stored point.
			aCanvas.drawBitmap(AppState.mvbr1Bitmap,AppState.panRight1X - (AppState.mvbr1Bitmap.getWidth() / 2),AppState.panRight1Y - (AppState.mvbr1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbr2Bitmap,AppState.panRight2X - (AppState.mvbr2Bitmap.getWidth() / 2),AppState.panRight2Y - (AppState.mvbr2Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbl1Bitmap,AppState.panLeft1X - (AppState.mvbl1Bitmap.getWidth() / 2),AppState.panLeft1Y - (AppState.mvbl1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbl2Bitmap,AppState.panLeft2X - (AppState.mvbl2Bitmap.getWidth() / 2),AppState.panLeft2Y - (AppState.mvbl2Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbu1Bitmap,AppState.panUp1X - (AppState.mvbu1Bitmap.getWidth() / 2),AppState.panUp1Y - (AppState.mvbu1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbu2Bitmap,AppState.panUp2X - (AppState.mvbu2Bitmap.getWidth() / 2),AppState.panUp2Y - (AppState.mvbu2Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbd1Bitmap,AppState.panDown1X - (AppState.mvbd1Bitmap.getWidth() / 2),AppState.panDown1Y - (AppState.mvbd1Bitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.mvbd2Bitmap,AppState.panDown2X - (AppState.mvbd2Bitmap.getWidth() / 2),AppState.panDown2Y - (AppState.mvbd2Bitmap.getHeight() / 2),null);
		}
	}

	/**
	 * Lays out seven icons spaced one icon width apart, with xyinc taken from the first icon's
	 * bitmap. They sit 20 dp plus a quarter icon below the panel top, and their centres are stored
	 * in AppState before drawing; the same conditions as the pan buttons apply.
	 */
	protected void drawToolbar(Canvas aCanvas) {
		if ((AppState.followGps == false) && (AppState.showToolbar) && (cLib.PageHasMap(AppState.currentPage) == 1) && (AppState.manualMode == false)) {
			int xyinc = AppState.routeWpAddBitmap.getWidth();

			int l = AppState.viewLeft;
			int t = AppState.viewTop;

			// For example, with 64 px icons the threshold is 456, so a 400 px panel uses the
			// narrow layout, where icon 1 sits 2.5 widths (160 px) left of centre and icon 7 sits
			// under icon 6. In the wide layout, icon 1 starts 3 widths left, so the seven centres
			// are symmetric about the centre.
			if (AppState.viewWidth < 7 * xyinc + 8) {
				// Narrow panel: the last icon goes on a second row
				AppState.toolbarIcon1X = l + (int) (AppState.screenCenterX - (2.5 * xyinc));
				AppState.toolbarIcon1Y = t + (int) (AppState.density * 20 + (xyinc / 4));

				AppState.toolbarIcon2X = AppState.toolbarIcon1X + (1 * xyinc);
				AppState.toolbarIcon2Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon3X = AppState.toolbarIcon1X + (2 * xyinc);
				AppState.toolbarIcon3Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon4X = AppState.toolbarIcon1X + (3 * xyinc);
				AppState.toolbarIcon4Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon5X = AppState.toolbarIcon1X + (4 * xyinc);
				AppState.toolbarIcon5Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon6X = AppState.toolbarIcon1X + (5 * xyinc);
				AppState.toolbarIcon6Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon7X = AppState.toolbarIcon1X + (5 * xyinc);
				AppState.toolbarIcon7Y = AppState.toolbarIcon1Y + xyinc;
			} else {
				// All icons on one row
				AppState.toolbarIcon1X = l + (int) (AppState.screenCenterX - (3.0 * xyinc));
				AppState.toolbarIcon1Y = t + (int) (AppState.density * 20 + (xyinc / 4));

				AppState.toolbarIcon2X = AppState.toolbarIcon1X + xyinc;
				AppState.toolbarIcon2Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon3X = AppState.toolbarIcon1X + (2 * xyinc);
				AppState.toolbarIcon3Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon4X = AppState.toolbarIcon1X + (3 * xyinc);
				AppState.toolbarIcon4Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon5X = AppState.toolbarIcon1X + (4 * xyinc);
				AppState.toolbarIcon5Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon6X = AppState.toolbarIcon1X + (5 * xyinc);
				AppState.toolbarIcon6Y = AppState.toolbarIcon1Y;

				AppState.toolbarIcon7X = AppState.toolbarIcon1X + (6 * xyinc);
				AppState.toolbarIcon7Y = AppState.toolbarIcon1Y;
			}

			// Each icon is drawn centred on its stored point.
			aCanvas.drawBitmap(AppState.routeWpAddBitmap,AppState.toolbarIcon1X - (AppState.routeWpAddBitmap.getWidth() / 2),AppState.toolbarIcon1Y - (AppState.routeWpAddBitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.routeWpInsertBitmap,AppState.toolbarIcon2X - (AppState.routeWpInsertBitmap.getWidth() / 2),AppState.toolbarIcon2Y - (AppState.routeWpInsertBitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.routeWpListBitmap,AppState.toolbarIcon3X - (AppState.routeWpListBitmap.getWidth() / 2),AppState.toolbarIcon3Y - (AppState.routeWpListBitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.routeSaveBitmap,AppState.toolbarIcon4X - (AppState.routeSaveBitmap.getWidth() / 2),AppState.toolbarIcon4Y - (AppState.routeSaveBitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.routeClearBitmap,AppState.toolbarIcon5X - (AppState.routeClearBitmap.getWidth() / 2),AppState.toolbarIcon5Y - (AppState.routeClearBitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.moveShowBitmap,AppState.toolbarIcon6X - (AppState.moveShowBitmap.getWidth() / 2),AppState.toolbarIcon6Y - (AppState.moveShowBitmap.getHeight() / 2),null);
			aCanvas.drawBitmap(AppState.routeCloseBitmap,AppState.toolbarIcon7X - (AppState.routeCloseBitmap.getWidth() / 2),AppState.toolbarIcon7Y - (AppState.routeCloseBitmap.getHeight() / 2),null);
		}
	}

	/**
	 * Draws two rounded gradient panels in the bottom corners, then four buttons: page left and
	 * the GPS circle on the left, options and page right on the right. Button centres are stored
	 * in AppState; a panel narrower than 200 px makes the bar span the whole view instead.
	 */
	protected void drawBottomBar(Canvas aCanvas) {
		if (AppState.showBottomBar) {

			Paint p = new Paint();

			int l = 0, t = 0;
			float w = 0, h = 0;

			if (AppState.viewWidth < 200) {
				l = 0;
				t = 0;
				w = AppState.mainView.getWidth();
				h = AppState.mainView.getHeight();
			} else {
				l = AppState.viewLeft;
				t = AppState.viewTop;
				w = AppState.viewWidth;
				h = AppState.viewHeight;
			}


			int ht = AppState.mainView.getTop();

			// The panel unit is w/5 capped at 58, times density. For example, w 400 at density 2
			// gives 80, capped to 58, so sf 116, box 232 and goff 168.
			float mIntFour = (w / 5 > 58.0f) ? 58.0f : (w / 5);

			float sf = (int) (mIntFour * AppState.density);
			int box = (int) (2.0f * sf);
			int goff = (int) (w - (int) (2.0f * sf));

			// Top of the bar, 50 dp above the panel's bottom edge.
			float tt = h - (int) (50.0f * AppState.density) + t;

			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);

			// Same colour with alpha 190 and 90, so the gradient fades toward the bottom.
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

			// A 5 dp margin keeps the panels off the edges.
			int hm1 = (int) ((5.0f) * AppState.density);

			// The left panel is box wide and 50 dp tall, ending one margin above the bottom of the
			// panel area.
			aRect.left = 0 + hm1 + l;
			aRect.right = box + hm1 + l;
			aRect.top = (int) ((h - (int) (50.0f * AppState.density) - hm1) + t);
			aRect.bottom = (int) ((h - hm1 + t));
			
			int aCurrentColors[] = { c,c1 };
			GradientDrawable leftPanel = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,aCurrentColors);
			leftPanel.setCornerRadius(10);
			leftPanel.setBounds(aRect.left,aRect.top,aRect.right,aRect.bottom);
			leftPanel.draw(aCanvas);

			// The right panel keeps the left panel's top and bottom and runs from goff - 3 dp to w
			// - 3 dp. Its corner radius is in dp, while the left panel's is 10 px.
			aRect.left = goff - (int) ((3.0f) * AppState.density) + l;
			aRect.right = (int) (w - (int) ((3.0f) * AppState.density) + l);

			int mINCurrentColors2[] = {c,c1};
			GradientDrawable rightPanel = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,mINCurrentColors2);
			rightPanel.setCornerRadius((int) (10 * AppState.density));
			rightPanel.setBounds(aRect.left,aRect.top,aRect.right,aRect.bottom);
			rightPanel.draw(aCanvas);

			// The panels are still drawn while drawing is stopped; only the buttons are skipped.
			if (drawingStopped == true) {
				return;
			}

			// Buttons 1 and 2 are sf apart in the left panel, and buttons 3 and 4 are sf apart
			// starting 2 sf from the right edge. Each centre adds half a bitmap to its corner.
			AppState.bottomButton1X = l + hm1 + 0 + (AppState.circleGBitmap.getWidth() / 2);
			AppState.bottomButton1Y = -hm1 + tt + (AppState.circleGBitmap.getHeight() / 2);

			AppState.bottomButton2X = l + hm1 + 1.0f * sf + (AppState.circleGBitmap.getWidth() / 2);
			AppState.bottomButton2Y = -hm1 + tt + (AppState.circleGBitmap.getHeight() / 2);

			AppState.bottomButton3X = l + hm1 + w - 2.0f * sf + (AppState.optionsMenuBitmap.getWidth() / 2);
			AppState.bottomButton3Y = -hm1 + tt + (AppState.optionsMenuBitmap.getHeight() / 2);

			AppState.bottomButton4X = l + hm1 + w - sf + (AppState.optionsMenuBitmap.getWidth() / 2);
			AppState.bottomButton4Y = -hm1 + tt + (AppState.optionsMenuBitmap.getHeight() / 2);
			
			if (drawingStopped == true) {
				return;
			}
			aCanvas.drawBitmap(AppState.pageLeftBitmap,AppState.bottomButton1X - (AppState.pageLeftBitmap.getWidth() / 2),AppState.bottomButton1Y - (AppState.pageLeftBitmap.getHeight() / 2),null);

			// When following GPS, the tracking bitmap is drawn under the circle button.
			if (AppState.followGps == true) {
				aCanvas.drawBitmap(AppState.gpsTrackingBitmap,AppState.bottomButton2X - (AppState.gpsTrackingBitmap.getWidth() / 2),AppState.bottomButton2Y - (AppState.gpsTrackingBitmap.getHeight() / 2),null);
			}
			aCanvas.drawBitmap(AppState.circleGBitmap,AppState.bottomButton2X - (AppState.circleGBitmap.getWidth() / 2),AppState.bottomButton2Y - (AppState.circleGBitmap.getHeight() / 2),null);						
			aCanvas.drawBitmap(AppState.optionsMenuBitmap,AppState.bottomButton3X - (AppState.optionsMenuBitmap.getWidth() / 2),AppState.bottomButton3Y - (AppState.optionsMenuBitmap.getHeight() / 2),null);						
			aCanvas.drawBitmap(AppState.pageRightBitmap,AppState.bottomButton4X - (AppState.pageRightBitmap.getWidth() / 2),AppState.bottomButton4Y - (AppState.pageRightBitmap.getHeight() / 2),null);						
		}
	}

	/**
	 * Edges are inclusive. For example, with viewLeft 0 and viewWidth 400, x 400 is still inside.
	 * It is false whenever cLib reports no map on the current page.
	 */
	boolean isInMapPanel(int x, int y) {
		if (cLib.PageHasMap(AppState.currentPage) != 0) {
			if (x >= AppState.viewLeft) {
				if (x <= AppState.viewLeft + AppState.viewWidth) {
					if (y >= AppState.viewTop) {
						if (y <= AppState.viewTop + AppState.viewHeight) {
							return true;
						}
					}
				}
			}
		}		
		return false;		
	}


	/**
	 * Each fling starts a new FlingThread with the two velocities.
	 */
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
		pinchMidX = (int) (x / 2);
		pinchMidY = (int) (y / 2);
	}

	// Zoom level nearest to the given scale of the current level
	static int zoomIndexForScale(float ratio) {
		float murandom = (float) (100.0 / AppState.zoomLevels[AppState.zoomIndex]) * ratio;
		int oldind = AppState.zoomIndex;		
		int mINn = 0;
		
		// A value beyond the last level's scale returns the last index directly.
		if (murandom <= (float) (100.0 / AppState.zoomLevels[AppState.zoomCount - 1])) {
			for (int count=0;count<AppState.zoomCount-1;count++) {
				// The highest pair whose midpoint lies below the value wins. For example, with
				// levels 100, 50 and 25 (scales 1, 2 and 4), current index 0 and ratio 2.5: 2.5
				// exceeds the midpoint 1.5 but not 3, so the result is index 1.
				if (murandom > (((float) (100.0 / AppState.zoomLevels[count]) + (float) (100.0 / AppState.zoomLevels[count + 1])) / 2.0f)) {
					mINn= count + 1;
				}
			}		
			return  mINn ;
		} else {
			return AppState.zoomCount - 1;
		}
	}

	/**
	 * Returns false only while input is blocked, leaving the event unconsumed; every other event
	 * returns true.
	 */
	public boolean handleTouch(View view,MotionEvent e2) {

		int mINItemIndex=-1;
		if (AppState.debugLogging) {
			AppState.logDebug("screentouch 1");
		}

		// The one hint timer; it runs the hint tasks if a button is held 1200 ms.
		Timer AuxTimer = hintTimer;

		if (AppState.inputBlocked==false) {
			int x = (int) e2.getX();
			int y = (int) e2.getY();
			int midx = x - (viewWidth / 2);
			int midy = y - (viewHeight / 2);

			int eventaction = e2.getAction();
			// Masking removes the pointer index bits, so a second finger's down or up matches the
			// POINTER cases whichever finger it is.
			int action = eventaction & MotionEvent.ACTION_MASK;
			switch (action) {	
			case MotionEvent.ACTION_DOWN: // first finger down only
				pinching = false;
				savedMatrix.set(matrix);
				touchStart.set(e2.getX(),e2.getY());

				// A new touch clears manual mode, the pressed button and the selected target. It
				// records the start in screen pixels and in map cursor coordinates.
				AppState.manualMode=false;
				AppState.touchActive=true;
				AppState.popupDragged=false;
				AppState.scrollStartX=x;
				AppState.scrollStartY=y;

				AppState.scrollStartMapX=AppState.cursorX;
				AppState.scrollStartMapY=AppState.cursorY;
				AppState.pressedButtonId=-1;
				AppState.selectedTarget=-1;

				// A negative popupX or popupY counts from the right or bottom edge, decoded as in
				// doDraw. The hit test below uses strict bounds, so a touch exactly on the popup's
				// edge misses.
				int af = AppState.popupX;
				int ag = AppState.popupY;

				if (AppState.popupX < 0) {
					af = AppState.viewWidth + AppState.popupX - AppState.popupWidth;
				}

				if (AppState.popupY < 0) {
					ag = AppState.viewHeight + AppState.popupY - AppState.popupHeight;
				}

				// If we are clicking on the popup panel then move it
				if (((x - AppState.viewLeft) > af) && ((x - AppState.viewLeft) < (af + AppState.popupWidth)) && (((y - AppState.viewTop) > ag) && ((y - AppState.viewTop) < (ag + AppState.popupHeight)))) {
					// 993377 marks a press on the popup panel. Drawing is stopped so the frame
					// stays frozen while the popup is dragged over it.
					AppState.pressedButtonId=993377;
					AppState.popupActive=true;
					AppState.manualMode=true;
					AppState.redrawMode=3;
					MainView.setDrawingStopped(true);
					return true;
				}

				// Check for pan button
				mINItemIndex=ScreenButtons.findPanButton(x,y);
				if (mINItemIndex>-1)
				{
					AppState.pressedButtonId=mINItemIndex;
					return true;
				}
				
				// Check for top button
				mINItemIndex=ScreenButtons.findTopButton(x,y);
				if (mINItemIndex>-1)
				{
					AppState.pressedButtonId=mINItemIndex;
 					pressTime=System.currentTimeMillis(); 
					// The hint runs 1200 ms later on the shared daemon timer.
					AuxTimer.schedule(new MenuHintTask(this),1200);	 			 					
					return true;		
				}

				// Check for bottom button
				mINItemIndex=ScreenButtons.findBottomButton(x,y);
				if (mINItemIndex>-1)
				{	
					AppState.pressedButtonId=mINItemIndex;
					return true;		
				}

				// Check for bottom left gps button
				mINItemIndex=-1;
				mINItemIndex=GpsController.findButton(x,y);
				if (mINItemIndex>-1) {
					AppState.pressedButtonId=mINItemIndex;
					pressTime=System.currentTimeMillis();		
			    	AuxTimer.schedule(new ToolbarHintTask(this),1200);
					return true;		
				}

				// Targets of kind "wp" are picked only when waypointDragging is set, while other
				// kinds are always picked. Picking one stops drawing until the lift.
				int cWaypoint = TapTargets.indexAt(x,y);
				// a waypoint is dragged only when Allow Dragging is ticked (cfg_wp)
				if  (cWaypoint > -1 && (AppState.waypointDragging || !TapTargets.kinds[cWaypoint].equals("wp"))) {
					MainView.setDrawingStopped(true);
					AppState.selectedTarget = cWaypoint;
					return true;
				}

				// An empty touch falls through to the final return of true.
				break;	

			case MotionEvent.ACTION_UP: // first finger lifted
				// drawing stopped for the popup or a target resumes when the gesture ends
				MainView.setDrawingStopped(false);
				AppState.popupActive=false;
				// Lifting without dragging sets popupWidth to 0, which closes the popup, since
				// doDraw draws it only while the width is above 0.
				if (AppState.pressedButtonId == 993377) {
					// a tap on the popup panel closes it, a drag leaves it where it was dropped
					if (AppState.popupDragged == false) {
						AppState.popupWidth = 0;
					}
					AppState.popupDragged=false;
					AppState.manualMode=false;
					requestRedraw();
					return true;
				}

				// Store the new position of a moved target
				if (AppState.selectedTarget > -1) {
					int mIntCurrentMappedX = TapTargets.xs[AppState.selectedTarget];
					int mIntCurrentMappedY = TapTargets.ys[AppState.selectedTarget];

					double current_lat = cLib.xy2Lat(mIntCurrentMappedX,mIntCurrentMappedY);
					double current_lon = cLib.xy2Lon(mIntCurrentMappedX,mIntCurrentMappedY);

					if (TapTargets.kinds[AppState.selectedTarget].equals("rt")) {
						cLib.rtSetWaypointLatLon(TapTargets.indices[AppState.selectedTarget],current_lat,current_lon);
					} else {
						if (TapTargets.kinds[AppState.selectedTarget].equals("wp")) {
							cLib.wpSetWaypointLatLon(TapTargets.indices[AppState.selectedTarget],current_lat,current_lon);
						}
					}

					AppState.selectedTarget = -1;
					MainView.setDrawingStopped(false);
					AppState.manualMode=false;
					requestRedraw();
					return true;
				}

				// A button acts only if the finger is lifted on the button
				// it went down on
				// Check for pan button
				mINItemIndex=ScreenButtons.findPanButton(x,y);
				if (mINItemIndex>-1)
				{
					// The lift acts only on the button that went down; lifting on another button
					// of the same group does nothing but still consumes the event.
					if (AppState.pressedButtonId == mINItemIndex) {
						AppState.pressedButtonId=-1;
						
						if (AppState.vibrateEnabled) {
							vibrator.vibrate(60);
						}
						
						requestRedraw(); // every pan button moves the map
						// Buttons 1 and 2 add the small or large step to cursorX, 3 and 4 subtract
						// it, 5 and 6 subtract it from cursorY, and 7 and 8 add it.
						if (mINItemIndex == 1) {
							AppState.cursorX += AppState.panStepSmall;
							requestRedraw();
							return true;
						} else if (mINItemIndex == 2) {
							AppState.cursorX += AppState.panStepLarge;
							requestRedraw();
							return true;
						} else if (mINItemIndex == 3) {
							AppState.cursorX -= AppState.panStepSmall;
							return true;
						} else if (mINItemIndex == 4) {
							AppState.cursorX -= AppState.panStepLarge;
							return true;
						} else if (mINItemIndex == 5) {
							AppState.cursorY -= AppState.panStepSmall;
							return true;
						} else if (mINItemIndex == 6) {
							AppState.cursorY -= AppState.panStepLarge;
							return true;
						} else if  (mINItemIndex == 7) {
							AppState.cursorY += AppState.panStepSmall;
							return true;
						}  else if (mINItemIndex == 8) {
							AppState.cursorY += AppState.panStepLarge;
							return true;
						}	
					}	
					return true;
				}
				
				// Check for top button
				mINItemIndex=ScreenButtons.findTopButton(x,y);
				if (mINItemIndex>-1)
				{
					if (AppState.pressedButtonId == mINItemIndex) {
						AppState.pressedButtonId=-1;
						
						if (AppState.vibrateEnabled) {
							vibrator.vibrate(60);
						}
						// Top buttons are dispatched as runCommand(-1, index).
						ActionDispatcher.runCommand(-1, mINItemIndex);
					}	
					return true;
				}
				
				// Check for bottom button
				mINItemIndex=ScreenButtons.findBottomButton(x,y);
				if (mINItemIndex>-1)
				{
					if (AppState.pressedButtonId == mINItemIndex) {
						AppState.pressedButtonId=-1;
						
						if (AppState.vibrateEnabled) {
							vibrator.vibrate(60);
						}
						
						// Bottom buttons: 1 opens the file browser with requestType 1 set first, 8
						// sends message 83 to Main.handler, 2 asks to quit, 3 toggles GPS
						// following, 9 and 10 run MapActions 4 and 5, and 20 and 21 step
						// GpsController. Any other index does nothing.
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
							
							// Either direction resets trackingUpdateCount and shows a toast with
							// the new state.
							if (AppState.followGps) {
								AppState.followGps=false;
							} else {
								AppState.followGps=true;
							}
							AppState.trackingUpdateCount=0;	
							requestRedraw();

							if (AppState.followGps) {																
								toastButton.setText(Localizer.translate("GPS Position Tracking is ON"));
								toast.show();									
							} else {																		

								toastButton.setText(Localizer.translate("GPS Position Tracking is OFF"));								
								toast.show();
								AppState.trackingUpdateCount=0;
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
				// GPS buttons pass their index as the first argument, runCommand(index, 0), the
				// reverse of the top buttons.
				mINItemIndex=GpsController.findButton(x,y);
				
				if (mINItemIndex>-1) {

					if (AppState.pressedButtonId == mINItemIndex) {
						AppState.pressedButtonId=-1;
						Log.d("MainView", "Screen Button Pressed");
						
						if (AppState.vibrateEnabled) {
							vibrator.vibrate(60);
						}
						ActionDispatcher.runCommand(mINItemIndex, 0);
					}
					return true;	
				}				

				// The lift that ends a drag or a pinch is no tap
				if ((pinching == true) || (AppState.scrollStarted == true)) {
					pinching = false;
					break;
				}

				// Tap on the map
				if (AppState.tapInfoEnabled) {
					if (AppState.followGps == false) {
						if (isInMapPanel(x, y)) {
							int mIntClickX = AppState.screenToMap(x,y,1);
							int mIntClickY = AppState.screenToMap(x,y,2);
							MapActions.handleMapTap(cLib.xy2Lat(mIntClickX,mIntClickY),cLib.xy2Lon(mIntClickX,mIntClickY));	
						}
					}	
				}

				break;

			case MotionEvent.ACTION_MOVE: // first or second finger moves

				// If a target was picked, move it
				if (AppState.selectedTarget > -1) {
					// Panel coordinates are shifted by the target's style so it sits beside the
					// finger: style 0 is 50 dp right and up, style 1 is 70 dp up, and style 2 is
					// 50 dp left and up.
					x = x - AppState.viewLeft;
					y = y - AppState.viewTop;
					int mINBitmapStyle = TapTargets.styles[AppState.selectedTarget];
					if (mINBitmapStyle == 0) {
						x = (int) (x + AppState.density * 50.0f);
						y = (int) (y - AppState.density * 50.0f);
					}

					if (mINBitmapStyle == 1) {
						x = (int) (x + 0.0f * AppState.density);
						y = (int) (y - 70.0f * AppState.density);
					}

					if (mINBitmapStyle == 2) {
						x = (int) (x - AppState.density * 50.0f);
						y = (int) (y - AppState.density * 50.0f);
					}

					// The offset from the panel centre, times the zoom level, is taken from the
					// cursor. For example, centre 200, x 150 and level 10 give an offset of 500,
					// so xa = cursorX - 500. A turned map uses screenToMap instead.
					int mINDX = AppState.screenCenterX - x;
					int mINDY = AppState.screenCenterY - y;
					mINDX *= 1 * AppState.zoomLevels[AppState.zoomIndex];
					mINDY *= 1 * AppState.zoomLevels[AppState.zoomIndex];

					int xa = AppState.cursorX - mINDX;
					int ya = AppState.cursorY - mINDY;
					if (AppState.mapRotation % 360 != 0) { // a turned map (Course Up): the point under it
						xa = AppState.screenToMap(x + AppState.viewLeft, y + AppState.viewTop, 1);
						ya = AppState.screenToMap(x + AppState.viewLeft, y + AppState.viewTop, 2);
					}

					TapTargets.xs[AppState.selectedTarget] = xa;
					TapTargets.ys[AppState.selectedTarget] = ya;

					// The map x,y stored here are what ACTION_UP converts to latitude and
					// longitude.
					AppState.manualMode = true;
					AppState.redrawMode = 3;
					requestRedraw();

					return true;
				}

				// Drag the popup panel, keeping it inside the panel area
				if (AppState.pressedButtonId == 993377) {
					// The finger position becomes the popup's top-left corner. If the popup's
					// centre is in the right half, x is stored as a negative offset from the right
					// edge, capped at -1. For example, viewWidth 400, popupWidth 100 and x 320
					// give 20, capped to -1, so it is drawn at 299, flush right.
					x = x - AppState.viewLeft;
					y = y - AppState.viewTop;
					int px = AppState.popupWidth / 2;
					int py = AppState.popupHeight / 2;

					int midPopupX = px + x;
					int midPopupY = py + y;

					if (midPopupX > (AppState.viewWidth / 2)) {
						x = x + AppState.popupWidth - AppState.viewWidth;
						if (x > 0) {
							x = -1;
						}
					} else {
						if (x < 0) {
							x = 0; 
						}
					}

					// Same rule vertically: the lower half stores a negative offset from the
					// bottom, capped at -1, and the upper half clamps y to 0 or more.
					if (midPopupY > (AppState.viewHeight / 2)) {
						y = y + AppState.popupHeight - AppState.viewHeight;
						if (y > 0) {
							y = 0 - 1;
						}
					} else {
						if (y < 0) {
							y = 0;
						}
					}

					AppState.popupX = x;
					AppState.popupY = y;
					AppState.popupDragged=true; // popup is now being dragged
					requestRedraw();
					return true;
				}



				// The zoom changes only while the level equals the pinch's starting level and two
				// or more fingers are down. A spacing change beyond 40 px steps the index by one
				// within bounds. For example, oldDist 200 and newDist 250 step up and reset the
				// preview to 1, while newDist 230 previews 1.15.
				if (pinching == true) {
					if ((pinchStartZoom == AppState.zoomIndex) && (e2.getPointerCount() > 1)) {
						newDist = spacing(e2);
						Log.d("pinch", "newDist=" + newDist);
						if (newDist > 10f) {
							float scale = (newDist - oldDist);
							// The cast truncates toward zero, so a change of -40.9 counts as -40
							// and does not step.
							if (((int) scale < -40) && (AppState.zoomIndex > 0)) {
								AppState.zoomIndex -= 1;
							}
							if (((int) scale > 40) && (AppState.zoomIndex < AppState.zoomCount - 1)) {
								AppState.zoomIndex += 1;
							}
							// drawMap previews the spacing's scale until the level changes
							zoomScale = (pinchStartZoom == AppState.zoomIndex) ? newDist / oldDist : 1;
						}
						// A redraw is requested on every two-finger move, even when the spacing is
						// 10 px or less.
						requestRedraw();
					}
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A pointer-down event always holds at least two pointers, so spacing can read
				// both.
				oldDist = spacing(e2);
				Log.d(TAG, "oldDist=" + oldDist);
				// A second finger counts as a pinch only when the fingers are more than 10 px
				// apart. The preview is scaled about their midpoint.
				if (oldDist > 10f) {
					pinching = true;
					pinchStartZoom = AppState.zoomIndex;
					midPoint(e2);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// The preview ends; pinching lasts until the last finger lifts, so that lift is no
				// fling, scroll or tap.
				zoomScale = 1;
				AppState.manualMode=false;
				requestRedraw();
				break;

			default:
				break;
			}

			// Returning true keeps the rest of the gesture's events coming to this listener.
			return true; // indicate event was handled
		}
		// Input is blocked
		else {
			// While input is blocked, no state is touched and the event is passed on.
			return false;
		}
	}
}
