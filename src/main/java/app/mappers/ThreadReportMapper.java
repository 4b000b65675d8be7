/*
 * Singleton variants implement several library callbacks, and kind picks the branch only in apply.
 * getInterpolation always uses the "anticipate" curve, and extract names the device type from
 * system features. then completes at once with null. apply either reads a count from a cursor or
 * joins all blob rows into one array, and parse builds a Crashlytics thread record, including its
 * frames, from a JSON object.
 */
package app.mappers;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ThreadReportMapper
    implements Interpolator,
        SQLiteEventStore.Function,
        LibraryVersionComponent.VersionExtractor,
        CrashlyticsReportJsonTransform.ObjectParser,
        SuccessContinuation {

  public static final ThreadReportMapper VARIANT_0 = new ThreadReportMapper(0);
  public static final ThreadReportMapper VARIANT_1 = new ThreadReportMapper(1);
  public static final ThreadReportMapper VARIANT_2 = new ThreadReportMapper(2);
  public static final ThreadReportMapper VARIANT_3 = new ThreadReportMapper(3);
  public static final ThreadReportMapper VARIANT_4 = new ThreadReportMapper(4);
  public static final ThreadReportMapper VARIANT_5 = new ThreadReportMapper(5);

  public final int kind;

  public ThreadReportMapper(int kind) {
    this.kind = kind;
  }

  @Override
  public float getInterpolation(float input) {
    return (float) Easing.getInterpolator("anticipate").get(input);
  }

  @Override
  public String extract(Object input) {
    Context context = (Context) input;
    int sdkInt = Build.VERSION.SDK_INT;
    // Checks run in a fixed order and the first match wins: television, then watch, then
    // automotive from API 23, then embedded from API 26, with an empty string when none matches.
    // For example, a device reporting both television and watch yields "tv".
    return context.getPackageManager().hasSystemFeature("android.hardware.type.television")
        ? "tv"
        : context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
            ? "watch"
            : sdkInt >= 23
                    && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")
                ? "auto"
                : sdkInt >= 26
                        && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")
                    ? "embedded"
                    : "";
  }

  @Override
  public Task then(Object input) {
    ConfigFetchHandler.FetchResponse fetchResponse = (ConfigFetchHandler.FetchResponse) input;
    // Ignores the fetch response and returns an already finished task holding null.
    return Tasks.forResult(null);
  }

  @Override
  public Object apply(Object input) {
    switch (this.kind) {
      case 1:
        Cursor cursor = (Cursor) input;
        Encoding ENCODING = SQLiteEventStore.PROTOBUF_ENCODING;
        // Kind 1 reads the first row's first column as a long; an empty cursor gives 0L, never
        // null.
        if (cursor.moveToNext()) {
          return Long.valueOf(cursor.getLong(0));
        } else {
          return Long.valueOf(0L);
        }
      default:
        Cursor cursor2 = (Cursor) input;
        Encoding ENCODING2 = SQLiteEventStore.PROTOBUF_ENCODING;
        List<byte[]> blobs = new ArrayList();
        int length = 0;
        // The first pass collects each blob and sums their sizes, so the output array is allocated
        // once at its final length; for example, blobs of 3 and 5 bytes give a length of 8, and no
        // rows give an empty array.
        while (cursor2.moveToNext()) {
          byte[] blob = cursor2.getBlob(0);
          blobs.add(blob);
          length += blob.length;
        }
        byte[] result = new byte[length];
        // length is reset to serve as the write offset, so chunks are copied in row order and the
        // 5-byte blob from the example lands at offset 3.
        length = 0;
        for (int index = 0; index < blobs.size(); index++) {
          byte[] chunk = (byte[]) blobs.get(index);
          System.arraycopy(chunk, 0, result, length, chunk.length);
          length += chunk.length;
        }
        return result;
    }
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    DataEncoder dataEncoder = CrashlyticsReportJsonTransform.CRASHLYTICS_REPORT_JSON_ENCODER;
    CrashlyticsReport.Session.Event.Application.Execution.Thread.Builder threadBuilder =
        CrashlyticsReport.Session.Event.Application.Execution.Thread.builder();
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      Objects.requireNonNull(nextName);
      // Unknown keys are skipped so that extra fields don't stop parsing.
      switch (nextName) {
        case "name":
          threadBuilder.setName(jsonReader.nextString());
          break;
        case "importance":
          threadBuilder.setImportance(jsonReader.nextInt());
          break;
        case "frames":
          List<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame> frames = new ArrayList<>();
          // frames holds a JSON array; each element is handed to the transform's a, and the
          // collected list is wrapped with ImmutableList.from before it goes to the builder.
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            frames.add(CrashlyticsReportJsonTransform.a(jsonReader));
          }
          jsonReader.endArray();
          threadBuilder.setFrames(ImmutableList.from(frames));
          break;
        default:
          jsonReader.skipValue();
          break;
      }
    }
    // Closing the object here leaves the reader just past this thread, ready for the caller's next
    // read.
    jsonReader.endObject();
    return threadBuilder.build();
  }
}
