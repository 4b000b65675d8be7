// Stand-in for Firebase Remote Config's ConfigContainer (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig.internal;

/**
 * A set of fetched config values; the stand-in fetches none.
 */
public class ConfigContainer {
}
