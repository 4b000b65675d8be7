/*
 * Wraps the Retrofit ChatApi in blocking calls for conversation, message and user code running on
 * a worker thread. Each method builds a JSON body or query values and runs the call with
 * execute(). It then hands the Response to the shared ChatResponseParser and returns what the
 * parser gives. On an IOException, or when the parser rejects the response, it logs and returns
 * null. Every date sent to the server goes through one UTC formatter guarded by formatDate. Only
 * onMessageRead runs asynchronously, and every request passes through
 * HeaderAuthorizationInterceptor for its auth headers.
 */
package evlaria.chat.network.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.account.CredentialsProvider;
import evlaria.chat.enums.ConversationType;
import evlaria.chat.interfaces.ChatConversationApi;
import evlaria.chat.interfaces.ChatMessageApi;
import evlaria.chat.interfaces.ChatUserApi;
import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;
import evlaria.chat.models.ChatUser;
import evlaria.connection.http.base.TLSSocketFactory;
import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import java.io.IOException;
import java.security.KeyStore;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The class is its own LastPageListener when parsing conversation pages. Its callback does
 * nothing, so has_next_page changes no state here.
 */
public class ChatHttpService implements ChatConversationApi, ChatMessageApi, ChatUserApi, ChatResponseParser.LastPageListener {

    /**
     * T and Z are quoted literals, so the Z suffix is only correct because the constructor sets
     * the formatter to UTC. Output has millisecond precision.
     */
    protected final static String MESSAGE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Sent as the items query on date-range message fetches. fetchAllMessages sends no count.
     */
    public static final int MESSAGE_REQUEST_PAGE_SIZE = 50;
    private final static String LOG_TAG = "ChatHttpService";

    public final ChatApi api;
    public final ChatResponseParser parser;
    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared by every call,
     * including the async read receipt, so it is used only through formatDate.
     */
    public final DateFormat dateFormat = new SimpleDateFormat(MESSAGE_DATE_FORMAT, Locale.US);

    public ChatHttpService(@NonNull final String baseUrl, @NonNull final CredentialsProvider credentialsProvider,
                           @NonNull final String appVersion, @NonNull final ChatResponseParser parser, final String deviceId) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Looks up the platform's default X509 trust manager. OkHttp's sslSocketFactory
            // overload needs it alongside the custom TLSSocketFactory.
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // Initialize the factory with the default key store.
            trustManagerFactory.init((KeyStore) null);


            // Acquire X509TrustManager from factory.
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Anything other than exactly one X509TrustManager throws here, and the catch below
            // turns that into a log line.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            builder.sslSocketFactory(new TLSSocketFactory(), trustManager);

        } catch (final Throwable e) {
            // A failure while setting up TLS is only logged. Construction continues, and the
            // client keeps OkHttp's default socket factory.
            BringgLog.error(LOG_TAG, "error initializing trust manager and ssl factory, error=" +
                    Utils.stackTraceToString(e));
        }
        // Runs before every request is sent. It adds the auth headers, or answers locally with a
        // 403 when no token is available.
        builder.addInterceptor(new HeaderAuthorizationInterceptor(credentialsProvider, appVersion, deviceId));
        // Callbacks of enqueued calls run on this one background thread, not the Android main
        // thread. Only onMessageRead enqueues; execute() calls are unaffected.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ChatApi.class);
        this.parser = parser;
        // Without this the formatter uses the device zone while still writing a Z suffix.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    @Nullable
    public final ChatConversation createConversation(@NonNull final JSONObject jsonBody) {
        try {
            // Non-2xx statuses do not throw. They reach the parser, which returns null for them.
            Response<ResponseBody> response = api.createConversation(toRequestBody(jsonBody)).execute();
            return parser.parseCreatedConversation(response);
        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "got unsuccessful response after calling creating conversation, " +
                    "exception=" + Utils.stackTraceToString(e));
            return null;
        }
    }

    @NonNull
    public final RequestBody toRequestBody(@NonNull final JSONObject jsonBody) {
        // Every request body is sent as application/json, built from the object's string form.
        return RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
    }

    @NonNull
    private String formatDate(@NonNull final Date date) {
        // Every date written to a request passes through here. Holding the formatter's monitor
        // keeps concurrent callers, including the async read receipt, from interleaving.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    @Nullable
    @WorkerThread
    public final Collection<ChatMessage> fetchMessagesInRange(final long teamId, @Nullable final Date beforeDate, @Nullable final Date afterDate) {
        try {
            // teamId is sent as chat_conversation_id. A null bound is passed as null so Retrofit
            // omits that query. At most MESSAGE_REQUEST_PAGE_SIZE messages are requested.
            Response<ResponseBody> response =
                    api.getMessages(teamId,
                                    beforeDate != null ? formatDate(beforeDate) : null,
                                    afterDate != null ? formatDate(afterDate) : null, MESSAGE_REQUEST_PAGE_SIZE)
                       .execute();
            return parser.parseMessages(response);

        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "error getting messages for date range [" +
                    beforeDate + "]-[" + afterDate + "] from remote, conversationId=" + teamId +
                    ", exception=" + Utils.stackTraceToString(e));

            // A null result here and a null result from the parser look the same to callers.
            return null;
        }
    }

    @Nullable
    @Override
    @WorkerThread
    public ChatConversation createDispatcherConversation(final long teamId) {
        try {
            final JSONObject json = new JSONObject();
            json.put("team_id", teamId);
            // Gives "driver_and_team_dispatchers". Locale.US keeps the lowercasing independent of
            // the device locale.
            json.put("type", ConversationType.DRIVER_AND_TEAM_DISPATCHERS
                    .name()
                    .toLowerCase(Locale.US));
            return createConversation(json);
        } catch (final Exception e) {
            BringgLog.error(LOG_TAG, "error creating conversation, " + Utils.stackTraceToString(e));
        }

        return null;
    }

    @Nullable
    @Override
    @WorkerThread
    public ChatConversation createTaskConversation(final long taskId) {
        try {
            final JSONObject json = new JSONObject();
            json.put("task_id", taskId);
            // Gives "task".
            json.put("type", ConversationType.TASK
                    .name()
                    .toLowerCase(Locale.US));
            return createConversation(json);
        } catch (final Exception e) {
            BringgLog.error(LOG_TAG, "error creating conversation, " + Utils.stackTraceToString(e));
        }
        return null;
    }

    @Nullable
    @Override
    @WorkerThread
    public Collection<ChatMessage> fetchAllMessages(final long conversationId) {
        try {
            // No date bounds or item count are sent, so the server decides how many messages come
            // back.
            Response<ResponseBody> response = api.getMessages(conversationId).execute();
            return parser.parseMessages(response);

        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "error getting messages from remote, conversationId=" + conversationId +
                    ", exception=" + Utils.stackTraceToString(e));

            return null;
        }
    }

    @Nullable
    @Override
    @WorkerThread
    public ChatConversation fetchConversation(final long teamId) {
        try {
            final Response<ResponseBody> response = api.getConversation(teamId).execute();
            return parser.parseConversation(response);
        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "IOException getting conversation from remote " + Utils.stackTraceToString(e));
            return null;
        }
    }

    @Nullable
    @Override
    @WorkerThread
    public Collection<ChatConversation> fetchConversations(final int offset) {
        try {
            // offset is sent as the page query. It is also passed to the parser as the page number
            // reported to onLastPageReached.
            final Response<ResponseBody> response = api.getConversations(offset).execute();
            return parser.parseConversations(response, offset, this);
        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "IOException getting conversations from remote " + Utils.stackTraceToString(e));
            return null;
        }
    }

    @Override
    public Collection<ChatMessage> fetchMessagesAfter(final long teamId, @NonNull final Date afterDate) {
        // Only the after bound is sent, capped at one page of MESSAGE_REQUEST_PAGE_SIZE.
        return fetchMessagesInRange(teamId, null, afterDate);
    }

    @Override
    public Collection<ChatMessage> fetchMessagesBefore(final long teamId, @NonNull final Date beforeDate) {
        // Only the before bound is sent, with the same page cap.
        return fetchMessagesInRange(teamId, beforeDate, null);
    }

    @Nullable
    @Override
    @WorkerThread
    public Collection<ChatUser> fetchUsers(@NonNull final Collection<Long> users) {
        try {
            // The ids go out as repeated ids[] query values; see ChatApi.getUsers.
            final Response<ResponseBody> response = api.getUsers(users).execute();
            return parser.parseUsers(response);
        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "IOException getting conversations from remote " + Utils.stackTraceToString(e));
            return null;
        }
    }

    /**
     * Receives the last-page signal from parseConversations. The body does nothing, so reaching
     * the last page changes no state here.
     */
    @Override
    public void onLastPageReached(final int pageNumber) {
    }

    @Override
    public void onMessageRead(final long conversationId, @NonNull final Date serverTimestamp) {
        try {
            final JSONObject jsonBody = new JSONObject();
            // Formatted through the shared UTC formatter, the same one used for message date
            // queries.
            jsonBody.put("server_timestamp", formatDate(serverTimestamp));
            // enqueue returns at once, so this method may be called from any thread. The request
            // runs on OkHttp's dispatcher, and the callback runs on the single executor from the
            // constructor.
            api.onMessageRead(conversationId, toRequestBody(jsonBody)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull final Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                    // Nothing to do on success.
                }

                // Only transport failures arrive here. HTTP error statuses go to onResponse and
                // are not logged.
                @Override
                public void onFailure(@NonNull final Call<ResponseBody> call, @NonNull final Throwable t) {
                    BringgLog.error(LOG_TAG, "failed sending last message read response, error=" + Utils.stackTraceToString(t));
                }
            });
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    @WorkerThread
    public Collection<ChatMessage> sendMessages(@NonNull final Collection<? extends ChatMessage> messages) {
        final JSONObject body = new JSONObject();
        final JSONArray messagesArray = new JSONArray();
        for (final ChatMessage message : messages) {
            try {
                // Serializes with the parser's Gson using the ChatMessage type. It then reparses
                // the text into a JSONObject so the array holds an object, not a quoted string. A
                // message that fails is logged and left out, and the rest are still sent.
                messagesArray.put(new JSONObject(parser.getGson().toJson(message, ChatMessage.class)));
            } catch (JSONException e) {
                BringgLog.error(LOG_TAG, "error uploading messages to server, exception=" + Utils.stackTraceToString(e));
            }
        }
        try {
            // An empty input collection still sends {"messages":[]}.
            body.put("messages", messagesArray);
        } catch (JSONException e) {
            BringgLog.error(LOG_TAG, "error uploading messages to server, exception=" + Utils.stackTraceToString(e));
            return null;
        }

        try {
            Response<ResponseBody> response = api.sendMessages(toRequestBody(body)).execute();
            // The result is the response's messages array, each element marked SYNCED_TO_SERVER by
            // the parser. It is not matched against the messages that were sent.
            return parser.parseMessages(response);

        } catch (final IOException e) {
            BringgLog.error(LOG_TAG, "error uploading messages to server, exception=" + Utils.stackTraceToString(e));
            return null;
        }
    }
}
