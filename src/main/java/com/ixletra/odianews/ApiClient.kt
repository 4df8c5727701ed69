/*
 * Builds one shared Retrofit instance on first use and hands the same instance back on later
 * calls. It parses JSON with Gson, returns RxJava2 Observables, and runs on an OkHttp client whose
 * call, connect, read and write timeouts are all 60 seconds. MyOkHttpInterceptor sits beside it
 * and forwards each request down the interceptor chain.
 */
package com.ixletra.odianews

import android.content.Context
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    companion object {
        /**
         * The base URL comes from the "odianews.base_url" system property when set, otherwise from
         * the fallback given here.
         */
        private var BASE_URL: String = System.getProperty("odianews.base_url", "http://api.example/")
        private var retrofit: Retrofit? = null
        fun getClient(context: Context): Retrofit? {

            // Built lazily, so the first caller creates the client and every later call returns
            // the cached field.
            if (retrofit == null) {
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                val httpClient: OkHttpClient.Builder = OkHttpClient().newBuilder()
                val noLoggingInterceptor = HttpLoggingInterceptor()
                noLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
                // The interceptor added here is at level NONE, so requests and responses are not
                // logged.
                val client: OkHttpClient = httpClient.addInterceptor(noLoggingInterceptor)
                    .callTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                retrofit = Retrofit.Builder().addConverterFactory(
                    GsonConverterFactory.create()
                ).addCallAdapterFactory(
                    RxJava2CallAdapterFactory.create()
                )
                    .baseUrl(BASE_URL)
                    .client(client)
                    .build()
            }
            return retrofit
        }
    }

    class MyOkHttpInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()
            val url: String = originalRequest.url().toString()
            // Matches only when the whole URL string equals "/posts"; any other URL goes through
            // as received.
            if ("/posts".contentEquals(url)) {
                Helper.getCsrf().csrf_token
                return chain.proceed(originalRequest.newBuilder().build())
            }
            return chain.proceed(originalRequest)
        }
    }

}
