/*
 * Wraps a map engine and a MapView. Gesture and key calls go straight to the engine, while status
 * changes read the engine's MapStatus, edit it, and write it back or animate it over 300 ms. After
 * each zoom-changing gesture and after setZoomLevel, the integer zoom level picks a flag pair for
 * the view's a: 3 or below gives (true, false), 19 or above gives (false, true), and anything else
 * gives (true, true). The public map field must be set before most methods are called, because
 * they dereference it.
 */
package unnamed;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;

/*
 * 地图视图控制类
 */
public class MapViewController {

	public MapEngine map = null;

	private MapView mapView = null;

	Message pendingMessage = null;

	public MapViewController(MapView mapView) {
		
		this.mapView = mapView;
	}
	
	public void setRotation(int degree) {

		MapStatus status = map.getMapStatus();

		if (status != null) {

			status.rotation = degree;
			map.animateMapStatus(status, 300);
		}
	}

	public void scrollBy(int distX, int distY) {

		map.scrollBy(distX, distY);
	}

	public void moveTo(GeoPoint2 point) {

		if (point != null) {

			GeoPoint2 converted = CoordinateUtils.convert(point);
			map.setCenter(converted);
		}
	}

	public void moveTo(GeoPoint2 point, Message aMsg) {
		if (point != null) {
			GeoPoint2 converted = CoordinateUtils.convert(point);
			// Keeps a reference to the last message handed to the engine.
			pendingMessage = aMsg;
			map.setCenter(converted, aMsg);
		}
	}

	public void setScrollEnabled(boolean enabled) {

		map.setScrollEnabled(enabled);
	}

	public boolean onZoomEnd() {
		
		boolean res = map.endZoom();
		// The cast truncates, so a zoom of 3.9 counts as 3 and picks (true, false).
		int zl = (int) map.getZoomLevel();
		if(zl<=3) {
			mapView.a(true, false);
		} else if(zl>=19) {
			mapView.a(false, true);
		} else {
			mapView.a(true, true);
		}
		return res;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		return map.onScroll(e1, e2, distanceX, distanceY);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		return map.onKey(v, keyCode, event);
	}

	public void setOverlook(int degree) {
		// An overlook outside -45 to 0 is ignored, and nothing changes.
		if (-45 <= degree && degree <= 0) {

			MapStatus status = map.getMapStatus();

			if (status != null) {

				status.overlook = degree;
				map.animateMapStatus(status, 300);
			}
		}
	}

	public void setOffsetTarget(GeoPoint2 point) {

		MapStatus status = map.getMapStatus();

		if (status != null) {

			// Expects a non-null point. The converted x and y become the status target.
			GeoPoint2 transferred = CoordinateUtils.convert(point);

			status.targetX = transferred.getX();
			status.targetY = transferred.getY();

			map.setMapStatus(status);
		}
	}

	public boolean onRotateEnd() {
		
		boolean res = map.endRotate();
		int zl = (int) map.getZoomLevel();
		if(zl<=3) {
			mapView.a(true, false);
		} else if(zl>=19) {
			mapView.a(false, true);
		} else {
			mapView.a(true, true);
		}
		return res;
	}

	public boolean onScaleEnd(int x, int y) {
		
		boolean res = map.endScale(x, y);
		int zl = (int) map.getZoomLevel();
		if(zl<=3) {
			mapView.a(true, false);
		} else if(zl>=19) {
			mapView.a(false, true);
		} else {
			mapView.a(true, true);
		}
		return res;
	}

	/**
	 * Clamps the level to 3 through 19 and returns the level applied, or -1 when there is no
	 * status. For example, 25 sets and returns 19. The flag choice below compares the clamped
	 * value exactly.
	 */
	public int setZoomLevel(int level) {

		MapStatus status = map.getMapStatus();
		int newLevel = 0;

		if (status == null) {

			return -1;
		} else if (level < 3) {

			newLevel = 3;
		} else if (level > 19) {

			newLevel = 19;
		} else {

			newLevel = level;
		}
		status.zoom = newLevel;
		map.setMapStatus(status);
		
		if(newLevel==3) {
			mapView.a(true, false);
		} else if(newLevel==19) {
			mapView.a(false, true);
		} else {
			mapView.a(true, true);
		}
		return newLevel;
	}

	public boolean onFling(int vx, int vy) {
		
		boolean res = map.fling(vx, vy);
		int zl = (int) map.getZoomLevel();
		if(zl<=3) {
			mapView.a(true, false);
		} else if(zl>=19) {
			mapView.a(false, true);
		} else {
			mapView.a(true, true);
		}
		return res;
	}

	public void setMapPadding(int right, int bottom) {
		mapView.a(right, bottom);
	}
}
