/*
 * Holds a transit search result: a ResultInfo summary, origin and destination nodes and a list of
 * RoutePlan options, filled through package-private setters and read through public getters;
 * onRouteJson sets only the info.
 */
package unnamed;

import java.util.ArrayList;

public class TransitRouteResult
{
    private ResultInfo info;
    private ArrayList<RoutePlan> routes;
    private PlaceNode origin;
    private PlaceNode destination;

    public ResultInfo getInfo()
    {
        return info;
    }


    /**
     * Checks the two out-of-range cases separately and returns null for either, or when no routes
     * are set; with 2 routes, only indexes 0 and 1 return a plan.
     */
    public RoutePlan getRoute(int index)
    {
        if (routes != null)
        {
            if (index < 0)
            {
                return null;
            }

            if (index > routes.size() - 1)
            {
                return null;
            }
            else
            {
                return routes.get(index);
            }
        }
        else
        {
            return null;
        }
    }


    void setRoutes(ArrayList<RoutePlan> arrayList)
    {
        routes = arrayList;
    }


    void setOrigin(PlaceNode placeNode)
    {
        origin = placeNode;
    }


    void setInfo(ResultInfo obj)
    {
        info = obj;
    }


    public PlaceNode getOrigin()
    {
        return origin;
    }


    void setDestination(PlaceNode placeNode)
    {
        destination = placeNode;
    }


    public PlaceNode getDestination()
    {
        return destination;
    }


    public int getRouteCount()
    {
        return routes != null ? routes.size() : 0;
    }
}
