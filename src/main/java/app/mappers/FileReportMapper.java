/*
 * Shared singleton variants implement several library callback interfaces, and kind changes only
 * the behaviour of apply. The interpolator always uses the "linear" curve and extract reports the
 * app's minimum SDK level. then ignores its config container and completes at once. apply either
 * reads one long from a cursor or raises a database-open timeout, and parse builds a Crashlytics
 * file entry from a JSON object.
 */
package app.mappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.IOException;
import java.util.Objects;

public final class FileReportMapper
    implements Interpolator,
        SQLiteEventStore.Function,
        LibraryVersionComponent.VersionExtractor,
        CrashlyticsReportJsonTransform.ObjectParser,
        SuccessContinuation {

  /**
   * Kind matters only in apply, where 1 throws and every other value reads the cursor.
   */
  public static final FileReportMapper VARIANT_0 = new FileReportMapper(0);

  public static final FileReportMapper VARIANT_2 = new FileReportMapper(2);
  public static final FileReportMapper VARIANT_3 = new FileReportMapper(3);

  public static final FileReportMapper VARIANT_5 = new FileReportMapper(5);

  public final int kind;

  public FileReportMapper(int kind) {
    this.kind = kind;
  }

  @Override
  public float getInterpolation(float input) {
    return (float) Easing.getInterpolator("linear").get(input);
  }

  @Override
  public String extract(Object input) {
    ApplicationInfo applicationInfo = ((Context) input).getApplicationInfo();
    // minSdkVersion exists on ApplicationInfo only from API 24, so older systems and a missing
    // ApplicationInfo both give an empty string; for example, minSdkVersion 21 on API 30 yields
    // "21".
    return applicationInfo != null && Build.VERSION.SDK_INT >= 24
        ? String.valueOf(applicationInfo.minSdkVersion)
        : "";
  }

  @Override
  public Task then(Object input) {
    ConfigContainer configContainer = (ConfigContainer) input;
    // Completes immediately with a null result whatever the container holds, so a chained step
    // only waits for the previous task.
    return Tasks.forResult(null);
  }

  @Override
  public Object apply(Object input) {
    switch (this.kind) {
      default:
        Cursor cursor = (Cursor) input;
        Encoding ENCODING = SQLiteEventStore.PROTOBUF_ENCODING;

        // Only the first row's first column is read; an empty cursor gives null rather than 0.
        if (cursor.moveToNext()) {
          return Long.valueOf(cursor.getLong(0));
        }
        return null;
      case 1:

        // Kind 1 treats the input as the cause of a failed database open and always throws, so it
        // never returns a value.
        throw new SynchronizationException("Timed out while trying to open db.", (Throwable) input);
    }
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    DataEncoder dataEncoder = CrashlyticsReportJsonTransform.CRASHLYTICS_REPORT_JSON_ENCODER;
    CrashlyticsReport.FilesPayload.File.Builder fileBuilder = CrashlyticsReport.FilesPayload.File.builder();
    jsonReader.beginObject();
    // Keys may arrive in any order, and unknown keys are skipped so that extra fields don't break
    // parsing.
    while (jsonReader.hasNext()) {
      String nextName = jsonReader.nextName();
      Objects.requireNonNull(nextName);
      switch (nextName) {
        case "filename":
          fileBuilder.setFilename(jsonReader.nextString());
          break;
        case "contents":
          // Flag 2 is Base64.NO_WRAP; the decoded bytes become the file contents.
          fileBuilder.setContents(Base64.decode(jsonReader.nextString(), 2));
          break;
        default:
          jsonReader.skipValue();
          break;
      }
    }
    jsonReader.endObject();
    return fileBuilder.build();
  }
}
