/*
 * Walks the collection once, in its iteration order, appending each network's SSID, BSSID and last
 * level, then closes the list. An empty collection yields "[]".
 */
package wifiserialization;

import androidx.annotation.NonNull;

import evlaria.models.WifiNetworkScanHistory;

import java.util.Collection;

/**
 * Writes the networks that a wifi decision counted as a short report line, one "SSID(BSSID,level)"
 * item per network.
 */
public class WifiDetectionSerializer {

    @NonNull
    public String serializeValidNetworks(@NonNull Collection<WifiNetworkScanHistory> networks) {
        StringBuilder builder = new StringBuilder("[");
        for (WifiNetworkScanHistory network : networks) {
            // A length above 1 means an item is already in, so the first item gets no leading
            // comma; two networks give "[a(b,-40), c(d,-60)]".
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(network.getSSID()).append('(').append(network.getBSSID()).append(',').append(network.getLastLevel()).append(')');
        }
        return builder.append(']').toString();
    }
}
