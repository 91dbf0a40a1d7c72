/*
 * Stand-in for the map SDK's layer base class: type tells the layer kind; a layer on a MapView's overlays is drawn
 * with the view. This one draws nothing.
 */
package unnamed;

import android.graphics.Canvas;

import com.baidu.mapapi.map.MapView;

public class MapLayer {

	public int type = 0;

	public void draw(Canvas canvas, MapView mapView) {
	}
}
