/*
 * Declares the chat REST endpoints as Retrofit calls. Each call returns the raw ResponseBody, so
 * callers parse the JSON themselves. Paths are relative to the base URL the client is built with.
 */
package evlaria.chat.network.api;

import androidx.annotation.NonNull;

import java.util.Collection;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatApi {

    @POST("chat_conversations")
    Call<ResponseBody> createConversation(@Body RequestBody body);

    @GET("chat_conversations")
    Call<ResponseBody> getConversations(@Query("page") int page);


    @GET("chat_messages")
    Call<ResponseBody> getMessages(@Query("chat_conversation_id") long id);


    /**
     * Retrofit leaves out a query parameter whose value is null, so passing only before or only
     * after asks for a one-sided range.
     */
    @GET("chat_messages")
    Call<ResponseBody> getMessages(@Query("chat_conversation_id") long id, @Query("before") String beforeDate,
                                   @Query("after") String afterDate, @Query("items") int count);

    /**
     * Retrofit repeats the parameter once per element, e.g. ids 4 and 9 give ids[]=4&ids[]=9.
     * encoded=true stops the brackets from being percent-encoded.
     */
    @GET("user/batch_get")
    Call<ResponseBody> getUsers(@Query(value = "ids[]", encoded = true) @NonNull final Collection<Long> userIds);


    @GET("chat_conversations/{conversation_id}")
    Call<ResponseBody> getConversation(@Path("conversation_id") long id);

    @POST("chat_conversations/{conversation_id}/update_last_read")
    Call<ResponseBody> onMessageRead(@Path("conversation_id") long id, @Body RequestBody rawBody);

    @POST("chat_messages")
    Call<ResponseBody> sendMessages(@Body RequestBody body);
}
