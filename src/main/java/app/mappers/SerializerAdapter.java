/*
 * Singletons offering the "accelerate" easing curve, a single apply that serves both as
 * SQLiteEventStore.Function and as Transformer, and a JSON parser that always delegates to the
 * transform's b. In apply, kind 1 answers whether a cursor has another row, and any other kind
 * serializes a PerfMetric to bytes.
 */
package app.mappers;

import android.database.Cursor;
import android.util.JsonReader;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.perf.v1.PerfMetric;

import java.io.IOException;

public final class SerializerAdapter
    implements Interpolator, SQLiteEventStore.Function, CrashlyticsReportJsonTransform.ObjectParser, Transformer {

  public static final SerializerAdapter VARIANT_0 = new SerializerAdapter(0);
  public static final SerializerAdapter VARIANT_1 = new SerializerAdapter(1);
  public static final SerializerAdapter VARIANT_3 = new SerializerAdapter(3);

  public final int kind;

  public SerializerAdapter(int kind) {
    this.kind = kind;
  }

  @Override
  public float getInterpolation(float input) {
    return (float) Easing.getInterpolator("accelerate").get(input);
  }

  @Override
  public Object apply(Object input) {
    switch (this.kind) {
      case 1:
        Cursor cursor = (Cursor) input;
        // moveToNext advances the cursor as a side effect; it returns true when a row was there
        // and false for an empty or exhausted cursor.
        return cursor.moveToNext();
      default:
        PerfMetric perfMetric = (PerfMetric) input;
        // toByteArray gives the protobuf wire encoding of the metric, which is the byte form this
        // Transformer produces.
        return perfMetric.toByteArray();
    }
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    return CrashlyticsReportJsonTransform.b(jsonReader);
  }
}
