/*
 * Enumerates field control kinds, each with a numeric id and a flag saying whether its fields go
 * into a data report; getById maps a configuration id back to a constant.
 */
package evlaria.models.configuration.forms;

import androidx.annotation.NonNull;

public enum FormFieldControl {
    UNKNOWN(-1, false),
    INPUT(0, true),
    CHECKBOX(1, true),
    SWITCH(2, true),
    RADIO(3, true),
    DROPDOWN(4, true),
    DRAW_SURFACE(5, true),
    PHOTO(6, true),
    LABEL(7, false),
    LOGO(8, false),
    DATE(10, true),
    INVENTORY(11, false),
    NOTE(12, false),
    CLUSTER(13, false);

    private final int id;
    private final boolean shouldBeIncludedInDataReport;

    FormFieldControl(int id, boolean shouldBeIncludedInDataReport) {
        this.id = id;
        this.shouldBeIncludedInDataReport = shouldBeIncludedInDataReport;
    }

    @NonNull
    public static FormFieldControl getById(int id) {
        // Scans every constant in turn; an id with no entry, such as 9, yields UNKNOWN rather than
        // null.
        for (FormFieldControl fieldControl : values()) {
            if (fieldControl.id == id) {
                return fieldControl;
            }
        }
        return UNKNOWN;
    }

    public int getId() {
        return id;
    }

    public boolean shouldBeIncludedInDataReport() {
        return shouldBeIncludedInDataReport;
    }
}
