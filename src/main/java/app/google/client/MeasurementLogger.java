package app.google.client;

import com.google.android.gms.measurement.internal.zzfv;

public final class MeasurementLogger {
    /**
     * Logs the given message through the measurement logger.
     */
    public static void logMessage(zzfv logger, String message) {
        // Writes at the logger's zzd level.
        logger.zzay().zzd().zza(message);
    }
}
