package evlaria;

import android.util.Log;

/**
 * Throw this exception if there is any error initializing the Bringg SDK
 */
public class SdkInitException extends RuntimeException {

    /**
     * Logging happens in the constructor, so every creation is logged even if the exception is
     * never thrown.
     */
    public SdkInitException(Throwable cause) {
        super("Error initializing Bringg SDK", cause);
        Log.e("BringgSDK", "Error initializing Bringg SDK", this);
    }
}
