package evlaria.chat.models;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Payload for messages created locally on the mobile device, holding either a text or a local image URI.
 */
public class LocalChatMessagePayload extends ChatMessagePayload {

    /**
     * Only a text or a local image URI can be supplied here. The server urls always stay null.
     */
    public LocalChatMessagePayload(@NonNull String text) {
        super(text);
    }

    public LocalChatMessagePayload(@NonNull Uri imageUri) {
        super(imageUri);
    }

}
