/*
 * Stateless singletons implementing several library callbacks, where only parse depends on kind.
 * They give the "standard" easing curve, accept schedule results silently, report whether a cursor
 * holds any rows, hand JSON parsing to one of two transform methods and read the wall clock.
 */
package app.mappers;

import android.database.Cursor;
import android.util.JsonReader;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.okta.oidc.OktaIdToken;

import java.io.IOException;

public final class MultiKindAdapter
    implements Interpolator,
        TransportScheduleCallback,
        SQLiteEventStore.Function,
        CrashlyticsReportJsonTransform.ObjectParser,
        OktaIdToken.Clock {

  public static final MultiKindAdapter VARIANT_0 = new MultiKindAdapter(0);
  public static final MultiKindAdapter VARIANT_1 = new MultiKindAdapter(1);
  public static final MultiKindAdapter VARIANT_2 = new MultiKindAdapter(2);
  public static final MultiKindAdapter VARIANT_4 = new MultiKindAdapter(4);
  public static final MultiKindAdapter VARIANT_5 = new MultiKindAdapter(5);

  public final int kind;

  public MultiKindAdapter(int kind) {
    this.kind = kind;
  }

  @Override
  public float getInterpolation(float input) {
    return (float) Easing.getInterpolator("standard").get(input);
  }

  @Override
  public void onSchedule(Exception exception) {}

  @Override
  public Object apply(Object input) {
    Cursor cursor = (Cursor) input;
    Encoding ENCODING = SQLiteEventStore.PROTOBUF_ENCODING;
    // True when the query returned at least one row; the cursor position is left where it is, and
    // for example a count of 0 gives false.
    return cursor.getCount() > 0;
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    // Kind 3 delegates to b, and every other kind delegates to a.
    switch (this.kind) {
      default:
        return CrashlyticsReportJsonTransform.a(jsonReader);
      case 3:
        return CrashlyticsReportJsonTransform.b(jsonReader);
    }
  }

  @Override
  public long getCurrentTimeMillis() {
    // Wall-clock time, so the value shifts if the device clock is changed.
    return System.currentTimeMillis();
  }
}
