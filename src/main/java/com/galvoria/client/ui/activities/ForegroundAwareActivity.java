/*
 * Base activity that tracks whether it is resumed, closes any open action mode on pause, and
 * removes fragments in a way that tolerates saved state. The resumed flag backs both isActive and
 * isInForeground. isActivityFinishing also reports true once fragment state is saved, when
 * ordinary fragment commits are no longer allowed.
 */
package com.galvoria.client.ui.activities;

import android.content.Context;
import android.view.ActionMode;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.ForegroundAwareContext;

public abstract class ForegroundAwareActivity extends AppCompatActivity implements ForegroundAwareContext {
    public boolean resumed;
    public ActionMode actionMode;

    @Override
    public boolean isActive() {
        return resumed && !isFinishing();
    }

    public boolean isActivityFinishing() {
        return isFinishing() ||
                isDestroyed() ||
                getSupportFragmentManager().isStateSaved();
    }

    @Override
    public boolean isInForeground() {
        return resumed;
    }

    @Override
    public void onActionModeStarted(final ActionMode mode) {
        super.onActionModeStarted(mode);
        actionMode = mode;
    }

    @Override
    public void onPause() {
        resumed = false;
        // An action mode started while resumed is finished here, before super.onPause, so it does
        // not outlive the pause.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void removeFragment(@NonNull Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After state is saved, a normal commit would throw, so the removal is committed allowing
        // state loss and logged. Otherwise the removal is committed and the back stack is popped
        // as well.
        if (fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            ActionMonitor.getInstance().onError("ForegroundAwareActivity", "removeFragment() isStateSaved = true" + fragment);
        } else {
            fragmentManager.beginTransaction().remove(fragment).commit();
            fragmentManager.popBackStack();
        }
    }
}
