/*
 * Callback that receives a whole list of items through report.
 */
package evlaria.util;

import java.util.ArrayList;

public interface Reporter<TItem> {
	void report(ArrayList<TItem> all);
}
