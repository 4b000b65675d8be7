/*
 * Derives a waypoint's marker color and label from the configured marker color rules.
 * findMarkerColorsConfig walks the rules in order and returns the first match. A rule matches
 * either on the same hour and minute of the no-later-than time, or on an equal pickup/dropoff
 * option. getMarkerColor and getMarkerLabel each rerun that lookup, and fall back to black and an
 * empty string when nothing matches.
 */
package com.galvoria.client.ui.map

import android.graphics.Color
import androidx.annotation.ColorInt
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.models.configuration.MapMarkerColorsConfig
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.util.TimeUtil
import evlaria.util.annotations.Mockable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Mockable
open class MapViewMarkerResourceMapper(private val configProvider: ConfigProvider) {
    /**
     * Parses rule times as 24-hour HH:mm in the US locale.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)

    fun findMarkerColorsConfig(waypoint: Waypoint): MapMarkerColorsConfig? {
        val mapMarkerColorsConfigs =
            configProvider.configuration.mapViewConfig.markerColorsConfigs
        for (config in mapMarkerColorsConfigs) {
            val configType = config.type
            // type 1: matched by no-later-than time
            if (configType == MapMarkerColorsConfig.TYPE_NO_LATER_THAN) {
                val noLaterThan = config.noLaterThan
                val waypointNoLaterThan = waypoint.noLaterThan
                // Both time strings must be non-empty, and any parse failure turns the rule into a
                // non-match instead of an error.
                val isBasedOnSameNoLaterThan = noLaterThan?.isNotEmpty() == true
                        && waypointNoLaterThan?.isNotEmpty() == true && try {
                    val waypointNoLaterThanDate =
                        TimeUtil.getDateFromFormattedDateString(waypointNoLaterThan)
                    val formattedWaypointNoLaterThan = Calendar.getInstance()
                    formattedWaypointNoLaterThan.time = waypointNoLaterThanDate
                    val markerColorNoLaterThan =
                        timeFormat.parse(noLaterThan)
                    val formattedMarkerColorNoLaterThan =
                        Calendar.getInstance()
                    formattedMarkerColorNoLaterThan.time = markerColorNoLaterThan
                    // Only hour and minute are compared, so the date and seconds are ignored: a
                    // waypoint at 14:30 on any day matches a rule of "14:30" but not one of
                    // "14:31".
                    formattedWaypointNoLaterThan[Calendar.HOUR_OF_DAY] ==
                            formattedMarkerColorNoLaterThan[Calendar.HOUR_OF_DAY] &&
                            formattedWaypointNoLaterThan[Calendar.MINUTE] ==
                            formattedMarkerColorNoLaterThan[Calendar.MINUTE]
                } catch (pe: Exception) {
                    false
                }
                if (isBasedOnSameNoLaterThan) {
                    return config
                }
            // type 2: matched by pickup/dropoff option
            } else if (configType == MapMarkerColorsConfig.TYPE_PICKUP_DROPOFF) {
                val pickupDropoffOption = config.pickupDropoffOption
                // A rule with a null option never matches, not even a waypoint whose option is
                // also null.
                if (pickupDropoffOption != null
                    && pickupDropoffOption == waypoint.pickupDropOffOption
                ) {
                    return config
                }
            }
        }
        return null
    }

    @ColorInt
    fun getMarkerColor(waypoint: Waypoint): Int {
        val config = findMarkerColorsConfig(waypoint)
        // Black is used only when no rule matches; an unparseable color string in a matching rule
        // makes Color.parseColor throw.
        return config?.let { Color.parseColor(it.color) } ?: Color.BLACK
    }

    fun getMarkerLabel(waypoint: Waypoint): String {
        val markerColorsConfig = findMarkerColorsConfig(waypoint)
        var markerLabel = ""
        if (markerColorsConfig != null) {
            val configType = markerColorsConfig.type
            if (configType == MapMarkerColorsConfig.TYPE_NO_LATER_THAN) {
                // The label shows the waypoint's own formatted no-later-than time, not the rule's
                // time.
                markerLabel = BringgResources.getStringFormat(R.string.by_time)
                    .with("time", waypoint.getTimeFormattedNoLaterThan())
                    .format()
            } else if (configType == MapMarkerColorsConfig.TYPE_PICKUP_DROPOFF && waypoint.pickupDropOffOption != null) {
                // The pickup option gives the pickup title, and any other non-null option gives
                // the dropoff title.
                markerLabel = if (waypoint.pickupDropOffOption != null
                    && (waypoint.pickupDropOffOption == Waypoint.PICKUP_TYPE)
                ) BringgResources.getString(R.string.pickup_task_type_title)
                else BringgResources.getString(R.string.dropoff_task_type_title)
            }
        }
        return markerLabel
    }
}
