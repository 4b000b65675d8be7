/*
 * Maps note type names to constants, ignoring case, and marks the two image kinds. getByName
 * returns null when no name matches, so callers must check for null.
 */
package evlaria.models.enums;

public enum NoteType {
    TEXT("TaskNote"),
    PHOTO("TaskPhoto"),
    SIGNATURE("Signature"),
    FORMATTED("FormattedTaskNote"),
    FORM("Form"),
    HTML("HtmlTaskNote");

    private final String typeName;

    NoteType(String value) {
        this.typeName = value;
    }

    public static NoteType getByName(String name) {
        for (NoteType value : NoteType.values()) {
            // Matching ignores case, so "tasknote" and "TASKNOTE" both resolve to TEXT.
            if (value.typeName.equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isImage() {
        return PHOTO == this || SIGNATURE == this;
    }
}
