/*
 * Calls f on the MapView it was built with each time the view it is attached to is clicked.
 */
package unnamed;

import android.view.View;

import com.baidu.mapapi.map.MapView;

public class ZoomInClickListener implements View.OnClickListener {
	
	final MapView mapView;

	public ZoomInClickListener(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View view) {
		
		mapView.f();
	}
}
