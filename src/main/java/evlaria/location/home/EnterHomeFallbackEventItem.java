package evlaria.location.home;

import androidx.annotation.NonNull;

import evlaria.models.Home;

import java.util.Timer;

/**
 * Holds a pending "Got Home" fallback event: its timer, the home, the time it was triggered and its source.
 */
public class EnterHomeFallbackEventItem {
    /**
     * The timer that fires this pending event; kept here so the owner can cancel it before it
     * fires.
     */
    @NonNull public final Timer timer;
    @NonNull public final Home home;
    @NonNull public final String source;
    /**
     * Not final, so the trigger time can be moved forward while the same timer and home stay in
     * place.
     */
    public long triggeredTs;
    public EnterHomeFallbackEventItem(@NonNull Timer timer, @NonNull Home home, long triggeredTs,
                                      @NonNull String source) {
        this.timer = timer;
        this.home = home;
        this.triggeredTs = triggeredTs;
        this.source = source;
    }

    @NonNull
    public Home getHome() {
        return home;
    }

    @NonNull
    public String getSource() {
        return source;
    }

    @NonNull
    public Timer getTimer() {
        return timer;
    }

    public long getTriggeredTs() {
        return triggeredTs;
    }
}
