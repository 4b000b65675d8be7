/*
 * Drives a TrafficDetector with hand-made acceleration events, activity changes and location
 * fixes, and checks through a recording listener which traffic states it reports and in what
 * order. Each test builds its detector on the one shared recorder, whose call list shows that a
 * state is reported once and not again on later events that keep it.
 */
package evlaria.location.trafficDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import evlaria.models.configuration.TrafficDetectionConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Traffic decisions from acceleration and activity events. */
public class TrafficDetectorTest {

    /**
     * Records each listener call as a string, with detected traffic under the name TrafficType
     * gives its type, so a whole run compares against one list.
     */
    static class Recorder implements OnTrafficStatusChangeListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onTrafficSuspected() { calls.add("suspected"); }
        @Override public void onTrafficDetected(int trafficType) { calls.add(TrafficType.getNameFor(trafficType)); }
        @Override public void onOutOfTraffic() { calls.add("out"); }
        @Override public void onTrafficSuspicionEnd() { calls.add("suspicionEnd"); }
    }

    private final Recorder recorder = new Recorder();
    /**
     * Latitude and clock carry over between drive calls, so a later drive continues the same trip
     * instead of jumping back in place or time.
     */
    private double lat = 32;
    private long time = 1_700_000_000_000L;

    /**
     * Acceleration events count toward bursts only inside a 10 000 ms window; the two counts let a
     * test reach one traffic type while keeping the other out of reach.
     */
    private TrafficDetector detector(int accelerationsForBursts, int stopsForJam) {
        TrafficDetectionConfig config = new TrafficDetectionConfig();
        config.accelerationEventsNeededToDetermineBurstsTraffic = accelerationsForBursts;
        config.timeFrameToDetermineBurstsFromAccelerations = 10_000;
        config.stopsNeededToDetermineJamTraffic = stopsForJam;
        return new TrafficDetector(recorder, config);
    }

    @Test
    public void burstsCountOnlyAccelerationsInsideTheTimeFrameAndAreReportedOnce() {
        TrafficDetector detector = detector(3, 100);
        int strong = AccelerationEvent.TYPE_STRONG_ACCELERATION;
        detector.onAccelerationEvent(new AccelerationEvent(strong, 0));
        detector.onAccelerationEvent(new AccelerationEvent(strong, 20_000));
        detector.onAccelerationEvent(new AccelerationEvent(strong, 25_000));
        // the event at 0 fell out of the frame and was dropped
        assertEquals(2, detector.getNumOfAccelerationEvents());
        assertTrue(recorder.calls.isEmpty());

        // Events at 20 000, 25 000 and 26 000 all fit one 10 000 ms window, making three and
        // meeting the count of 3; the event at 27 000 keeps the same state and must add no second
        // call.
        detector.onAccelerationEvent(new AccelerationEvent(strong, 26_000));
        detector.onAccelerationEvent(new AccelerationEvent(strong, 27_000));
        assertEquals(TrafficType.BURSTS, detector.getCurrentTraffic());
        assertEquals(List.of("bursts"), recorder.calls);
    }

    @Test
    public void stopsFromDrivingToStillMakeAJamAndOutOfTrafficResetsOnce() {
        // A stop count of 2 against an acceleration count of 100 lets this test reach only a jam.
        TrafficDetector detector = detector(100, 2);
        detector.onActivityChangeEvent(0, 90);
        assertTrue(detector.isDriving());
        // a confident still after driving is one stop; an unsure one is ignored
        detector.onActivityChangeEvent(3, 90);
        detector.onActivityChangeEvent(0, 90);
        detector.onActivityChangeEvent(3, 50);
        assertEquals(1, detector.getNumOfStopEvents());
        assertTrue(recorder.calls.isEmpty());

        // A second confident still makes two stops, meeting the count of 2.
        detector.onActivityChangeEvent(3, 80);
        assertEquals(TrafficType.JAM, detector.getCurrentTraffic());

        // Called twice to show that the second call, with no traffic left, reports nothing.
        detector.onOutOfTraffic();
        detector.onOutOfTraffic();
        assertEquals(0, detector.getNumOfStopEvents());
        assertEquals(TrafficType.NONE, detector.getCurrentTraffic());
        assertEquals(List.of("jam", "out"), recorder.calls);
    }

    @Test
    public void normalDrivingIsNoTrafficAndSpeedingUpAfterAJamEndsIt() {
        TrafficDetector detector = new TrafficDetector(recorder, new TrafficDetectionConfig());
        detector.onActivityChangeEvent(0, 90);
        // 15 m/s times 3.6 is 54 km/h; 200 s at one fix per 10 s gives 20 fixes.
        drive(detector, 15, 200); // 54 km/h for over three minutes
        assertTrue(recorder.calls.toString(), recorder.calls.isEmpty());

        detector.onOutOfTraffic();
        // 310 s gives 31 fixes at 0.5 m/s, which is 1.8 km/h.
        drive(detector, 0.5f, 310); // walking pace in the car: a crawl, then a jam
        assertEquals(List.of("crawl", "jam"), recorder.calls);
        drive(detector, 15, 40); // a minute at 54 km/h since the first fast fix
        assertEquals(List.of("crawl", "jam", "out"), recorder.calls);
    }

    /** Location fixes 10 s apart for the given seconds, northwards at the given speed in m/s. */
    private void drive(TrafficDetector detector, float speed, int seconds) {
        for (int s = 0; s < seconds; s += 10) {
            Location fix = new Location("fused");
            fix.setLatitude(lat);
            fix.setLongitude(34.8);
            fix.setSpeed(speed);
            fix.setTime(time);
            detector.onLocationChanged(fix);
            // Moves north by the distance covered in 10 s, taking one degree of latitude as about
            // 111 km: at 15 m/s, 150 m is about 0.00135 degrees.
            lat += speed * 10 / 111_000.0;
            time += 10_000;
        }
    }
}
