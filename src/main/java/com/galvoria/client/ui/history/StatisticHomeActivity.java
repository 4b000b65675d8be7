/*
 * Hosts the history screens: a home menu, an orders list, a shifts list, a single shift's tasks
 * and an order detail, all stacked in one container. Each screen is added on top of the previous
 * one with a back-stack entry and a tag ("orders", "shifts", "shift", "order"). The toolbar title
 * and search visibility are set when a screen opens and reset on back by checking which tags
 * remain. Navigation and customer actions come in from the fragments through the implemented
 * callback interfaces. Customer call and message actions are delegated to the app's phone actions
 * executor, with progress shown on this activity.
 */
package com.galvoria.client.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.annotation.KeepName;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.CustomerPhoneActionsExecutor;
import com.galvoria.client.ui.activities.CustomBarActivity;
import com.galvoria.client.ui.fragments.BaseMapFragment;
import com.galvoria.client.ui.history.payments.PaymentsActivity;
import com.galvoria.client.util.RxSearchObservable;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.shift.Shift;

import history.TasksFilterConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class StatisticHomeActivity extends CustomBarActivity
        implements StatisticsHomeFragment.OnFragmentInteractionCallback,
        StatisticsOrderFragment.OrderCallback,
        BaseMapFragment.MapInteractionCallback,
        StatisticsTasksContract.Navigator,
        StatisticsShiftsContract.Navigator {

    public static final int NO_VALUE = 0;

    public Toolbar toolbar;

    /**
     * Set true in onResume and false in onPause; back handling and most fragment transactions are
     * skipped while it is false.
     */
    public boolean isResumed;

    /**
     * Kept so that backing out of an order into a shift's task list can restore the shift title.
     */
    private CharSequence shiftTitle;

    @Override
    public Toolbar getToolBar() {
        // Also caches the toolbar in the field that onCreate, onBackPressed and the navigation
        // methods use.
        return toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean enableSearch() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_statistic_home);
    }

    @Override
    @IdRes
    public int getMainContainerViewId() {
        return R.id.container;
    }

    @Override
    public void onCallCustomer(@NonNull View anchorView, @NonNull Task task, @NonNull Waypoint way) {
        // The executor drives the action and reports progress through the listener, which maps to
        // this activity's progress indicator.
        getApp().getCustomerPhoneActionsExecutor().onCallCustomer(
                this,
                task, way,
                anchorView,
                new CustomerPhoneActionsExecutor.ProgressListener() {
                    @Override
                    public void showProgress() {
                        StatisticHomeActivity.this.showProgress(true, true);
                    }

                    @Override
                    public void hideProgress() {
                        StatisticHomeActivity.this.showProgress(false);
                    }
                });
    }

    @Override
    public void onMessageCustomer(@NonNull Task task, @NonNull Waypoint way) {
        // Same flow as onCallCustomer, but with no anchor view.
        getApp().getCustomerPhoneActionsExecutor().onMessageCustomer(this, task, way, null,
                new CustomerPhoneActionsExecutor.ProgressListener() {
                    @Override
                    public void showProgress() {
                        StatisticHomeActivity.this.showProgress(true, true);
                    }

                    @Override
                    public void hideProgress() {
                        StatisticHomeActivity.this.showProgress(false);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the toolbar cached by getToolBar.
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the home fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new StatisticsHomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search stays visible only if the orders list or a shift's task list is currently added.
        boolean superRes = createBaseSearchMenu(menu);

        Fragment fr = getSupportFragmentManager().findFragmentByTag("orders");
        if (fr == null)
            fr = getSupportFragmentManager().findFragmentByTag("shift");

        if (fr == null)
            hideSearch();

        SearchView sv = (SearchView) searchItem.getActionView();
        // Query text is emitted only after 500 ms without typing, and a repeat of the last query
        // is dropped; typing "ab" quickly yields one "ab", delivered on the main thread to the
        // filter consumer.
        new RxSearchObservable(sv).observable()
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TasksFilterConsumer(this));

        return superRes;
    }

    /**
     * The shrinker annotations keep this method under its own name so it can be found by name at
     * runtime.
     */
    @Keep
    @KeepName
    public void onPaymentsSelected(View v) {
        startActivity(new Intent(this, PaymentsActivity.class));
    }

    @Override
    public boolean shouldAllowViewingPrice() {
        // Read from the app config on every call, so a config change applies the next time pricing
        // is checked.
        return getApp().getConfig().shouldAllowViewingPrice();
    }

    /**
     * mapId is the container id of the fragment that owns the map; pins are ignored unless that
     * fragment is an order detail.
     */
    @Override
    public void onPinSelected(int mapId, int position) {
        Fragment supportFragment = getSupportFragmentManager().findFragmentById(mapId);
        if (supportFragment instanceof StatisticsOrderFragment) {
            ((StatisticsOrderFragment) supportFragment).scrollTo(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while not resumed, so no fragment pop happens after state may
        // have been saved.
        if (isResumed) {
            super.onBackPressed();

            // Screens are added, not replaced, so older tags stay in the manager; after the pop
            // the first tag found of orders, shift, shifts decides the title and search, e.g.
            // home→shifts→shift→order then back finds "shift" and restores shiftTitle.
            if (getSupportFragmentManager().findFragmentByTag("orders") != null) {
                toolbar.setTitle(BringgResources.INSTANCE.getString(R.string.orders));
                showSearch();
            } else {
                if (getSupportFragmentManager().findFragmentByTag("shift") != null) {
                    if (shiftTitle != null) toolbar.setTitle(shiftTitle);
                    showSearch();
                } else if (getSupportFragmentManager().findFragmentByTag("shifts") != null) {
                    toolbar.setTitle(BringgResources.INSTANCE.getString(R.string.shifts));
                    hideSearch();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Keep
    @KeepName
    public void onOrdersSelected(View v) {
        toolbar.setTitle(BringgResources.INSTANCE.getString(R.string.orders));
        showSearch();

        // The "orders" tag is what onCreateOptionsMenu and onBackPressed look for; the back-stack
        // entry lets back pop this list.
        if (isResumed) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.container, StatisticsTasksFragment.newInstance(), "orders")
                    .commit();
        }
    }

    @Keep
    @KeepName
    public void onShiftsSelected(View v) {
        toolbar.setTitle(BringgResources.INSTANCE.getString(R.string.shifts));
        hideSearch();

        // Tagged "shifts", which onBackPressed uses to restore the Shifts title with search
        // hidden.
        if (isResumed) {
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.container, StatisticsShiftsFragment.Companion.newInstance(), "shifts")
                    .commit();
        }
    }

    @Override
    public void openShift(@NonNull Shift shift) {
        // Stored before use so onBackPressed can restore it after an order opened from this shift
        // is popped.
        shiftTitle = BringgResources.INSTANCE.getStringFormat(R.string.title_shift_with_id)
                .with("shift_id", shift.getId())
                .format();
        toolbar.setTitle(shiftTitle);

        // Tagged "shift"; the task list is created for this shift's id.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .add(R.id.container, StatisticsTasksFragment.newInstance(shift.getId()), "shift")
                .commit();
    }

    @Override
    public void openTask(@NonNull Task task) {
        toolbar.setTitle(BringgResources.INSTANCE.getStringFormat(R.string.title_order_with_id)
                .with("order_external_id", task.getExternalId())
                .format());

        hideSearch();

        if (isResumed) {
            StatisticsOrderFragment orderFragment = StatisticsOrderFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.container, orderFragment, "order")
                    .commit();

            // commit only schedules the transaction, so the fragment has no view yet; setTask
            // stores the task and onViewCreated binds it.
            orderFragment.setTask(task);
        }
    }

    @Override
    public void onHomeScreen() {
        // Called by the home fragment on each resume.
        toolbar.setTitle(BringgResources.INSTANCE.getString(R.string.title_activity_statistic_home));
        hideSearch();
    }
}
