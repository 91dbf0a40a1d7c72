/*
 * Stand-in for the map SDK's style of layers drawn over offline data: getConfig() is the colour they draw in.
 */
package unnamed;

public class OfflineConfig {

	private static OfflineConfig instance = null;

	public static synchronized OfflineConfig getInstance() {
		if (instance == null) {
			instance = new OfflineConfig();
		}
		return instance;
	}

	public int getConfig() {
		return 0xFF2E9E5B;
	}
}
