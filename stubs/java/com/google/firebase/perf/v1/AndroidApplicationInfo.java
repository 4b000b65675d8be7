// Stand-in for Firebase Performance's AndroidApplicationInfo (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * The app's package, version and the SDK version.
 */
public final class AndroidApplicationInfo {

    private AndroidApplicationInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the Android details of an app.
     */
    public static final class Builder {
        public String packageName;
        public String sdkVersion;
        public String versionName;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
