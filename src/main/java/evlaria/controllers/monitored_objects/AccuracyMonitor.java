/*
 * Turns each location fix's reported accuracy into one of four levels and tells its listener only
 * when the level changes. create stores the monitor in a static instance, which
 * getAccuracyLevelAsString reads to render the current level as a range in meters.
 */
package evlaria.controllers.monitored_objects;

import android.location.Location;

import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationListener;

public class AccuracyMonitor implements LocationListener {
	public final static int ACCURACY_LEVEL_BEST = 1;
	public final static int ACCURACY_LEVEL_GOOD = 2;
	public final static int ACCURACY_LEVEL_AVERAGE = 3;
	public final static int ACCURACY_LEVEL_BAD = 4;
	public final static float ACCURACY_LEVEL_THRESHOLD_BEST = 40;
	public final static float ACCURACY_LEVEL_THRESHOLD_GOOD = 100;
	public final static float ACCURACY_LEVEL_THRESHOLD_AVERAGE = 300;
	public static AccuracyMonitor instance;

	public static void create(AccuracyChangedListener listener) {
		instance = new AccuracyMonitor(listener);
	}

	public final AccuracyChangedListener listener;
	/**
	 * Starts at 0, which matches no level, so the first non-null fix always triggers a
	 * notification.
	 */
	public int currentAccuracyLevel;

	public AccuracyMonitor(AccuracyChangedListener listener) {
		this.listener = listener;
	}

	public static AccuracyMonitor getInstance() {
		return instance;
	}

	@Override
	public void onLocationChanged(@Nullable Location location) {
		// Null fixes leave the level unchanged and notify no one.
		if (location == null) {

			return ;
		}
		int accuracyLevel=getAccuracyLevel(location.getAccuracy());
		 if(accuracyLevel!=currentAccuracyLevel){
         	currentAccuracyLevel=accuracyLevel;
			listener.onAccuracyLevelChanged(currentAccuracyLevel);
		}
	}

	/**
	 * Returns accuracy level as int. See constants ACCURACY_LEVEL_*
	 */
	public int getAccuracyLevel(float accuracyInMeters) {
		// Bounds are inclusive: 40 m is best, 40.5 m is good, 300 m is average, and anything above
		// 300 m is bad.
		if (accuracyInMeters <= ACCURACY_LEVEL_THRESHOLD_BEST) {
			return ACCURACY_LEVEL_BEST;
		} else if (accuracyInMeters <= ACCURACY_LEVEL_THRESHOLD_GOOD){
			return ACCURACY_LEVEL_GOOD;
		} else if (accuracyInMeters <= ACCURACY_LEVEL_THRESHOLD_AVERAGE) {
			return ACCURACY_LEVEL_AVERAGE;
		} else {
			return ACCURACY_LEVEL_BAD;
		}
	}
	
	public static String getAccuracyLevelAsString() {
		// Throws NullPointerException if create has not been called; before any fix the level is 0
		// and the result is unknown.
		switch (getInstance().currentAccuracyLevel) {
		case ACCURACY_LEVEL_BAD:
			return "300+";
		case ACCURACY_LEVEL_AVERAGE:
			return (int) ACCURACY_LEVEL_THRESHOLD_GOOD + "-" + (int) ACCURACY_LEVEL_THRESHOLD_AVERAGE;
		case ACCURACY_LEVEL_GOOD:
			return (int) ACCURACY_LEVEL_THRESHOLD_BEST + "-" + (int) ACCURACY_LEVEL_THRESHOLD_GOOD;
		case ACCURACY_LEVEL_BEST:
			return "0-" + (int) ACCURACY_LEVEL_THRESHOLD_BEST;
		default:
			return "unknown";
		}
	}
}
