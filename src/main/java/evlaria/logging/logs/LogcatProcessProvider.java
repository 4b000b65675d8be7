/*
 * Captures a snapshot of the device log as text by running the logcat command and reading its
 * standard output. extractLogs asks openLogs for a dumping process, keeps at most the first 200
 * lines, then closes the reader and ends the process. Any failure becomes a fixed error string, so
 * callers always get a non-null result.
 */
package evlaria.logging.logs;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class LogcatProcessProvider {

    /**
     * Splits one log line into four groups: the text before the three-digit milliseconds, the
     * level letter V, D, I, W or E, the tag, and the message.
     */
    public final Pattern LOG_ENTRY_PATTERN =
            Pattern.compile("(.*?)\\.\\d{3} ([VDIWE])/(.*?): (.*)");

    @NonNull
    public String extractLogs() {
        String logs = "";
        try {
            final Process process = openLogs("-d");
            // openLogs returns null when the command cannot be started, which yields an empty
            // string here.
            if (process == null) {
                return logs;
            }

            final StringBuilder log = new StringBuilder();
            final Scanner scanner = new Scanner(process.getInputStream());
            int lines = 0;
            // The 200-line cap bounds memory. The process may still have output left, which is why
            // it is destroyed after reading.
            while (scanner.hasNextLine() && lines < 200) {
                final String formattedLogItem = scanner.nextLine();
                log.append(formattedLogItem);
                log.append("\n");
                ++lines;
            }
            scanner.close();
            process.destroy();
            logs = log.toString();
        } catch (Throwable t) {
            logs = "error generating logcat log";
            Log.e("LogcatProcessProvider", logs, t);
        }

        return logs;
    }

    public Process openLogs(@NonNull String format) {
        try {
            return Runtime.getRuntime().exec("logcat " + format + " time ApiManager:V " +
                    "HttpHandler:V RequestQueueService:D FCMIntentService:D WebsocketClient:V " +
                    "io.socket:W ARRemover:D ARRequester:D ARManager:D ActivityRecognition:D " +
                    "GeofenceReceiverService:I GeofenceEventHandler:V GeofenceManager:V " +
                    "SmartAlertAlgorithm:D HomeGeofenceManager:I LocationHandler:I " +
                    "SimpleLocationReporter:D SpeedMonitor:D BringgApp:I *:S *:E ErrorManager:W");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
