// Stand-in for Firebase A/B Testing's AbtException (com.google.firebase:firebase-abt, not served on Maven Central).
package com.google.firebase.abt;

/**
 * Thrown when the A/B testing experiments cannot be stored.
 */
public class AbtException extends Exception {
    public AbtException(String message) {
        super(message);
    }
}
