package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.models.QuestionResult;
import evlaria.models.enums.DriverActionRule;

import java.util.List;
import java.util.Map;

/**
 * This class manages all the user operation for every action that is done by the driver.
 */
public interface UserActionsApi {

    /**
     * Complete a task with a form.
     */
    void submitFormOnDriverActionFlow(long actionId,
                                      @NonNull Map<String, Object> actionFormFields,
                                      @Nullable String repeatedFormActionGroupId,
                                      long repeatedFormActionPosition,
                                      @NonNull DriverActionRule rule,
                                      @Nullable ResponseCallback callback);

    /**
     * Update a task with questions answered.
     */
    void submitQuestionResultsOnDriverActionFlow(long actionId,
                                                 @NonNull List<QuestionResult> questionResults,
                                                 @NonNull DriverActionRule rule);

    /**
     * Complete a task where the actions requires a image to be uploaded, optionally using file name
     */
    void uploadImageOnDriverActionFlow(long actionId,
                                       @NonNull byte[] file,
                                       @Nullable String fileName,
                                       long position,
                                       @NonNull DriverActionRule rule);

    /**
     * Upload the signature attached to a task
     *
     * @param signature signature content
     * @param actionId  id of an action that was completed
     * @param rule      defines corresponding rule to which the action belongs to
     */
    void uploadSignatureOnDriverActionFlow(long taskReferenceId,
                                           @NonNull byte[] signature,
                                           @Nullable String repeatedFormActionGroupId,
                                           long actionId,
                                           @NonNull DriverActionRule rule);
}
