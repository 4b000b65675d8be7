/*
 * Sends driver-action data for one entity through the connection's request queue: forms, question
 * answers, photos and signatures. Each request path starts with the rule's path for the entity,
 * and each body carries the rule's id. Form and upload replies come back through
 * ApiResponseCallback to this manager's general handler, forms also reaching the caller's
 * callback; answers are sent with no response callback.
 */
package app.driver.requests;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.api.BaseApiManager;
import evlaria.connection.http.api.UserActionsApi;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.utils.JsonSerializer;
import evlaria.controllers.LastLocationProvider;
import evlaria.logging.BringgLog;
import evlaria.models.QuestionResult;
import evlaria.models.enums.DriverActionRule;

import java.util.List;
import java.util.Map;

public class DriverActionsApiManager extends BaseApiManager implements UserActionsApi {

    /**
     * Log tag, the class's simple name.
     */
    public final String logTag = DriverActionsApiManager.class.getSimpleName();

    public DriverActionsApiManager(@NonNull HttpConnectionManager connection,
                            @NonNull LastLocationProvider provider,
                            @NonNull ErrorCallback callback) {
        super(connection, provider, callback);
    }

    /**
     * Shared by the photo and signature uploads. Example: apiExtension "/photos" gives the rule's
     * path for entityId followed by "/photos", which is also the name the reply is handled under,
     * with no caller callback.
     */
    @AnyThread
    public final void uploadMultipartImage(long entityId,
                                      @NonNull byte[] imagePath,
                                      long actionId,
                                      @NonNull String apiExtension,
                                      @NonNull String fileName,
                                      @NonNull DriverActionRule rule) {
        final String apiPath = rule.getApiPath(entityId) + apiExtension;
        final JsonObject json = new JsonObject();
        json.addProperty("action_id", actionId);
        json.addProperty("rule", rule.getId());

        // The JSON holds only action_id and rule; the bytes are sent with fileName as a multipart
        // post.
        connection.uploadImageMultipartPostByQueue(apiPath, fileName, imagePath,
                json, null,
                new ApiResponseCallback(this, apiPath));
    }

    /**
     * The reply is handled under the fixed name "/forms", not the full path, then passed to the
     * caller's callback.
     */
    @AnyThread
    @Override
    public void submitFormOnDriverActionFlow(long entityId,
                                             @NonNull Map<String, Object> values,
                                             @Nullable String formGroupUuid,
                                             long actionId,
                                             @NonNull DriverActionRule rule,
                                             @Nullable ResponseCallback callback) {
        final String apiExtension = rule.getApiPath(entityId) + "/forms";

        final ApiResponseCallback responseCallback = new ApiResponseCallback(this, callback);
        final JsonObject json = new JsonObject();
        // A null uuid is still added, as a JSON null.
        json.addProperty("form_group_uuid", formGroupUuid);
        // An actionId of 0 leaves action_id out of the body.
        if (0L != actionId) {
            json.addProperty("action_id", actionId);
        }
        final JsonObject jsonData = new JsonObject();
        // The values are written into a nested "data" object by JsonSerializer, not into the top
        // level.
        JsonSerializer.fromMap(jsonData, values);
        json.add("data", jsonData);
        json.addProperty("rule", rule.getId());

        connection.sendAPIPostRequestByQueue(apiExtension, json, 0L, responseCallback);
    }

    @AnyThread
    @Override
    public void submitQuestionResultsOnDriverActionFlow(long entityId,
                                                        @NonNull List<QuestionResult> questionResults,
                                                        @NonNull DriverActionRule rule) {
        // An empty list logs an error and sends nothing.
        if (questionResults.isEmpty()) {
            BringgLog.error(logTag, "updateAnswersFlow: questionResults is empty");
            return;
        }

        // Each answer becomes one array element, in list order.
        JsonArray jsonAnswers = new JsonArray();
        for (QuestionResult answer : questionResults) {
            jsonAnswers.add(answer.toJsonObject());
        }
        final JsonObject json = new JsonObject();
        json.add("answers", jsonAnswers);
        json.addProperty("rule", rule.getId());

        // create the API path
        String apiExtension = rule.getApiPath(entityId) + "/answers";

        // No response callback, so nothing in this manager reacts to the reply.
        connection.sendAPIPostRequestByQueue(apiExtension, json, 0L, null);
    }

    /**
     * The photo and signature methods differ only in the path suffix and file name they hand to
     * uploadMultipartImage.
     */
    @AnyThread
    @Override
    public void uploadImageOnDriverActionFlow(long entityId,
                                              @NonNull byte[] imagePath,
                                              String ignored,
                                              long actionId,
                                              @NonNull DriverActionRule rule) {
        uploadMultipartImage(entityId, imagePath, actionId, "/photos", "image.jpeg", rule);
    }

    @AnyThread
    @Override
    public void uploadSignatureOnDriverActionFlow(long entityId,
                                                  @NonNull byte[] imagePath,
                                                  String ignored,
                                                  long actionId,
                                                  @NonNull DriverActionRule rule) {
        uploadMultipartImage(entityId, imagePath, actionId, "/signatures", "signature.jpeg", rule);
    }
}
