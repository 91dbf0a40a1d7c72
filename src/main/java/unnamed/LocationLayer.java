/*
 * Holds one map item and its title for the location layer, plus a selected flag. select and
 * deselect flip the flag and re-run setItem on the current item.
 */
package unnamed;

import com.baidu.mapapi.map.MapView;

/*
 * 定位图层
 */
public class LocationLayer extends BaseLayer {

	private MapItem item = null;

	private MapView mapView = null;

	private boolean selected = false;

	private String label = null;

	public LocationLayer(MapView mapView) {

		this.mapView = mapView;
		type = 7;
	}

	public void setItem(MapItem item) {

		if (item == null) {

			return;
		}

		// Unselected items get sortOrder -1.0. Selecting leaves sortOrder untouched, so it does
		// not restore an earlier value.
		if (selected == false) {

			item.sortOrder = -1.0F;
		}

		this.item = item;
		this.label = item.getTitle();
	}

	public boolean select() {

		selected = true;
		setItem(item);
		return true;
	}

	public void deselect() {

		selected = false;
		setItem(item);
	}

	public boolean isSelected() {

		return selected;
	}

	public String getLabel() {

		return label;
	}

	public MapItem getItem() {

		return item;
	}

	public boolean isMovable() {

		return false;
	}
}
