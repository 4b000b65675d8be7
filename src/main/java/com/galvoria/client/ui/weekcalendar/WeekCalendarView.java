/*
 * Shows the host's date range as a pager of weeks: WeekPagerAdapter makes one page per week,
 * counted from the Monday of getStart's week. Each page's WeekDayAdapter fills a seven-column grid
 * with that week's days. Every cell reads the host when it is bound, looking up its day in the
 * block map through the shared dayFormat and comparing it with the selected day. notifyDateChange
 * is the one refresh path: it rebuilds all pages and moves to the selected day's week.
 */
package com.galvoria.client.ui.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.databinding.GridItemWeekDayBinding;
import com.galvoria.client.databinding.LayoutWeekCalendarBinding;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Weeks;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * One week per page, Monday first, from the week of the host's start to the week of its end. A
 * day shows whether it has blocks and whether the user registered to one; tapping a day selects
 * it. The hosting Context must implement WeekCalendarListener.
 */
public class WeekCalendarView extends FrameLayout {

    /**
     * Pattern of the day keys in WeekCalendarListener.getMapDeliveryBlocks, as the blocks' load keys them.
     */
    public static final String DAY_FORMAT = "dd/MM/yy";

    public final LayoutWeekCalendarBinding binding;
    public final WeekCalendarListener listener;
    /**
     * Locale.US keeps the digits of a key the same whatever the device language.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_FORMAT, Locale.US);
    public final WeekPagerAdapter pagerAdapter = new WeekPagerAdapter();

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToParent true, so the layout is already a child of this frame.
        binding = LayoutWeekCalendarBinding.inflate(LayoutInflater.from(context), this, true);
        listener = (WeekCalendarListener) context;
        binding.weekPager.setAdapter(pagerAdapter);
    }

    /**
     * Joda's withDayOfWeek stays inside the Monday-to-Sunday week, so a Sunday maps to the Monday
     * six days earlier; the time is dropped so that whole weeks count exactly.
     */
    public static DateTime weekStart(DateTime date) {
        return date.withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
    }

    /**
     * Re-reads the range and the selection from the host and shows the selected day's week.
     */
    public void notifyDateChange() {
        // Comes before setCurrentItem, so the page count and the pages reflect the new range
        // before the index is clamped against getCount.
        pagerAdapter.notifyDataSetChanged();
        int week = Weeks.weeksBetween(weekStart(listener.getStart()), weekStart(listener.getDateSelected())).getWeeks();
        // Clamps into the pages: a selection before the start week gives 0, one past the end week
        // gives the last page; e.g. 15 days after a Monday start lands on page 2.
        binding.weekPager.setCurrentItem(Math.max(0, Math.min(week, pagerAdapter.getCount() - 1)), false);
    }

    /**
     * Pages of seven days; every page is rebuilt on a data change, so the selection and the block
     * marks stay current.
     */
    public class WeekPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Both end weeks are included: start and end in the same week give 0 + 1 = 1 page.
            return Weeks.weeksBetween(weekStart(listener.getStart()), weekStart(listener.getEnd())).getWeeks() + 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_week, container, false);
            GridView grid = page.findViewById(R.id.gridView);
            grid.setNumColumns(7);
            // Page position p shows the week that begins p weeks after the start week's Monday.
            grid.setAdapter(new WeekDayAdapter(weekStart(listener.getStart()).plusWeeks(position)));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            return view == page;
        }

        @Override
        public int getItemPosition(@NonNull Object page) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // re-instantiate all of them instead of keeping the old grids.
            return POSITION_NONE;
        }
    }

    /**
     * The seven days of the week that starts on monday.
     */
    public class WeekDayAdapter extends BaseAdapter {
        public final DateTime monday;

        public WeekDayAdapter(DateTime monday) {
            this.monday = monday;
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public DateTime getItem(int position) {
            return monday.plusDays(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is bound again rather than inflated.
            GridItemWeekDayBinding day = convertView == null
                    ? GridItemWeekDayBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                    : GridItemWeekDayBinding.bind(convertView);
            final DateTime date = getItem(position);
            day.daytext.setText(String.valueOf(date.getDayOfMonth()));
            day.daytextname.setText(date.dayOfWeek().getAsShortText());
            HashMap<String, Integer> blocks = listener.getMapDeliveryBlocks();
            Integer registered = blocks.get(dayFormat.format(date.toDate()));
            // Example: null means no blocks that day, 0 shows only the block mark, 3 shows both
            // the block and the registered mark.
            day.vWithBlock.setVisibility(registered != null ? VISIBLE : INVISIBLE);
            day.vWithRegister.setVisibility(registered != null && registered > 0 ? VISIBLE : INVISIBLE);
            // Compared at start of day, so the time of day of the selection does not matter.
            boolean selected = date.withTimeAtStartOfDay().equals(listener.getDateSelected().withTimeAtStartOfDay());
            day.daytext.setBackgroundColor(selected ? ColorManager.INSTANCE.getThemeColor(parent.getContext()) : Color.TRANSPARENT);
            // A fresh listener on every bind, so a recycled cell selects the date it shows now.
            day.getRoot().setOnClickListener(new DayClickListener(listener, date));
            return day.getRoot();
        }
    }

    /**
     * Selects the tapped day.
     */
    public static final class DayClickListener implements OnClickListener {
        public final WeekCalendarListener listener;
        public final DateTime date;

        public DayClickListener(WeekCalendarListener listener, DateTime date) {
            this.listener = listener;
            this.date = date;
        }

        @Override
        public void onClick(View v) {
            listener.onDateSelected(date);
        }
    }
}
