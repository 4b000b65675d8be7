package com.galvoria.client.ui.shortcuts;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.activities.TaskListActivity;

import java.util.Collections;

/**
 * Keeps the launcher's dynamic shortcut in step with the shift: "start_shift" while off shift,
 * "end_shift" while on shift; TaskListActivity handles both actions. The task list has no action
 * for calling or texting a customer, so no shortcut is offered for those.
 */
public class BringgShortcutManager {

    @NonNull
    public final Context context;

    public BringgShortcutManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public void updateShortcuts(boolean isShiftOn, boolean canCall, boolean canSendSms) {
        String action = isShiftOn ? "end_shift" : "start_shift";
        String label = BringgResources.INSTANCE.getString(isShiftOn ? R.string.end_shift : R.string.start_shift);
        Intent intent = new Intent(context, TaskListActivity.class).setAction(action);
        ShortcutInfoCompat shiftShortcut = new ShortcutInfoCompat.Builder(context, action)
                .setShortLabel(label)
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.setDynamicShortcuts(context, Collections.singletonList(shiftShortcut));
    }
}
