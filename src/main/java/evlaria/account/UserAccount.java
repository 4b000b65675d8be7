/*
 * Keeps the signed-in user's session. Email and phone logins go through LoginRequestExecutor. A
 * successful response is checked field by field, the user is cached in currentUser and saved to
 * key-value storage, and then the credential listener and userLiveData observers are told. The
 * token, credential and update methods all read currentUser. When it is empty it is filled lazily
 * from the secured database, setCurrentUser replaces it with a non-null user, and clearCredentials
 * empties it. Token refresh, profile image upload and user refresh run on the injected executors.
 */
package evlaria.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import account.login.LoginResponseCallback;

import app.database.CredentialsClearedTask;
import app.database.StartupRunnable;

import app.callbacks.CallbackAdapter;
import app.dispatch2.DispatchRunnable;

import app.tasks.EmailLoginCredentialsCallback;

import evlaria.SDKExecutors;
import evlaria.connection.CredentialChangeListener;
import evlaria.connection.http.api.ApiManager;
import evlaria.content.ResultCallback;
import evlaria.controllers.env.EnvironmentManager;
import evlaria.driver.model.result.ImageUploadResult;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.BringgUser;
import evlaria.models.User;
import evlaria.storage.db.SecuredStorageProvider;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Utils;
import evlaria.util.ext.StringExtensions;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class UserAccount implements UserAccountActions {

    public static final String KEY_SMART_LOGIN_EMAIL = "email_key";
    public static final String KEY_ENCRYPTED_PASSWORD = "param_pd_key";
    public static final String KEY_ENCRYPTION_IV = "pd_eiv_key";
    /**
     * Key under which saveLoggedInUser stores the user id, alongside the credentials kind, email
     * and phone.
     */
    public static final String KEY_USER_ID = "userId";
    /**
     * Key of the last user update time in epoch milliseconds. updateUser writes it when a user
     * arrives, getLastUpdateDate reads it and onShiftEnded removes it.
     */
    public static final String LAST_USER_UPDATE = "last_user_update_ts";

    /**
     * Starts out holding null and is fed only through postValue in setCurrentUser, so observers
     * get each cached user on the main thread. getUser hands it out as read-only LiveData.
     */
    @NonNull
    public final MutableLiveData<BringgUser> userLiveData = new MutableLiveData<>(null);

    // populated either from login response or DB
    @Nullable
    public User currentUser;

    @NonNull
    public final SecuredStorageProvider storageProvider;
    @NonNull
    public final KeyValueStorage keyValueStorage;
    @NonNull
    public final ApiManager apiManager;
    @NonNull
    public final CredentialChangeListener credentialListener;
    @NonNull
    public final EnvironmentStore environmentStore;
    @NonNull
    public final EndpointsFetcher endpointsFetcher;
    @NonNull
    public final PostLoginOperations postLoginOperations;
    @NonNull
    public final SDKExecutors executors;
    @NonNull
    public final EnvironmentManager environmentManager;
    @NonNull
    public final LoginTokenActionExecutor loginTokenExecutor;
    @NonNull
    public final LoginRequestExecutor loginRequestExecutor;

    public UserAccount(@NonNull SecuredStorageProvider storageProvider,
                       @NonNull KeyValueStorage keyValueStorage,
                       @NonNull EndpointsFetcher endpointsFetcher,
                       @NonNull EndPointConfigProvider endPointConfigProvider,
                       @NonNull ApiManager apiManager,
                       @NonNull CredentialChangeListener credentialListener,
                       @NonNull EnvironmentStore environmentStore,
                       @NonNull PostLoginOperations postLoginOperations,
                       @NonNull EnvironmentManager environmentManager,
                       @NonNull SDKExecutors executors) {
        this.storageProvider = storageProvider;
        this.keyValueStorage = keyValueStorage;
        this.apiManager = apiManager;
        this.credentialListener = credentialListener;
        this.environmentStore = environmentStore;
        this.endpointsFetcher = endpointsFetcher;
        this.postLoginOperations = postLoginOperations;
        this.executors = executors;
        this.environmentManager = environmentManager;

        // The same EnvironmentManager instance is passed for three of the login executor's
        // parameters.
        this.loginRequestExecutor = new LoginRequestExecutor(this.apiManager, this.environmentManager,
                this.environmentManager, this.environmentManager, this.executors);

        // The token executor is given this account itself along with the endpoint config provider,
        // which this class keeps nowhere else.
        this.loginTokenExecutor = new LoginTokenActionExecutor(
                this, endPointConfigProvider, this.apiManager, this.executors);
    }

    /**
     * Fills the cache from storage on first use and returns null when neither memory nor the
     * database holds a user. Loading through loadUserFromStorage also posts the user to
     * userLiveData.
     */
    @Nullable
    public String getAuthenticationToken() {
        if (currentUser == null) {
            currentUser = loadUserFromStorage();
        }
        return currentUser == null ? null : currentUser.getAuthenticationToken();
    }

    /**
     * Returns the LiveData at once and does the work on the computation executor. The runnable
     * holds the same LiveData, which is the only route by which a result reaches the caller.
     */
    @Override
    @Nullable
    public LiveData<ImageUploadResult> addProfileImage(@NonNull Bitmap profileImage) {
        final MutableLiveData<ImageUploadResult> uploadLiveData = new MutableLiveData<>();

        executors.computation().execute(
                new DispatchRunnable(this, profileImage, uploadLiveData)
        );

        return uploadLiveData;
    }

    public String getLoginCredentials() {

        String credentials = keyValueStorage.getStringWithDefault(
                "credentials", "phone");

        if ("email".equals(credentials)) {
            return keyValueStorage.getString("email");

        } else if ("phone".equals(credentials)) {
            String phone = keyValueStorage.getString("phone");
            return phone.isEmpty() ? keyValueStorage.getString("email") : phone;
        }

        // Any stored kind other than "email" or "phone" yields null.
        return null;
    }

    /**
     * A stored value of zero or below means no recorded update and gives null.
     */
    @Nullable
    public final Date getLastUpdateDate() {
        long updateMillis = keyValueStorage.getLong(LAST_USER_UPDATE);
        return updateMillis <= 0 ? null : new Date(updateMillis);
    }

    /**
     * The database is read only when the cache is empty, so the cached user wins until
     * clearCredentials empties it. A loaded user goes through setCurrentUser, so its token rule
     * and LiveData post apply.
     */
    @Nullable
    public User loadUserFromStorage() {
        // if we already have loaded current user, return it and don't load from DB again
        if (currentUser != null) {
            return currentUser;
        }

        User user = storageProvider.getStorage().getUser();
        if (user != null) {
            BringgLog.info(LogTag.LOGIN, "user loaded from local db, lastUpdate=" + getLastUpdateDate() + ", user=" + user);
            setCurrentUser(user);
        }
        return user;
    }

    /**
     * Routes a response. A response with an error or a user goes to handleLoginResponse for checks
     * and saving. A response with neither is handed back to the login executor to settle.
     */
    public final void dispatchLoginResponse(@NonNull String credentials, @NonNull LoginCallback callback, @NonNull LoginResponse loginResponse) {
        if (loginResponse.isError() || loginResponse.getUser() != null) {
            handleLoginResponse(credentials, loginResponse, callback);
        } else {
            loginRequestExecutor.dispatchResult(loginResponse, callback);
        }
    }

    /**
     * Checks the error, the user wrapper, the user and the configuration in that order, and fails
     * the callback at the first gap, so nothing is saved unless all are present. A server error is
     * passed on as is, and any missing part becomes INVALID_RESPONSE.
     */
    public void handleLoginResponse(@NonNull String credentials, @NonNull LoginResponse loginResponse, @NonNull LoginCallback callback) {

        LoginError error = loginResponse.getError();
        if (error != null) {
            BringgLog.error(LogTag.LOGIN, "login error, response=" + loginResponse);
            callback.onLoginFailed(error);
            return;
        }

        UserLoginResponse loginResponseUser = loginResponse.getUser();
        if (loginResponseUser == null) {
            BringgLog.error(LogTag.LOGIN, "login responseUser missing, response=" + loginResponse);
            callback.onLoginFailed(LoginError.INVALID_RESPONSE);
            return;
        }

        User user = loginResponseUser.getUser();
        if (user == null) {
            BringgLog.error(LogTag.LOGIN, "login user missing, response=" + loginResponse);
            callback.onLoginFailed(LoginError.INVALID_RESPONSE);
            return;
        }

        JSONObject config = loginResponseUser.getConfig();
        if (config == null) {
            BringgLog.error(LogTag.LOGIN, "login configuration missing, response=" + loginResponse);
            callback.onLoginFailed(LoginError.INVALID_RESPONSE);
            return;
        }

        // The user is saved before post-login work gets the configuration. An exception from
        // either step is logged and reported as INVALID_RESPONSE, but a user already set by
        // saveLoggedInUser stays cached.
        try {
            saveLoggedInUser(credentials, user);
            postLoginOperations.perform(callback, config);
        } catch (Exception e) {
            BringgLog.error("handleLoginResponse error", e.getMessage());
            callback.onLoginFailed(LoginError.INVALID_RESPONSE);
        }
    }

    /**
     * setCurrentUser runs first, so getAuthenticationToken below reads the new user's token from
     * memory instead of loading from the database.
     */
    public void saveLoggedInUser(@NonNull String credentials, @NonNull User user) {
        setCurrentUser(user);

        // Any non-empty email marks the login kind as "email", even when a phone is also set.
        // Example: email "" and phone "555" store "phone", and getLoginCredentials then returns
        // "555".
        boolean isEmailCredentials = !user.getEmail().isEmpty();
        HashMap<String, Object> data = new HashMap<>();
        data.put(KEY_USER_ID, user.getId());
        data.put("credentials",
                isEmailCredentials ? "email" : "phone");
        data.put("email", user.getEmail());
        data.put("phone", user.getPhone());
        keyValueStorage.saveMap(data);

        // Called after saveMap, so getLoginCredentials reads the values just stored. The listener
        // gets both the credentials string passed in and the one derived from storage.
        credentialListener.onCredentialsUpdated(
                credentials, user, getAuthenticationToken(), getLoginCredentials());

        BringgLog.info(LogTag.LOGIN, "logged in, got user loaded from login response, user=" + user);
    }

    @NonNull
    public LiveData<BringgUser> getUser() {
        return userLiveData;
    }

    /**
     * A null or empty email fails at once with INVALID_CREDENTIALS and sends no request. Otherwise
     * the request carries one callback built with the email and password, and one built from this
     * account, the merchant and the caller's callback.
     */
    public final void loginWithEmail(@NonNull String email, @NonNull String password, @Nullable LoginMerchant merchant, @NonNull final LoginCallback callback) {

        if (StringExtensions.isNullOrEmpty(email)) {
            callback.onLoginFailed(LoginError.INVALID_CREDENTIALS);
            return;
        }
        loginRequestExecutor.loginWithEmail(email, password, merchant, new EmailLoginCredentialsCallback(this, email, password), new LoginResponseCallback(this, merchant, callback, 0));
    }

    /**
     * Applies the same empty check to the phone number. phoneISO is forwarded unchecked.
     */
    public final void loginWithPhone(@NonNull String phone, @NonNull String phoneISO, @NonNull String password, @Nullable LoginMerchant merchant, @NonNull LoginCallback callback) {
        if (StringExtensions.isNullOrEmpty(phone)) {
            callback.onLoginFailed(LoginError.INVALID_CREDENTIALS);
            return;
        }
        loginRequestExecutor.loginWithPhone(phone, phoneISO, merchant, password, new CallbackAdapter(this, password), new LoginResponseCallback(this, merchant, callback, 1));
    }

    /**
     * With a user, stamps the update time, writes the user to the database and caches it. With
     * null, the cached or stored user is written back without a new timestamp, and if there is
     * none nothing changes.
     */
    @VisibleForTesting
    public void updateUser(@Nullable User user) {
        BringgLog.info(LogTag.LOGIN, "get user update, lastUpdate=" + getLastUpdateDate() + ", user=" + user);
        if (user == null) {
            user = loadUserFromStorage();
        } else {
            keyValueStorage.save(LAST_USER_UPDATE, System.currentTimeMillis());
        }
        if (user != null) {
            storageProvider.getStorage().updateUser(user);
        }
        if (user != null) {
            setCurrentUser(user);
        }
    }

    /**
     * Empties only the in-memory user; this method leaves stored entries and the database alone.
     * The listener is told on the main thread.
     */
    public void clearCredentials() {
        BringgLog.info(LogTag.LOGIN, "user credentials cleared");
        currentUser = null;

        executors.mainThread().execute(new CredentialsClearedTask(credentialListener));
    }

    /**
     * A null or empty region throws InvalidRegionException before the environment manager is
     * touched.
     */
    public void setRegion(@Nullable String serverRegion) {
        if (StringExtensions.isNullOrEmpty(serverRegion)) {
            throw new InvalidRegionException();
        }
        environmentManager.setRegion(serverRegion);
    }

    /**
     * The old token, credentials and id are captured before the swap only for the comparison log
     * line. Example: cached token "t1" and a new user with an empty token gives the new user "t1".
     * If both tokens are empty, the new user's token is set to null.
     */
    public void setCurrentUser(@NonNull User user) {
        String oldToken = currentUser == null ? null : currentUser.getAuthenticationToken();
        String oldCredentials = currentUser == null ? null : getLoginCredentials();
        String oldUser = currentUser == null ? null : String.valueOf(currentUser.getId());

        // keep the previous token when the new user carries none
        String token = null;
        if (!TextUtils.isEmpty(user.getAuthenticationToken())) {
            token = user.getAuthenticationToken();
        } else if (currentUser != null && !TextUtils.isEmpty(currentUser.getAuthenticationToken())) {
            token = currentUser.getAuthenticationToken();
        }

        currentUser = user;
        currentUser.setAuthenticationToken(token);

        BringgLog.info(LogTag.LOGIN, "updated current user, lastId=" + oldUser +
                ", userId=" + currentUser.getId() +
                ", token=" + Utils.getCompareLogString(oldToken, getAuthenticationToken()) +
                ", credentials=" + Utils.getCompareLogString(oldCredentials, getLoginCredentials()));

        // postValue lets this run off the main thread; observers receive the latest value posted.
        userLiveData.postValue(user);
    }

    /**
     * Forgets the last update time; updateUser writes it again when the next user arrives.
     */
    public void onShiftEnded() {
        keyValueStorage.remove(LAST_USER_UPDATE);
    }

    /**
     * Passes straight through to the token executor, and the outcome arrives via resultCallback.
     */
    public void refreshTokens(@NonNull String authToken,
                              @NonNull String refreshToken,
                              @NonNull String customToken,
                              @NonNull ResultCallback<TokensRefreshStage> resultCallback) {
        loginTokenExecutor.refreshTokens(authToken, refreshToken, customToken, resultCallback);
    }

    /**
     * Runs the refresh on the network executor through a runnable holding this account, so the
     * call returns at once.
     */
    @Override
    public void refreshUser() {
        executors.network().execute(new StartupRunnable(this));
    }

    public static class InvalidRegionException extends RuntimeException {
    }
}
