/*
 * Static helpers for Android app code: turning a Bundle, Intent or Throwable into log text,
 * masking sensitive strings before they are logged, reading package and application data from a
 * Context, checking network and background state, validating strings, URLs and emails, hashing to
 * lowercase hex, and setting or testing bit flags in the nested Bitwise class. All fields are
 * final constants and no method keeps state between calls. A few methods build on others:
 * getCompareLogString masks both values through getStringHiddenStringValue, sha1 hex-encodes its
 * digest through toHex, and isValidHttpsUrl requires isValidUrl first.
 */
package evlaria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.enums.StateNetwork;
import evlaria.util.ext.StringExtensions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String NOT_ON_MAIN_THREAD = "NOT_ON_MAIN_THREAD";

    /**
     * Labels returned by getNetworkStateStr, one per handled network state, plus the unknown
     * default.
     */
    public static final String NETWORK_STATE_STRING_OFFLINE = "offline";
    public static final String NETWORK_STATE_STRING_BAD = "bad network";
    public static final String NETWORK_STATE_STRING_ONLINE = "online";
    public static final String NETWORK_STATE_STRING_UNKNOWN = "unknown";

    @NonNull
    public static String bundleToString(@Nullable final Bundle bundle) {
        if (bundle == null) {
            return "null";
        }

        // Each entry is written as " key => value;" after "Bundle{", so an empty bundle gives
        // "Bundle{ }" and one entry gives "Bundle{ a => 1; }".
        final StringBuilder sb = new StringBuilder("Bundle{");

        for (final String key : bundle.keySet()) {
            sb.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
        }

        sb.append(" }");

        return sb.toString();
    }

    @NonNull
    public static String capitalize(@Nullable final String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }

        // Only the trimmed text is capitalized, and only its first character changes, so " hello
        // World " becomes "Hello World".
        final String trim = key.trim();

        if (trim.isEmpty()) {
            return "";
        }

        return Character.toUpperCase(trim.charAt(0)) + trim.substring(1);
    }

    /**
     * Convert a json array to long arrays. Only integers and longs will be parsed. Anything else
     * will be ignored.
     *
     * @param jsonArray Json array with integer to parse. Can be null.
     * @return Long array, of the ids that has been able to be parsed.
     */
    @NonNull
    @Contract("null -> new")
    public static long[] convertJsonArrayToLongArray(@Nullable final JSONArray jsonArray) {
        if (jsonArray == null) {
            return new long[0];
        }

        // The result has one slot per input element, and elements that are neither Long nor
        // Integer keep the default 0, so [5, "x", 7L] yields [5, 0, 7] rather than a shorter
        // array.
        final long[] longs = new long[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final Object o = jsonArray.get(i);
                if (o instanceof Long) {
                    longs[i] = (long) o;
                } else if (o instanceof Integer) {
                    longs[i] = (int) o; // cast to long
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return longs;
    }

    /**
     * Returns the application's uid, or 0 if context is null
     */
    public static int getApplicationUID(Context context) {
        return context != null ? context.getApplicationInfo().uid : 0;
    }

    @NonNull
    public static String getCompareLogString(@Nullable final String originalString, @Nullable final String newString) {
        // Both values go through the masking method, so the line never holds the raw text; null to
        // "" gives " changed from [null] to [empty_string]".
        return " changed from " + getStringHiddenStringValue(originalString) + " to " + getStringHiddenStringValue(newString);
    }

    public static String getFirstChars(String s, int chars) {
        // Null or empty input is returned as given; otherwise the first min(chars, length)
        // characters, so ("abcdef", 3) gives "abc" and ("ab", 3) gives "ab". A negative count
        // makes substring throw.
        return !TextUtils.isEmpty(s) ? s.substring(0, Math.min(chars, s.length())) : s;
    }

    public static String getFixedApiUrl(@NonNull String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        if (!url.endsWith("/api")) {
            url = url + "/api";
        }

        return url;
    }

    /**
     * Get application installation age in days
     */
    public static long getInstallationAgeInDays(@NonNull final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            long installTime = packageInfo.firstInstallTime;

            // 86,400,000 ms per day still fits in an int, so this product does not overflow before
            // it is widened to long.
            final long MILLI_SECONDS_IN_DAY = 1000 * 60 * 60 * 24;

            // Integer division drops the partial day, so an install 36 hours old reports 1 day; -1
            // below means the package info could not be read.
            long installationAge = (System.currentTimeMillis() - installTime) / MILLI_SECONDS_IN_DAY;
            return installationAge;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }

    }

    public static String getLastChars(String s, int chars) {
        // The string is returned unchanged when it is null, empty or no longer than chars;
        // ("abcdef", 3) gives "def".
        return !TextUtils.isEmpty(s) && s.length() > chars ? s.substring(s.length() - chars) : s;
    }

    public static String getNetworkStateStr(@NonNull final StateNetwork stateNetwork) {
        // Any state not matched by a case below keeps this "unknown" label.
        String state = NETWORK_STATE_STRING_UNKNOWN;

        switch (stateNetwork) {
            case NETWORK_STATE_OFFLINE:
                state = NETWORK_STATE_STRING_OFFLINE;
                break;
            case NETWORK_STATE_BAD_CONNECTION:
                state = NETWORK_STATE_STRING_BAD;
                break;
            case NETWORK_STATE_ONLINE:
                state = NETWORK_STATE_STRING_ONLINE;
                break;
            default:
        }
        return state;
    }

    /**
     * This method used, to pass in logs sensitive string values (for example PII data) <br><br>
     * <p>
     * The value is replaced by its hash code and length.
     */
    @NonNull
    public static String getStringHiddenStringValue(@Nullable final String str) {
        // The raw text is replaced by its String.hashCode and length, so "abc" is logged as
        // "[hash:96354, length=3]" and the same input always yields the same marker.
        return str == null ? "[null]" : (str.isEmpty() ? "[empty_string]" : "[hash:" + str.hashCode() + ", length=" + str.length() + "]");
    }

    /**
     * Returns string that contains string length of given {@code String} value, or {@code "0"} if value is null or empty
     */
    @NonNull
    public static String getStringLengthValue(@Nullable final String str) {
        return TextUtils.isEmpty(str) ? "0" : String.valueOf(str.length());
    }

    @NonNull
    public static String getVersionName(@NonNull Context context) {
        String version;

        try {
            // When the package cannot be found the literal "unknown" is returned instead of
            // throwing.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "unknown";
        }

        return version;
    }

    /**
     * Convert {@link Intent} to {@link String}.
     *
     * @param intent Intent that needs to be converted to a string.
     * @return String value of the intent.
     */
    public static String intentToString(@Nullable final Intent intent) {
        if (intent == null) {
            return "null";
        }

        final StringBuilder sb = new StringBuilder();

        // Each extra goes on its own indented "key: value" line; if reading the extras throws, the
        // error text is appended and the partial result is still returned.
        sb.append("action: ").append(intent.getAction()).append('\n');
        sb.append("data: ").append(intent.getData()).append('\n');
        sb.append("extras: ");

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            sb.append("null").append('\n');
        } else {
            try {
                for (final String key : extras.keySet()) {
                    sb.append('\n');
                    sb.append("     ").append(key).append(": ").append(extras.get(key));
                }
            } catch (Exception e) {
                sb.append("error parsing intent, error=").append(e);
            }

            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Check if the app is background restricted
     */

    public static boolean isBackgroundRestricted(@NonNull final Context context) {
        // Before Android P, and when no ActivityManager is available, the app is reported as not
        // restricted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                return activityManager.isBackgroundRestricted();
            }
        }
        return false;
    }

    public static boolean isDebugMode(final Context context) {
        // A null context reports false; otherwise the debuggable flag of the application info
        // decides.
        return context != null && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static boolean isEmailValid(@NonNull String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Check if network is currently available.
     */
    public static boolean isNetworkConnected(@NonNull Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the ConnectivityManager is missing or when there is no active network.
        final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Returns a value indicating whether the input String is a valid url with https scheme.
     */
    public static boolean isValidHttpsUrl(@Nullable String urlString) {
        return isValidUrl(urlString) && URLUtil.isHttpsUrl(urlString);
    }

    /**
     * Returns a value indicating whether the string can be used
     * in further displays/logic
     */
    public static boolean isValidString(@Nullable final String value) {
        // Rejects null, the empty string, and the literal text "null" that org.json uses for JSON
        // null.
        return !(JSONObject.NULL.toString().equals(value)) && !TextUtils.isEmpty(value);
    }

    /**
     * Returns a value indicating whether the input String is a valid url.
     */
    public static boolean isValidUrl(@Nullable String url) {
        // Null or empty input returns false before any pattern matching.
        final boolean isValidString = url != null && StringExtensions.nonEmpty(url);

        if (isValidString) {
            // '$' chars are stripped before matching
            url = url.replace("$", "");

            // The whole string must match WEB_URL, not just a part of it.
            final Matcher matcher = Patterns.WEB_URL.matcher(url);
            return matcher.matches();
        } else {
            return false;
        }

    }

    /**
     * Returns a value with some precision of accuracy.
     */
    public static double round(@NonNull Double value, int precision) {
        // NaN is mapped to 0; with precision 2, 3.14159 becomes 3.14 using HALF_UP, and an
        // infinite value makes the BigDecimal constructor throw NumberFormatException.
        if (value.isNaN()) return 0;

        // The BigDecimal is built from the exact binary value of the double, so rounding acts on
        // that value rather than on its shortest decimal form.
        BigDecimal bigDecimal = new BigDecimal(value);

        bigDecimal = bigDecimal.setScale(precision, RoundingMode.HALF_UP);

        return bigDecimal.doubleValue();
    }

    @Nullable
    public static String sha1(@NonNull final String input) {
        try {
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            final byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
            // Length is given in bytes, so all of the UTF-8 bytes are hashed.
            sha1.update(bytes, 0, bytes.length);
            // A SHA-1 digest is 20 bytes, so the hex result is 40 lowercase characters; null comes
            // back only when the algorithm is unavailable.
            return toHex(sha1.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static String sha256(String base) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(base.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hexString = new StringBuilder();

            for (byte aHash : hash) {
                // Masking with 0xff turns a signed byte into 0 to 255, and a one-digit result is
                // padded, so byte 0x0A becomes "0a" and -1 becomes "ff".
                final String hex = Integer.toHexString(0xff & aHash);

                if (hex.length() == 1) {
                    hexString.append('0');
                }

                hexString.append(hex);
            }

            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while hashing yields an empty string rather than null.
        return "";
    }

    /**
     * Get stack trace as a String
     *
     * @param throwable Error.
     * @return String value of the stack trace.
     */
    @NonNull
    public static String stackTraceToString(@NonNull final Throwable throwable) {
        // With no recorded frames, fillInStackTrace records the stack of the current call, so the
        // output then shows where this method was called from.
        if (throwable.getStackTrace() == null || throwable.getStackTrace().length <= 0) {
            throwable.fillInStackTrace();
        }

        final StringBuilder sb = new StringBuilder();
        // The first line is the message, which prints as "null" when the throwable has none; each
        // frame follows, indented by five spaces.
        sb.append(throwable.getMessage()).append('\n');

        final StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        final StringBuilder stackLines = new StringBuilder();
        for (final StackTraceElement stackTraceElement : stackTraceElements) {
            stackLines.append("     ").append(stackTraceElement.toString()).append('\n');
        }
        sb.append(stackLines.toString());
        return sb.toString();
    }

    @NonNull
    public static String toHex(@Nullable byte[] bytes) {
        if (bytes == null) {
            return "";
        }


        final int n = bytes.length;
        final StringBuffer sb = new StringBuffer(n * 2);

        for (byte b : bytes) {
            // Masking with 15 after the shift drops the sign bits of negative bytes, so -1 gives
            // 'f' then 'f', and each byte always yields exactly two characters.
            sb.append("0123456789abcdef".charAt(b >> 4 & 15));
            sb.append("0123456789abcdef".charAt(b & 15));
        }

        return sb.toString();
    }

    /**
     * Turn a String to title case.
     */
    @NonNull
    public static String toTitleCase(@Nullable String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        // Splitting on single spaces leaves empty pieces for runs of spaces, which are skipped, so
        // "  hello   wORLD" becomes "Hello WORLD"; only the first letter of each word is changed.
        final String[] split = str.split(" ");
        final StringBuilder titleCase = new StringBuilder();

        for (String wordStr : split) {
            if (wordStr.isEmpty()) continue;

            // Upper case first char and append it to string builder
            if (wordStr.length() == 1) {
                titleCase.append(Character.toUpperCase(wordStr.charAt(0))).append(" ");
            } else {
                titleCase.append(Character.toUpperCase(wordStr.charAt(0))).append(wordStr.substring(1)).append(" ");
            }
        }

        return titleCase.toString().trim();
    }

    public static class Bitwise {
        /**
         * If every bit of param is already set, the same value is returned; otherwise param's bits
         * are ORed in, so the result equals actionParams | param either way.
         */
        public static long addActionParam(final long actionParams, final long param) {
            if (wasAdded(actionParams, param)) {
                return actionParams;
            }

            return actionParams | param;
        }

        public static long removeActionParam(final long actionParams, final long param) {
            // Clears only the bits set in param and leaves every other bit as it was.
            return actionParams & (~param);
        }

        public static boolean wasAdded(final long actionParams, final long param) {
            // True only when all of param's bits are set, so with 0b0101, param 0b0100 is true and
            // 0b0110 is false; param 0 always gives true.
            return (actionParams & param) == param;
        }

        public static boolean wasAddedAny(long actionParams) {
            // Non-zero when actionParams shares at least one set bit with this constant mask; bits
            // outside the mask are ignored.
            return (actionParams & 0x1111111111111111L) != 0;
        }

    }
}
