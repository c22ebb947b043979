/*
 * Sets up one OkHttp client and Retrofit builder, hands out Retrofit service proxies, and offers
 * helpers that build JSON and multipart request bodies. Both create overloads set the base URL on
 * the same shared Retrofit builder before building. The listener overload swaps in a client that
 * wraps each response body in ProgressResponseBody with that listener. Retrofit calls are adapted
 * to RxJava2 types and decoded with Gson. The multipart helpers read the stored token when called,
 * so they pick up a token saved after this singleton was built.
 */
package com.selretro.molvmap.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.tools.EasyLog

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Client private constructor(){

    companion object {
        val INSTANCE:Client by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Client()
        }
    }

    private val DEFAULT_TIME_OUT:Int = 120//超时时间s
    private val DEFAULT_READ_TIME_OUT:Int = 120
    private val mRetrofitBuilder:Retrofit.Builder
    /**
     * Sends every logged line, covering headers and bodies, to EasyLog at error level.
     */
    private var logging:HttpLoggingInterceptor = HttpLoggingInterceptor{ message: String ->
        EasyLog.DEFAULT.e(message)
    }.setLevel(HttpLoggingInterceptor.Level.BODY)
    private val commonInterceptor: HttpCommonInterceptor = HttpCommonInterceptor.Builder()
        .addHeaderParams("Content-Type","application/json;charset=utf-8")
        .addHeaderParams("Connection","keep-alive")
        .addHeaderParams("Accept","*/*")
        .build()

    /**
     * Application interceptors run in the order they are added, so the logger sees the request
     * after the common interceptor has handled it. The builder is kept as a field so the progress
     * overload can derive a client with the same settings.
     */
    private val builder:OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
        .readTimeout(DEFAULT_READ_TIME_OUT.toLong(),TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)//是否自动重连
        .addInterceptor(commonInterceptor) //统一的header
        .addInterceptor(logging) //日志拦截器

    init {
       mRetrofitBuilder = Retrofit.Builder()
           .client(builder.build())
           .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
           .addConverterFactory(GsonConverterFactory.create())
    }

    fun <S> create(baseUrl:String , service:Class<S>):S{
        // Retrofit.Builder.baseUrl changes the shared builder, so the URL from the latest call
        // stays set on it.
        val retrofit: Retrofit = mRetrofitBuilder.baseUrl(baseUrl).build()
        return retrofit.create(service)
    }

    fun <S> create(baseUrl:String , service:Class<S>,listener: OnProgressResponseListener):S{
        // Each call of this overload gets its own client: the shared settings plus a network
        // interceptor for this listener.
        val client: OkHttpClient = builder.build().newBuilder().addNetworkInterceptor { chain: Interceptor.Chain ->
            EasyLog.newBuilder("start intercept")
            val originalResponse: Response = chain.proceed(chain.request())
            // Replaces only the body, and keeps the status and headers of the original response.
            originalResponse.newBuilder().body(ProgressResponseBody(originalResponse.body,listener)).build()
        }.build()
        val retrofit: Retrofit = mRetrofitBuilder.baseUrl(baseUrl).build().newBuilder().client(client).build()
        return retrofit.create(service)
    }

    fun responseBodyFnc(params:Any):RequestBody{
        // serializeNulls keeps null fields, so a map with "a" set to null is sent as {"a":null}
        // instead of {}.
        val gson:Gson= GsonBuilder().serializeNulls().create()
        val MEDIA_TYPE:MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val strEntity: String = gson.toJson(params)
        return RequestBody.create(MEDIA_TYPE, strEntity)
    }

    fun responseBodyFncFile(filePath:String,fileName:String):RequestBody{
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("token", SharedPreferencesManager.loadString("TOKEN","") ?: "")
            .addFormDataPart("file",fileName,
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(),
                File(filePath)))
            .build()
    }
    /**
     * Each path becomes a part named file[0], file[1] and so on, with a file name taken from the
     * current time. An empty list yields a body with only the token part.
     */
    fun responseBodyMoreFncFile(filePaths:List<String>):RequestBody{
        val builder:MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("token", SharedPreferencesManager.loadString("TOKEN", "") ?: "")
        var i=0
        for (path in filePaths){
            builder.addFormDataPart("file[${i}]","${System.currentTimeMillis()}.jpg",
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), File(path)))
            i++
        }
        return builder.build()
    }
}
