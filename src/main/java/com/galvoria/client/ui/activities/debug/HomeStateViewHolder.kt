/*
 * Fills one debug row describing a home: its id, an icon and label for its home state, and beacon,
 * wifi and beacon-distance indicators. Because rows are reused, each bind sets every field again.
 */
package com.galvoria.client.ui.activities.debug

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.util.FontAwesomeStyle
import com.galvoria.client.util.FontAwesomeUtil
import evlaria.location.home.HomeState
import evlaria.location.home.HomeStateData
import evlaria.models.Home

class HomeStateViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

    private val homeIndicator: TextView = itemView.findViewById(R.id.home_item_home_indicator)
    private val beaconIndicator: View = itemView.findViewById(R.id.home_item_beacon_indicator)
    private val wifiIndicator: View = itemView.findViewById(R.id.home_item_wifi_indicator)
    private val homeStateText: TextView = itemView.findViewById(R.id.home_item_home_state)
    private val homeIdText: TextView = itemView.findViewById(R.id.home_item_home_id)
    private val beaconDistanceText: TextView = itemView.findViewById(R.id.home_item_beacon_distance)

    fun bind(dataPair: Pair<Home, HomeStateData>) {
        homeIdText.text = dataPair.first.id.toString()
        // Takes the first, fifth, sixth and seventh components of the state data by position.
        val (state, _, _, _, inBeaconRange, beaconDistance, scanResult) = dataPair.second
        // Outside and near use the light icon style and at home the solid one, while near and at
        // home share the home glyph.
        when (state) {
            HomeState.OUTSIDE_HOME -> {
                FontAwesomeUtil.setTypeface(homeIndicator, FontAwesomeStyle.LIGHT)
                homeIndicator.setText(R.string.choose_activity_icon_walk)
                homeStateText.text = "Out Of Home"
            }
            HomeState.AT_HOME -> {
                FontAwesomeUtil.setTypeface(homeIndicator, FontAwesomeStyle.SOLID)
                homeIndicator.setText(R.string.fa_icon_home)
                homeStateText.text = "At Home"
            }
            HomeState.NEAR_HOME -> {
                FontAwesomeUtil.setTypeface(homeIndicator, FontAwesomeStyle.LIGHT)
                homeIndicator.setText(R.string.fa_icon_home)
                homeStateText.text = "Near Home"
            }
        }
        when {
            // Being in beacon range overwrites the state label set above, so an at-home row in
            // range reads In beacon range while keeping its home icon.
            inBeaconRange -> {
                beaconIndicator.visibility = View.VISIBLE
                homeStateText.text = "In beacon range"
            }
            else -> beaconIndicator.visibility = View.INVISIBLE
        }
        // A missing scan result or a missing inner result counts as out of range.
        val wifiInRange: Boolean =
            scanResult?.result?.isWithinWifiRange ?: false

        when {
            wifiInRange -> wifiIndicator.visibility = View.VISIBLE
            else -> wifiIndicator.visibility = View.INVISIBLE
        }
        // A null distance clears the text; a distance of 3.5 shows as 3.5 meter from beacon.
        beaconDistanceText.text = beaconDistance?.toString()?.plus(" meter from beacon")
    }
}
