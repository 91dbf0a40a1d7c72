/*
 * Stand-in for the map SDK's listener of offline engine events: (type, state) as the engine raises them.
 */
package unnamed;

public interface OfflineEventListener {

	void onEvent(int type, int state);
}
