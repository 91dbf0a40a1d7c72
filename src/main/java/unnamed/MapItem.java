package unnamed;

/**
 * An item shown on a layer; layers draw lower sort orders first.
 */
public class MapItem {

	public float sortOrder = 0;

	private String title;

	public MapItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
