/*
 * Stores a fresh empty list under a key, replacing any previous value, and returns it for filling.
 */
package util.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * collection related util methods
 */
public final class LinkedHashMapListUtil {

    public static ArrayList newListForKey(LinkedHashMap map, Object key) {
        ArrayList toReturn = new ArrayList();
        map.put(key, toReturn);
        return toReturn;
    }

}
