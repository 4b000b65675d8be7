/*
 * Runnable that hands one named event and its data to the encoder's onEvent, logging the pending
 * count first.
 */
package app.video.encoding;

import com.otaliastudios.cameraview.video.encoding.MediaEncoder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delivers a notified event to the encoder.
 */
public class EventNotifyTask implements Runnable {

    public final MediaEncoder encoder;
    public final String eventName;
    public final Object eventData;
    public final AtomicInteger pendingEvents;

    public EventNotifyTask(MediaEncoder encoder,
                    AtomicInteger pendingEvents,
                    String eventName,
                    Object eventData) {
        this.encoder = encoder;
        this.pendingEvents = pendingEvents;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        MediaEncoder.o.v(encoder.b, "Notify was called. Executing. pendingEvents:", pendingEvents.intValue());
        this.encoder.onEvent(eventName, eventData);
        // The shared counter is decremented only after onEvent returns, so the event still counts
        // as pending while it runs. Each task decrements it once.
        this.pendingEvents.decrementAndGet();
    }
}
