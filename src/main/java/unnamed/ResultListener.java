package unnamed;

/**
 * A status int follows each result, and onDetailResult puts a kind before it. Results may be null.
 */
public interface ResultListener
{
    void onStatus(int arg0, int arg1);

    void onPoiResult(PoiResult arg0, int arg1);

    void onSuggestResult(SuggestResult arg0, int arg1);

    void onBusLineResult(BusLineResult arg0, int arg1);

    void onDetailResult(DetailResult arg0, int arg1, int arg2);

    void onPlaceList(PlaceList arg0, int arg1);

    void onTransitRouteResult(TransitRouteResult arg0, int arg1);

    void onDrivingRouteResult(DrivingRouteResult arg0, int arg1);
}
