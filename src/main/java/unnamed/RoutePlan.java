/*
 * Describes one route option: a name, a type code, start and end locations, a list of RouteLeg
 * lines and a list of BusRoute steps. The count getters return 0 while a list was never set, and
 * the setters store the given list itself.
 */
package unnamed;

import java.util.ArrayList;

public class RoutePlan
{
    private String name;
    private GeoPoint2 startLocation;
    private GeoPoint2 endLocation;
    private int type;
    private ArrayList<RouteLeg> lines;
    private ArrayList<BusRoute> steps;

    public String getName()
    {
        return name;
    }


    public int getLineCount()
    {
        if (lines != null)
        {
            return lines.size();
        }
        return 0;
    }


    /**
     * Null when no lines are set or the index lies outside 0 to size-1, e.g. index -1, or index 2
     * with two lines.
     */
    public RouteLeg getLine(int index)
    {
        if (lines != null)
        {
            if (index < 0 || index > lines.size() - 1)
            {
                return null;
            }
            else
            {
                return lines.get(index);
            }
        }
        else
        {
            return null;
        }
    }


    void setName(String name)
    {
        this.name = name;
    }


    /**
     * Unlike the other setters this one is public, so code outside the package can replace the
     * lines.
     */
    public void setLines(ArrayList<RouteLeg> lines)
    {
        this.lines = lines;
    }


    void setStartLocation(GeoPoint2 startLocation)
    {
        this.startLocation = startLocation;
    }


    public int getStepCount()
    {
        return steps != null ? steps.size() : 0;
    }


    public BusRoute getStep(int index)
    {
        return steps != null ? steps.get(index) : null;
    }


    void setSteps(ArrayList<BusRoute> steps)
    {
        this.steps = steps;
    }


    void setEndLocation(GeoPoint2 endLocation)
    {
        this.endLocation = endLocation;
    }


    public int getType()
    {
        return type;
    }


    void setType(int type)
    {
        this.type = type;
    }

    public GeoPoint2 getStartLocation()
    {
        return startLocation;
    }


    public GeoPoint2 getEndLocation()
    {
        return endLocation;
    }
}
