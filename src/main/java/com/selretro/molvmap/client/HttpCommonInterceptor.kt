/*
 * Adds a fixed set of headers to every request it intercepts. The Builder creates one interceptor
 * up front and fills its header map; build hands back that same object, so headers added through
 * the Builder after build still reach an interceptor already installed.
 */
package com.selretro.molvmap.client

import android.annotation.SuppressLint
import android.util.ArrayMap
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HttpCommonInterceptor  // 拦截器内必须要一个公共的请求头Map
@SuppressLint("NewApi")
private constructor() : Interceptor {

    private val mHeaderParamsMap = ArrayMap<String, String>()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()

        // 新的请求
        val requestBuilder = oldRequest.newBuilder()
        requestBuilder.method(oldRequest.method, oldRequest.body)

        //添加公共参数，有需要的可以添加
        if (mHeaderParamsMap.size > 0) {
            // header() replaces any value of that name, so these entries override the same headers
            // set earlier on the request.
            for ((key, value) in mHeaderParamsMap) {
                //添加公共参数
                requestBuilder.header(key, value)
            }
        }
        return chain.proceed(requestBuilder.build())
    }

    class Builder {

        private var mHttpCommonInterceptor = HttpCommonInterceptor()

        /**
         * public方法，添加公共请求头
         */
        fun addHeaderParams(key: String, value: String): Builder {
            // A repeated key overwrites its earlier value; the map keeps one value per header
            // name.
            mHttpCommonInterceptor.mHeaderParamsMap.put(key, value)
            return this
        }

        /**
         * public方法，添加公共请求头
         */
        fun addHeaderParams(key: String, value: Int): Builder {
            // Numbers go through toString, so 8 is sent as "8" and 1.5f as "1.5".
            return addHeaderParams(key, value.toString())
        }

        /**
         * public方法，添加公共请求头
         */
        fun addHeaderParams(key: String, value: Float): Builder {
            return addHeaderParams(key, value.toString())
        }

        /**
         * public方法，添加公共请求头
         */
        fun addHeaderParams(key: String, value: Long): Builder {
            return addHeaderParams(key, value.toString())
        }

        /**
         * public方法，添加公共请求头
         */
        fun addHeaderParams(key: String, value: Double): Builder {
            return addHeaderParams(key, value.toString())
        }

        fun build(): HttpCommonInterceptor {
            return mHttpCommonInterceptor
        }
    }
}
