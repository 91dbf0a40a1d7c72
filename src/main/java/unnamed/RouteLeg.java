package unnamed;

/**
 * One ride of a transit route: the line taken, where it is boarded and left, and the stops passed.
 */
public class RouteLeg {

	private String lineName;

	private Stop startStop;

	private Stop endStop;

	private int stopCount;

	private int type;

	public String getLineName() {
		return lineName;
	}

	void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public Stop getStartStop() {
		return startStop;
	}

	void setStartStop(Stop startStop) {
		this.startStop = startStop;
	}

	public Stop getEndStop() {
		return endStop;
	}

	void setEndStop(Stop endStop) {
		this.endStop = endStop;
	}

	public int getStopCount() {
		return stopCount;
	}

	void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public int getType() {
		return type;
	}

	void setType(int type) {
		this.type = type;
	}
}
