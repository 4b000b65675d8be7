/*
 * Holds one task-broadcast record that Gson serializes under snake_case names and that Parcelize
 * lets travel in Android Parcels. eventTime defaults to wall-clock milliseconds at construction.
 */
package evlaria.analytics.task_broadcast

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TaskBroadcastEvent(
    @SerializedName("task_id") val taskId: Long,
    @SerializedName("event_type") val event: Int,
    @SerializedName("event_time") val eventTime: Long = System.currentTimeMillis()
) : Parcelable {

  companion object {
    /**
     * Codes 0 to 3 map one-to-one onto the reporter's callbacks.
     */
    const val EVENT_TYPE_DISPLAYED = 0
    const val EVENT_TYPE_ACCEPT = 1
    const val EVENT_TYPE_REJECT = 2
    const val EVENT_TYPE_DISMISS = 3
  }
}
