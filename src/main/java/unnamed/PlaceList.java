/*
 * Wraps a list of PlaceItem entries, the result type onPlaceListJson hands to the listener, with
 * null-safe count and index access.
 */
package unnamed;

import java.util.ArrayList;

public class PlaceList
{
    private int count = 0;
    private ArrayList<PlaceItem> items;

    public ArrayList<PlaceItem> getItems()
    {
        return items;
    }

    /**
     * Recomputes the count from the list on every call, giving 0 while no list is set.
     */
    public int getCount()
    {
        if (items != null)
        {
            count = items.size();
        }
        else
        {
            count = 0;
        }
        return count;
    }

    public PlaceItem getItem(int index)
    {
        if (items != null)
        {
            if (index < 0 || index > items.size() - 1)
            {
                return null;
            }
            return items.get(index);
        }
        return null;
    }

    void setItems(ArrayList<PlaceItem> items)
    {
        this.items = items;
    }
}
