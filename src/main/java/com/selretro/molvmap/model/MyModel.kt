/*
 * Wraps seventeen server calls in callback-style methods, so callers pass a BaseCallback and never
 * touch RxJava themselves. Every method follows the same path. It takes the parameter map from
 * BaseBiz.instances.baseRequest and puts its own keys into it. It turns the map into a body with
 * Client.INSTANCE.responseBodyFnc and hands that body to the matching method of the shared api
 * proxy. It then wraps the result with the inherited observe and subscribes an anonymous Observer.
 * That Observer turns each emitted response into one listener call: onSuccess when isSuccess is
 * true, onError with the server's msg otherwise, and onError with the exception text on a stream
 * failure. The class keeps no state beyond the api proxy, and nothing here enforces an order
 * between calls.
 */
package com.selretro.molvmap.model

import android.util.ArrayMap

import com.selretro.molvmap.bean.AchievementBean
import com.selretro.molvmap.bean.CarBeandBean
import com.selretro.molvmap.bean.CarInfoBean
import com.selretro.molvmap.bean.HistoryRecordBean
import com.selretro.molvmap.bean.PhoneSetBean
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.client.BaseBiz
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.Client
import com.selretro.molvmap.client.ClientLoader
import com.selretro.molvmap.client.serverAddress
import com.selretro.molvmap.imp.API
import com.selretro.molvmap.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * <pre>
 *     desc   : 我的Model
 * </pre>
 */
class MyModel : ClientLoader() {
    /**
     * One API proxy per MyModel, created by Client.INSTANCE.create from the API interface and a
     * server address. Every method below sends its request through it, so changing the address
     * here moves all seventeen calls together.
     */
    private val api = Client.INSTANCE.create(serverAddress("https://api.mapapp.example"), API::class.java)

    /**
     * 我的-首页
     */
    fun getUserIndex(listener: BaseCallback<BaseResponse<UserIndexBean>>) {
        // This call puts no keys of its own into the map, so the body holds only what baseRequest
        // already contains.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // The anonymous Observer bridges RxJava to the callback. It does nothing with the
        // Disposable or with completion, so the listener hears only through onNext and onError.
        val observer = object : Observer<BaseResponse<UserIndexBean>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<UserIndexBean>) {
                // A response that arrives but reports isSuccess false is still delivered as an
                // error. Listeners therefore see server refusals and stream failures through the
                // same onError, told apart only by the message text.
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                // Throwable.message may be null, and Kotlin's toString() on a null String? yields
                // the text "null". The listener therefore always gets a non-null String, possibly
                // literally "null".
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // The body is built from the map at this point, so every key must be put before this line.
        // Subscribing to what observe returns is what lets a response reach the Observer above.
        observe(api.getUserIndex(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 我的-设置-个人信息
     */
    fun getUserInfo(listener: BaseCallback<BaseResponse<UserIndexBean>>) {
        // Same base keys and the same UserIndexBean response type as getUserIndex.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<UserIndexBean>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<UserIndexBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // Only the api method differs from getUserIndex, so the two calls are easy to swap by
        // mistake without the types noticing.
        observe(api.getUserInfo(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 我的-设置-修改个人信息
     */
    fun getSetInfo(avatar: String, nickname: String, realname: String,
                   gender: Int, tel: String, city: String, birthday: String, listener: BaseCallback<BaseResponse<String>>) {
        // The seven profile fields go into the map under the key names written below, and those
        // names are sent as written. Empty strings are put as they are, not left out, so a blank
        // field is still sent.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        baseRequest["avatar"] = avatar
        baseRequest["nickname"] = nickname
        baseRequest["realname"] = realname
        // gender is the only non-String value here; the map's Any value type is what lets an Int
        // sit beside the text fields.
        baseRequest["gender"] = gender
        baseRequest["tel"] = tel
        baseRequest["city"] = city
        baseRequest["birthday"] = birthday
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            // For this and the other String-typed calls, the listener gets the whole BaseResponse,
            // not just its String payload.
            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // All seven keys must already be in the map here; a put placed after this line would not
        // reach the request body.
        observe(api.getSetInfo(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 获取车辆品牌
     */
    fun getCarBrand(listener: BaseCallback<BaseResponse<List<CarBeandBean>>>) {
        // getCarBrand, getCarType and getCarModel all return the same CarBeandBean list type. This
        // one adds no keys.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<List<CarBeandBean>>> {
            override fun onSubscribe(d: Disposable) {

            }

            // The list is passed on untouched. An empty list with isSuccess true still goes to
            // onSuccess, so the listener must handle zero items itself.
            override fun onNext(t: BaseResponse<List<CarBeandBean>>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                // Network or parsing failures arrive here rather than in onNext, so the listener
                // is never given a partial list.
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getCarBrand(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 获取车系
     */
    fun getCarType(brandId: String, listener: BaseCallback<BaseResponse<List<CarBeandBean>>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // brand_id is put as the given String with no check. An empty brandId is still sent.
        baseRequest["brand_id"] = brandId
        val observer = object : Observer<BaseResponse<List<CarBeandBean>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<List<CarBeandBean>>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // Apart from the brand_id key, the body matches getCarBrand's; the api method chosen is
        // what separates the two requests.
        observe(api.getCarType(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 获取车型
     */
    fun getCarModel(typeId: String, listener: BaseCallback<BaseResponse<List<CarBeandBean>>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // type_id is the only key added. Like brand_id above, it is sent exactly as passed.
        baseRequest["type_id"] = typeId
        val observer = object : Observer<BaseResponse<List<CarBeandBean>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<List<CarBeandBean>>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // The result reaches the listener in the same CarBeandBean list shape as the brand and
        // type lists.
        observe(api.getCarModel(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 添加车辆
     */
    fun getCarCreate(modelId: String, cardImage: String, carImage: String, listener: BaseCallback<BaseResponse<String>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // model_id and the two image values are plain Strings put into the map like any other key.
        // This method neither uploads nor checks the images.
        baseRequest["model_id"] = modelId
        baseRequest["card_image"] = cardImage
        baseRequest["car_image"] = carImage
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    // Success carries only a String payload, so anything the caller needs after
                    // adding a car would have to be fetched again, for example with getCarMaine.
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getCarCreate(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  我的车辆列表
     */
    fun getCarMaine(listener: BaseCallback<BaseResponse<List<CarInfoBean>>>) {
        // No keys beyond the base ones. The CarInfoBean list is handed over exactly as received.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<List<CarInfoBean>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<List<CarInfoBean>>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getCarMaine(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  车辆默认设置
     */
    fun getCarDefault(carId: String, listener: BaseCallback<BaseResponse<String>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // car_id is the one added key.
        baseRequest["car_id"] = carId
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // getCarDefault and getCarDelete send an identical body shape and differ only in the api
        // method, so swapping them would compile and run unnoticed.
        observe(api.getCarDefault(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  车辆删除
     */
    fun getCarDelete(carId: String, listener: BaseCallback<BaseResponse<String>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // Same single car_id key as getCarDefault.
        baseRequest["car_id"] = carId
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // A failed delete reaches the listener only as a message String, with no error code to
        // branch on.
        observe(api.getCarDelete(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 行程-我的打卡-记录列表
     */
    fun getRouteMyClock(date: String, listener: BaseCallback<BaseResponse<List<HistoryRecordBean>>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // date is sent as a String with no parsing or format check in this method.
        baseRequest["date"] = date
        val observer = object : Observer<BaseResponse<List<HistoryRecordBean>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<List<HistoryRecordBean>>) {
                // Each emitted HistoryRecordBean list is forwarded whole; nothing here filters or
                // sorts it by the date sent.
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getRouteMyClock(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  设置充电优化-优化开关
     */
    fun getOptimize(listener: BaseCallback<BaseResponse<PhoneSetBean>>) {
        // No keys are added; the PhoneSetBean result goes to the listener as received.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<PhoneSetBean>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<PhoneSetBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getOptimize(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  设置充电优化-修改优化开关
     */
    fun getOptimizeInfo(oid: String, listener: BaseCallback<BaseResponse<String>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // oid is the only key; whatever the caller passes, including an empty String, is sent
        // unchanged.
        baseRequest["oid"] = oid
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // Only the api method and the oid key set this request apart from getOptimize.
        observe(api.getOptimizeInfo(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  我的充电-我的签到
     */
    fun getUserSign(listener: BaseCallback<BaseResponse<String>>) {
        // Like getCarMaine, this call sends only the base keys, and success carries just a String
        // payload.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getUserSign(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  我的游泳-游泳入账-充值成就
     */
    fun getAchievement(listener: BaseCallback<BaseResponse<AchievementBean>>) {
        // No keys beyond the base ones; the AchievementBean is passed along inside the
        // BaseResponse.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<AchievementBean>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<AchievementBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        observe(api.getAchievement(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     *  我的-设置-联系客服
     */
    fun getServerPhone(listener: BaseCallback<BaseResponse<String>>) {
        // The String payload arrives unparsed; any reading of it is left to the listener.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // The failure path is identical to the other calls: a null exception message reaches the
        // listener as "null".
        observe(api.getServerPhone(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

    /**
     * 优惠页(加油-保养）-点击预约（加油-保养）
     */
    fun getAppointment(type: String, listener: BaseCallback<BaseResponse<String>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // type is a free String put under the key "type". No set of allowed values is checked
        // here, so any value the caller passes is sent unchanged.
        baseRequest["type"] = type
        val observer = object : Observer<BaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }

            override fun onError(e: Throwable) {
                listener.onError(e.message.toString())
            }

            override fun onComplete() {

            }
        }
        // This is the last request in the class. Like every other one, it is built and subscribed
        // in a single step, with nothing kept afterwards for cancelling it.
        observe(api.getAppointment(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(observer)
    }

}
