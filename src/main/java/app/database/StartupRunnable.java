/*
 * Runs one of four deferred actions chosen by the constructor overload: finishing
 * transport-manager setup, refreshing a user account from its API, detaching a connectivity
 * observer, or reporting a failed shift start. Each constructor stores its argument in target with
 * a fixed kind, and run casts it back. The transport branch assigns all its fields before setting
 * flag c, and only then drains queue b onto executor i.
 */
package app.database;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.perf.BuildConfig;
import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.util.Rate;
import com.google.firebase.perf.v1.AndroidApplicationInfo;
import com.google.firebase.perf.v1.ApplicationInfo;

import app.dispatch.TaggedTask;
import app.transport.LogTransport;
import app.transport.RateLimiter;
import app.transport.TransportEvent;

import evlaria.account.UserAccount;
import evlaria.connection.http.api.NetworkConnectionManager;
import evlaria.shift.StartShiftCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * One Runnable for several deferred start-up and callback actions; kind is set by the constructor
 * overload. Kinds 0, 1, 2 and 4 were Room's, Firebase Installations' and zxing-embedded's own
 * lambdas (R8 androidx.room.c_2/f_2, FirebaseInstallations.m/a(boolean), CaptureManager.a, in no
 * served jar); the libraries run their own.
 */
public final class StartupRunnable implements Runnable {
      public final int kind;
      public final Object target;

      public StartupRunnable(TransportManager transportManager) {
          kind = 3;
          target = transportManager;
      }

      public StartupRunnable(UserAccount user) {
        kind = 5;
        target = user;
      }

      public StartupRunnable(NetworkConnectionManager manager) {
        kind = 6;
        target = manager;
      }

      public StartupRunnable(StartShiftCallback cb) {
            kind = 7;
            target = cb;
      }

      @Override
      public final void run() {
            switch (kind) {
                  case 3:
                        TransportManager manager = (TransportManager) target;
                        manager.j = manager.d.getApplicationContext();
                        manager.o_3 = manager.j.getPackageName();
                        manager.k = ConfigResolver.getInstance();
                        // The limiter works on the application context and allows 100 events per
                        // one minute.
                        manager.l = new RateLimiter(manager.j, new Rate(100L, 1L, TimeUnit.MINUTES), 500L);
                        manager.m = AppStateMonitor.getInstance();
                        // The log transport needs the log source name from the resolver assigned
                        // just above, so k must be set before this line.
                        LogTransport logTransport = new LogTransport(manager.g, manager.k.getAndCacheLogSourceName());
                        manager.h = logTransport;
                        AppStateMonitor appStateMonitor = manager.m;
                        // TransportManager.s is registered through a WeakReference, so the
                        // app-state monitor does not by itself keep it reachable.
                        appStateMonitor.registerForAppState(new WeakReference<>(TransportManager.s));
                        manager.n = ApplicationInfo.newBuilder();
                        manager.n.setGoogleAppId(manager.d.getOptions().getApplicationId());
                        AndroidApplicationInfo.Builder builder = AndroidApplicationInfo.newBuilder().setPackageName(manager.o_3).setSdkVersion(BuildConfig.FIREPERF_VERSION_NAME);
                        Context context = manager.j;
                        String versionName;
                        // A missing package and a null versionName both fall back to an empty
                        // string, so setVersionName never receives null.
                        try {
                              versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                              if (versionName == null) {
                                    versionName = "";
                              }
                        } catch (PackageManager.NameNotFoundException e) {
                              versionName = "";
                        }
                        manager.n.setAndroidAppInfo(builder.setVersionName(versionName));
                        manager.c.set(true);
                        // Dispatch the events that were queued before initialization finished.
                        while (!manager.b.isEmpty()) {
                              // poll returns null once the queue is empty, which can happen
                              // between the isEmpty check and the poll if another thread drains
                              // it, so null results are skipped; each real event becomes a
                              // TaggedTask on executor i.
                              TransportEvent event = manager.b.poll();
                              if (event != null) {
                                    manager.i.execute(new TaggedTask(manager, event));
                              }
                        }
                        break;
                  case 5:
                        UserAccount user = (UserAccount) target;
                        // Fetches the user from the account's API manager and applies it, on
                        // whichever thread runs this task.
                        user.updateUser(user.apiManager.getUser());
                        break;
                  case 6:
                        NetworkConnectionManager connectionManager = (NetworkConnectionManager) target;
                        connectionManager.connectivityLiveData.removeObserver(connectionManager.connectivityObserver);
                        break;
                  default:
                        ((StartShiftCallback)target).onShiftStartFailed(0);
                        break;
      }
    }
}
