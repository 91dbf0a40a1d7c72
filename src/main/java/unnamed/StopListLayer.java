/*
 * Keeps its own copy of a stop list and its summary, centers the map on a stop by index, and shows
 * the stop's name in a toast. getStopCount caps the count at 10, but getStop and onStopSelected
 * index the full list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

/*
 * 站点列表图层
 */
public class StopListLayer extends BaseLayer {

	private MapView mapView = null;

	private Context context = null;

	private ArrayList<Stop> stops = null;

	private String summary = null;

	public StopListLayer(Activity activity, MapView aMapView) {
		type = 14;
		context = activity;
		stops = new ArrayList<Stop>();
		mapView = aMapView;
	}

	public String getSummary() {
		return summary;
	}

	public void setStops(ArrayList<Stop> stopList) {

		// A null or empty list is ignored, leaving the previous stops and summary in place.
		if (stopList != null && stopList.size() > 0) {

			stops.clear();

			for (int i = 0; i < stopList.size(); i++) {

				stops.add(stopList.get(i));
			}

			summary = ResultParser.buildStopSummary(stops);
		}
	}

	public boolean onStopSelected(int stopIndex) {
		
		mapView.getController().a(stops.get(stopIndex).location);
		Toast.makeText(context, stops.get(stopIndex).name, Toast.LENGTH_LONG).show();
		// Returns false even after centering and showing the toast.
		return false;
	}

	public Stop getStop(int stopIndex) {

		return stops == null ? null : stops.get(stopIndex);
	}

	public void focusFirstStop() {
		if (getStopCount() > 0) {

			mapView.getController().a(stops.get(0).location);
		}
	}

	/**
	 * For example, 25 stops report 10 and 4 stops report 4.
	 */
	public int getStopCount() {
		
		if (stops == null) {
			
			return 0;
		} else if (stops.size() <= 10) {
			
			return stops.size();
		} else {
			
			return 10;
		}
	}
}
