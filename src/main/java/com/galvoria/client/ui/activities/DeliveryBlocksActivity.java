/*
 * Shows the user's delivery blocks as a list with sticky headers, alongside a month calendar and a
 * week strip, and lets the user take or drop blocks and add or remove them as device calendar
 * events. onCreate binds the views, builds the adapter and its decorations, attaches the calendar,
 * toggle and app bar listeners, then shows a spinner and asks the SDK client for blocks through a
 * callback that receives this activity. The deliveryBlocks list and dateSelected are shared state
 * read by the range, swipe and scroll methods. Taking or dropping a block marks its row pending
 * and disables the display toggle before the asynchronous SDK call.
 */
package com.galvoria.client.ui.activities;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.models.CalendarEvent;
import com.galvoria.client.ui.Views.BlockSwipeCompactCalendarView;
import com.galvoria.client.ui.Views.DeliveryBlocksToggleView;
import com.galvoria.client.ui.Views.LinearLayoutManagerWithSmoothScroller;
import com.galvoria.client.ui.adapters.DeliveryBlocksAdapterImpl;
import com.galvoria.client.ui.adapters.DividerDecoration;
import com.galvoria.client.ui.weekcalendar.CanSwipeListener;
import com.galvoria.client.ui.weekcalendar.WeekCalendarListener;
import com.galvoria.client.ui.weekcalendar.WeekCalendarView;
import com.galvoria.client.util.CalendarEventDao;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.ui.toasts.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import evlaria.PermissionVerifier;
import evlaria.models.DeliveryBlock;
import evlaria.models.Merchant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements both calendar listener interfaces, so the week and swipe calendars ask this activity
 * for the selected date, the date range and whether a month swipe is allowed.
 */
public class DeliveryBlocksActivity extends CustomBarActivity implements WeekCalendarListener, CanSwipeListener {

    public static final String TAG = DeliveryBlocksActivity.class.getSimpleName();
    public static final int WEEK_ANIM_DURATION = 200;
    public RecyclerView recyclerView;
    public DeliveryBlocksAdapterImpl adapter;
    public BlockSwipeCompactCalendarView calendarView;
    public SimpleDateFormat monthFormat, dayFormat;
    public TextView dateTextView;
    public View progressLoading;
    public AppBarLayout appBarLayout;
    public DeliveryBlocksToggleView displayModeToggle;
    public ArrayList<DeliveryBlock> deliveryBlocks;
    public View weekCalendarContainer;
    public WeekCalendarView weekCalendarView;
    public View expandView;
    public boolean isCalendarExpanded;
    /**
     * A value of -1 means the dimension has not been read yet; getMinimumHeight fills it on first
     * use.
     */
    public int minimumHeight = -1;
    public int calendarCollapsedOffset;
    public DateTime dateSelected;
    public boolean isSyncEnabled;
    public boolean calendarPromptPostponed;
    public CalendarEventDao calendarEventDao;
    /**
     * getMapDeliveryBlocks returns this same map instance, not a copy, so every caller shares and
     * sees changes to it.
     */
    public final HashMap<String, Integer> blockPositions = new HashMap<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        calendarView = findViewById(R.id.calendar_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        weekCalendarView = findViewById(R.id.week_calendar);
        expandView = findViewById(R.id.v_expand);
        weekCalendarContainer = findViewById(R.id.paren_week_calender);
        displayModeToggle = findViewById(R.id.tb_display_mode);
        dateTextView = findViewById(R.id.tv_date);
        progressLoading = findViewById(R.id.progress_loading);
        // Formats the month header shown in dateTextView by scrollToDate, as full month name and
        // four-digit year in the default locale.
        monthFormat = new SimpleDateFormat("MMMM yyyy");
        // Used only to compare days: a block matches a date when both format to the same string.
        dayFormat = new SimpleDateFormat(WeekCalendarView.DAY_FORMAT);
        adapter = new DeliveryBlocksAdapterImpl(this, new AcceptClickHandler());
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        recyclerView.setLayoutManager(layoutManager);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new DividerDecoration(this));
        // The observer is given the sticky header decoration, so it must be registered after that
        // decoration is created.
        adapter.registerAdapterDataObserver(new StickyHeaderDataObserver(this, headersDecor));
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setCurrentSelectedDayBackgroundColor(ColorManager.INSTANCE.getThemeColor(calendarView.getContext()));
        if (ViewExtensions.isNightMode(calendarView)) {
            calendarView.setCurrentSelectedDayTextColor(getColor(R.color.night_mode_text_color));
        }
        displayModeToggle.setStateChangedListener(new DeliveryBlocksStateListener(this));
        expandView.setOnClickListener(new DeliveryBlocksClickListener(this));
        // Negative translation moves the week strip up by the collapsed toolbar height, so it
        // starts above its resting position.
        weekCalendarContainer.setTranslationY(-getMinimumHeight());
        // Distance the month calendar can collapse; for example, a 300px calendar with a 56px
        // minimum height gives an offset of 244.
        calendarCollapsedOffset = calendarView.getLayoutParams().height - getMinimumHeight();
        calendarView.setListener(new DeliveryBlocksCalendarListener(this));
        appBarLayout.addOnOffsetChangedListener(new DeliveryBlocksAppBarOffsetListener(this));
        // The spinner is made visible before the load request starts.
        progressLoading.setVisibility(View.VISIBLE);
        getApp().getSDKClientInstance().getDeliveryBlocks(new DeliveryBlocksLoadCallback(this));
        // Only addToCalendar and removeFromCalendar use this DAO, through the activity's content
        // resolver.
        calendarEventDao = new CalendarEventDao(getContentResolver());
        setActionBarTitle(BringgResources.INSTANCE.getString(R.string.delivery_blocks_title));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_delivery_blocks);
    }

    @Override
    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public BaseActivity.PopupReceiver getPopupReceiver() {
        return null;
    }

    @Override
    public void onDateSelected(final DateTime dateTime) {
        // The date is stored first because scrollToDate reads dateSelected to set the month
        // header; after that the month calendar is moved and the week strip is told to refresh.
        setDateSelected(dateTime.getMillis());
        calendarView.setCurrentDate(dateTime.toDate());
        weekCalendarView.notifyDateChange();
        scrollToDate(dateTime.getMillis());
    }


    public final void setDateSelected(final long millis) {
        this.dateSelected = new DateTime(millis);
    }

    @Override
    public long getCurrentDateMs() {
        // Falls back to the current time without storing it, unlike getDateSelected, which saves
        // the fallback.
        return dateSelected != null ? dateSelected.getMillis() : new Date().getTime();
    }

    @NonNull
    @Override
    public DateTime getDateSelected() {
        // Lazily sets the selection to now, so this method never returns null, as its @NonNull
        // contract requires.
        if (dateSelected == null) {
            setDateSelected(new Date().getTime());
        }
        return dateSelected;
    }

    @Override
    public DateTime getStart() {
        // Takes the first block's start as the range start, which relies on the list being ordered
        // by start time; with no blocks the range collapses to now.
        if (deliveryBlocks == null || deliveryBlocks.isEmpty()) {
            return new DateTime();
        } else {
            return new DateTime(deliveryBlocks.get(0).getStartMs());
        }
    }

    @Override
    public DateTime getEnd() {
        if (deliveryBlocks == null || deliveryBlocks.isEmpty()) {
            return new DateTime();
        } else {
            // The range end is the start time of the last block, not its end time.
            return new DateTime(deliveryBlocks.get(deliveryBlocks.size() - 1).getStartMs());
        }
    }

    @Override
    public boolean canSwipeUp(long millis) {
        if (deliveryBlocks != null && !deliveryBlocks.isEmpty()) {
            // The calendar uses the default time zone and locale.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(millis));
            // Moves to the 1st of the same month, keeping the time of day, then to the 1st of the
            // next month; for example, the 15th at 10:00 becomes the 1st of the following month at
            // 10:00.
            calendar.set(Calendar.DATE, 1);
            calendar.add(Calendar.MONTH, 1);
            // A swipe up is allowed only if that next month begins before the last block starts;
            // with no blocks, both swipe directions are refused.
            return calendar.getTimeInMillis() < deliveryBlocks.get(deliveryBlocks.size() - 1).getStartMs();
        }
        return false;
    }

    @Override
    public boolean canSwipeDown(long millis) {
        if (deliveryBlocks != null && !deliveryBlocks.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(millis));
            calendar.set(Calendar.DATE, 1);
            // A swipe down is allowed only if the 1st of the shown month is later than the first
            // block's start, meaning some block lies in an earlier month.
            return calendar.getTimeInMillis() > deliveryBlocks.get(0).getStartMs();
        }
        return false;
    }

    @Override
    public HashMap<String, Integer> getMapDeliveryBlocks() {
        return blockPositions;
    }

    @Override
    @IdRes
    public int getMainContainerViewId() {
        return R.id.content_view;
    }


    public final void addToCalendar(final DeliveryBlock deliveryBlock) {
        // The event is added right away when the check returns true; otherwise onGranted adds it
        // once the permission result arrives. A denial adds nothing and shows no message.
        if (checkAndAskForPermissionWriteToCalender(new PermissionsManager.OnPermissionsGrantedOrDeniedListener() {
            @Override
            public void onGranted() {
                calendarEventDao.add(buildCalendarEvent(deliveryBlock));
                ToastUtil.showToast(DeliveryBlocksActivity.this, "Event added", Toast.LENGTH_LONG);
            }

            @Override
            public void onDenied() {

            }
        })) {
            calendarEventDao.add(buildCalendarEvent(deliveryBlock));
            ToastUtil.showToast(DeliveryBlocksActivity.this, "Event added", Toast.LENGTH_LONG);
        }
    }

    public final CalendarEvent buildCalendarEvent(@NonNull final DeliveryBlock deliveryBlock) {
        Merchant merchant = getApp().getConfig().getMerchant();
        // Falls back to the app name when there is no merchant or its name is empty, so the title
        // placeholder always has text.
        String merchantName = merchant != null && !TextUtils.isEmpty(merchant.getName()) ? merchant.getName() :
                BringgResources.INSTANCE.getString(R.string.app_name);
        return new CalendarEvent(
                BringgResources.INSTANCE.getStringFormat(R.string.delivery_blocks_calendar_event_title).with("merchant_name", merchantName).format(),
                deliveryBlock.getDescription(), deliveryBlock.getStartMs(), deliveryBlock.getEndMs());
    }

    /**
     * Deletes an event rebuilt from the block's current fields, so what matches is decided by the
     * DAO's delete. The permission flow mirrors addToCalendar.
     */
    public final void removeFromCalendar(final DeliveryBlock deliveryBlock) {
        if (checkAndAskForPermissionWriteToCalender(new PermissionsManager.OnPermissionsGrantedOrDeniedListener() {
            @Override
            public void onGranted() {
                calendarEventDao.delete(buildCalendarEvent(deliveryBlock));
                ToastUtil.showToast(DeliveryBlocksActivity.this, "Event deleted", Toast.LENGTH_LONG);
            }

            @Override
            public void onDenied() {

            }
        })) {
            calendarEventDao.delete(buildCalendarEvent(deliveryBlock));
            ToastUtil.showToast(DeliveryBlocksActivity.this, "Event deleted", Toast.LENGTH_LONG);
        }
    }

    /**
     * Scans the adapter linearly and smooth-scrolls to the first block whose day matches millis.
     * If nothing matches, the list does not move. The header text comes from dateSelected, not
     * from millis.
     */
    public final void scrollToDate(final long millis) {
        if (dateSelected != null) {
            dateTextView.setText(monthFormat.format(dateSelected.toDate()));
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DeliveryBlock deliveryBlock = adapter.getItem(i);
            if (deliveryBlock != null) {
                if (DeliveryBlockFormatter.formatDay(deliveryBlock, dayFormat).equals(dayFormat.format(millis))) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            } else {
                Log.e(TAG, "scrollRecyclerViewToDate deliveryBlock=null");
                break;
            }
        }
    }

    /**
     * Requests both write and read calendar permissions, with a rationale from the
     * permission_storage string. An empty result list counts as granted and any non-empty list as
     * denied, and cancelling the dialog also counts as denied.
     */
    public boolean checkAndAskForPermissionWriteToCalender(@NonNull final PermissionsManager.OnPermissionsGrantedOrDeniedListener listener) {
        return getApp().getPermissionsManager()
                .verifyPermissionGranted(this, R.string.permission_storage, new PermissionVerifier.OnPermissionsResultListener() {
                    @Override
                    public void onRequestPermissionsResult(final @NonNull List<String> permissions) {
                        if (permissions.isEmpty()) {
                            listener.onGranted();
                        } else {
                            listener.onDenied();
                        }
                    }
                }, new PermissionsManager.OnPermissionDialogCancelListener() {
                    @Override
                    public void cancelClicked() {
                        listener.onDenied();
                    }
                }, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    public final void saveCalendarOption(int state) {
        // Stores the chosen state as an int under a fixed key, replacing any earlier value.
        getApp().getSharedPreferencesWrapper().edit().putInt("pref_key_save_delivery_blocks_to_calendar_int", state).apply();
    }

    /**
     * Guards each action by the block's current state: accept acts only on unregistered blocks and
     * unaccept only on registered ones. Null items are ignored, so repeated taps do not resend a
     * request.
     */
    public class AcceptClickHandler implements DeliveryBlocksAdapterImpl.OnAcceptClickListener {

        @Override
        public void onAcceptClick(final int position) {
            DeliveryBlock deliveryBlock = adapter.getItem(position);
            if (deliveryBlock != null && !deliveryBlock.isRegistered()) {
                registerBlock(position);
            }
        }


        @Override
        public void onUnacceptClick(final int position) {
            DeliveryBlock deliveryBlock = adapter.getItem(position);
            if (deliveryBlock != null && deliveryBlock.isRegistered()) {
                unregisterBlock(position);
            }
        }
    }

    public int getMinimumHeight() {
        if (minimumHeight == -1) {
            // Rounds the dimension up to whole pixels, for example 56.5 to 57, and caches it so
            // later calls skip the resource lookup.
            minimumHeight = (int) Math.ceil(getResources().getDimension(R.dimen.collapsing_toolbar_layout_min_height));
        }
        return minimumHeight;
    }

    private void registerBlock(final int position) {
        DeliveryBlock deliveryBlock = adapter.getItem(position);
        if (deliveryBlock == null) {
            Log.e(TAG, "registerBlock deliveryBlock=null");
            return;
        }
        // The toggle is disabled and the row is marked pending and redrawn before the SDK call
        // starts. The callback receives the position so it can match the result to that row.
        displayModeToggle.setEnabled(false);
        adapter.addToPending(position);
        adapter.notifyItemChanged(position);
        getApp().getSDKClientInstance().assignToDeliveryBlock(deliveryBlock.getId(), new AssignDeliveryBlockCallback(DeliveryBlocksActivity.this, position));
    }

    private void unregisterBlock(final int position) {
        DeliveryBlock deliveryBlock = adapter.getItem(position);
        if (deliveryBlock == null) {
            Log.e(TAG, "unregisterBlock deliveryBlock=null");
            return;
        }
        // Mirrors registerBlock: the row is marked pending and the toggle disabled before the
        // unassign call, whose callback also receives the row position.
        displayModeToggle.setEnabled(false);
        adapter.addToPending(position);
        adapter.notifyItemChanged(position);
        getApp().getSDKClientInstance().unassignToDeliveryBlock(deliveryBlock.getId(), new UnassignDeliveryBlockCallback(DeliveryBlocksActivity.this, position));
    }
}
