/*
 * Holds the outcome of a conversation-creation request: a conversation, a CREATING or failed
 * state, or a server error. Each secondary constructor pairs its argument with a matching state
 * and leaves the other fields null.
 */
package evlaria.chat.result_receivers

import evlaria.chat.models.ChatConversation
import evlaria.util.annotations.Mockable

@Mockable
data class ConversationResult(val conversation: ChatConversation?,
                              val state: CreateConversationState,
                              val error: Error? = null) {

    /**
     * This is true only when a conversation is present, so a CREATING result built from a state
     * alone reports false.
     */
    val success: Boolean
        get() = conversation != null

    constructor(conversation: ChatConversation) : this(conversation, CreateConversationState.CREATED, null)

    constructor(state: CreateConversationState) : this(null, state, null)

    constructor(error: Error) : this(null, CreateConversationState.FAILED_TO_CREATE, error)

    enum class Error {
        SERVER_ERROR
    }

    enum class CreateConversationState {
        CREATING,
        CREATED,
        FAILED_TO_CREATE
    }
}
