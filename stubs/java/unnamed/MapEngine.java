/*
 * Stand-in for the map SDK's native map engine, which is not rebuilt here. It keeps the map status; moves take
 * effect at once (no animation), and there are no gestures in progress to end.
 */
package unnamed;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class MapEngine {

	private MapStatus status = new MapStatus();

	private boolean scrollEnabled = true;

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatus status) {
		if (status != null) {
			this.status = status;
		}
	}

	public void animateMapStatus(MapStatus status, int millis) {
		setMapStatus(status);
	}

	public void scrollBy(int distX, int distY) {
		if (scrollEnabled) {
			status.targetX += distX;
			status.targetY -= distY;
		}
	}

	public void setCenter(GeoPoint2 point) {
		status.targetX = point.getX();
		status.targetY = point.getY();
	}

	/**
	 * The message is sent once the move is done.
	 */
	public void setCenter(GeoPoint2 point, Message msg) {
		setCenter(point);
		if (msg != null && msg.getTarget() != null) {
			msg.sendToTarget();
		}
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public float getZoomLevel() {
		return status.zoom;
	}

	public boolean endZoom() {
		return false;
	}

	public boolean endRotate() {
		return false;
	}

	public boolean endScale(int x, int y) {
		return false;
	}

	public boolean fling(int vx, int vy) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrollBy((int) distanceX, (int) distanceY);
		return scrollEnabled;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
