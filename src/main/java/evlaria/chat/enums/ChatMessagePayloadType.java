/*
 * Maps integer ids and case-insensitive names onto payload kinds, falling back to UNKNOWN whenever
 * nothing matches, so neither lookup returns null.
 */
package evlaria.chat.enums;

import androidx.annotation.NonNull;

public enum ChatMessagePayloadType {

    UNKNOWN(-1),
    TEXT(0),
    IMAGE(1);

    private final int id;

    ChatMessagePayloadType(final int id) {
        this.id = id;
    }

    /**
     * Scans values() in order; UNKNOWN itself carries -1, so getById(-1) returns it directly,
     * while an id such as 5 matches nothing and also ends at UNKNOWN.
     */
    public static ChatMessagePayloadType getById(final int id) {
        for (ChatMessagePayloadType type : ChatMessagePayloadType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Matching ignores case, so "image" gives IMAGE.
     */
    public static ChatMessagePayloadType getByName(@NonNull String name) {
        for (ChatMessagePayloadType type : ChatMessagePayloadType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getId() {
        return id;
    }
}
