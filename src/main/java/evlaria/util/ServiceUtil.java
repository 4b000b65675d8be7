/*
 * Finds a running service whose class name equals the given class's name, returning the first
 * match. Returns null when none matches or no ActivityManager is available.
 */
package evlaria.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ServiceUtil {
	@Nullable
	public static ActivityManager.RunningServiceInfo getRunningServiceInfo(@NonNull Context context, @NonNull Class<? extends Service> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			// Integer.MAX_VALUE asks for the full list so the result is not capped.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return service;
				}
			}
		}
		return null;
	}
}
