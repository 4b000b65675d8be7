/*
 * Movement modes, each carrying a fixed integer value from 0 for UNKNOWN to 6 for
 * PUBLIC_TRANSPORT.
 */
package evlaria.models.enums

import androidx.annotation.Keep

/**
 * Local representation of Google [com.google.android.gms.location.DetectedActivity] types
 */
@Keep
enum class TransportType(val value: Int) {
    UNKNOWN(0),
    STATIONARY(1),
    WALKING(2),
    RUNNING(3),
    BICYCLE(4),
    DRIVING(5),
    PUBLIC_TRANSPORT(6)
}
