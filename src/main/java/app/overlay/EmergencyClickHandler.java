/*
 * Kotlin click callback that ignores its argument and calls onEmergency on the app's emergency
 * client, returning Unit so Kotlin callers get a value.
 */
package app.overlay;

import com.galvoria.client.controllers.BringgApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EmergencyClickHandler implements Function1 {
    public static final EmergencyClickHandler instance = new EmergencyClickHandler();

    public EmergencyClickHandler() {
    }

    @Override
    public final Object invoke(Object unit) {
        BringgApp.getInstance().getEmergencyClient().onEmergency();
        return Unit.INSTANCE;
    }
}
