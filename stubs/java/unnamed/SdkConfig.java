/*
 * Stand-in for the map SDK's switch that lets results and events reach the app.
 */
package unnamed;

public class SdkConfig {

	public static boolean enabled = true;
}
