/*
 * Outgoing side of driver actions: it submits form values, question results and images, each
 * tagged with the rule they belong to. Images come in two variants, with or without a form group
 * UUID and form field.
 */
package evlaria.actions;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.QuestionResult;
import evlaria.models.configuration.forms.FormField;
import evlaria.models.enums.DriverActionRule;
import evlaria.models.enums.ImageType;

import java.util.List;
import java.util.Map;

public interface UserStateActionsSubmitter {
    /**
     * formId may be null, and userActionId names the action being answered.
     */
    void submitFormValues(@NonNull Map<String, Object> formData,
                          @Nullable String formId,
                          long userActionId,
                          @NonNull DriverActionRule rule);

    void submitImage(long userActionId,
                     @NonNull String formGroupUUID,
                     @NonNull ImageType imageType,
                     @NonNull Bitmap image,
                     @Nullable String imageDescription,
                     @NonNull FormField formField,
                     @NonNull DriverActionRule rule);

    void submitQuestionResults(@NonNull List<QuestionResult> questionResults, @NonNull DriverActionRule rule);

    void submitImage(long userActionId,
                     @NonNull ImageType imageType,
                     @NonNull Bitmap image,
                     @Nullable String imageDescription,
                     @NonNull DriverActionRule rule);

}
