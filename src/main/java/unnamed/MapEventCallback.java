package unnamed;

/**
 * Receives offline map events as (type, data); type is one of OfflineManager's CODE_TYPE_* values.
 */
public interface MapEventCallback {

	void onEvent(int type, int data);
}
