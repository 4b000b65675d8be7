/*
 * Wraps AlarmManager to fire a PendingIntent after a delay on the elapsed-realtime clock, waking
 * the device, and to cancel it again. Failures are logged as non-fatal instead of being thrown,
 * and nothing happens when no AlarmManager is available.
 */
package evlaria.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.AlarmManagerCompat;

import evlaria.logging.BringgLog;

import java.util.concurrent.TimeUnit;

public class ScheduleUtil {
	public static final long START_TASK_ALERT_MIN_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);


	public static void scheduleTaskExact(@NonNull Context context, @NonNull PendingIntent taskIntent,
		long intentDelayNewMillis) {
		AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alm != null) {
			try {
				// A non-positive delay is reported but still scheduled, clamped below to 3
				// seconds; both -500 and 1000 ms fire after 3000 ms.
				if (intentDelayNewMillis <= 0) {
					BringgLog.nonFatal("ScheduleUtil", "got task in the past, timeFromNow=" + intentDelayNewMillis, new Throwable());
				}

				long actualScheduleTime = Math.max(START_TASK_ALERT_MIN_DELAY_MILLIS, intentDelayNewMillis);
				AlarmManagerCompat.setExact(alm, AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + actualScheduleTime, taskIntent);
			} catch (SecurityException e) {
				BringgLog.nonFatal("ScheduleUtil", "got security error on scheduleTaskExact", e);
			}
		}
	}

	public static void cancelTask(@NonNull Context context, @Nullable PendingIntent taskIntent) {
		if (taskIntent != null) {
			AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (alm != null) {
				alm.cancel(taskIntent);
			}
		} else {
			// A null intent cannot be cancelled; a new exception is attached so the log carries a
			// stack trace.
			BringgLog.nonFatal("ScheduleUtil", "canceled task PendingIntent is null", new NullPointerException());
		}
	}
}
