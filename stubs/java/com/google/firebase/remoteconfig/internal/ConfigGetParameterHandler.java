// Stand-in for Firebase Remote Config's ConfigGetParameterHandler (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads config values; byte-array values are in FRC_BYTE_ARRAY_ENCODING.
 */
public class ConfigGetParameterHandler {
    public static final Charset FRC_BYTE_ARRAY_ENCODING = StandardCharsets.UTF_8;
}
