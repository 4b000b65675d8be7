/*
 * Immutable set of URLs for one server region: an API endpoint and a real-time URL. The JSON
 * constructor reads the region's own config object and prefers mobile_api_url over api_url. The
 * second constructor takes the values directly. equals and hashCode use all three fields.
 * getAsJsonString writes the region back as a key whose object holds mobile_api_url and
 * real_time_url, the shape the JSON constructor reads.
 */
package evlaria.connection.http.models;

import androidx.annotation.NonNull;

import evlaria.util.ext.StringExtensions;

import org.json.JSONObject;

public class ServerConfig {
    public static final String NAME_LOCAL = "local";

    @NonNull
    private final String region;
    @NonNull
    private final String apiUrl;
    @NonNull
    private final String realTimeUrl;

    public ServerConfig(@NonNull String region, @NonNull JSONObject jsonConfig) {
        this.region = region;
        String mobileApiUrl = jsonConfig.optString("mobile_api_url");
        // org.json's optString returns "" for a missing key, so missing URLs become "" rather than
        // null. A config with only api_url still gets an endpoint if isNullOrEmpty treats the
        // blank mobile_api_url as empty.
        this.apiUrl = StringExtensions.isNullOrEmpty(mobileApiUrl) ? jsonConfig.optString("api_url") : mobileApiUrl;
        this.realTimeUrl = jsonConfig.optString("real_time_url");
    }

    public ServerConfig(@NonNull String region, @NonNull String apiUrl, @NonNull String realTimeUrl) {
        this.region = region;
        this.apiUrl = apiUrl;
        this.realTimeUrl = realTimeUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerConfig that = (ServerConfig) o;
        if (!region.equals(that.region)) return false;
        if (!apiUrl.equals(that.apiUrl)) return false;
        return realTimeUrl.equals(that.realTimeUrl);
    }

    @Override
    public int hashCode() {
        int result = region.hashCode();
        result = 31 * result + apiUrl.hashCode();
        result = 31 * result + realTimeUrl.hashCode();
        return result;
    }

    @NonNull
    public String getApiEndpoint() {
        return apiUrl;
    }

    @NonNull
    public String getRealtimeUrl() {
        return realTimeUrl;
    }

    @NonNull
    public String getRegion() {
        return region;
    }

    public boolean isLocal() {
        // Region "local" is reported as local whatever URLs are held.
        return NAME_LOCAL.equals(region);
    }

    public String getAsJsonString() {
        //language=JSON
        return "{\"" + region + "\":{" +
                "\"mobile_api_url\": \"" + getApiEndpoint() + "\"," +
                "\"real_time_url\": \"" + getRealtimeUrl() + "\"" +
                "}}";
    }

    public boolean hasAllUrls() {
        return !StringExtensions.hasEmptyString(region, realTimeUrl, apiUrl);
    }

    @Override
    @NonNull
    public String toString() {
        return "region: " + region + "\napi_url: " + apiUrl + "\nreal_time_url: " + realTimeUrl;
    }
}
