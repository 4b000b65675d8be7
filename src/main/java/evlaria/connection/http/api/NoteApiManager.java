/*
 * Sends task notes and images, and reads a single note back. Images and notes are queued: both
 * start from the action's JSON and post under /tasks/{taskId}. Images go as multipart uploads
 * whose answer goes to an ActionResponseCallback, and notes go with no callback. getNote is a
 * blocking GET that unwraps the task object.
 */
package evlaria.connection.http.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.actions.ActionData;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ProgressListener;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;
import evlaria.models.enums.ImageType;

import app.driver.requests.ActionResponseCallback;

import org.json.JSONObject;

public class NoteApiManager extends BaseApiManager implements NoteApi {
    public static String EXTRA_PROPERTY_NOTE = "note";

    public NoteApiManager(@NonNull HttpConnectionManager connection,
                          @NonNull LastLocationProvider locationProvider,
                          @NonNull ErrorCallback errorCallback) {
        super(connection, locationProvider, errorCallback);
    }

    @Override
    public void addImage(@NonNull ActionData actionData, @Nullable String imageKey, @NonNull byte[] imageData,
                         @NonNull ImageType type, ProgressListener progressListener, ResponseCallback callback) {
        JsonObject jsonObject = actionData.toJson();
        // The form field key is added only when it is neither null nor empty, since
        // TextUtils.isEmpty treats both alike.
        if (!TextUtils.isEmpty(imageKey)) {
            jsonObject.addProperty("form_field_key", imageKey);
        }
        // The image type supplies both the path suffix and the multipart field name, and the
        // suffix also goes to the callback as its context. The suffix is appended directly after
        // the task id, so it must begin with its own slash.
        String context = type.getPathPostfix();
        String path = "/tasks/" + actionData.getTaskId() + context;
        String paramName = type.getParamName();
        connection.uploadImageMultipartPostByQueue(path, paramName, imageData, jsonObject, progressListener, new ActionResponseCallback(this, context, callback));
    }

    @Override
    public void addNote(@NonNull ActionData actionData, @NonNull String note) {
        JsonObject jsonObject = actionData.toJson();
        jsonObject.addProperty(EXTRA_PROPERTY_NOTE, note);
        final String path = "/tasks/" + actionData.getTaskId() + "/notes";
        connection.sendAPIPostRequestByQueue(path, jsonObject, 0, null);
    }

    @Override
    public JSONObject getNote(long taskId, long noteId) {
        final String path = "/tasks/" + taskId + "/notes/" + noteId;
        final WrappedResponse response = connection.sendAPIGetRequest(path, 0);
        // The handler is given the key task, and only that inner object is returned. A failed call
        // and a missing key both give null.
        JSONObject jsonObject = handleGeneralResponse(new ResponseData(response, path, "task"), null);
        return jsonObject != null ? jsonObject.optJSONObject("task") : null;
    }
}
