/*
 * Runs MainView's drawing loop on its own thread for as long as running stays true. Each pass
 * sleeps about 5 ms and counts passes: every 11th pass handles a delayed message, bar-mode changes
 * and a forced redraw after about 2 s without one; every 21st pass checks the view size and
 * rebuilds the button-bar layout; every 1001st pass runs a periodic check. Other threads ask for
 * frames through MainView.redrawPending under drawLock, or through pendingDrawMode, and the loop
 * draws at most one frame per pass on the canvas locked from the SurfaceHolder.
 */
package VelreLia.Main;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

class RenderThread extends Thread {
    private int pendingCountA = 0;
    private int pendingCountB = 0;
    private int pendingKey = -1;
    private boolean running = false;
    final MainView view;


    public RenderThread(MainView view, SurfaceHolder paramSurfaceHolder, Context paramContext, Handler paramHandler) {
        this.view = view;
        // The holder is kept on the view, and run locks its canvas from there.
        this.view.surfaceHolder = paramSurfaceHolder;
    }

    /**
     * The loop checks this flag once per pass, so a pass already under way runs to its end.
     */
    public void setRunning(boolean paramBoolean) {
        this.running = paramBoolean;
    }

    public void doKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        this.pendingKey = paramInt;
    }

    public void doKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        this.pendingKey = -1;
    }

    public void run() {
        // i, l and i1 count passes for the 21-pass, 11-pass and 1001-pass jobs; each one is reset
        // when its job runs.
        int i = 0;
        int k = 0;
        int l = 0;
        int i1 = 0;
        // Holds whether this pass draws a frame.
        boolean bool = false;
        long l1 = System.currentTimeMillis();
        new FrameLimiter(this.view, 1);
        Canvas localCanvas = null;
        while (this.running) {
            AppState.sleep(5);
            if (AppState.debugLog)
                AppState.logDebug("mv 1");
            i++;
            k++;
            l++;
            i1++;
            // Because the read and the clear happen together under drawLock, a request made while
            // holding the lock either lands before the read and draws now, or lands after the
            // clear and draws on the next pass.
            MainView.drawLock.lock();
            bool = MainView.redrawPending;
            MainView.redrawPending = false;
            MainView.drawLock.unlock();
            MainView.setDragMode(false);
            if (i1 > 1000) {
                if (AppState.debugLog)
                    AppState.logDebug("mv 2");
                i1 = 0;
                // Periodic check, about every 15 minutes
                if (System.currentTimeMillis() - AppState.lastPeriodicCheckTime > 915000L) {
                    // The timestamp moves forward even while paused, so a skipped check waits
                    // another full interval.
                    AppState.lastPeriodicCheckTime = System.currentTimeMillis();
                    if (!MainView.paused)
                        Main.mainHandler.sendEmptyMessage(71);
                }
            }
            if (l > 10) {
                if (AppState.debugLog)
                    AppState.logDebug("mv 3");
                // Message 64 is sent once, no sooner than 1 s after delayedMessageTime; since this
                // is checked only on every 11th pass, it can come somewhat later.
                if ((MainView.delayedMessagePending) && (System.currentTimeMillis() > MainView.delayedMessageTime + 1000L)) {
                    MainView.delayedMessagePending = false;
                    Main.mainHandler.sendEmptyMessage(64);
                }
                if (!AppState.suspendUpdates) {
                    if (AppState.debugLog)
                        AppState.logDebug("mv 4");
                    if (AppState.requestedBarMode != AppState.barMode) {
                        // A request of -1 keeps the current mode but still forces a rebuild and a
                        // redraw.
                        if (AppState.requestedBarMode == -1)
                            AppState.requestedBarMode = AppState.barMode;
                        AppState.barMode = AppState.requestedBarMode;
                        ButtonBar.rebuild();
                        AppState.redrawMode = 1;
                        if (AppState.mapType == 3)
                            AppState.redrawMode = 3;
                        bool = true;
                        MainView.layoutChanged = true;
                    }
                }
                // If more than 1990 ms have passed since the last frame, a redraw is forced unless
                // a scroll is under way, so a still map is repainted about every 2 s.
                if (System.currentTimeMillis() > MainView.lastUpdateTime + 1990) {
                    if (AppState.debugLog)
                        AppState.logDebug("mv 5");
                    if (AppState.scrolling)
                        l = 0;
                    else {
                        l = 0;
                        bool = true;
                    }
                } else {
                    l = 0;
                }
            }
            if (i > 20) {
                i = 0;
                if (AppState.debugLog)
                    AppState.logDebug("mv 6");
                int width = AppState.mainView.getWidth();
                int height = AppState.mainView.getHeight();
                if (!AppState.suspendUpdates && ((MainView.lastWidth != width) || (this.view.lastHeight != height) || (AppState.layoutInvalid))) {
                    if (AppState.debugLog)
                        AppState.logDebug("mv 7");
                    AppState.layoutInvalid = false;
                    ButtonBar.screenWidth = width;
                    ButtonBar.screenHeight = height;
                    // For example, 1280x720 gives about 1.78 and the landscape layout, while
                    // 720x1280 gives about 0.56 and the portrait layout.
                    AppState.screenAspect = (1.0D * width / height);
                    if (AppState.screenAspect > 1.200000000000000D)
                        ButtonBar.setLayout(AppState.landscapeMapPath);
                    else
                        ButtonBar.setLayout(AppState.portraitMapPath);
                    bool = true;
                    MainView.layoutChanged = true;
                    MainView.lastWidth = width;
                    this.view.lastHeight = height;
                }
            }
            if ((MainView.pendingDrawMode > 1) && (!AppState.scrolling)) {
                if (AppState.debugLog)
                    AppState.logDebug("mv 8");
                // A pending mode of 2 gives redrawMode 1, and 3 gives redrawMode 2.
                AppState.redrawMode = (MainView.pendingDrawMode - 1);
                AppState.sleep(50);
                bool = true;
            }
            if ((bool) && (!AppState.drawingDisabled)) {
                if (AppState.debugLog)
                    AppState.logDebug("mv 9");
                // The finally block posts the canvas even if drawing throws; lockCanvas can return
                // null, and then there is nothing to post.
                try {
                    localCanvas = this.view.surfaceHolder.lockCanvas(null);
                    synchronized (this.view.surfaceHolder) {
                        try {
                            AppState.drawingMap = true;
                            MainView.lastUpdateTime = System.currentTimeMillis(); // the next forced frame in about 2 s
                            if (AppState.debugLog)
                                AppState.logDebug("mv 10");
                            this.view.doDraw(localCanvas);
                            if (AppState.debugLog)
                                AppState.logDebug("mv 11");
                            if (AppState.debugLog)
                                AppState.logDebug("mv 12");
                            AppState.drawingMap = false;
                        } catch (Exception localException) {
                            localException.printStackTrace();
                        }
                    }
                }
                finally {
                    if (AppState.debugLog)
                        AppState.logDebug("mv 13");
                    if (localCanvas != null)
                        this.view.surfaceHolder.unlockCanvasAndPost(localCanvas);
                }
            }
        }
    }
}
