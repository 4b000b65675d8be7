/*
 * Log-file callback that clears the event handler's shareLogsRequested flag once a result arrives;
 * the LogFile itself is ignored, so the flag clears whatever it holds.
 */
package app.connection;

import com.galvoria.client.connection.EventHandler;

import evlaria.logging.db.LogFile;
import evlaria.logging.db.LogFileCallback;

public final class EventHandlerLogCallback implements LogFileCallback {

  public final EventHandler eventHandler;

  public EventHandlerLogCallback(EventHandler eventHandler) {
    this.eventHandler = eventHandler;
  }

  @Override public void onResult(LogFile file) {
    eventHandler.shareLogsRequested = false;
  }
}
