/*
 * Receives the outcome of PlaceSearchClient requests: data callbacks pass status 0 or 4 after a
 * successful parse and 100 after a failed one, while status-only reports pass a null result.
 */
package unnamed;

public interface ResultListener
{
    void onStatus(int kind, int status);

    void onPoiResult(PoiResult result, int status);

    void onSuggestResult(SuggestResult result, int status);

    void onBusLineResult(BusLineResult result, int status);

    void onDetailResult(DetailResult result, int kind, int status);

    void onPlaceList(PlaceList result, int status);

    void onTransitRouteResult(TransitRouteResult result, int status);

    void onDrivingRouteResult(DrivingRouteResult result, int status);
}
