/*
 * Holds the tuning values for Wi-Fi based place learning and got-home detection. They are read
 * once from an optional JSON object and then exposed read-only through the WifiDetectionConfig
 * getters. The constructor fills each field from the object's key, or from the matching DEFAULT_
 * constant when the key is absent or the whole object is null. It also turns the two percentage
 * settings into fractions. All fields are final, so a changed config only takes effect through a
 * new instance.
 */
package evlaria.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeWifiDetectionConfig implements WifiDetectionConfig {

  /**
   * The PARAM_NAME_ constants are the JSON keys the constructor reads, so changing a value here
   * changes which key a config payload must use.
   */
  public static final String PARAM_NAME_LEARN_PLACE_EXPIRATION_TIME_MILLIS = "learn_place_expiration_time_millis";
  public static final String PARAM_NAME_MAX_NETWORK_LEVEL_DIFFERENCE_IN_PERCENT = "max_level_diff_percent_for_detection";
  public static final String PARAM_NAME_MAX_TIME_SINCE_LAST_SEEN_NETWORK_TO_CONSIDER_FOR_RESULT = "valid_time_diff_ms_for_detection_result";
  /**
   * Despite its FOR_DETECTION constant name, this is the key read into the learning time window
   * maxTimeDiffToConsiderAsPlaceNetworkForLearning.
   */
  public static final String PARAM_NAME_MAX_TIME_SINCE_NETWORK_WAS_SEEN_TO_CONSIDER_AS_PLACE_RELATED_FOR_DETECTION = "valid_time_diff_ms_for_learning";
  public static final String PARAM_NAME_MIN_IN_RANGE_NETWORKS_FOR_IN_RANGE_DETECTION = "min_found_in_range_for_detection";
  public static final String PARAM_NAME_RATIO_BETWEEN_MAX_TIMES_SEEN_NETWORK_TO_VALID_TIMES_SEEN_NETWORK_IN_PERCENT = "min_valid_seen_ratio_for_detection";
  public static final String PARAM_NAME_TIME_BETWEEN_GOT_HOME_DETECTION_INTERVAL = "time_between_got_home_detection_interval_millis";
  public static final String PARAM_NAME_TIME_BETWEEN_PLACE_LEARNING_INTERVAL_MILLIS = "time_between_place_learning_interval_millis";
  public static final String PARAM_NAME_TIME_SINCE_LAST_SEEN_CONNECTED_TO_NETWORK_TO_CONSIDER_STILL_CONNECTED_FOR_RESULT = "connected_network_threshold_time_ms";
  public static final String PARAM_NAME_WIFI_DETECTION_ENABLED = "enable_detection";
  public static final String PARAM_NAME_NETWORK_NAME_REGEX = "network_name_regex";
  public static final String PARAM_NAME_USE_WIFI_TO_DETECT_GOT_HOME = "use_wifi_to_detect_got_home";
  /**
   * Default times are in milliseconds: 20 s here is 20000, the three-minute expiration below is
   * 180000, and the got-home interval is 10000.
   */
  public static final long DEFAULT_TIME_BETWEEN_PLACE_LEARNING_INTERVAL_MILLIS =
          TimeUnit.SECONDS.toMillis(20);
  public static final long DEFAULT_LEARN_PLACE_EXPIRATION_TIME_MILLIS =
          TimeUnit.MINUTES.toMillis(3);
  /**
   * The two percentage defaults are whole numbers that the constructor divides by 100, so 50
   * becomes 0.5f and 20 becomes 0.2f.
   */
  public static final int DEFAULT_MAX_NETWORK_LEVEL_DIFFERENCE_IN_PERCENT = 50;
  public static final long DEFAULT_MAX_TIME_SINCE_LAST_SEEN_NETWORK_TO_CONSIDER_FOR_RESULT = 60_000;
  public static final long DEFAULT_MAX_TIME_SINCE_NETWORK_WAS_SEEN_TO_CONSIDER_AS_PLACE_RELATED_FOR_LEARNING = 60_000;
  public static final int DEFAULT_MIN_IN_RANGE_NETWORKS_FOR_IN_RANGE_DETECTION = 2;
  public static final int DEFAULT_RATIO_BETWEEN_MAX_TIMES_SEEN_NETWORK_TO_VALID_TIMES_SEEN_NETWORK_IN_PERCENT = 20;
  public static final long DEFAULT_TIME_BETWEEN_GOT_HOME_DETECTION_INTERVAL =
          TimeUnit.SECONDS.toMillis(10);
  public static final long DEFAULT_MAX_TIME_SINCE_LAST_SEEN_CONNECTED_TO_NETWORK_TO_CONSIDER_STILL_CONNECTED_FOR_RESULT = 30_000;
  public static final boolean DEFAULT_USE_WIFI_TO_DETECT_GOT_HOME = false;
  public static final boolean DEFAULT_WIFI_DETECTION_ENABLED = true;
  /**
   * Time windows and intervals are kept in milliseconds exactly as given in the payload, with no
   * unit conversion on read.
   */
  private final long learnPlaceExpirationTime;
  private final long maxTimeDiffToConsiderAsPlaceNetworkForLearning;
  private final long maxTimeFromLastWifiConnection;
  private final long maxTimeMillisSinceLastSeenToConsiderValid;
  private final int minInRangeNetworksForInRangeDetection;
  /**
   * Stored as a fraction, not a percentage, despite the name; the same holds for
   * timesSeenMinValueRatioInPercent.
   */
  private final float maxWifiNetworkLevelDiffInPercent;
  @Nullable
  private final String networkNameRegex;
  private final long timeBetweenGotHomeDetectionInterval;
  private final long timeBetweenPlaceLearningInterval;
  private final float timesSeenMinValueRatioInPercent;
  private final boolean useWifiDetection;
  private final boolean useWifiToDetectGotHome;

  public HomeWifiDetectionConfig(@Nullable JSONObject configMap) {
    // A null config takes every default, and the regex becomes the empty string, so
    // useWifiToDetectGotHome() reports false for such an instance.
    if (configMap == null) {
      this.useWifiDetection = DEFAULT_WIFI_DETECTION_ENABLED;
      this.maxTimeDiffToConsiderAsPlaceNetworkForLearning = DEFAULT_MAX_TIME_SINCE_NETWORK_WAS_SEEN_TO_CONSIDER_AS_PLACE_RELATED_FOR_LEARNING;
      this.maxTimeMillisSinceLastSeenToConsiderValid = DEFAULT_MAX_TIME_SINCE_LAST_SEEN_NETWORK_TO_CONSIDER_FOR_RESULT;
      this.timeBetweenPlaceLearningInterval = DEFAULT_TIME_BETWEEN_PLACE_LEARNING_INTERVAL_MILLIS;
      this.learnPlaceExpirationTime = DEFAULT_LEARN_PLACE_EXPIRATION_TIME_MILLIS;
      this.maxTimeFromLastWifiConnection = DEFAULT_MAX_TIME_SINCE_LAST_SEEN_CONNECTED_TO_NETWORK_TO_CONSIDER_STILL_CONNECTED_FOR_RESULT;
      this.minInRangeNetworksForInRangeDetection = DEFAULT_MIN_IN_RANGE_NETWORKS_FOR_IN_RANGE_DETECTION;
      this.maxWifiNetworkLevelDiffInPercent = (float) DEFAULT_MAX_NETWORK_LEVEL_DIFFERENCE_IN_PERCENT / 100;
      this.timesSeenMinValueRatioInPercent = (float) DEFAULT_RATIO_BETWEEN_MAX_TIMES_SEEN_NETWORK_TO_VALID_TIMES_SEEN_NETWORK_IN_PERCENT / 100;
      this.networkNameRegex = "";
      this.useWifiToDetectGotHome = DEFAULT_USE_WIFI_TO_DETECT_GOT_HOME;
      this.timeBetweenGotHomeDetectionInterval = DEFAULT_TIME_BETWEEN_GOT_HOME_DETECTION_INTERVAL;
    } else {
      // optBoolean, optLong and optInt return the given default when the key is missing or its
      // value cannot be coerced to the requested type, so a partial or malformed payload still
      // yields a full config.
      this.useWifiDetection = configMap.optBoolean(PARAM_NAME_WIFI_DETECTION_ENABLED, DEFAULT_WIFI_DETECTION_ENABLED);
      this.maxTimeDiffToConsiderAsPlaceNetworkForLearning = configMap.optLong(PARAM_NAME_MAX_TIME_SINCE_NETWORK_WAS_SEEN_TO_CONSIDER_AS_PLACE_RELATED_FOR_DETECTION, DEFAULT_MAX_TIME_SINCE_NETWORK_WAS_SEEN_TO_CONSIDER_AS_PLACE_RELATED_FOR_LEARNING);
      this.maxTimeMillisSinceLastSeenToConsiderValid = configMap.optLong(PARAM_NAME_MAX_TIME_SINCE_LAST_SEEN_NETWORK_TO_CONSIDER_FOR_RESULT, DEFAULT_MAX_TIME_SINCE_LAST_SEEN_NETWORK_TO_CONSIDER_FOR_RESULT);
      this.maxTimeFromLastWifiConnection = configMap.optLong(PARAM_NAME_TIME_SINCE_LAST_SEEN_CONNECTED_TO_NETWORK_TO_CONSIDER_STILL_CONNECTED_FOR_RESULT, DEFAULT_MAX_TIME_SINCE_LAST_SEEN_CONNECTED_TO_NETWORK_TO_CONSIDER_STILL_CONNECTED_FOR_RESULT);
      this.timeBetweenPlaceLearningInterval = configMap.optLong(PARAM_NAME_TIME_BETWEEN_PLACE_LEARNING_INTERVAL_MILLIS, DEFAULT_TIME_BETWEEN_PLACE_LEARNING_INTERVAL_MILLIS);
      this.learnPlaceExpirationTime = configMap.optLong(PARAM_NAME_LEARN_PLACE_EXPIRATION_TIME_MILLIS, DEFAULT_LEARN_PLACE_EXPIRATION_TIME_MILLIS);
      this.minInRangeNetworksForInRangeDetection = configMap.optInt(PARAM_NAME_MIN_IN_RANGE_NETWORKS_FOR_IN_RANGE_DETECTION, DEFAULT_MIN_IN_RANGE_NETWORKS_FOR_IN_RANGE_DETECTION);
      // The percentage is read as an int before division, so a JSON value of 35 gives 0.35f, while
      // a fractional value such as 35.9 is first truncated to 35 by optInt.
      this.maxWifiNetworkLevelDiffInPercent = (float) configMap.optInt(PARAM_NAME_MAX_NETWORK_LEVEL_DIFFERENCE_IN_PERCENT, DEFAULT_MAX_NETWORK_LEVEL_DIFFERENCE_IN_PERCENT) / 100;
      this.timesSeenMinValueRatioInPercent = (float) configMap.optInt(PARAM_NAME_RATIO_BETWEEN_MAX_TIMES_SEEN_NETWORK_TO_VALID_TIMES_SEEN_NETWORK_IN_PERCENT, DEFAULT_RATIO_BETWEEN_MAX_TIMES_SEEN_NETWORK_TO_VALID_TIMES_SEEN_NETWORK_IN_PERCENT) / 100;
      // With no default argument, optString yields the empty string for a missing key, which
      // useWifiToDetectGotHome() treats as no regex.
      this.networkNameRegex = configMap.optString(PARAM_NAME_NETWORK_NAME_REGEX);
      this.useWifiToDetectGotHome = configMap.optBoolean(PARAM_NAME_USE_WIFI_TO_DETECT_GOT_HOME, DEFAULT_USE_WIFI_TO_DETECT_GOT_HOME);
      this.timeBetweenGotHomeDetectionInterval = configMap.optLong(PARAM_NAME_TIME_BETWEEN_GOT_HOME_DETECTION_INTERVAL, DEFAULT_TIME_BETWEEN_GOT_HOME_DETECTION_INTERVAL);
    }
  }

  @Override
  public long getLearnPlaceExpirationTime() {
    return this.learnPlaceExpirationTime;
  }

  @Override
  public long getMaxTimeDiffToConsiderAsPlaceNetworkForLearning() {
    return this.maxTimeDiffToConsiderAsPlaceNetworkForLearning;
  }

  @Override
  public long getMaxTimeFromLastWifiConnection() {
    return this.maxTimeFromLastWifiConnection;
  }

  @Override
  public long getMaxTimeMillisSinceLastSeenToConsiderValid() {
    return this.maxTimeMillisSinceLastSeenToConsiderValid;
  }

  @Override
  public float getMaxWifiNetworkLevelDiffInPercent() {
    return this.maxWifiNetworkLevelDiffInPercent;
  }

  @Override
  public int getMinInRangeNetworksForInRangeDetection() {
    return this.minInRangeNetworksForInRangeDetection;
  }

  @Override
  @Nullable
  public String getNetworkNameRegex() {
    return this.networkNameRegex;
  }

  @Override
  public long getTimeBetweenGotHomeDetectionInterval() {
    return this.timeBetweenGotHomeDetectionInterval;
  }

  @Override
  public long getTimeBetweenPlaceLearningInterval() {
    return this.timeBetweenPlaceLearningInterval;
  }

  @Override
  public float getTimesSeenMinValueRatioInPercent() {
    return this.timesSeenMinValueRatioInPercent;
  }

  @Override
  public boolean useWifiDetection() {
    // Read directly from enable_detection, independent of the got-home flag checked below.
    return this.useWifiDetection;
  }

  @Override
  public boolean useWifiToDetectGotHome() {
    // Got-home detection by Wi-Fi needs both the flag and a non-empty name regex.
    // TextUtils.isEmpty treats null and "" alike, so a payload with use_wifi_to_detect_got_home
    // true but no network_name_regex still returns false.
    return this.useWifiToDetectGotHome && !TextUtils.isEmpty(this.networkNameRegex);
  }
}
