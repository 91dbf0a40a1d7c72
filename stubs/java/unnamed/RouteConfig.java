/*
 * Stand-in for the map SDK's style of route layers: getConfig() is the colour they draw in.
 */
package unnamed;

public class RouteConfig {

	private static RouteConfig instance = null;

	public static synchronized RouteConfig getInstance() {
		if (instance == null) {
			instance = new RouteConfig();
		}
		return instance;
	}

	public int getConfig() {
		return 0xFF3F7FD0;
	}
}
