/*
 * Reacts to each new options value from a lifecycle observable: a null value asks the return items
 * view model to close the activity, while any non-null value sets the replace-inventory dialog
 * title on the action bar.
 */
package app.inventory.dialog;

import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;

import evlaria.content.inventory.EvveRioOptions;

import kotlin.Unit;

import returnitems.ReplaceItemsAction;

public final class EvveRioObserver<T> implements Observer<EvveRioOptions> {
    public final ReplaceItemsAction host;

    @Override
    public void onChanged(EvveRioOptions options) {
        if (options == null) {
            // Setting Unit is the close signal; the early return skips the title update.
            host.activity.getReturnItemsViewModel().getCloseReturnItemsActivity().setValue(Unit.INSTANCE);
            return;
        }
        host.activity.setActionBarTitle(BringgResources.INSTANCE.getString(R.string.replace_task_inventory_with_floating_dialog_title));
    }

    public EvveRioObserver(ReplaceItemsAction replaceItemsAction) {
        super();

        host = replaceItemsAction;
    }
}
