/*
 * Builds sign-in and token requests and turns their answers into LoginResponse objects through the
 * injected mapper. The email, phone, OIDC and QR logins all call /tokens paths synchronously with
 * FLAG_DO_NOT_ALLOW_RETRY set. Token refresh uses the connection's own tokens request. Password
 * reminders and verification codes share sendReminder, which reports success as a boolean. Logout
 * is the only queued call and answers through a callback.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.account.LoginResponse;
import evlaria.account.LoginResponseMapper;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;
import evlaria.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class LoginApiManager extends BaseApiManager implements AuthenticationApi {
    public final LoginResponseMapper loginResponseMapper;

    public LoginApiManager(@NonNull HttpConnectionManager connection,
                           @NonNull LastLocationProvider locationProvider,
                           @NonNull ErrorCallback errorCallback,
                           @NonNull LoginResponseMapper loginResponseMapper) {
        super(connection, locationProvider, errorCallback);
        this.loginResponseMapper = loginResponseMapper;
    }

    @NonNull
    public final LoginResponse mapResponse(@Nullable WrappedResponse response) {
        return loginResponseMapper.map(response);
    }

    @Override
    public boolean requestResendPassword(@NonNull String email) {
        JsonObject jsonObject = new JsonObject();
        // The address is lowercased with the English locale before Utils.sha1, so inputs that
        // differ only in letter case send the same value. The fixed locale keeps the result the
        // same whatever the device language is.
        jsonObject.addProperty("email", Utils.sha1(email.toLowerCase(Locale.ENGLISH)));
        return sendReminder(jsonObject);
    }

    @Override
    public boolean requestPhoneVerificationCode(@NonNull String phone) {
        JsonObject jsonObject = new JsonObject();
        // The phone string goes to Utils.sha1 exactly as given, with no normalising, so the same
        // number written in different formats gives different values.
        jsonObject.addProperty("phone", Utils.sha1(phone));
        return sendReminder(jsonObject);
    }

    @NonNull
    @Override
    public LoginResponse refreshTokens(@NonNull String refreshToken) {
        WrappedResponse response = connection.sendTokensRequest(refreshToken);
        return mapResponse(response);
    }

    @Override
    public void logout(@Nullable ResponseCallback callback) {
        // Logout is queued; its answer and the callback, which may be null, go to the shared handler.
        connection.sendAPIDeleteRequestByQueue("/tokens", null,
                response -> handleGeneralResponse(new ResponseData(response, "/tokens", null), callback));
    }

    @NonNull
    @Override
    public LoginResponse loginWithEmail(@NonNull String email, @NonNull String password, @Nullable String merchantUuid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", Utils.sha1(email.toLowerCase(Locale.ENGLISH)));
        // When merchantUuid is null the key is left out entirely, not sent as a JSON null.
        if (merchantUuid != null) {
            jsonObject.addProperty("merchant_uuid", merchantUuid);
        }
        jsonObject.addProperty("password", password);
        // show_logs is sent as the string "false", not as a JSON boolean.
        jsonObject.addProperty("show_logs", "false");
        // These flags are passed the same way for every /tokens login call and should stay
        // consistent across them.
        WrappedResponse response = connection.sendAPIPostRequest("/tokens", jsonObject, ConnectionExecutor.FLAG_ADD_NO_CACHE_HEADERS | ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        return mapResponse(response);
    }

    @NonNull
    @Override
    public LoginResponse loginWithPhone(@NonNull String phone, @NonNull String password, @Nullable String merchantUuid, @NonNull String countryCode) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", Utils.sha1(phone));
        // Unlike the email login, the phone login also sends the country code in plain form beside
        // the hashed phone.
        jsonObject.addProperty("country_code", countryCode);
        if (merchantUuid != null) {
            jsonObject.addProperty("merchant_uuid", merchantUuid);
        }
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("show_logs", "false");
        WrappedResponse response = connection.sendAPIPostRequest("/tokens", jsonObject, ConnectionExecutor.FLAG_ADD_NO_CACHE_HEADERS | ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        return mapResponse(response);
    }

    @NonNull
    @Override
    public LoginResponse loginWithOIDCToken(@NonNull String oidcToken) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("oidc_token", oidcToken);
        jsonObject.addProperty("show_logs", "false");
        WrappedResponse response = connection.sendAPIPostRequest("/tokens", jsonObject, ConnectionExecutor.FLAG_ADD_NO_CACHE_HEADERS | ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        return mapResponse(response);
    }

    @NonNull
    @Override
    public LoginResponse loginWithQRCode(@NonNull String token, @NonNull String secret) {
        String path = createLoginUrl(token, secret);
        // The QR login is a GET with the token and secret in the query string. Unlike the other
        // logins, it does not add the no-cache headers flag.
        WrappedResponse response = connection.sendAPIGetRequest(path, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        return mapResponse(response);
    }

    @NonNull
    @Override
    public String createLoginUrl(@NonNull String token,@NonNull String secret) {
        // Each value is URL-encoded as UTF-8. For token a&b and secret x, the result is
        // /tokens/login_with_qr_code_token?token=a%26b&secret=x.
        final StringBuilder tokenParams = new StringBuilder();

        try {
            tokenParams.append("?token=").append(URLEncoder.encode(token, "UTF-8"));
            tokenParams.append("&secret=").append(URLEncoder.encode(secret, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return  "/tokens/login_with_qr_code_token" + tokenParams.toString();
    }
    // <editor-fold defaultstate="collapsed" desc="Helpers.">

    public final boolean sendReminder(@NonNull JsonObject params) {
        final String path = "/tokens/remind";
        final WrappedResponse response = connection.sendAPIPostRequest(path, params, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        // Success means the shared handler returned a non-null object; the response body itself is
        // discarded.
        return handleGeneralResponse(new ResponseData(response, path, null), null) != null;
    }
    // </editor-fold>
}
