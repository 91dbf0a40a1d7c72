package unnamed;

/**
 * A route end as the search engine takes it: type 1 when it has a location, otherwise the uid names it.
 */
public class SearchNode {

	public String uid = null;

	public PixelPoint location = null;

	public int type = 0;
}
