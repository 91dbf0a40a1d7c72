package unnamed;

/**
 * The reply's info part: its error code (0 for success) and how many results there are in all.
 */
public class ResultInfo {

	private int error;

	private int total;

	public int getError() {
		return error;
	}

	void setError(int error) {
		this.error = error;
	}

	public int getTotal() {
		return total;
	}

	void setTotal(int total) {
		this.total = total;
	}
}
