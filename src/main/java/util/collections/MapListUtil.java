/*
 * Puts a new empty list in the map under key, overwriting any existing entry, and returns it.
 */
package util.collections;

import java.util.ArrayList;
import java.util.Map;

/**
 * collection related util methods
 */
public final class MapListUtil {

    public static ArrayList newListForKey(Map map, Object key) {
        ArrayList toReturn = new ArrayList();
        map.put(key, toReturn);
        return toReturn;
    }

}
