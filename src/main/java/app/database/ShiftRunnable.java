/*
 * Bundles three deferred actions in one Runnable, chosen by which constructor ran: logging an
 * app-start trace, finishing shift start on an SDK client, or reporting an irrecoverable end-shift
 * error. Each constructor fixes kind and stores its argument in target, and run casts target back
 * to the matching type. Kinds 2, 3 and 4 are the only values these constructors set, so any kind
 * that is neither 2 nor 3 reaches the error branch.
 */
package app.database;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.util.Constants;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.TraceMetric;

import evlaria.BringgSDKClient;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.shift.EndShiftResultCallback;
import evlaria.shift.OnShiftStartedListener;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One Runnable for several transaction-logging, start-trace and shift events, selected by kind.
 * Kinds 0 and 1 were Room's own query-logging lambdas (R8 androidx.room.c_2/f_2, in no served jar).
 */
public final class ShiftRunnable implements Runnable {

  public final int kind;
    public final Object target;

      public ShiftRunnable(AppStartTrace appStartTrace) {
          kind = 2;
          target = appStartTrace;
      }

      public ShiftRunnable(BringgSDKClient client) {
          kind = 3;
          target = client;
      }

      public ShiftRunnable(EndShiftResultCallback cb) {
          kind = 4;
          target = cb;
      }

      @Override // java.lang.Runnable
    public final void run() {
      switch (kind) {
          case 2:
            AppStartTrace appStartTrace = (AppStartTrace) target;
            Objects.requireNonNull(appStartTrace);
            // The root trace spans the clock in f to the one in i, the whole start-up; its three
            // subtraces split that span at g and h (f to g, g to h, h to i), so their durations
            // add up to the root's.
            TraceMetric.Builder appStartMetric = TraceMetric.newBuilder().setName(Constants.TraceNames.APP_START_TRACE_NAME.toString()).setClientStartTimeUs(appStartTrace.f.getMicros()).setDurationUs(appStartTrace.f.getDurationMicros(appStartTrace.i));
            ArrayList arrayList = new ArrayList(3);
            arrayList.add(
                     TraceMetric.newBuilder()
                      .setName(Constants.TraceNames.ON_CREATE_TRACE_NAME.toString())
                      .setClientStartTimeUs(appStartTrace.f.getMicros())
                      .setDurationUs(appStartTrace.f.getDurationMicros(appStartTrace.g))
                      .build());
            arrayList.add((TraceMetric.newBuilder().setName(Constants.TraceNames.ON_START_TRACE_NAME.toString()).setClientStartTimeUs(appStartTrace.g.getMicros()).setDurationUs(appStartTrace.g.getDurationMicros(appStartTrace.h)).build()));
            arrayList.add((TraceMetric.newBuilder().setName(Constants.TraceNames.ON_RESUME_TRACE_NAME.toString()).setClientStartTimeUs(appStartTrace.h.getMicros()).setDurationUs(appStartTrace.h.getDurationMicros(appStartTrace.i)).build()));
            // Subtraces and the perf session built from j are attached before the finished metric
            // is logged through b with the foreground-background process state.
            appStartMetric.addAllSubtraces(arrayList).addPerfSessions(appStartTrace.j.build());
            appStartTrace.b.log(appStartMetric.build(), ApplicationProcessState.FOREGROUND_BACKGROUND);
            return;
          case 3:
            BringgSDKClient client = (BringgSDKClient) target;
            // The started listener fires only when the shift is synced with the server, and is
            // cleared right after so a later run does not fire it a second time.
            if (client.checkShiftSyncedWithServer()) {
                OnShiftStartedListener onShiftStartedListener =
                    client.shiftStartedListener;
                if (onShiftStartedListener != null) {
                  onShiftStartedListener.onShiftStarted();
                  client.setOnShiftStartedListener(null);
                }
              }
            // From here the login observer follows connectivity changes; postValue is used so both
            // LiveData updates are delivered on the main thread even when this runs elsewhere.
            client.networkConnectivityLiveData.observeForever(client.loginStateObserver);
            BringgLog.info(LogTag.START_SHIFT, "onShiftForegroundServiceStarted, all shift based guys are now started");
            client.shiftStateLiveData.postValue(client.getShift());
            client.shiftActiveLiveData.postValue(true);
            return;
        default:
            ((EndShiftResultCallback) target).onIrrecoverableError();
      }
    }
}
