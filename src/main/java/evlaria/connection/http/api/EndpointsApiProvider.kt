/*
 * Builds a new Retrofit instance on every call, each with its own logging OkHttp client. It uses a
 * Gson converter that decodes EnvironmentConfig through EnvironmentConfigDeserializer, then
 * creates the EndpointsApi proxy from that instance.
 */
package evlaria.connection.http.api

import androidx.annotation.VisibleForTesting
import com.google.gson.GsonBuilder
import evlaria.connection.http.models.EnvironmentConfig
import evlaria.gson.serializers.EnvironmentConfigDeserializer
import evlaria.logging.logger.BringgOkHttpLogger
import evlaria.util.annotations.Mockable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Mockable
class EndpointsApiProvider {

    fun provideEndpointsApi(baseUrl: String): EndpointsApi {
        return provideRetrofit(baseUrl).create(EndpointsApi::class.java)
    }

    @VisibleForTesting
    fun provideRetrofit(baseUrl: String): Retrofit {

        val gsonBuilder = GsonBuilder()
            .registerTypeAdapter(EnvironmentConfig::class.java, EnvironmentConfigDeserializer())
            .create()

        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(BringgOkHttpLogger().interceptor)
            .build()

        // Retrofit rejects a baseUrl whose path does not end in "/". Relative paths such as
        // regions/production.json resolve against this URL.
        return Retrofit.Builder().client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
            .build()
    }
}
