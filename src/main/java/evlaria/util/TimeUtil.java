package evlaria.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.util.ext.StringExtensions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Date and time formatting helpers.
 */

public class TimeUtil {

    /**
     * Minutes to milliseconds as a double, so division by it keeps fractions: 90000 ms / 60000
     * gives 1.5.
     */
    public static final double MINUTE_IN_MS = 60000.;
    public static FastDateFormat dateFormatFull;
    public static SimpleDateFormat serverFormatFallback;
    public static SimpleDateFormat noZoneFormatFallback;
    public static FastDateFormat fastDateFormatNoZone;
    public static SimpleDateFormat weekdayFormat;
    public static SimpleDateFormat dayMonthFormat;
    public static SimpleDateFormat shortMonthDayFormat;
    public static SimpleDateFormat monthDayYearFormat;
    public static DateFormat timeFormat;
    public static DateFormat dateFormat;
    public static DateFormat mediumDateFormat;
    public static SimpleDateFormat dayHourMinuteFormat;
    /**
     * Each flag is set once a FastDateFormat call throws NoSuchMethodError; later calls then skip
     * straight to the SimpleDateFormat fallback. The flags are never reset.
     */
    public static boolean fullFormatUnsupported;
    public static boolean fullFormatFormatUnsupported;
    public static boolean noZoneFormatUnsupported;


    /**
     * Returns the given UTC datetime string adjusted to the phone's timezone.
     *
     * @param utcTime UTC datetime string.
     * @return Local datetime string.
     */
    @NonNull
    public static String AdjustTZForServerTimeString(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return "";
        }

        // Parse and shift happen inside one try, so any parse failure yields "" rather than a
        // partial result.
        try {
            final Date date = getDateFromFormattedDateString(utcTime);

            //calculate new time by adding the time zone difference
            final long timestampAdjusted = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
            final Date adjustedDate = new Date(timestampAdjusted);

            return getFormattedDateStringFromTsMillis(adjustedDate.getTime());
        } catch (ParseException | NumberFormatException e) {
            return "";
        }
    }

    /**
     * Get date as milliseconds since 1970, from server's format without zone
     *
     * @param utcTime yyyy-MM-dd'T'HH:mm:ss.SSS
     * @return milliseconds
     */
    public static long parseDateToMillisWithOffset(final String utcTime) throws ParseException {
        // Like the path below, this branch adds the raw offset, so the same input gives the
        // same result before and after the first NoSuchMethodError.
        if (noZoneFormatUnsupported) {
            return noZoneFormatFallback.parse(utcTime).getTime() + TimeZone.getDefault().getRawOffset();
        }

        try {
            // Uses the raw offset only, without daylight saving: with raw offset +2h,
            // "2020-01-01T10:00:00.000" gives the epoch of that time plus 7200000.
            return fastDateFormatNoZone.parse(utcTime).getTime() + TimeZone.getDefault().getRawOffset();
        } catch (NoSuchMethodError e) {
            noZoneFormatUnsupported = true;
            // fallback parse, returned with the same raw offset
            return noZoneFormatFallback.parse(utcTime).getTime() + TimeZone.getDefault().getRawOffset();
        }
    }

    /**
     * Returns the given datetime string with the time zone difference subtracted.
     */
    @NonNull
    public static String addTZDifferenceForServerTimeString(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return "";
        }

        try {
            final Date date = getDateFromFormattedDateString(utcTime);

            // calculate new time by subtracting the time zone difference
            final long timestampAdjusted = date.getTime() - TimeZone.getDefault().getOffset(date.getTime());
            final Date adjustedDate = new Date(timestampAdjusted);

            return getFormattedDateStringFromTsMillis(adjustedDate.getTime());
        } catch (ParseException | NumberFormatException e) {
            return "";
        }
    }

    /**
     * Checks if the dates given are within the given threshold of each other.
     *
     * @param trailCreationDate Trail creation date.
     * @param currentTimeUtcStr Current time.
     * @return flag of existence of time threshold
     */
    public static boolean areWithinTimeThreshold(@NonNull final String trailCreationDate,
                                          @NonNull final String currentTimeUtcStr, final long timeThreasholdInMs) {
        // Identical strings count as within threshold without parsing, even if they are
        // unparseable.
        if (trailCreationDate.equals(currentTimeUtcStr)) {
            return true;
        }
        try {
            final Date trailDate = getDateFromFormattedDateString(trailCreationDate);
            final Date currentDate = getDateFromFormattedDateString(currentTimeUtcStr);

            final long diff = Math.abs(trailDate.getTime() - currentDate.getTime());

            // The bound is inclusive: a difference exactly equal to the threshold returns true.
            return !(diff > timeThreasholdInMs);
        } catch (final Throwable tr) {
            BringgLog.error("TimeUtil", Utils.stackTraceToString(tr));
            return true;
        }
    }

    @NonNull
    public static String formatShortMonthNumericDayAndYearLocalizedTime(final long epochTimeInMillis) {
        final Date date = new Date(epochTimeInMillis);
        return monthDayYearFormat.format(date) + ", " + timeFormat.format(date);
    }

    @NonNull
    public static String formatShortMonthNumericDayLocalizedTime(final long epochTimeInMillis) {
        final Date date = new Date(epochTimeInMillis);
        return shortMonthDayFormat.format(date) + ", " + timeFormat.format(date);
    }

    public static String getDateAsServerFormat(final long epochTimeInMillis) {
        return getFormattedDateStringFromTsMillis(epochTimeInMillis);
    }

    /**
     * Callers that catch only ParseException still depend on this fallback when FastDateFormat
     * methods are not available at runtime.
     */
    public static Date getDateFromFormattedDateString(final String utcTime) throws ParseException {
        if (fullFormatUnsupported) {
            return serverFormatFallback.parse(utcTime);
        }

        try {
            return dateFormatFull.parse(utcTime);
        } catch (NoSuchMethodError e) {
            fullFormatUnsupported = true;
            return serverFormatFallback.parse(utcTime);
        }
    }

    @NonNull
    public static String getDayAndMonthTime(final long epochTimeInMillis) {
        final Date date = new Date(epochTimeInMillis);
        return dayMonthFormat.format(date);
    }

    /**
     * Get a formatted date string from UTC date string.
     *
     * @param utcTime {@link DateFormat} formatted date string.
     * @return formatted date string.
     */
    @Nullable
    public static String getFormatDayMonthYear(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return null;
        }

        final Date date;
        try {
            // Unreachable, since the null case has already returned above; the date is always
            // parsed.
            if (utcTime == null) {
                date = new Date();
            } else {
                date = getDateFromFormattedDateString(utcTime);
            }
            // mediumDateFormat is set only when init received a context; otherwise this throws
            // NullPointerException, which is not caught here.
            return mediumDateFormat.format(date);
        } catch (ParseException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Converts time stamp in ms since epoch, to server date string format ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
     */
    public static String getFormattedDateStringFromTsMillis(final long timestamp) {
        // Passing a long is accepted by both format types; for SimpleDateFormat it goes through
        // Format.format(Object), which takes a Number as epoch millis.
        if (fullFormatFormatUnsupported) {
            return serverFormatFallback.format(timestamp);
        }

        try {
            return dateFormatFull.format(timestamp);
        } catch (NoSuchMethodError e) {
            fullFormatFormatUnsupported = true;
            return serverFormatFallback.format(timestamp);
        }
    }

    /**
     * Get device formatted local date.
     *
     * @param epochTimeInMillis Unix time (UTC).
     * @return device formatted local date.
     */
    @NonNull
    public static String getFormattedLocalizedDate(final long epochTimeInMillis) {
        return dateFormat.format(new Date(epochTimeInMillis));
    }

    /**
     * Get device formatted local time.
     *
     * @param epochTimeInMillis Unix time (UTC).
     * @return device formatted local time.
     */
    @NonNull
    public static String getFormattedLocalizedTime(final long epochTimeInMillis) {
        return timeFormat.format(new Date(epochTimeInMillis));
    }

    /**
     * @param epochTimeInMillis time in epoch format
     * @return device formatted date and time, separated by ", "
     */
    @NonNull
    public static String getLocalizedDateAndTimeFormat(final long epochTimeInMillis) {
        final Date date = new Date(epochTimeInMillis);
        return dateFormat.format(date) + ", " + timeFormat.format(date);
    }

    /**
     * Get readable time formatted with the device time format.
     *
     * @param utcTime time in UTC {@link DateFormat} format.
     */
    @NonNull
    public static String getReadableDateFormatMinutes(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return "";
        }
        try {
            // Empty rather than failing when init ran without a context.
            return timeFormat == null ? "" : timeFormat.format(getDateFromFormattedDateString(utcTime));
        } catch (ParseException | NumberFormatException e) {
            return "";
        }
    }

    /**
     * @param utcTime utc time
     * @return readable date: short month and day, then device formatted time
     */
    @NonNull
    public static String getReadableDateFormatMonthDayMinutes(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return "";
        }
        try {
            return formatShortMonthNumericDayLocalizedTime(getDateFromFormattedDateString(utcTime).getTime());
        } catch (ParseException | NumberFormatException e) {
            return "";
        }
    }

    /**
     * calculates the time difference between 2 dates
     *
     * @param start - epoch time format
     * @param end   - epoch time format
     * @return readable String. 1 days, 3 hours and 17 minutes
     */
    @NonNull
    public static String getReadableDateFormatTotalTime(final long start, final long end) {
        // Format "D,HH,mm" gives day-of-year, hour and minute; the difference is taken field by
        // field, so spans crossing a year boundary give a wrong or negative day count.
        final String startDate = dayHourMinuteFormat.format(new Date(start));
        final String endDate = dayHourMinuteFormat.format(new Date(end));
        final String[] startDatePieces = startDate.split(",");
        final String[] endDatePieces = endDate.split(",");

        int daysDiff = Integer.valueOf(endDatePieces[0]) - Integer.valueOf(startDatePieces[0]);
        int hoursDiff = Integer.valueOf(endDatePieces[1]) - Integer.valueOf(startDatePieces[1]);
        int minutesDiff = Integer.valueOf(endDatePieces[2]) - Integer.valueOf(startDatePieces[2]);

        // Borrow one day for a negative hour diff. Example: day 10 23:00 to day 11 01:00 gives
        // days 1, hours -22, which becomes 0 days and 2 hours.
        if (hoursDiff < 0) {
            if (daysDiff > 0) {
                daysDiff--;
            }
            hoursDiff += 24;
            hoursDiff = hoursDiff % 24;
        }
        if (minutesDiff < 0) {
            // If hours are already 0, a day is borrowed when there is one; with neither, nothing
            // is borrowed, so 0 h with -10 min gives 50 minutes rather than a negative span.
            if (hoursDiff > 0) {
                hoursDiff--;
            } else if (daysDiff > 0) {
                daysDiff--;
                hoursDiff = 23;
            }
            minutesDiff += 60;
            minutesDiff = minutesDiff % 60;
        }

        String total = "";
        if (daysDiff > 0) {
            total += daysDiff + " days, ";
        }
        if (hoursDiff > 0) {
            total += hoursDiff + " hours and ";
        }
        // Minutes are always printed, even when zero.
        total += minutesDiff + " minutes";

        return total;
    }

    /**
     * Get time with local time zone offset, string in server format.
     *
     * @return time string in server format ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), including time zone
     * offset for server.
     */
    @NonNull
    public static String getServerFormatTimeStringWithTZDifference(final long epochTimeInMillis) {
        final String time = getDateAsServerFormat(epochTimeInMillis);
        return addTZDifferenceForServerTimeString(time);
    }

    /**
     * Get a string in server time format from epoch in ms. If there is a seconds value, it will be
     * truncated.
     */
    public static String getServerFriendlyTimeString(final long epochTimeInMillis) {
        final Date create = new Date(epochTimeInMillis);
        // Zeroes only the milliseconds: 12:34:56.789 becomes 12:34:56.000.
        final Date truncated = DateUtils.truncate(create, Calendar.SECOND);
        return getServerFormatTimeStringWithTZDifference(truncated.getTime());
    }

    /**
     * Get a formatted time string with a format depending on how far the date is from today.
     *
     * @param utcTime          time in UTC time format
     * @param tomorrowResource tomorrow string resource.
     * @return a formatted time string.
     */
    @NonNull
    public static String getTaskTimeDynamicFormat(@NonNull final Context context, @Nullable final String utcTime, int tomorrowResource) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return "";
        }

        try {
            final Date today = new Date();

            final Calendar cal = Calendar.getInstance();
            final Date date = getDateFromFormattedDateString(utcTime);
            cal.setTime(date);

            final Calendar calToday = Calendar.getInstance();
            calToday.setTime(today);

            // Day-of-year plus year comparison in the default zone; the parsed date was already
            // read against the fallback formats' default zone.
            if (cal.get(Calendar.DAY_OF_YEAR) == calToday.get(Calendar.DAY_OF_YEAR) &&
                    cal.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)) {
                return timeFormat.format(cal.getTime());
            }

            // Tomorrow is taken from a calendar advanced by one day, so Dec 31 to Jan 1 is shown as
            // tomorrow.
            final Calendar calTomorrow = (Calendar) calToday.clone();
            calTomorrow.add(Calendar.DAY_OF_YEAR, 1);
            if (cal.get(Calendar.DAY_OF_YEAR) == calTomorrow.get(Calendar.DAY_OF_YEAR) &&
                    cal.get(Calendar.YEAR) == calTomorrow.get(Calendar.YEAR)) {
                // The resource text must hold the placeholder "#{time_label}", which is replaced
                // by the formatted time.
                return context.getString(tomorrowResource).replace("#{time_label}", timeFormat.format(cal.getTime()));
            }

            final Date now = calToday.getTime();

            // Any past date that is not today shows as month and day only, without a time.
            if (now.after(cal.getTime())) {
                return shortMonthDayFormat.format(cal.getTime());
            }

            // Dates in a later year show month, day and year with the time.
            if (cal.get(Calendar.YEAR) != calToday.get(Calendar.YEAR)) {
                return formatShortMonthNumericDayAndYearLocalizedTime(cal.getTimeInMillis());
            }

            // Within the next six days of the same year, the short weekday name is shown.
            if (cal.get(Calendar.DAY_OF_YEAR) <= calToday.get(Calendar.DAY_OF_YEAR) + 6 &&
                    cal.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)) {
                return weekdayFormat.format(cal.getTime()) + ", " + timeFormat.format(cal.getTime());
            }

            if (cal.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)) {
                return shortMonthDayFormat.format(cal.getTime()) + ", " + timeFormat.format(cal.getTime());
            }
        } catch (ParseException | NumberFormatException e) {
            return "";
        }

        // Every parsed date returns above; this empty string is only a fallback.
        return "";
    }

    /**
     * Get the time from UTC time in the server's format, adjusted to local time zone.
     *
     * @param utcTime server's time string format.
     * @return time in milliseconds.
     */
    public static long getTimeFromServerDateString(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return 0;
        }

        try {
            final Date date = getDateFromFormattedDateString(utcTime);

            return date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
        } catch (ParseException | NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * @param utcTime server's time string format.
     * @return time in milliseconds.
     */
    public static long getTimeFromServerDateStringUsingFullZFormat(@Nullable final String utcTime) {
        if (StringExtensions.isNullOrEmpty(utcTime)) {
            return 0;
        }

        try {
            return parseDateToMillisWithOffset(utcTime);
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Get TimeZone difference with GMT<br/>*take into consideration day light savings settings
     *
     * @return device time zone offset based on it's local settings, using standard offset, and
     * day light savings offset.
     */
    public static long getTimeZoneDifferenceInMillis() {
        // Zone plus DST offset at the current moment, not at the date being converted.
        final Calendar mCalendar = Calendar.getInstance();
        final int offsetZone = mCalendar.get(Calendar.ZONE_OFFSET);
        final int offsetDst = mCalendar.get(Calendar.DST_OFFSET);

        return offsetZone + offsetDst;
    }

    /**
     * Must run before any formatter is used; all fields stay null until then. Without a context,
     * the three device formats remain null.
     */
    public static void init(final Context context) {
        // Formats use the default locale at init time; a locale change later is not picked up
        // until init runs again.
        dateFormatFull = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        fastDateFormatNoZone = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        serverFormatFallback = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        noZoneFormatFallback = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        dayMonthFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        shortMonthDayFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
        monthDayYearFormat = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
        dayHourMinuteFormat = new SimpleDateFormat("D,HH,mm", Locale.getDefault());

        if (context != null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
            dateFormat = android.text.format.DateFormat.getDateFormat(context);
            mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        }
    }

    /**
     * Returns string representation of given date, or "null" if it's null
     */
    @NonNull
    public static String toString(@Nullable Date date) {
        if (date == null) {
            return "null";
        } else {
            try {
                return date.toString();
            } catch (AssertionError e) {
                return String.valueOf(date.getTime());
            }
        }
    }

}
