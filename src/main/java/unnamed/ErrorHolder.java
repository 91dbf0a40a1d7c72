package unnamed;

/**
 * The error code and message of a reply.
 */
public class ErrorHolder {

	private int error;

	private String message;

	public int getError() {
		return error;
	}

	void setError(int error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	void setMessage(String message) {
		this.message = message;
	}
}
