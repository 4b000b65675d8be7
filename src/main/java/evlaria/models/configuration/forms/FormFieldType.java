/*
 * Maps numeric field type ids to constants; getById scans all values and falls back to TEXT for
 * any unlisted id, such as 3 or 4.
 */
package evlaria.models.configuration.forms;

import androidx.annotation.NonNull;

public enum FormFieldType {
    NUMBER(0), TEXT(1), BOOLEAN(2), OBJECT(5);

    private final int id;

    FormFieldType(int id) {
        this.id = id;
    }

    @NonNull
    public static FormFieldType getById(int id) {
        for (FormFieldType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return TEXT;
    }

    public int getId() {
        return id;
    }
}
