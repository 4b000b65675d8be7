/*
 * Integer result codes for inventory actions: zero is success, the negative code an irrecoverable
 * failure, and the positive codes specific failure reasons. @Keep and @KeepName stop shrinking
 * from removing or renaming them.
 */
package evlaria.models;

import androidx.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;

@KeepName
@Keep
public class InventoryActionConstants {

  public static final int ACTION_FAILED_IRRECOVERABLE_ERROR = -2;

  public static final int ACTION_SUCCESS = 0;

  public static final int FAILED_INVENTORY_ACTIONS_NOT_DONE = 2;

  public static final int FAILED_ITEMS_SHOULD_BE_APPLIED = 5;

  public static final int FAILED_PACKAGE_ITEM_IS_NOT_FULLY_APPLIED = 3;

  public static final int FAILED_USER_IS_OFF_SHIFT = 4;
}
