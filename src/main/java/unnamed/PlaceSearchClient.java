/*
 * Validates search requests, converts their points to the "bd09ll" coordinate form and forwards
 * them to the shared SearchManager singleton, then turns the string replies arriving through the
 * inner ResultCallback into result objects for one ResultListener. Each request method returns 0
 * when SearchManager accepts the request and -1 on rejected input or when SearchManager returns
 * false. An accepted request first copies currentType into lastType and writes its own kind into
 * currentType; the callbacks switch on currentType to choose a parser and listener method, so any
 * reply is read as belonging to the latest request. initialize registers the callback and sets
 * host and listener, and while listener is null every callback returns early. loadPage reuses the
 * keyword, city, keywords, bounds and radius stored by the last paged search.
 */
package unnamed;

import android.content.Intent;

import com.baidu.mapapi.search.PlaceCaterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PlaceSearchClient
{
    /**
     * Public request-kind codes; the callback switches compare currentType against these and
     * against bare numbers, and where a bare number equals a constant, such as 7 and TYPE_DETAIL,
     * both select the same branch.
     */
    public static final int TYPE_SUGGEST = 21;
    public static final int TYPE_DETAIL = 7;
    public static final int TYPE_INDOOR = 52;
    public static final int TYPE_TRANSIT_ROUTE = 3;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_DRIVING_ROUTE = 2;
    public static final int TYPE_NEARBY = 5;
    public static final int TYPE_BUS_LINE = 11;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BATCH = 45;
    public static final int TYPE_WALKING_ROUTE = 4;
    public static final int TYPE_BOUNDS = 6;
    /**
     * Single rectangle rewritten by searchNearby, searchInRect and both batch searches and read
     * again by loadPage, so each of those calls changes what the next page request covers.
     */
    private SearchBounds bounds = new SearchBounds();
    /**
     * Kept within 0 to 2 by setCoordType and read only by searchDrivingRoute.
     */
    private int coordType = 0;
    // kind of the request in progress; selects the listener method that receives its result
    private int currentType = TYPE_NONE;
    /**
     * Kind that was current before the latest request; only onCaterJson reads it, to restore
     * currentType once a detail request (12) is answered.
     */
    private int lastType = TYPE_NONE;
    /**
     * The one instance registered with SearchManager in initialize; as an inner class it reads
     * this client's currentType, page, listener and host.
     */
    private ResultCallback callback = new ResultCallback();
    /**
     * Receives every result; while it is null each ResultCallback method returns without parsing
     * anything.
     */
    ResultListener listener;
    /**
     * Starts at 3, kept within 3 to 6 by setPageCapacity, and sent only by searchTransitRoute.
     */
    private int pageCapacity = 3;
    /**
     * Radius of the last nearby search, replayed as the "distance" extra when loadPage asks for
     * another page of it.
     */
    private int radius;
    private String keyword;
    private String city;
    /**
     * Page of the current paged search: reset to 0 by each new paged search, changed by loadPage,
     * and handed to the paged and batch parsers in onPoi and onDetail.
     */
    private int page = 0;
    /**
     * Supplies the Context from which onCaterJson starts an activity; set only by an initialize
     * call with a non-null host.
     */
    private SearchHost host;

    /**
     * Keyword array of the last batch search, replayed by loadPage for kinds 10 and 11.
     */
    private String[] keywords;


    /**
     * The index lives in the SearchManager singleton, so it is shared by every client instance.
     */
    public static int getLoadIndex()
    {
        return SearchManager.getInstance().getLoadIndex();
    }

    /**
     * Turns E6 integer degrees into float degrees before conversion, e.g. a longitudeE6 of
     * 116397000 becomes 116397000 / 1000000.0 = 116.397, narrowed to float.
     */
    private static PixelPoint toBd09ll(GeoPoint2 geoPoint2)
    {
        return CoordinateConverter.getInstance().convert((float) (double) (geoPoint2.getLongitudeE6() / 1000000.0), (float) (double) (geoPoint2.getLatitudeE6() / 1000000.0), "bd09ll");
    }

    /**
     * Writes the shared index in the SearchManager singleton, which every client instance reads
     * through getLoadIndex.
     */
    public static void setLoadIndex(int i)
    {
        SearchManager.getInstance().setLoadIndex(i);
    }

    /**
     * Re-sends the stored parameters of the latest paged search for the requested page; this.page
     * is assigned inside each call so that onPoi and onDetail parse with the new page. Kinds 7 to
     * 11 return 0 or -1 by SearchManager's answer, while any other current kind, including no
     * search at all, sends nothing and returns 0.
     */
    public int loadPage(int page)
    {
        switch (currentType)
        {
            default:
                break;
            case 7:
                if (SearchManager.getInstance().searchInCity(keyword, city, this.page = page, null, 12, null))
                {
                    return 0;
                }
                return -1;
            case 8:
                if (SearchManager.getInstance().searchInBounds(keyword, 1, this.page = page, bounds, 12, null, null))
                {
                    return 0;
                }
                return -1;
            case 9:
                // The extra map is rebuilt from the stored radius, so a radius of 500 is sent
                // again as "distance" = "500".
                Map map = new HashMap();
                map.put("distance", radius + "");
                if (SearchManager.getInstance().searchNearby(keyword, 1, this.page = page, 12, bounds, bounds, map))
                {
                    return 0;
                }
                return -1;
            case 10:
            // Both batch kinds, rectangle (10) and nearby (11), page through the same
            // searchBatchInRect call with the stored keywords and bounds.
            case 11:
                if (SearchManager.getInstance().searchBatchInRect(keywords, 1, this.page = page, 12, 0, bounds, bounds, null))
                {
                    return 0;
                }
                return -1;
        }
        return 0;
    }

    /**
     * Trims the text and accepts 1 to 99 characters, so "  cafe " is sent as "cafe" while "   " is
     * rejected. It records kind 6, the kind onPlaceListJson accepts, but stores no keyword or
     * page, and loadPage has no case for kind 6.
     */
    public int searchByKeyword(String keywords)
    {
        int result = 0;
        if (keywords == null)
        {
            result = -1;
        }
        else
        {
            keywords = keywords.trim();
            int len = keywords.length();
            if (len == 0 || len > 99)
            {
                result = -1;
            }
            else
            {
                // The kinds change only after validation passes, so a rejected call leaves
                // currentType and lastType as they were; every request method follows this order.
                lastType = currentType;
                currentType = 6;
                if (!SearchManager.getInstance().searchByKeyword(keywords, 0, 1, null, 12, null))
                {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * A null city becomes empty and the city is trimmed, so an empty city is accepted; the city is
     * checked first (at most 16 characters after trimming), then the keyword (1 to 99). Keyword
     * and city are stored for loadPage.
     */
    public int searchInCity(String city, String keywords)
    {
        int result = 0;
        if (keywords == null)
        {
            result = -1;
        }
        else
        {
            keywords = keywords.trim();
            int len = keywords.length();
            if (city == null)
            {
                city = "";
            }
            city = city.trim();
            if (city.length() > 16)
            {
                result = -1;
            }
            else if (len == 0 || len > 99)
            {
                result = -1;
            }
            else
            {
                this.keyword = keywords;
                this.city = city;
                lastType = currentType;
                currentType = 7;
                // page restarts at 0 before the request, so the reply is parsed as the first page
                // even after earlier loadPage calls.
                page = 0;
                if (!SearchManager.getInstance().searchInCity(this.keyword, this.city, page, null, 12, null))
                {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Each end becomes a SearchNode carrying the node's uid when set and, when the node has a
     * location, that location converted to bd09ll with type 1. For an end without a location, a
     * null or empty city for that end is replaced by "1"; a city given next to a location passes
     * unchanged. This is the only request that sends coordType.
     */
    public int searchDrivingRoute(String originCity, PlaceNode originNode, String destCity, PlaceNode destNode)
    {
        if (originNode == null || destNode == null)
        {
            return -1;
        }
        SearchNode inputOrigin = new SearchNode();
        if (originNode.uid != null)
        {
            inputOrigin.uid = originNode.uid;
        }

        // Without a location the node's type is left unset and only the uid, if any, goes into it.
        if (originNode.location != null)
        {
            inputOrigin.location = toBd09ll(originNode.location);
            inputOrigin.type = 1;
        }
        else
        {
            if (originCity == null || "".equals(originCity))
            {
                originCity = "1";
            }
        }

        SearchNode inputDest = new SearchNode();
        if (destNode.uid != null)
        {
            inputDest.uid = destNode.uid;
        }

        if (destNode.location != null)
        {
            inputDest.location = toBd09ll(destNode.location);
            inputDest.type = 1;
        }
        else
        {
            if (destCity == null || "".equals(destCity))
            {
                destCity = "1";
            }
        }

        // currentType is set before SearchManager is called, so a callback triggered by this
        // request already sees the new kind.
        lastType = currentType;
        currentType = TYPE_DRIVING_ROUTE;
        if (SearchManager.getInstance().searchDrivingRoute(
                inputOrigin, inputDest,
                null, originCity, destCity, null,
                12, coordType, 0, null, null))
        {
            return 0;
        }
        return -1;
    }

    /**
     * Requires a non-null city of at most 31 characters, checked without trimming, and applies no
     * default city; the end nodes are built as in the driving search, and pageCapacity travels
     * with the request.
     */
    public int searchTransitRoute(String city, PlaceNode originNode, PlaceNode destNode)
    {
        if (city == null || originNode == null || destNode == null)
        {
            return -1;
        }
        if (city.length() > 31)
        {
            return -1;
        }
        SearchNode inputOrigin = new SearchNode();
        if (originNode.uid != null)
        {
            inputOrigin.uid = originNode.uid;
        }

        if (originNode.location != null)
        {
            inputOrigin.location = toBd09ll(originNode.location);
            inputOrigin.type = 1;
        }

        SearchNode inputDest = new SearchNode();
        if (destNode.uid != null)
        {
            inputDest.uid = destNode.uid;
        }

        if (destNode.location != null)
        {
            inputDest.location = toBd09ll(destNode.location);
            inputDest.type = 1;
        }

        lastType = currentType;
        currentType = TYPE_TRANSIT_ROUTE;
        if (SearchManager.getInstance().searchTransitRoute(inputOrigin,
                inputDest, city, null, 12, pageCapacity, null))
        {
            return 0;
        }
        return -1;
    }

    /**
     * Rejects a null center or keyword, then a radius of 0 or less, then a trimmed keyword outside
     * 1 to 99 characters. The accepted keyword, radius and a square box around the center are
     * stored for loadPage, and page restarts at 0.
     */
    public int searchNearby(String keywords, GeoPoint2 center, int radius)
    {
        int result = 0;
        if (center == null || keywords == null)
        {
            result = -1;
        }
        else if (radius <= 0)
        {
            result = -1;
        }
        else
        {
            keywords = keywords.trim();
            int len = keywords.length();
            if (len == 0 || len > 99)
            {
                result = -1;
            }
            else
            {
                // The box is built from the center after CoordinateUtils.toCoordinate, by adding
                // radius to and subtracting it from the E6 values: a converted longitude of
                // 116397000 with radius 1000 spans 116396000 to 116398000, and latitude likewise.
                center = CoordinateUtils.toCoordinate(center);
                PixelPoint lowerLeft = new PixelPoint(center.getLongitudeE6() - radius, center.getLatitudeE6() - radius);
                PixelPoint upperRight = new PixelPoint(center.getLongitudeE6() + radius, center.getLatitudeE6() + radius);
                bounds.setLowerLeft(lowerLeft);
                bounds.setUpperRight(upperRight);
                this.keyword = keywords;
                lastType = currentType;
                currentType = 9;
                this.radius = radius;
                // The radius also travels as the string extra "distance", e.g. 1000 becomes
                // "1000", and the same bounds object is passed as both rectangle arguments.
                Map extra = new HashMap();
                extra.put("distance", this.radius + "");

                page = 0;
                if (!SearchManager.getInstance().searchNearby(this.keyword, 1, 0, 12, bounds, bounds, extra))
                {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Rejects null arguments or a trimmed keyword outside 1 to 99 characters, converts each corner
     * to bd09ll on its own, and stores the corners in bounds, the keyword and kind 8 for loadPage.
     */
    public int searchInRect(String keywords, GeoPoint2 lowerLeft, GeoPoint2 upperRight)
    {
        if (keywords == null || lowerLeft == null || upperRight == null)
        {
            return -1;
        }
        keywords = keywords.trim();
        int len = keywords.length();
        if (len == 0 || len > 99)
        {
            return -1;
        }
        // Each corner goes through the same E6-to-degrees step as toBd09ll, e.g. 39908000 becomes
        // 39.908 before conversion.
        PixelPoint bd09ll = CoordinateConverter.getInstance().convert(
                (float) (double) (lowerLeft.getLongitudeE6() / 1000000.0),
                (float) (double) (lowerLeft.getLatitudeE6() / 1000000.0),
                "bd09ll");
        PixelPoint bd09ll2 = CoordinateConverter.getInstance().convert(
                (float) (double) (upperRight.getLongitudeE6() / 1000000.0),
                (float) (double) (upperRight.getLatitudeE6() / 1000000.0),
                "bd09ll");
        bounds.setLowerLeft(bd09ll);
        bounds.setUpperRight(bd09ll2);
        lastType = currentType;
        currentType = 8;
        this.keyword = keywords;

        page = 0;
        if (!SearchManager.getInstance().searchInBounds(this.keyword, 1, 0, bounds, 12, null, null))
        {
            return -1;
        }
        return 0;
    }

    /**
     * Sends only the converted point; kind TYPE_NEARBY (5) is the kind onReverseJson parses with
     * parseReversePoi.
     */
    public int reverseGeocode(GeoPoint2 center)
    {
        if (center == null)
        {
            return -1;
        }
        PixelPoint pixelPt = toBd09ll(center);
        lastType = currentType;
        currentType = TYPE_NEARBY;
        if (SearchManager.getInstance().reverseGeocode(pixelPt))
        {
            return 0;
        }
        return -1;
    }

    /**
     * Needs a non-null center and keywords, a positive radius and 2 to 10 keywords; only the array
     * length is checked, not the entries. Kind TYPE_BUS_LINE (11) shares every paging and parsing
     * branch with kind 10.
     */
    public int searchBatchNearby(String[] keywords, GeoPoint2 center, int radius)
    {
        int result = 0;
        if (center == null || keywords == null)
        {
            result = -1;
        }
        else
        {
            if (radius <= 0)
            {
                result = -1;
            }
            else
            {
                // The count limit is inclusive, so 2 and 10 keywords pass while 1 or 11 return -1.
                if (keywords.length < 2 || keywords.length > 10)
                {
                    result = -1;
                }
                else
                {
                    // Unlike searchNearby, the radius is applied to the x and y of the center
                    // after bd09ll conversion, not to its E6 values.
                    PixelPoint pixelPoint = CoordinateConverter.getInstance().convert(
                            (float) (double) (center.getLongitudeE6() / 1000000.0),
                            (float) (double) (center.getLatitudeE6() / 1000000.0),
                            "bd09ll");
                    PixelPoint lowerLeftPixelPoint = new PixelPoint(pixelPoint.x - radius, pixelPoint.y - radius);
                    PixelPoint upperRightPixelPoint = new PixelPoint(pixelPoint.x + radius, pixelPoint.y + radius);
                    bounds.setLowerLeft(lowerLeftPixelPoint);
                    bounds.setUpperRight(upperRightPixelPoint);
                    lastType = currentType;
                    currentType = TYPE_BUS_LINE;
                    this.keywords = keywords;
                    page = 0;
                    if (!SearchManager.getInstance().searchBatchInRect(this.keywords, 1, 0, 12, 0, bounds, bounds, null))
                    {
                        result = -1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Applies the same 2-to-10 keyword rule as searchBatchNearby and converts both corners to
     * bd09ll as searchInRect does; kind 10 and the keywords are stored for loadPage and page
     * restarts at 0.
     */
    public int searchBatchInRect(String[] keywords, GeoPoint2 lowerLeft, GeoPoint2 upperRight)
    {
        int result = 0;
        if (keywords == null || lowerLeft == null || upperRight == null)
        {
            result = -1;
        }
        else
        {
            if (keywords.length < 2 || keywords.length > 10)
            {
                result = -1;
            }
            else
            {
                PixelPoint lowerLeftPixelPoint = CoordinateConverter.getInstance().convert(
                        (float) (double) (lowerLeft.getLongitudeE6() / 1000000.0),
                        (float) (double) (lowerLeft.getLatitudeE6() / 1000000.0),
                        "bd09ll");
                PixelPoint upperRightPixelPoint = CoordinateConverter.getInstance().convert(
                        (float) (double) (upperRight.getLongitudeE6() / 1000000.0),
                        (float) (double) (upperRight.getLatitudeE6() / 1000000.0),
                        "bd09ll");
                bounds.setLowerLeft(lowerLeftPixelPoint);
                bounds.setUpperRight(upperRightPixelPoint);
                lastType = currentType;
                currentType = 10;
                this.keywords = keywords;
                page = 0;
                if (!SearchManager.getInstance().searchBatchInRect(this.keywords, 1, 0, 12, 0, bounds, bounds, null))
                {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * A null host returns false and changes nothing; a null listener keeps any listener already
     * set rather than clearing it.
     */
    public boolean initialize(SearchHost host, ResultListener listener)
    {
        if (host == null)
        {
            return false;
        }
        this.host = host;
        if (listener != null)
        {
            this.listener = listener;
        }

        // The callback is added on every successful call, including repeated ones.
        SearchManager.getInstance().addListener(callback);

        return true;
    }

    /**
     * Refused while kind 12 is current; that kind is left only when onCaterJson restores lastType,
     * so until the reply arrives further calls return -1. lastType keeps the earlier search, whose
     * paging and parsing then resume.
     */
    public int fetchDetail(String uid)
    {
        if (uid == null || currentType == 12)
        {
            return -1;
        }
        lastType = currentType;
        currentType = 12;
        int result = SearchManager.getInstance().fetchDetail(uid) ? 0 : -1;
        return result;
    }

    /**
     * Checks 1 to 99 characters without trimming, so "  " is accepted, and passes city unchecked.
     * Kind TYPE_WALKING_ROUTE (4) is what onPoi and onReverseJson parse with parseCityPoi.
     */
    public int searchSuggestion(String keyword, String city)
    {
        int result = 0;
        if (keyword == null || keyword.length() == 0 || keyword.length() > 99)
        {
            return -1;
        }
        lastType = currentType;
        currentType = TYPE_WALKING_ROUTE;
        if (SearchManager.getInstance().searchSuggestion(keyword, city))
        {
            result = 0;
        }
        else
        {
            result = -1;
        }
        return result;
    }

    /**
     * Builds both end nodes exactly as searchDrivingRoute does, including the "1" city default for
     * an end without a location, but sends no coordType; kind TYPE_CITY (1) makes onRouteJson
     * build a DrivingRouteResult and onStatus call onDrivingRouteResult.
     */
    public int searchWalkingRoute(
            String originCity,
            PlaceNode originNode,
            String destCity,
            PlaceNode destNode)
    {
        if (originNode == null || destNode == null)
        {
            return -1;
        }
        SearchNode inputOrigin = new SearchNode();
        if (originNode.uid != null)
        {
            inputOrigin.uid = originNode.uid;
        }

        if (originNode.location != null)
        {
            inputOrigin.location = toBd09ll(originNode.location);
            inputOrigin.type = 1;
        }
        else
        {
            if (originCity == null || "".equals(originCity))
            {
                originCity = "1";
            }
        }

        SearchNode inputDest = new SearchNode();
        if (destNode.uid != null)
        {
            inputDest.uid = destNode.uid;
        }

        if (destNode.location != null)
        {
            inputDest.location = toBd09ll(destNode.location);
            inputDest.type = 1;
        }
        else
        {
            if (destCity == null || "".equals(destCity))
            {
                destCity = "1";
            }
        }

        lastType = currentType;
        currentType = TYPE_CITY;
        if (SearchManager.getInstance().searchWalkingRoute(inputOrigin, inputDest,
                null, originCity, destCity, null, 12, null))
        {
            return 0;
        }
        return -1;
    }

    /**
     * Accepts 3 to 6 inclusive; 7 returns -1 and keeps the old value. Only transit searches issued
     * afterwards use it.
     */
    public int setPageCapacity(int pageCapacity)
    {
        if (pageCapacity <= 6 && pageCapacity >= 3)
        {
            this.pageCapacity = pageCapacity;
            return 0;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Both arguments must be non-empty and buildingId at most 31 characters, while floor has no
     * upper limit; kind 13 makes onStatus report through onSuggestResult.
     */
    public int searchIndoor(String buildingId, String floor)
    {
        int result = 0;
        if (buildingId == null || buildingId.length() <= 0)
        {
            result = -1;
        }
        else if (floor == null || floor.length() <= 0)
        {
            result = -1;
        }
        else if (buildingId.length() > 31)
        {
            result = -1;
        }
        else
        {
            lastType = currentType;
            currentType = 13;
            if (SearchManager.getInstance().searchIndoor(buildingId, floor))
            {
                result = 0;
            }
            else
            {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Accepts 0, 1 or 2; any other value returns -1 and keeps the previous type.
     */
    public int setCoordType(int type)
    {
        if (type >= 0 && type <= 2)
        {
            coordType = type;
            return 0;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Turns each kind of string reply from SearchManager into a result object and passes it on
     * with a status: 0 after a successful parse in most methods, 4 in onDetail and onRouteJson,
     * and 100 after a failed parse. Every non-empty method first returns early unless listener is
     * set and SdkConfig.enabled is true, and the switching methods drop replies for kinds they do
     * not list.
     */
    class ResultCallback implements SearchListener
    {
        private ResultCallback()
        {
        }

        /**
         * Reports a status with a null result to the listener method chosen by currentType.
         */
        @Override
        public void onStatus(int status)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            // Raw codes are folded before routing: 5, 8 and 404 become 2, 11 to 14 become 100, and
            // any other code passes unchanged, so 404 reaches the listener as 2.
            switch (status)
            {
                default:
                    break;
                case 5:
                case 8:
                case 404:
                    status = 2;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    status = 100;
                    break;
            }
            // Kinds 0, 5, 10, 11 and 12 have no branch here, so their status reports reach no
            // listener.
            switch (currentType)
            {
                default:
                    break;
                case TYPE_CITY:
                    listener.onDrivingRouteResult(null, status);
                    break;
                case TYPE_DRIVING_ROUTE:
                    listener.onTransitRouteResult(null, status);
                    break;
                case TYPE_TRANSIT_ROUTE:
                    listener.onTransitRouteResult(null, status);
                    break;
                case TYPE_WALKING_ROUTE:
                    listener.onPoiResult(null, status);
                    break;
                case TYPE_BOUNDS:
                    listener.onPlaceList(null, status);
                    break;
                case 7:
                case 8:
                case 9:
                    // Kind argument 1 marks a status-only report, apart from the 7, 11, 21 and 45
                    // kinds the data callbacks pass.
                    listener.onDetailResult(null, 1, status);
                    break;
                case 13:
                    listener.onSuggestResult(null, status);
                    break;
            }

            return;
        }

        /**
         * Parses paged replies for the current kind: 4 with parseCityPoi, 7 and 8/9 with
         * parseDetailPaged and the stored page, 10/11 with parseBatchDetail; the kind passed to
         * onDetailResult tells them apart (11 for city, 21 for rectangle or nearby, 45 for batch).
         * The result object reaches the listener even when parsing fails, with status 100, so
         * listeners must check the status before reading it.
         */
        @Override
        public void onPoi(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            switch (currentType)
            {
                default:
                    break;
                case 4:
                    PoiResult cityResult = new PoiResult();
                    if (ResultParser.parseCityPoi(result, cityResult))
                    {
                        listener.onPoiResult(cityResult, 0);
                    }
                    else
                    {
                        listener.onPoiResult(cityResult, 100);
                    }
                    break;
                case 7:
                    DetailResult detail = new DetailResult();
                    if (ResultParser.parseDetailPaged(result, detail, page))
                    {
                        listener.onDetailResult(detail, 11, 0);
                    }
                    else
                    {
                        listener.onDetailResult(detail, 11, 100);
                    }
                    break;
                case 8:
                case 9:
                    detail = new DetailResult();
                    if (ResultParser.parseDetailPaged(result, detail, page))
                    {
                        listener.onDetailResult(detail, 21, 0);
                    }
                    else
                    {
                        listener.onDetailResult(detail, 21, 100);
                    }
                    break;
                case 10:
                case 11:
                    detail = new DetailResult();
                    if (ResultParser.parseBatchDetail(result, detail, page))
                    {
                        listener.onDetailResult(detail, 45, 0);
                    }
                    else
                    {
                        listener.onDetailResult(detail, 45, 100);
                    }
                    break;
            }
            return;
        }

        /**
         * Handles the same kinds as onPoi except 4, but reports success as status 4; kinds 7 to 9
         * are parsed by parseDetail without a page under kind 7, while batch replies use the
         * stored page under kind 45.
         */
        @Override
        public void onDetail(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            switch (currentType)
            {
                default:
                    break;
                case 7:
                case 8:
                case 9:
                    DetailResult detail = new DetailResult();
                    if (ResultParser.parseDetail(result, detail))
                    {
                        listener.onDetailResult(detail, 7, 4);
                    }
                    else
                    {
                        listener.onDetailResult(detail, 7, 100);
                    }
                    break;
                case 10:
                case 11:
                    detail = new DetailResult();
                    if (ResultParser.parseBatchDetail(result, detail, page))
                    {
                        listener.onDetailResult(detail, 45, 4);
                    }
                    else
                    {
                        listener.onDetailResult(detail, 45, 100);
                    }
                    break;
            }
            return;
        }

        /**
         * Parses only the ResultInfo summary and attaches it only on success, so with status 100
         * getInfo on the DrivingRouteResult or TransitRouteResult returns null. Kind 1 yields a
         * DrivingRouteResult, 2 a BusLineResult and 3 a TransitRouteResult.
         */
        @Override
        public void onRouteJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            ResultInfo info = new ResultInfo();
            switch (currentType)
            {
                default:
                    break;
                case TYPE_CITY:
                    DrivingRouteResult obj = new DrivingRouteResult();
                    boolean isParsed = ResultParser.parseResultInfo(result, info);
                    if (isParsed)
                    {
                        obj.setInfo(info);
                        listener.onDrivingRouteResult(obj, 4);
                    }
                    else
                    {
                        listener.onDrivingRouteResult(obj, 100);
                    }
                    break;
                case TYPE_DRIVING_ROUTE:
                    BusLineResult tmpObj = new BusLineResult();
                    isParsed = ResultParser.parseResultInfo(result, info);
                    if (isParsed)
                    {
                        tmpObj.setInfo(info);
                        listener.onBusLineResult(tmpObj, 4);
                    }
                    else
                    {
                        listener.onBusLineResult(tmpObj, 100);
                    }
                    break;
                case TYPE_TRANSIT_ROUTE:
                    TransitRouteResult transitObj = new TransitRouteResult();
                    isParsed = ResultParser.parseResultInfo(result, info);
                    if (isParsed)
                    {
                        transitObj.setInfo(info);
                        listener.onTransitRouteResult(transitObj, 4);
                    }
                    else
                    {
                        listener.onTransitRouteResult(transitObj, 100);
                    }
                    break;
            }
            return;
        }

        /**
         * Replies delivered here are discarded, as in the other empty reserved methods.
         */
        @Override
        public void onReservedD(String result)
        {

        }

        @Override
        public void onReservedE(String result)
        {

        }

        /**
         * Handles the reply to fetchDetail (kind 12); other kinds drop it. For kind 12 currentType
         * always returns to lastType afterwards, which reopens fetchDetail and lets loadPage and
         * the parsers serve the earlier search again.
         */
        @Override
        public void onCaterJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            switch (currentType)
            {
                default:
                    break;
                case 12:
                    // When PlaceCaterActivity.a() returns true nothing is shown or reported, but
                    // the kind is still restored below. Otherwise a successful parseError starts
                    // PlaceCaterActivity from the host's context with the raw reply as the
                    // "result" extra and reports onStatus(52, 0), and a failed one reports
                    // onStatus(52, 100).
                    if (!PlaceCaterActivity.a())
                    {
                        ErrorHolder holder = new ErrorHolder();
                        boolean isParsed = ResultParser.parseError(result, holder);
                        if (isParsed)
                        {
                            Intent intent = new Intent(host.getContext(), PlaceCaterActivity.class);
                            intent.putExtra("result", result);
                            intent.addFlags(0x10000000);
                            host.getContext().startActivity(intent);
                            listener.onStatus(52, 0);
                        }
                        else
                        {
                            listener.onStatus(52, 100);
                        }
                    }
                    currentType = lastType;
                    break;
            }
            return;
        }

        @Override
        public void onReservedG(String result)
        {

        }

        /**
         * Ignores currentType, so every bus line reply is parsed and delivered. A JSONException
         * from the parser is printed and then reported like a failed parse, with status 100 and
         * the same result object.
         */
        @Override
        public void onBusLineJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            BusLineResult obj = new BusLineResult();
            try
            {
                if (ResultParser.parseBusLine(result, obj))
                {
                    listener.onBusLineResult(obj, 0);
                    return;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            listener.onBusLineResult(obj, 100);
            return;
        }

        /**
         * Follows the onBusLineJson pattern for driving replies: status 0 after a successful
         * parse, otherwise status 100, also after a printed JSONException.
         */
        @Override
        public void onDrivingJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            DrivingRouteResult obj = new DrivingRouteResult();
            try
            {
                if (ResultParser.parseDrivingRoute(result, obj))
                {
                    listener.onDrivingRouteResult(obj, 0);
                    return;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            listener.onDrivingRouteResult(obj, 100);
            return;
        }

        /**
         * Follows the same pattern for transit replies, without checking currentType.
         */
        @Override
        public void onTransitJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            TransitRouteResult obj = new TransitRouteResult();
            try
            {
                if (ResultParser.parseTransitRoute(result, obj))
                {
                    listener.onTransitRouteResult(obj, 0);
                    return;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            listener.onTransitRouteResult(obj, 100);
            return;
        }

        /**
         * Kind 5, set by reverseGeocode, is parsed with parseReversePoi; kind 4, set by
         * searchSuggestion, is parsed as a city POI list; other kinds drop the reply.
         */
        @Override
        public void onReverseJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            switch (currentType)
            {
                default:
                    break;
                case TYPE_NEARBY:
                    PoiResult poiObj = new PoiResult();
                    if (ResultParser.parseReversePoi(result, poiObj))
                    {
                        listener.onPoiResult(poiObj, 0);
                    }
                    else
                    {
                        listener.onPoiResult(poiObj, 100);
                    }
                    break;
                case TYPE_WALKING_ROUTE:
                    poiObj = new PoiResult();
                    if (ResultParser.parseCityPoi(result, poiObj))
                    {
                        listener.onPoiResult(poiObj, 0);
                    }
                    else
                    {
                        listener.onPoiResult(poiObj, 100);
                    }
                    break;
            }
            return;
        }

        /**
         * Delivered whatever currentType is: status 0 after a successful parse, otherwise 100 with
         * the same object.
         */
        @Override
        public void onSuggestJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            SuggestResult obj = new SuggestResult();
            if (ResultParser.parseSuggest(result, obj))
            {
                listener.onSuggestResult(obj, 0);
                return;
            }
            listener.onSuggestResult(obj, 100);
            return;
        }

        /**
         * Accepts only kind 6, which searchByKeyword sets, and wraps the reply in a PlaceList.
         */
        @Override
        public void onPlaceListJson(String result)
        {
            if (listener == null || !SdkConfig.enabled)
            {
                return;
            }
            switch (currentType)
            {
                default:
                    break;
                case TYPE_BOUNDS:
                    PlaceList obj = new PlaceList();
                    if (ResultParser.parsePlaceList(result, obj))
                    {
                        listener.onPlaceList(obj, 0);
                    }
                    else
                    {
                        listener.onPlaceList(obj, 100);
                    }
                    break;
            }
            return;
        }

        @Override
        public void onReservedN(String result)
        {

        }

        @Override
        public void onReservedO(String result)
        {

        }
    }

}
