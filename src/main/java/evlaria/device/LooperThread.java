package evlaria.device;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public class LooperThread implements Runnable {

  public interface LooperThreadTickCallback {
    /**
     * callback for the looper thread.
     *
     * @param firedMillis         Time in milli which the Looper was fired.
     * @param previousFiredMillis Time in milli which the Looper was fired previously.
     * @param tickCount           How many times the Looper was fired.
     */
    public abstract void onTick(long firedMillis, long previousFiredMillis, int tickCount);
  }

  public final LooperThreadTickCallback callback;
  public static final int ONE_SEC_IN_MS = 1000;
  public long     lastTickMillis;
  public Handler  handler;
  public int      intervalSec;
  public int      tickCount;

  public LooperThread(@NonNull LooperThreadTickCallback callback) {
    this.callback = callback;
  }

  @WorkerThread
  @Override
  public void run() {
    // tickCount starts from 1 on the first run. previousFiredMillis is 0 on the first tick unless
    // an earlier run set it.
    tickCount++;
    long curTimeTick = System.currentTimeMillis();
    callback.onTick(curTimeTick, lastTickMillis, tickCount);
    lastTickMillis = curTimeTick;
    // Reschedules itself forever; only removeCallbacks on this handler ends the loop. intervalSec
    // × 1000 is int math, for example 300 gives 300000.
    handler.postDelayed(this, intervalSec * ONE_SEC_IN_MS);
  }
}
