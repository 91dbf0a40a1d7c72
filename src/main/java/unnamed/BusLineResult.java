package unnamed;

/**
 * A bus line found by a search, with the reply's info.
 */
public class BusLineResult {

	private ResultInfo info;

	private BusRoute route;

	public ResultInfo getInfo() {
		return info;
	}

	void setInfo(ResultInfo info) {
		this.info = info;
	}

	public BusRoute getRoute() {
		return route;
	}

	void setRoute(BusRoute route) {
		this.route = route;
	}
}
