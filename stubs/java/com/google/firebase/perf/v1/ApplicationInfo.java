// Stand-in for Firebase Performance's ApplicationInfo (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * The app that sends the metrics.
 */
public final class ApplicationInfo {

    private ApplicationInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the app's Firebase app id and Android details.
     */
    public static final class Builder {
        public String googleAppId;
        public AndroidApplicationInfo.Builder androidAppInfo;

        public Builder setGoogleAppId(String googleAppId) {
            this.googleAppId = googleAppId;
            return this;
        }

        public Builder setAndroidAppInfo(AndroidApplicationInfo.Builder androidAppInfo) {
            this.androidAppInfo = androidAppInfo;
            return this;
        }
    }
}
