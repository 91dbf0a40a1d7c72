package unnamed;

/*
 * Stand-in for the map SDK's switch that lets results and events reach the app.
 */
public class SdkConfig {

	public static boolean enabled = true;
}
