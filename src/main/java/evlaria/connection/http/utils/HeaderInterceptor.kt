/*
 * Adds headers built from the version name and package name to every outgoing OkHttp request, then
 * passes the rebuilt request down the chain.
 */
package evlaria.connection.http.utils

import evlaria.connection.http.base.BringgHttpRequestExecutor

import java.io.IOException

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(
    private val versionName: String,
    private val packageName: String
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest: Request = chain.request()
        val requestHeaderBuilder: Headers.Builder = originalRequest.headers.newBuilder()

        // The map is rebuilt on each request, with both leading arguments passed as null.
        val headersMap =
            BringgHttpRequestExecutor.generateHeadersMap(
                null,
                null, versionName, packageName
                                                        )

        headersMap.forEach {
            // Headers.Builder.add appends rather than replaces, so a header name already on the
            // request ends up with both the old and the new value.
            requestHeaderBuilder.add(it.key, it.value)
        }

        val requestBuilder: Request.Builder = originalRequest.newBuilder()
            .headers(requestHeaderBuilder.build())

        return chain.proceed(requestBuilder.build())
    }
}
