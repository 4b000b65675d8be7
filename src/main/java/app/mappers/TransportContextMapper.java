/*
 * Singleton variants implement several library callbacks, and kind matters only in apply. Kind 1
 * runs a distinct join of transport contexts that still have events and passes the cursor to
 * VARIANT_2, whose default branch turns each row into a TransportContext, so the two kinds work as
 * a query-then-map pair. The other methods give the "decelerate" curve, the app's target SDK,
 * parsing through e, a rethrowing consumer and a debug log on cancel.
 */
package app.mappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import evlaria.logging.BringgLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.Functions;

import inject.DeferredHandlers;

public final class TransportContextMapper
    implements Interpolator,
        SQLiteEventStore.Function,
        LibraryVersionComponent.VersionExtractor,
        Deferred.DeferredHandler,
        CrashlyticsReportJsonTransform.ObjectParser,
        OnCanceledListener,
        Functions.FailableConsumer {
  public static final TransportContextMapper VARIANT_0 = new TransportContextMapper(0);
  public static final TransportContextMapper VARIANT_1 = new TransportContextMapper(1);
  public static final TransportContextMapper VARIANT_2 = new TransportContextMapper(2);
  public static final TransportContextMapper VARIANT_3 = new TransportContextMapper(3);
  public static final TransportContextMapper VARIANT_4 = new TransportContextMapper(4);
  public static final TransportContextMapper VARIANT_5 = new TransportContextMapper(5);
  public static final TransportContextMapper VARIANT_6 = new TransportContextMapper(6);
  public static final TransportContextMapper VARIANT_7 = new TransportContextMapper(7);

  public final int kind;

  public TransportContextMapper(int kind) {
    this.kind = kind;
  }

  @Override
  public float getInterpolation(float input) {
    return (float) Easing.getInterpolator("decelerate").get(input);
  }

  @Override
  public String extract(Object input) {
    ApplicationInfo applicationInfo = ((Context) input).getApplicationInfo();
    // A null ApplicationInfo gives an empty string; otherwise a target of 33, for example, yields
    // "33".
    return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
  }

  @Override
  public void handle(Provider provider) {
    // Only reads the shared handler; nothing else is done here.
    Deferred.DeferredHandler<Object> objectDeferredHandler =
        DeferredHandlers.DEFERRED_HANDLER;
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    // Hands the whole object to the transform's e without consulting kind.
    return CrashlyticsReportJsonTransform.e(jsonReader);
  }

  @Override
  public Object apply(Object input) {
    switch (this.kind) {
      default:
        {
          Cursor cursor = (Cursor) input;
          Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
          ArrayList<TransportContext> contexts = new ArrayList();

          // Columns are read by position in SELECT order (1 is the backend name, 2 the priority, 3
          // the extras); column 0, the id, is not used in the context.
          while (cursor.moveToNext()) {
            TransportContext.Builder builder =
                TransportContext.builder()
                    .setBackendName(cursor.getString(1))
                    .setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
            String extras = cursor.getString(3);
            // Extras are stored as Base64 text: a NULL column stays null instead of being decoded,
            // and flag 0 is Base64.DEFAULT.
            builder =
                builder.setExtras(
                    extras == null ? null : Base64.decode(extras, 0));

            contexts.add(builder.build());
          }

          // An empty cursor yields an empty list, never null.
          return contexts;
        }
      case 1:
        {
          SQLiteDatabase database = (SQLiteDatabase) input;
          Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;

          // The join with events, together with distinct, keeps only contexts that have at least
          // one stored event, each listed once. VARIANT_2 maps the rows through the default
          // branch, so the result is that list of contexts.
          return SQLiteEventStore.tryWithCursor(
              database.rawQuery(
                  "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                  new String[0]),
              TransportContextMapper.VARIANT_2);
        }
    }
  }

  @Override
  public void accept(Object throwable) {
    // Functions.rethrow throws unchecked throwables as they are and wraps checked ones, so accept
    // never returns normally.
    Functions.rethrow((Throwable) throwable);
  }

  @Override
  public void onCanceled() {
    // Only logs the cancellation at debug level; nothing is retried.
    BringgLog.debug("ActivityDetectionRequester", "requesting activity updates cancelled");
  }
}
