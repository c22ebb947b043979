/*
 * Builds Retrofit services that share one OkHttp setup: fixed JSON headers, a token header read
 * from shared preferences, body-level logging and long timeouts. Requests pass through the
 * application interceptors in order: common headers, then the token, then logging, so the log
 * shows the final headers. The progress variant copies that client and adds a network interceptor
 * that wraps each response body with the caller's listener. The instance comes from the lazy
 * INSTANCE, and responseBodyFnc turns any object into a JSON body for these services.
 */
package com.selretro.molvmap.client

import com.google.gson.GsonBuilder
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.tools.EasyLog
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One shared OkHttp builder and Retrofit builder serve every service created here, so headers,
 * timeouts and logging are set once for all of them.
 */
class ClientToken {

    /**
     * Seconds, used for both the connect and the write timeout.
     */
    private val DEFAULT_TIME_OUT = 120

    private val DEFAULT_READ_TIME_OUT = 120

    private val commonInterceptor = HttpCommonInterceptor.Builder()
            .addHeaderParams("Content-Type","application/json;charset=utf-8")
            .addHeaderParams("Connection","keep-alive")
            .addHeaderParams("Accept","*/*")
            .build()

    /**
     * Logs the headers and full bodies of each request and response at error level through
     * EasyLog.
     */
    private var logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> EasyLog.DEFAULT.e(message) }).setLevel(HttpLoggingInterceptor.Level.BODY)

    private val builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIME_OUT.toLong(),TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(commonInterceptor)
            // The token is read on every request, so one stored after this client was built is sent.
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("token", SharedPreferencesManager.loadString("TOKEN", "")).build()) }
            .addInterceptor(logging)

    private val mRetrofitBuilder = Retrofit.Builder()
            .client(builder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())


    /**
     * Sets baseUrl on the shared Retrofit builder before building, so that builder keeps the last
     * URL passed to either create method.
     */
    fun <S> create(baseUrl: String, service:Class<S>) :S{
        val retrofit = mRetrofitBuilder.baseUrl(baseUrl).build()
        return retrofit.create(service)
    }

    fun <S>create(baseUrl: String,
                  service: Class<S>,
                  listener: OnProgressResponseListener): S {

        // Each call gets its own client: the shared settings plus this listener's interceptor.
        val client = builder.build().newBuilder().addNetworkInterceptor(object : Interceptor{

            // Runs for each network response, after the shared application interceptors, and swaps
            // its body for a ProgressResponseBody built from the original body and the listener.
            override fun intercept(chain: Interceptor.Chain): Response {
                EasyLog.newBuilder("start intercept")
                val originalResponse = chain.proceed(chain.request())
                return originalResponse.newBuilder()
                        .body(ProgressResponseBody(originalResponse.body, listener))
                        .build()
            }

        }).build()

        val retrofit :Retrofit = mRetrofitBuilder.baseUrl(baseUrl).build().newBuilder().client(client).build()
        return retrofit.create(service)
    }


    companion object {

        /**
         * Built on first access under a lock, so concurrent first calls still share one instance.
         */
        val INSTANCE: ClientToken by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ClientToken()
        }
    }

    /**
     * Gson with serializeNulls keeps null fields, so an object whose name is null becomes
     * {"name":null} instead of losing the key.
     */
    fun responseBodyFnc(params: Any): RequestBody {
        return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),GsonBuilder().serializeNulls().create().toJson(params))
    }
}
