package evlaria.models;

import androidx.annotation.Nullable;

/**
 * All durations are in milliseconds, and both percent values are on a 0 to 100 scale, not 0 to 1.
 */
public interface WifiDetectionConfig {
    /**
     * if wifi detection enable
     */
    boolean useWifiDetection();

    /**
     * for getting got home event from wifi detection
     */
    boolean useWifiToDetectGotHome();

    /**
     * max time since the last wifi connection
     * @return time in millis
     */
    long getMaxTimeFromLastWifiConnection();

    /**
     * min time needed to be in range to consider new ssid really in range -> for got home detection
     * @return time in millis
     */
    long getTimeBetweenGotHomeDetectionInterval();

    /**
     * min time needed to be in range to consider new ssid really in range -> for learn new wifi
     * @return time in millis
     */
    long getTimeBetweenPlaceLearningInterval();

    /**
     * max time allowed that learn wifi hasn't been seen
     * @return time in millis
     */
    long getMaxTimeMillisSinceLastSeenToConsiderValid();

    /**
     * max time diff between wifi seen and place location to consider it will be learn
     * @return time in millis
     */
    long getMaxTimeDiffToConsiderAsPlaceNetworkForLearning();

    /**
     * max time for learned wifi to be valid
     * @return time in millis
     */
    long getLearnPlaceExpirationTime();

    /**
     * @return value between 0-100%
     */
    float getTimesSeenMinValueRatioInPercent();

    /**
     * a regex to validate ssid name validity in order to learn and use the wifi
     */
    @Nullable
    String getNetworkNameRegex();

    /**
     * @return value between 0-100%
     */
    float getMaxWifiNetworkLevelDiffInPercent();

    /**
     * min number of networks in range needed for in range detection
     */
    int getMinInRangeNetworksForInRangeDetection();
}
