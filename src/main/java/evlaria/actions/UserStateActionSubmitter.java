/*
 * Sends the results of driver actions to the server. Form values and question answers go straight
 * through UserActionsApi, each tagged with the shift id that ShiftStatusProvider returns for the
 * action's rule. Images are wrapped with their rule, type and ids and queued on the disk executor
 * as a task holding this submitter. Each method bundles its arguments into a data object, and the
 * API calls read them back from it.
 */
package evlaria.actions;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.formsubmit.FormSubmitCallback;

import evlaria.actions.user_state_action_data.UserStateActionFormData;
import evlaria.actions.user_state_action_data.UserStateActionImageData;
import evlaria.actions.user_state_action_data.UserStateActionQuestionData;
import evlaria.connection.http.api.UserActionsApi;
import evlaria.models.QuestionResult;
import evlaria.models.configuration.forms.FormField;
import evlaria.models.enums.DriverActionRule;
import evlaria.models.enums.ImageType;
import evlaria.shift.ShiftStatusProvider;
import evlaria.util.Executors;

import app.dispatch.TaggedTask;

import java.util.List;
import java.util.Map;

public class UserStateActionSubmitter implements UserStateActionsSubmitter {

    /**
     * Only the disk executor is used here, for image tasks.
     */
    @NonNull
    public final Executors executors;
    @NonNull
    public final UserActionsApi userActionsApi;
    @NonNull
    public final ImageStorage imageStorage;
    @NonNull
    public final ShiftStatusProvider shiftStatusProvider;

    public UserStateActionSubmitter(@NonNull UserActionsApi userActionsApi,
                                    @NonNull ImageStorage imageStorage,
                                    @NonNull ShiftStatusProvider shiftStatusProvider,
                                    @NonNull Executors executors) {
        this.executors = executors;
        this.userActionsApi = userActionsApi;
        this.imageStorage = imageStorage;
        this.shiftStatusProvider = shiftStatusProvider;
    }

    /**
     * The form id becomes the form group UUID of the request, and the FormSubmitCallback is built
     * with this submitter.
     */
    @Override
    public void submitFormValues(@NonNull Map<String, Object> values,
                                 @Nullable String formId,
                                 long userActionId,
                                 @NonNull DriverActionRule rule) {

        UserStateActionFormData userStateActionFormData = new UserStateActionFormData(rule, values, formId, userActionId);
        userActionsApi.submitFormOnDriverActionFlow(getShiftId(userStateActionFormData.getRule()), userStateActionFormData.getValues(),
                userStateActionFormData.getFormGroupUUID(), userStateActionFormData.getActionId(),
                userStateActionFormData.getRule(), new FormSubmitCallback(this));
    }

    /**
     * Each submission looks up the shift id by rule at send time, so it reflects the provider's
     * state when the call is made.
     */
    public final long getShiftId(DriverActionRule rule) {
        return shiftStatusProvider.getShiftIdByRule(rule);
    }

    /**
     * Returns once the task is queued. The bitmap travels in the data object along with the form
     * group UUID and action id.
     */
    @Override
    public void submitImage(long userActionId,
                            @NonNull String formGroupUUID,
                            @NonNull ImageType imageType,
                            @NonNull Bitmap image,
                            @Nullable String imageDescription,
                            @NonNull FormField formField,
                            @NonNull DriverActionRule rule) {
        UserStateActionImageData userStateActionImageData = new UserStateActionImageData(rule, imageType, image, formGroupUUID, userActionId);
        executors.disk().execute( new TaggedTask(this, userStateActionImageData));
    }

    /**
     * Unlike the form path, no callback is passed, so the caller gets no outcome from this call.
     */
    @Override
    public void submitQuestionResults(@NonNull List<QuestionResult> questionResults, @NonNull DriverActionRule rule) {
        UserStateActionQuestionData userStateActionQuestionData = new UserStateActionQuestionData(rule, questionResults);
        userActionsApi.submitQuestionResultsOnDriverActionFlow(getShiftId(userStateActionQuestionData.getRule()),
                userStateActionQuestionData.getQuestionsResults(), userStateActionQuestionData.getRule());
    }

    /**
     * Same as the form variant, but with null in place of the form group UUID.
     */
    @Override
    public void submitImage(long userActionId,
                            @NonNull ImageType imageType,
                            @NonNull Bitmap image,
                            @Nullable String imageDescription,
                            @NonNull DriverActionRule rule) {
        UserStateActionImageData userStateActionImageData = new UserStateActionImageData(rule, imageType, image, null, userActionId);
        executors.disk().execute(new TaggedTask(this, userStateActionImageData));
    }
}
