/*
 * Plain holder for one point of interest with a location, a name and a distance; the setters and
 * getDistance are package-private, so only this package can fill it or read the distance.
 */
package unnamed;

public class PoiInfo
{
    private GeoPoint2 location;
    private String name;
    private int distance;

    public GeoPoint2 getLocation()
    {
        return location;
    }


    void setDistance(int distance)
    {
        this.distance = distance;
    }


    void setName(String name)
    {
        this.name = name;
    }


    void setLocation(GeoPoint2 location)
    {
        this.location = location;
    }

    int getDistance()
    {
        return distance;
    }


    public String getName()
    {
        return name;
    }
}
