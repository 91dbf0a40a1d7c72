/*
 * Turns transit route plans into map markers and a summary. addRoute adds to the shared segments
 * list a start point, a boarding and an alighting segment for each line, and an end point.
 * refreshItems then rebuilds every PopupItem from all segments. Boarding text names the stop, the
 * line and its stop count. Alighting text may add the name of the first step whose start index
 * equals the line's index.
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
public class TransitRouteLayer extends BaseRouteLayer {

	private ArrayList<TransitSegment> segments = null;

	private MapView mapView = null;

	private Context context = null;

	public ArrayList<RoutePlan> routes = null;
	
	private int routeType = 1;
	
	private String summary = null;
	
	public TransitRouteLayer(Activity activity, MapView aMapView) {
		super(null, aMapView);
		type = 28;
		context = activity;
		mapView = aMapView;
		config = ((RouteConfig) RouteConfig.getInstance()).getConfig();
		segments = new ArrayList<TransitSegment>();
		routes = new ArrayList<RoutePlan>();
	}

	private void refreshItems() {
		
		ArrayList<PopupItem> transitItems = new ArrayList<PopupItem>();
		PopupItem transitItem = null;
		for (int i = 0; i < getItemCount(); i++) {
			
			transitItem = createItem(i);
			transitItems.add(transitItem);
		}
		super.setItems(transitItems);
	}
		
	public void addRoute(RoutePlan route) {
		
		if (route != null) {
			
			int lineNum = route.getLineCount();
			int stepNum = route.getStepCount();
			// A plan is rejected only when it has neither lines nor steps. A plan with steps but
			// no lines still adds its start and end points.
			if (lineNum == 0 && stepNum == 0) {
				return ;
			} 
			
			routes.add(route);
			GeoPoint2 location = route.getStartLocation();
						
			if (location != null) {

				TransitSegment segment = new TransitSegment();

				segment.point = location;
				segment.type = 0;
				segments.add(segment);
			}
			
			RouteLeg routeLeg;
			TransitSegment tmpSegment;
			Stop stop;
			for (int i = 0; i < lineNum; i++) {
				
				routeLeg = route.getLine(i);
				tmpSegment = new TransitSegment();
				stop = routeLeg.getStartStop();
				tmpSegment.point = stop.location;
				tmpSegment.text = "在" + stop.name + "上车，乘坐" + routeLeg.getLineName() + "经过" + String.valueOf(routeLeg.getStopCount()) + "站";
				// The first line's boarding text is also copied onto the last segment already in
				// the list. That segment is this plan's start point if it had one, otherwise the
				// previous plan's last segment.
				if (i == 0 && segments.size() > 0) {
					segments.get(segments.size() - 1).text = tmpSegment.text;
				}
				// Line type 0 gives marker type 2, and any other line type gives 4.
				if (routeLeg.getType() == 0) {
					tmpSegment.type = 2;
				} else {
					tmpSegment.type = 4;
				}
				segments.add(tmpSegment);
				
				// endLeg is fetched with the same index as routeLeg, so both segments of a line
				// share its type.
				RouteLeg endLeg = route.getLine(i);
				tmpSegment = new TransitSegment();
				stop = routeLeg.getEndStop();
				tmpSegment.point = stop.location;
				tmpSegment.text = "在" + stop.name + "下车";
				BusRoute step;
				for (int j = 0; j < stepNum; j++) {
					step = route.getStep(j);
					if (step.getStartIndex() == i) {
						tmpSegment.text += "," + step.getName();
						break;
					}
				}
				if (endLeg.getType() == 0) {
					tmpSegment.type = 2;
				} else {
					tmpSegment.type = 4;
				}
				segments.add(tmpSegment);
			}
			
			location = route.getEndLocation();
			if (location != null) {

				TransitSegment segment = new TransitSegment();

				segment.point = location;
				segment.type = 1;
				segments.add(segment);
			}

			refreshItems();
			
			// The summary is rebuilt from every plan added so far.
			summary = ResultParser.buildTransitSummary(routes);
		}
	}

	@Override
	public boolean onItemClick(int index) {
		
		PopupItem item = getItem(index);
		
		mapView.getController().a(item.getPoint());
		if (item != null && item.getTitle() != null) {
			Toast.makeText(context, item.getTitle(), Toast.LENGTH_LONG).show();
		}
		
		super.onItemClick(index);
		
		return true;
	}
		
	@Override
	protected PopupItem createItem(int index) {
		
		TransitSegment stop = segments.get(index);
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
	
	class TransitSegment {
		
		public String text;
		
		public GeoPoint2 point;
		
		// 0 起点, 1 终点, 2 或 4 为上下车站点
		public int type;

		private TransitSegment() {
		}
	}
}
