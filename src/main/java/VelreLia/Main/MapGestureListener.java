/*
 * Turns gestures on the map view into object selection, button-bar paging and map panning, reading
 * and writing the static fields of AppState and MainView. onDown records where a drag starts, both
 * on screen and as the map cursor, and onScroll pans relative to that snapshot. A double tap
 * either collects map objects near the finger or, once some are collected, picks one and shows a
 * Properties/Delete popup served by MapPopupMenuListener. Flings along the bottom strip page the
 * ButtonBar, and flings elsewhere are handed to the view. Every handler except onDoubleTap does
 * nothing while updates are suspended or input is locked.
 */
package VelreLia.Main;

import android.os.Build;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

class MapGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	public static final String TAG = "SimpleGesture";

	final MainView view;

	MapGestureListener(MainView view) {
		this.view = view;
	}

	/**
	 * Works in two phases: with nothing collected, a double tap gathers nearby targets; with
	 * targets already collected, the next double tap picks one of them or cancels the selection.
	 */
	public boolean onDoubleTap(MotionEvent paramMotionEvent) {

		this.view.touchX = (int) paramMotionEvent.getX();
		this.view.touchY = (int) paramMotionEvent.getY();
		if (TapTargets.count > 0) {
			int i = TapTargets.indexAt(this.view.touchX, this.view.touchY);
			if (i > -1) {

				// PopupMenu and View.setX need API level 11, so older devices only get a notice.
				if (Build.VERSION.SDK_INT < 11) {
					MainView.toastText
							.setText(Localizer
									.translate("Not available in older Android versions"));
					MainView.toast.show();
				} else {
					// MapPopupMenuListener reads this index when an item is clicked, so it must be
					// set before the popup can be shown.
					MainView.selectedTarget = i;
					// PopupMenu needs an anchor view, so a small button is built at 50,50 to serve
					// as one.
					Button dummyAnchor = new Button(view.getContext());
					dummyAnchor.setWidth(50);
					dummyAnchor.setHeight(50);
					dummyAnchor.setX(50);
					dummyAnchor.setY(50);
					dummyAnchor.setVisibility(View.VISIBLE);
					PopupMenu popup = new PopupMenu(
							AppState.mainView.getContext(), dummyAnchor);
					popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "Properties");
					popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "Delete");
					popup.setOnMenuItemClickListener(new MapPopupMenuListener(this));
					popup.show();
				}
			} else {
				// A miss clears the collected targets, so the next double tap starts a new
				// collection.
				TapTargets.count = 0;
				MainView.toastText
						.setText(Localizer.translate("Map Object Select Cancelled"));
				MainView.toast.show();
				MainView.requestRedraw();
			}
		} else if (AppState.objectSelectEnabled) {
			if (AppState.followGps) {
				MainView.toastText
						.setText(Localizer
								.translate("Turn off GPS Tracking to Select Map Objects"));
				MainView.toast.show();
			} else {
				// A redraw is requested only if collectNear found something to mark.
				TapTargets.collectNear(this.view.touchX, this.view.touchY);
				if (TapTargets.count > 0)
					MainView.requestRedraw();
			}
		}

		// Returning false leaves the event unconsumed.
		return false;
	}

	public boolean onDown(MotionEvent paramMotionEvent) {
		if (AppState.suspendUpdates || AppState.inputLocked)
			return false;
		this.view.touchX = (int) paramMotionEvent.getX();
		this.view.touchY = (int) paramMotionEvent.getY();
		// These flags are reset so that each new touch starts a fresh drag; clearing scrollStarted
		// lets onScroll turn on drag mode once per gesture.
		AppState.scrolling = false;
		AppState.touchActive = true;
		AppState.scrollStarted = false;
		AppState.scrollStartX = this.view.touchX;
		AppState.scrollStartY = this.view.touchY;
		// The cursor is saved here because onScroll computes the new cursor from this saved point,
		// not by adding up each step.
		AppState.scrollStartMapX = AppState.cursorX;
		AppState.scrollStartMapY = AppState.cursorY;

		return false;
	}



	public boolean setTouchPosition(MotionEvent paramMotionEvent) {
		if (AppState.suspendUpdates || AppState.inputLocked)
			return false;
		this.view.touchX = (int) paramMotionEvent.getX();
		this.view.touchY = (int) paramMotionEvent.getY();

		return false;
	}

	public void onLongPress(MotionEvent paramMotionEvent) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (AppState.suspendUpdates || AppState.inputLocked)
			return false;
		if (touchOwned())
			return false;
		int i = (int) e1.getX();
		int j = (int) e1.getY();
		int k = (int) e2.getX();
		int m = (int) e2.getY();

		// Horizontal swipe along the bottom edge pages the button bar
		if ((j > AppState.mainView.getHeight() - 50)
				&& (m > AppState.mainView.getHeight() - 50)) {
			AppState.scrolling = false;
			AppState.redrawMode = 1;
			// A swipe from x 400 to x 100 gives k < i, a leftward move, so the bar shows its next
			// page.
			if (k < i)
				ButtonBar.nextPage();
			else
				ButtonBar.previousPage();
		} else if (!this.view.isInMapPanel(this.view.touchX, this.view.touchY)) {

		} else if (AppState.followGps) {
			// The warning appears at most once every 2.5 s; lastScrollWarningTime is shared with
			// onScroll, so flings and drags share one throttle.
			if (System.currentTimeMillis() - MainView.lastScrollWarningTime > 2500L) {
				MainView.toastText
						.setText(Localizer.translate("Turn off GPS Tracking to Scroll"));
				MainView.toast.show();
				MainView.lastScrollWarningTime = System.currentTimeMillis();
			}
		} else {
			// The view works out the fling motion itself from both events and both velocities.
			this.view.fling(e1, e2, velocityX,
					velocityY);
		}

		// True consumes the fling even in the branches that do nothing.
		return true;
	}

	public boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		if (AppState.suspendUpdates || AppState.inputLocked)
			return false;
		if (touchOwned())
			return false;
		int i = (int) paramMotionEvent1.getX();
		int j = (int) paramMotionEvent1.getY();
		int k = (int) paramMotionEvent2.getX();
		int m = (int) paramMotionEvent2.getY();

		// Drags that start in the bottom 80 px are ignored, a wider strip than the 50 px fling
		// check uses.
		if (j > AppState.mainView.getHeight() - 80) {

		} else if (!this.view.isInMapPanel(i, j)) {

		} else if (AppState.followGps) {
			if (System.currentTimeMillis() - MainView.lastScrollWarningTime > 2500L) {
				MainView.toastText
						.setText(Localizer.translate("Turn off GPS Tracking to Scroll"));
				MainView.toast.show();
				MainView.lastScrollWarningTime = System.currentTimeMillis();
			}
		} else {
			AppState.scrolling = true;
			AppState.redrawMode = 3;
			if (!AppState.scrollStarted)
				MainView.setDragMode(true);
			AppState.scrollStarted = true;
			double d1 = AppState.scrollStartMapX;
			// With a zoom level of 2 and a finger moved 30 px right, scrollStartX - k is -30, so
			// cursorX drops by 60 map units and the map follows the finger.
			double d2 = (AppState.scrollStartX - k) * AppState.zoomLevels[AppState.zoomIndex];
			AppState.cursorX = ((int) (d1 + d2));
			double d3 = AppState.scrollStartMapY;
			double d4 = (AppState.scrollStartY - m) * AppState.zoomLevels[AppState.zoomIndex];
			AppState.cursorY = ((int) (d3 + d4));
			if (AppState.mapRotation % 360 != 0) { // a turned map (Course Up) moves with the finger too
				// Both axes are recomputed from the same screen delta through unturn, with 1
				// giving the x result and 2 the y result, replacing the unrotated values above.
				AppState.cursorX = (int) (d1 + AppState.unturn(AppState.scrollStartX - k, AppState.scrollStartY - m, 1) * AppState.zoomLevels[AppState.zoomIndex]);
				AppState.cursorY = (int) (d3 + AppState.unturn(AppState.scrollStartX - k, AppState.scrollStartY - m, 2) * AppState.zoomLevels[AppState.zoomIndex]);
			}
			MainView.requestRedraw();
		}

		return true;

	}

	// A pinch, a picked target or the popup being moved: MainView.handleTouch has the gesture.
	private static boolean touchOwned() {
		return MainView.pinching || AppState.selectedTarget > -1 || AppState.popupActive;
	}

}
