/*
 * Static list helper that picks an item by its position counted from the end of the list.
 */
package common;

import java.util.List;

/**
 * Small list helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * The n-th item counted from the end (1 is the last), or null when the list is shorter.
     */
    public static <T> T getFromEnd(List<T> list, int n) {
        int index = list.size() - n;
        // With size 3, n = 4 gives index -1 and so null; n of 0 or less gives null too, where n =
        // 0 would otherwise read index 3, past the end.
        return index >= 0 && n > 0 ? list.get(index) : null;
    }
}
