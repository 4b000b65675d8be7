/*
 * Supplies the recognition service with the detection helpers, storage, change listener and
 * configuration it uses for each result.
 */
package evlaria.location.activityDetection;

import evlaria.providers.ConfigProvider;
import evlaria.storage.kvs.KeyValueStorage;

public interface ActivityRecognitionListener {

    ActivityDetectionUtils getActivityDetectionUtils();

    KeyValueStorage getKeyValueStorage();

    ActivityChangedListener getActivityChangedListener();

    ConfigProvider getConfigurationProvider();
}
