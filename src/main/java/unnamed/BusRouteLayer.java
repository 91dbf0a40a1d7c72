/*
 * Turns bus routes into map markers and a text summary. addRoute adds to one shared segments list
 * for each accepted route: a start segment, one segment per stop, then an end segment.
 * refreshItems then rebuilds every PopupItem from the whole list through createItem and hands them
 * to the base layer. segments only grows, so items from earlier routes stay on the map.
 * getItemCount, getItem and onItemClick all index into this same combined list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

/*
 * 公交换乘图层
 */
public class BusRouteLayer extends BaseRouteLayer {

	private ArrayList<BusSegment> segments = null;

	private MapView mapView = null;

	private Context context = null;

	public ArrayList<BusRoute> routes = null;
	
	private String summary = null;
	
	public BusRouteLayer(Activity activity, MapView aMapView) {
		super(null, aMapView);
		type = 12;
		context = activity;
		mapView = aMapView;
		segments = new ArrayList<BusSegment>();
		routes = new ArrayList<BusRoute>();
		config = ((OfflineConfig) OfflineConfig.getInstance()).getConfig();
	}

	/**
	 * Rebuilds the full item list instead of appending to it, so item index i always comes from
	 * segment i.
	 */
	private void refreshItems() {
		
		ArrayList<PopupItem> transitItems = new ArrayList<PopupItem>();
		PopupItem transitItem = null;
		for (int i = 0; i < getItemCount(); i++) {
			
			transitItem = createItem(i);
			transitItems.add(transitItem);
		}
		super.setItems(transitItems);
	}
		
	public void addRoute(BusRoute route) {
		
		if (route != null) {

			// A route without a start, end or path is dropped as a whole, before it reaches routes
			// or segments.
			if (route.getStartLocation() == null || route.getEndLocation() == null || route.getPath() == null) {

				return ;
			} 
			
			routes.add(route);
			// Maps the route type to the marker type used for stop segments: 1 gives 3, 2 gives 2,
			// 3 gives 4, and anything else gives 0. For example, a type 3 route yields stop
			// segments of type 4.
			int type = 3;

			if (route.getType() == 1) {
				type = 3;
			} else if (route.getType() == 2) {
				type = 2;
			} else if(route.getType() == 3) {
				type = 4;
			} else  {
				type = 0;
			}
						
			GeoPoint2 location = route.getStartLocation();
			if (location != null) {

				BusSegment segment = new BusSegment();

				segment.point = location;
				segment.type = 0;
				// Only when the mapped type is 4 does the start segment take the first stop's name
				// as its text. Otherwise its text stays null.
				if(type==4 && route.getStopCount() > 0) {
					segment.text = route.getPoi(0).getName();
				}
				segments.add(segment);
			}
			
			int poiNum = route.getStopCount();
			if(poiNum!=0) {
				PoiInfo poi;
				BusSegment tmpSegment;
				for (int j = 0; j < poiNum; j++) {

					poi = route.getPoi(j);
					tmpSegment = new BusSegment();
					tmpSegment.point = poi.getLocation();
					tmpSegment.text = poi.getName();
					tmpSegment.type = type;
					segments.add(tmpSegment);
				}
			}
			
			location = route.getEndLocation();
			if (location != null) {

				BusSegment segment = new BusSegment();

				segment.point = location;
				segment.type = 1;
				segments.add(segment);
			}

			refreshItems();
			
			// The summary is rebuilt from every route added so far, not just this one.
			summary = ResultParser.buildBusSummary(routes);
		}
	}

	@Override
	public boolean onItemClick(int index) {
		
		PopupItem item = getItem(index);
		
		// Passes the item's point to the controller's a before the toast. A null title skips only
		// the toast.
		mapView.getController().a(item.getPoint());
		if (item.getTitle() != null) {
			Toast.makeText(context, item.getTitle(), Toast.LENGTH_LONG).show();
		}
		
		super.onItemClick(index);
		
		return true;
	}
	
	@Override
	protected PopupItem createItem(int index) {
		
		BusSegment stop = segments.get(index);
		PopupItem marker = new PopupItem(stop.point, stop.text, null);
		
		return marker;
	}

	@Override
	public int getItemCount() {
		
		return segments == null ? 0 : segments.size();
	}

	public void focusFirstItem() {
		if (getItemCount() > 0) {

			PopupItem item = getItem(0);
			
			if (item != null) {
				
				mapView.getController().a(item.getPoint());
			}
		}
	}
	
	public String getSummary() {
		return summary;
	}
	
	class BusSegment {
		
		public String text;
		
		public GeoPoint2 point;
		
		// 0 起点, 1 终点, 其余为途经站点的类型
		public int type;

		private BusSegment() {
		}
	}
}
