package evlaria.account;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;

import accounttasks.AccountRequestTask;
import account.login.LogoutTask;
import account.login.PhoneLoginTask;

import transport.EmailLoginTask;

import app.callbacks.CallbackAdapter;

import app.home.HomeEventTask;

import app.tasks.EmailLoginCredentialsCallback;

import app.database.StartupRunnable;

import evlaria.LoginActions;
import evlaria.connection.CredentialChangeListener;
import evlaria.connection.http.api.AuthenticationApi;
import evlaria.content.ResultCallback;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.BringgUser;
import evlaria.models.User;
import evlaria.providers.DeviceCountryProvider;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.CipherUtils;
import evlaria.util.ext.StringExtensions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the user "session": login, logout, sync user, credentials, etc...
 */
public class LoginSupervisor implements UserCredentials, LoginActions, LoginStateProvider {

    @NonNull public final UserAccount userAccount;
    @NonNull public final CredentialChangeListener credentialChangeListener;
    @NonNull public final DeviceCountryProvider deviceCountryProvider;

    public LoginSupervisor(@NonNull UserAccount userAccount,
                           @NonNull DeviceCountryProvider deviceCountryProvider,
                           @NonNull CredentialChangeListener credentialsChangeListener) {
        this.userAccount = userAccount;
        this.credentialChangeListener = credentialsChangeListener;
        this.deviceCountryProvider = deviceCountryProvider;
    }

    /**
     * Clears the userId for the storage.
     */
    public void clearUserId() {
        // Clears memory, live data observers and storage so a later getUserId does not return the
        // removed user.
        userAccount.currentUser = null;
        userAccount.userLiveData.postValue(null);
        userAccount.keyValueStorage.remove("userId");
    }

    /**
     * Stores the user's email and encrypts the password using a key
     * stored only on the Android Keystore. This key will only be unlocked
     * when the user authenticates.
     *
     * @param email The email to store.
     * @param keyAlias the key alias to store the data under.
     * @param password The password to encrypt.
     * @param callback Gets called if the user is not authenticated.
     * @return true if an encrypted password was stored.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean encryptAndStorePassword(@NonNull String email,
                                           @NonNull String keyAlias,
                                           @NonNull String password,
                                           @NonNull KeyStoreUtils.OnUserNotAuthenticatedCallback callback) throws BadPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // The email is saved before encryption, so it stays stored even when encryption fails. In
        // that case hasSmartLoginCredentials can still report true.
        userAccount.keyValueStorage.save("email_key", email);
        KeyValueStorage keyValueStorage = userAccount.keyValueStorage;
        SecretKey secretKey;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key can only be used for 10 seconds after the user authenticates with the
            // device. Outside that window, encryption and decryption raise
            // UserNotAuthenticatedException.
            keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes("CBC")
                    .setUserAuthenticationRequired(true)
                    .setUserAuthenticationValidityDurationSeconds(10)
                    .setEncryptionPaddings("PKCS7Padding")
                    .build());
            secretKey = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            Log.e("KeyStoreUtils", "Failed to create a symmetric key");
            secretKey = null;
        }
        CipherUtils.EncryptionResult result;
        try {
            result = CipherUtils.encrypt(secretKey, password, "UTF-8", "AES/CBC/PKCS7Padding");
        } catch (UserNotAuthenticatedException e) {
            // The callback is null-checked although it is annotated non-null.
            if (callback != null) {
                callback.onUserAuthenticationFailed();
            }
            return false;
        }
        String encryptedPassword = Base64.encodeToString(result.encryptedData, Base64.DEFAULT);
        keyValueStorage.save("param_pd_key", encryptedPassword);
        // The IV is stored next to the ciphertext; CBC decryption needs both, and
        // getCredentialsWithFingerprint reads both back.
        keyValueStorage.save("pd_eiv_key", Base64.encodeToString(result.encryptionIv, Base64.DEFAULT));
        return !TextUtils.isEmpty(encryptedPassword);
    }

    @Override
    public void forgotPassword(@NonNull String email, @NonNull ResultCallback<ResetPasswordRequestCallback> resultCallback) {
        if (StringExtensions.isNullOrEmpty(email)) {
            BringgLog.error(LogTag.LOGIN, "requestRestPassword called with invalid email=" + email);
            resultCallback.onResult(new ResetPasswordRequestCallback(ResetPasswordRequestCallback.Error.INVALID_EMAIL));
        } else {
            userAccount.endpointsFetcher.refreshEndpoints(new CallbackAdapter(userAccount,
                    new AccountRequestTask(userAccount, email, resultCallback, 0)));
        }
    }

    /**
     * Gets the current authentication token.
     * @return The authentication token or null if not logged in.
     */
    @Override
    @Nullable
    public String getAuthenticationToken() {
        return userAccount.getAuthenticationToken();
    }

    /**
     * Gets the stored login credentials.
     */
    @Override
    @Nullable
    public String getCredentials() {
        return userAccount.getLoginCredentials();
    }

    /**
     * Get the stored email and the decrypted stored password.
     *
     * This api might request the user to authenticate themselves.
     *
     * @param keyAlias the key alias the data is stored under.
     * @param callback Gets called if the user is not authenticated.
     * @return the email & password stored; the password is null if the user is not authenticated.
     * @throws DataNotEncryptedException if {@link #encryptAndStorePassword} was not used before.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    @NonNull
    public Pair<String, String> getCredentialsWithFingerprint(@NonNull String keyAlias,
                                                              @NonNull KeyStoreUtils.OnUserNotAuthenticatedCallback callback)
            throws IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableKeyException, InvalidKeyException,
            DataNotEncryptedException, InvalidAlgorithmParameterException,
            NoSuchPaddingException, BadPaddingException, KeyStoreException,
            IllegalBlockSizeException {
        String email = userAccount.keyValueStorage.getString("email_key");
        KeyValueStorage keyValueStorage = userAccount.keyValueStorage;
        String encryptedPassword = keyValueStorage.getString("param_pd_key");
        String encryptionIv = keyValueStorage.getString("pd_eiv_key");
        // Both the ciphertext and the IV must be present, otherwise the data is treated as never
        // encrypted.
        if (TextUtils.isEmpty(encryptedPassword) || TextUtils.isEmpty(encryptionIv)) {
            throw new DataNotEncryptedException();
        }
        byte[] iv = Base64.decode(encryptionIv, Base64.DEFAULT);
        byte[] encryptedData = Base64.decode(encryptedPassword, Base64.DEFAULT);
        SecretKey secretKey = CipherUtils.getSecretKey(keyAlias, "AndroidKeyStore");
        byte[] decryptedData;
        try {
            decryptedData = CipherUtils.decrypt(secretKey, encryptedData, iv, "AES/CBC/PKCS7Padding");
        } catch (UserNotAuthenticatedException e) {
            if (callback != null) {
                callback.onUserAuthenticationFailed();
            }
            // The email is still returned so the caller can retry after the user authenticates.
            return Pair.create(email, null);
        }
        return Pair.create(email, new String(decryptedData, "UTF-8"));
    }

    /**
     * Gets the user live data.
     * @return The user live data.
     */
    @NonNull
    public LiveData<BringgUser> getUser() {
        return userAccount.getUser();
    }

    /**
     * Retrieve the user immediately from the cache.
     * @return The user cache value. Might be stale, or null.
     */
    @Nullable
    public User getUserFromCache() {
        return userAccount.loadUserFromStorage();
    }

    @Override
    public long getUserId() {
        User user = userAccount.currentUser;
        // Prefers the in-memory user and falls back to the stored id when no user is loaded.
        return user != null ? user.getId() : userAccount.keyValueStorage.getLong("userId");
    }

    /**
     * Checks if there are stored login credentials.
     * @return True, if the user can smart login with biometrics.
     */
    @Override
    public boolean hasSmartLoginCredentials() {
        // Checks only the stored email, not the encrypted password.
        return !userAccount.keyValueStorage.getString("email_key").isEmpty();
    }

    /**
     * Determines if the user is currently logged in. The user is
     * logged in if an authentication token is available.
     */
    @Override
    public boolean isLoggedIn() {
        String authToken = getAuthenticationToken();
        return !TextUtils.isEmpty(authToken);
    }

    /**
     * Logs in a user by its email
     *
     * @param email The email
     * @param password The password
     */
    @Override
    public void loginWithEmail(@NonNull String email, @NonNull String password,
            @NonNull final LoginCallback callback) {
        // Credentials are cleared even when the email is rejected right after.
        credentialChangeListener.onCredentialsCleared();
        if (StringExtensions.isNullOrEmpty(email)) {
            callback.onLoginFailed(LoginError.INVALID_CREDENTIALS);
        } else {
            userAccount.endpointsFetcher.refreshEndpoints(new CallbackAdapter(userAccount,
                    new EmailLoginTask(userAccount, email, password, callback)));
        }
    }

    /**
     * Log in with email, specifying the merchant.
     *
     * @param email The email
     * @param password The password
     * @param merchant The merchant
     * @param loginCallback Provide a login callback type to recieve login callbacks.
     */
    @Override
    public void loginWithEmailAndMerchant(@NonNull String email, @NonNull String password,
                                            @NonNull LoginMerchant merchant,
                                            @NonNull LoginCallback loginCallback) {
        credentialChangeListener.onCredentialsCleared();
        if (StringExtensions.isNullOrEmpty(email)) {
            loginCallback.onLoginFailed(LoginError.INVALID_CREDENTIALS);
        } else {
            userAccount.loginWithEmail(email, password, merchant, loginCallback);
        }
    }

    @Override
    public void loginWithOIDCToken(@NotNull String region, @NotNull String oidcToken, @NotNull LoginCallback callback) {
        credentialChangeListener.onCredentialsCleared();
        // The region is switched only when the current region is not "local"; an invalid region
        // is reported as INVALID_REGION and ends the call.
        if (!"local".equals(userAccount.environmentStore.getRegion())) {
            try {
                userAccount.setRegion(region);
            } catch (UserAccount.InvalidRegionException e) {
                BringgLog.error("loginWithOIDCToken: error setting region", e.getMessage());
                callback.onLoginFailed(LoginError.INVALID_REGION);
                return;
            }
        }
        // Runs on the network executor without refreshing endpoints first.
        userAccount.executors.network().execute(new HomeEventTask(userAccount, oidcToken, region, callback));
    }

    /**
     * Logs in a user by its mobile phone number
     *
     * @param phoneNumber The phone number
     * @param password The password
     * @param loginCallback exposes error and success callbacks
     */
    @Override
    public void loginWithPhone(@NonNull String phoneNumber,
                               @NonNull String password,
                               @NonNull LoginCallback loginCallback) {
        credentialChangeListener.onCredentialsCleared();

        // The country code is looked up before the empty check, so an empty phone number is also
        // passed to the provider.
        String regionCode = deviceCountryProvider.getCountryCode(phoneNumber);
        if (StringExtensions.isNullOrEmpty(phoneNumber)) {
            loginCallback.onLoginFailed(LoginError.INVALID_CREDENTIALS);
        } else {
            userAccount.endpointsFetcher.refreshEndpoints(new CallbackAdapter(userAccount,
                    new PhoneLoginTask(userAccount, phoneNumber, password, regionCode, loginCallback)::run));
        }
    }

    /**
     * Log in with phone, specifying the merchant.
     *
     * @param phoneNumber The phone number
     * @param password The password
     * @param merchant The merchant
     * @param callback Provide a login callback type to recieve login callbacks.
     */
    @Override
    public void loginWithPhoneAndMerchant(@NonNull String phoneNumber, @NonNull String password,
                                          @NonNull LoginMerchant merchant, @NonNull LoginCallback callback) {
        credentialChangeListener.onCredentialsCleared();

        String regionCode = deviceCountryProvider.getCountryCode(phoneNumber);
        if (StringExtensions.isNullOrEmpty(phoneNumber)) {
            callback.onLoginFailed(LoginError.INVALID_CREDENTIALS);
        } else {
            userAccount.loginWithPhone(phoneNumber, password, regionCode,
                    merchant, callback);
        }
    }

    @Override
    public void loginWithQRCode(@NonNull String region, @NonNull String token,
                                @NonNull String secret, @NonNull LoginCallback callback) {
        credentialChangeListener.onCredentialsCleared();
        // An empty region or one rejected by updateRegion is reported as INVALID_REGION and no
        // login request is sent.
        if (StringExtensions.isNullOrEmpty(region)) {
            callback.onLoginFailed(LoginError.INVALID_REGION);
        } else {
            try {
                userAccount.setRegion(region);
            } catch (UserAccount.InvalidRegionException e) {
                callback.onLoginFailed(LoginError.INVALID_REGION);
                return;
            }
            // The login goes out only after the region has been updated, so it uses the endpoints
            // of the new region.
            userAccount.loginRequestExecutor.loginWithTokenAndSecret(token, secret,
                    new EmailLoginCredentialsCallback(userAccount, region, callback));
        }
    }

    /**
     * Executes the logout flow on the {@link #userAccount}
     *
     * @param httpApi http api
     */
    public void logout(@NonNull AuthenticationApi httpApi) {
        BringgLog.info(LogTag.LOGIN, "user account log out");
        // Logout runs on the disk executor.
        userAccount.executors.disk().execute(new LogoutTask(userAccount, httpApi, 0));
    }

    public void onShiftEnded() {
        userAccount.onShiftEnded();
    }

    @Override
    public void refreshTokens(@NotNull String oldToken, @NotNull String oldRefreshToken, @NotNull String realtimeDeviceId, @NotNull ResultCallback<TokensRefreshStage> callback) {
        userAccount.refreshTokens(oldToken, oldRefreshToken, realtimeDeviceId, callback);
    }

    /**
     * Requests a verification code for the given phone number.
     *
     * @param username The phone number.
     */
    @Override
    public void requestConfirmation(@NonNull String username,
            @NonNull ResultCallback<PhoneVerificationCodeRequest> callback) {
        if (StringExtensions.isNullOrEmpty(username)) {
            BringgLog.error(LogTag.LOGIN, "requestPhoneVerificationCode called with invalid phone=" + username);
            callback.onResult(new PhoneVerificationCodeRequest(PhoneVerificationCodeRequest.Error.INVALID_PHONE_NUMBER));
        } else {
            userAccount.endpointsFetcher.refreshEndpoints(new CallbackAdapter(userAccount,
                    new AccountRequestTask(userAccount, username, callback, 1)));
        }
    }

    public void restoreUserCredentials(@NonNull String endPoint) {
        final User userCache = getUserFromCache();
        // Without a cached user, null user and token are passed to the listener, together with the
        // stored credentials.
        final String authenticationToken = (userCache == null) ? null : userCache.getAuthenticationToken();
        credentialChangeListener.onCredentialsUpdated(endPoint,
                userCache,
                authenticationToken,
                getCredentials());
    }

    public void syncUserAccount() {
        Date lastUpdate = userAccount.getLastUpdateDate();
        // Reuses the cached user when it was updated within the last 6 hours. Otherwise, or when
        // there is no user or no update date, it syncs from the network.
        if (userAccount.currentUser != null && lastUpdate != null &&
                System.currentTimeMillis() - lastUpdate.getTime() < TimeUnit.HOURS.toMillis(6)) {
            BringgLog.info(LogTag.LOGIN, "returning cached user, lastUpdate=" + lastUpdate);
        } else {
            BringgLog.info(LogTag.LOGIN, "fetching user, lastUpdate=" + lastUpdate);
            userAccount.executors.network().execute(new StartupRunnable(userAccount));
        }
    }
}
