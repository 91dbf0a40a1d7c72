package unnamed;

/**
 * One step of a driving or walking route: where it starts and what to do there.
 */
public class WalkingStep {

	private GeoPoint2 location;

	private String instruction;

	public GeoPoint2 getLocation() {
		return location;
	}

	void setLocation(GeoPoint2 location) {
		this.location = location;
	}

	public String getInstruction() {
		return instruction;
	}

	void setInstruction(String instruction) {
		this.instruction = instruction;
	}
}
