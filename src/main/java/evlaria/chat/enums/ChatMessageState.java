/*
 * Records how far a message has got in delivery, each state with a fixed integer id that getById
 * turns back into a state.
 */
package evlaria.chat.enums;

import androidx.annotation.NonNull;

public enum ChatMessageState {

    UNKNOWN(0),
    CREATED_LOCALLY(1),
    /**
     * Message is in the process of being sent to server
     */
    SENDING(2),
    /**
     * Message was sent to the server
     */
    SYNCED_TO_SERVER(3),
    /**
     * Message is not being delivered to the server, something bad happened
     */
    FAILED_SENDING(4);

    private final int id;

    ChatMessageState(int id) {
        this.id = id;
    }

    /**
     * Any id without a match, negative ones included, resolves to UNKNOWN; since UNKNOWN's own id
     * is 0, an id of 0 also yields UNKNOWN.
     */
    @NonNull
    public static ChatMessageState getById(int id) {
        for (ChatMessageState type : ChatMessageState.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getId() {
        return id;
    }
}
