/*
 * Runs WifiDetector work on the looper it is given. Message 1 carries a LearnPlaceNetworksRequest
 * and message 2 a DetectHomeByWifiRequest, and each is passed to the matching detector method.
 * Messages that arrive while getOuterInstance() returns null are dropped.
 */
package evlaria.location.wifi;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import evlaria.util.WeakReferenceHandlerWrapper;

import java.util.concurrent.TimeUnit;

public class WifiDetectorHandler extends WeakReferenceHandlerWrapper<WifiDetector> {

    public WifiDetectorHandler(@NonNull WifiDetector wifiDetector, @NonNull Looper looper) {
        super(wifiDetector, looper);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        WifiDetector outerInstance = getOuterInstance();
        if (outerInstance == null) {
            return;
        }
        int msgType = msg.what;
        // 1 = learn place networks, 2 = detect got home by wifi
        if (msgType == 1) {

            // The cast relies on every sender pairing what 1 with a LearnPlaceNetworksRequest, as
            // WifiDetector and postLearnPlaceDelayed do.
            LearnPlaceNetworksRequest learningRequest = (LearnPlaceNetworksRequest) msg.obj;
            outerInstance.learnPlaceWifiNetworks(learningRequest);

        } else if (msgType == 2) {

            DetectHomeByWifiRequest gotHomeDetectionRequest = (DetectHomeByWifiRequest) msg.obj;
            outerInstance.detectGotHomeByWifi(gotHomeDetectionRequest);

        }
    }

    @VisibleForTesting
    public void postDetectGotHomeByWifi(@NonNull DetectHomeByWifiRequest detectWifiRequest) {
        sendMessage(obtainMessage(2, detectWifiRequest));
    }

    public void postLearnPlaceDelayed(@NonNull LearnPlaceNetworksRequest learningRequest) {
        // A fixed 20-second retry that ignores any config value.
        long delayTime = TimeUnit.SECONDS.toMillis(20L);
        sendMessageDelayed(obtainMessage(1, learningRequest), delayTime);
    }
}
