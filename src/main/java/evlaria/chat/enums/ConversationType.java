/*
 * Lists the conversation kinds; getByName ignores case, so "task" yields TASK, and an unrecognised
 * name yields UNKNOWN instead of the exception that valueOf would throw.
 */
package evlaria.chat.enums;

import androidx.annotation.NonNull;

public enum ConversationType {

    UNKNOWN,
    TASK,
    DRIVER_AND_TEAM_DISPATCHERS,
    USER,
    GROUP,
    TEAM;

    public static ConversationType getByName(@NonNull String name) {

        for (final ConversationType type : ConversationType.values()) {

            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
