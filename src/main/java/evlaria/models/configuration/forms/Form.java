/*
 * Builds a form model from a JSON object: title, button label, and fields parsed from the "fields"
 * array, each given its index. Each field is sorted by its control. Any control other than UNKNOWN
 * makes the field viewable, and controls flagged for the data report make it a data field, so
 * UNKNOWN fields land in neither list. The data list is read-only, while the viewable list stays a
 * mutable ArrayList that removeViewableFieldByKey trims. hasLogo scans that same viewable list, so
 * removing a LOGO field changes its answer.
 */
package evlaria.models.configuration.forms;

import androidx.annotation.NonNull;

import callbacks.AlertOrFieldPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Form {
    private final String title;
    private final String buttonLabel;
    private final List<FormField> dataFields;
    private final List<FormField> viewableFields;

    public Form(@NonNull JSONObject object) {
        title = object.optString("title");
        buttonLabel = object.optString("button_label");
        final JSONArray fields = object.optJSONArray("fields");
        if (fields == null) {
            // With no fields array, both lists share one empty immutable list.
            viewableFields = dataFields = Collections.emptyList();
        } else {
            final int numberOfFields = fields.length();

            final ArrayList<FormField> data = new ArrayList<>(numberOfFields);
            final ArrayList<FormField> tempViewable = new ArrayList<>(numberOfFields);

            for (int i = 0; i < numberOfFields; i++) {
                final FormField field = new FormField(fields.optJSONObject(i), i);
                if (field.getControl() != FormFieldControl.UNKNOWN) {
                    tempViewable.add(field);
                }
                if (field.getControl().shouldBeIncludedInDataReport()) {
                    data.add(field);
                }
            }
            dataFields = Collections.unmodifiableList(data);
            viewableFields = tempViewable;
        }
    }

    @NonNull
    public String getButtonLabel() {
        return buttonLabel;
    }

    @NonNull
    public Collection<FormField> getDataFields() {
        return dataFields;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public Collection<FormField> getViewableFields() {
        return viewableFields;
    }

    public boolean hasLogo() {
        return viewableFields.stream().anyMatch(formField -> formField.getControl() == FormFieldControl.LOGO);
    }

    /**
     * Removes each viewable field that the AlertOrFieldPredicate built from key accepts; the data
     * list is left as it was.
     */
    public void removeViewableFieldByKey(String key) {
        viewableFields.removeIf(new AlertOrFieldPredicate(key));
    }
}
