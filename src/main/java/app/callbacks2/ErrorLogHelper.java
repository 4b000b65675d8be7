/*
 * Appends the id to a message the caller has built and reports the text as an error for the
 * action.
 */
package app.callbacks2;

import com.galvoria.client.logging.ActionMonitor;

public final class ErrorLogHelper {

    public static void logErrorWithId(StringBuilder builder, long id, ActionMonitor monitor, String action) {
        builder.append(id);
        monitor.onError(action, builder.toString());
    }

}
