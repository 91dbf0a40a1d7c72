package unnamed;

import java.util.ArrayList;

/**
 * One page of places with their details, and the total count the reply gives.
 */
public class DetailResult {

	private int page;

	private int total;

	private ArrayList<PlaceItem> items;

	public int getPage() {
		return page;
	}

	void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<PlaceItem> getItems() {
		return items;
	}

	void setItems(ArrayList<PlaceItem> items) {
		this.items = items;
	}
}
