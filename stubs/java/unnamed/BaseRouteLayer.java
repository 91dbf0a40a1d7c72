/*
 * Stand-in for the map SDK's itemized route overlay: it holds the items its subclass builds, and draws them as
 * markers joined by a line, in the colour config gives.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

public abstract class BaseRouteLayer extends MapLayer {

	public int config;

	private Drawable marker = null;

	private MapView mapView = null;

	private ArrayList<PopupItem> items = new ArrayList<PopupItem>();

	private int focused = -1;

	public BaseRouteLayer(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	protected abstract PopupItem createItem(int index);

	public abstract int getItemCount();

	public void setItems(ArrayList<PopupItem> items) {
		this.items = items;
		if (mapView != null) {
			mapView.invalidate();
		}
	}

	/**
	 * Null for an index outside the items.
	 */
	public PopupItem getItem(int index) {
		return index < 0 || index >= items.size() ? null : items.get(index);
	}

	public boolean onItemClick(int index) {
		focused = index;
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(config);
		paint.setStrokeWidth(6);
		Point last = null;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.toScreen(items.get(i).getPoint());
			if (last != null) {
				canvas.drawLine(last.x, last.y, p.x, p.y, paint);
			}
			canvas.drawCircle(p.x, p.y, i == focused ? 14 : 9, paint);
			last = p;
		}
	}
}
