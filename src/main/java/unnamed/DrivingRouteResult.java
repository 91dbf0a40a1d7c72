/*
 * Holds one route result: a ResultInfo summary, origin and destination nodes and an ordered list
 * of steps. Package-private setters let code in this package fill it, for example onRouteJson
 * calling setInfo, while the public getters read it back.
 */
package unnamed;

import java.util.ArrayList;

public class DrivingRouteResult
{
    private PlaceNode origin;
    private PlaceNode destination;
    private ResultInfo info;
    private ArrayList<WalkingStep> steps;

    public ResultInfo getInfo()
    {
        return info;
    }


    /**
     * Returns null rather than throwing when no step list is set or the index is outside 0 to
     * size-1; with 3 steps, index 3 gives null.
     */
    public WalkingStep getStep(int index)
    {
        if (steps != null)
        {
            if (index < 0 || index > steps.size() - 1)
            {
                return null;
            }
            else
            {
                return steps.get(index);
            }
        }
        else
        {
            return null;
        }
    }


    void setSteps(ArrayList<WalkingStep> steps)
    {
        this.steps = steps;
    }


    void setOrigin(PlaceNode origin)
    {
        this.origin = origin;
    }


    void setInfo(ResultInfo info)
    {
        this.info = info;
    }


    public PlaceNode getOrigin()
    {
        return origin;
    }


    void setDestination(PlaceNode destination)
    {
        this.destination = destination;
    }


    public PlaceNode getDestination()
    {
        return destination;
    }


    public int getStepCount()
    {
        return steps != null ? steps.size() : 0;
    }

}
