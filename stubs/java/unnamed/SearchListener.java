/*
 * Stand-in for the map SDK's listener of the native search engine: a status, or a result as a JSON string on the
 * channel of its kind.
 */
package unnamed;

public interface SearchListener {

	void onStatus(int status);

	void onPoi(String result);

	void onDetail(String result);

	void onRouteJson(String result);

	void onReservedD(String result);

	void onReservedE(String result);

	void onCaterJson(String result);

	void onReservedG(String result);

	void onBusLineJson(String result);

	void onDrivingJson(String result);

	void onTransitJson(String result);

	void onReverseJson(String result);

	void onSuggestJson(String result);

	void onPlaceListJson(String result);

	void onReservedN(String result);

	void onReservedO(String result);
}
