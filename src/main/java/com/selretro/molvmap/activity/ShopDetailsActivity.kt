/*
 * Shows one shop's details screen. initData reads the shop id from the launching intent and starts
 * three independent requests: the shop record, its first page of comments and the current user's
 * profile. The shop callback fills the banner, image grid, text fields and favorite box, and
 * attaches the click handlers that need that record. It then picks one of two layouts: a certified
 * one with ratings and comments, or an uncertified one listing similar shops from getShopLike.
 * Replies, favorite toggles and comment reloads go back through RoadModel and update the lists in
 * place. Navigation plans a route through the Baidu navigation SDK, whose results come back as
 * messages on a main-thread handler that reads the shared finishLatLng field.
 */
package com.selretro.molvmap.activity

import com.selretro.molvmap.client.serverAddress
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNCruiserManager
import com.selretro.molvmap.App
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.ImageAdapter
import com.selretro.molvmap.adapter.RoadEvaluationAdapter
import com.selretro.molvmap.adapter.RouteShopAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.GlideImageLoader
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.bean.ShopDetailsBean
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.EditViewDialog
import com.selretro.molvmap.dialog.ImageViewDialog
import com.selretro.molvmap.dialog.SelectNavigationDialog
import com.selretro.molvmap.dialog.ShopShareDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorShopGuideActivity
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.GpsUtils
import com.selretro.molvmap.utils.TimeUtil
import com.selretro.molvmap.utils.Utils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

/**
 * Adapters and dialogs are set up in bindEvent; data then arrives through RoadModel and MyModel
 * callbacks, which update views directly.
 */
class ShopDetailsActivity : BaseAppActivity() {

    /**
     * Favorite state from the server: zero means not favorited and any other value checks
     * cbFavorite. It is set from the shop record and replaced by each getCollectioin response.
     */
    var isCollection = 0

    /**
     * Destination shared between the click handlers and the route handler. It must be set before
     * routePlanToNavi runs so that message 8000 can pass its coordinates to
     * MotorShopGuideActivity; there a null value falls back to 0.0.
     */
    var finishLatLng: LatLng? = null

    /**
     * Created on first use in showNavigetionDialog and reused after that, like the other dialog
     * fields below.
     */
    private var mSelectNavigationDialog: SelectNavigationDialog? = null


    /**
     * Returns the layout resource id for this screen.
     */
    override fun initView(): Int {
        return R.layout.activity_shop_details
    }

    /**
     * These lateinit adapters are built in bindEvent; any callback that touched them before
     * bindEvent ran would throw an uninitialized-property error.
     */
    private lateinit var mRoadEvaluationAdapter: RoadEvaluationAdapter

    private lateinit var mRouteShopAdapter: RouteShopAdapter

    private lateinit var mImageAdapter: ImageAdapter

    private var mEditViewDialog: EditViewDialog? = null

    private var mImageViewDialog: ImageViewDialog? = null

    private var mShopShareDialog: ShopShareDialog? = null

    /**
     * Models that perform the network calls; each request takes a BaseCallback whose onSuccess or
     * onError updates this screen.
     */
    val mRoadModel = RoadModel()

    val mMyModel = MyModel()

    /**
     * Comments currently shown. getShopCommentList replaces the whole list, and getShopReply
     * indexes it by adapter position.
     */
    var commentList = mutableListOf<RoadCommnetBean>()

    /**
     * Filled from the user profile by getUserInfo; empty until that request succeeds.
     */
    var avater = ""

    var userName = ""

    /**
     * Builds the three lists and their click handlers before any data is loaded; each adapter
     * starts with an empty list and is filled later through updateData.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "门店详情"
        mRoadEvaluationAdapter = RoadEvaluationAdapter(
            getMContext(),
            ArrayList(),
            R.layout.adapter_road_evaluation
        )
        // Both reply callbacks open the same input dialog, prefilled with a reply prompt naming
        // the target user. They pass the comment's position so the new reply can later be inserted
        // into that comment.
        mRoadEvaluationAdapter.setOnItemBtnClickListener(object :
            RoadEvaluationAdapter.BtnClickListener {
            override fun onItemClickReply(
                view: View,
                position: Int,
                name: String,
                id: String
            ) {
                showEditViewDialog("回复@$name", position, id, name)
            }

            override fun onItemClickReplyItem(
                view: View,
                position: Int,
                itemPosition: Int,
                id: String,
                upid: String,
                userName: String
            ) {
                showEditViewDialog("回复@$userName", position, id, userName)
            }

            // Tapping a comment image opens it in the shared image dialog.
            override fun onItemImg(view: View, position: Int, img: String) {
                showImageViewDialog(img)
            }

        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(getMContext())
        // Nested scrolling is turned off so that an enclosing scroll container handles scrolling
        // for this list.
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mRoadEvaluationAdapter


        mRouteShopAdapter = RouteShopAdapter(
            getMContext(),
            ArrayList(),
            R.layout.adapter_route_shop
        )
        // Tapping a similar shop opens another instance of this same activity with that shop's id.
        mRouteShopAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", mRouteShopAdapter.getItem(position).id)
                openActivity(ShopDetailsActivity::class.java, bundle)
            }
        })

        mRouteShopAdapter.setOnItemBtnClickListener(object : RouteShopAdapter.BtnClickListener {
            override fun onItemClickNavigation(
                view: View,
                position: Int,
                lng: Double,
                lat: Double
            ) {
                // The adapter passes longitude before latitude, while LatLng takes latitude first:
                // lng 116.4 and lat 39.9 become LatLng(39.9, 116.4). The route starts from the
                // position held in AppManager.
                finishLatLng = LatLng(lat, lng)
                routePlanToNavi(LatLng(AppManager.latitude, AppManager.longitude), finishLatLng)
            }

            override fun onItemClickPhone(view: View, position: Int, phone: String) {
                Utils.dialPhone(getMContext(), phone)
            }

        })

        findViewById<RecyclerView>(R.id.mRecyclerViewShop).layoutManager =
            LinearLayoutManager(getMContext())
        findViewById<RecyclerView>(R.id.mRecyclerViewShop).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mRecyclerViewShop).adapter = mRouteShopAdapter

        mImageAdapter = ImageAdapter(
            getMContext(),
            ArrayList(),
            R.layout.adapter_road_view
        )

        mImageAdapter.setOnItemBtnClickListener(object : ImageAdapter.BtnClickListener {
            override fun onItemImg(view: View, position: Int, img: String) {
                showImageViewDialog(img)
            }

        })
        findViewById<RecyclerView>(R.id.rvImg).isNestedScrollingEnabled = false
        // Shop photos are laid out in three columns; the change animation duration is set to zero
        // below so updated cells do not fade.
        findViewById<RecyclerView>(R.id.rvImg).layoutManager = GridLayoutManager(getMContext(), 3)
        findViewById<RecyclerView>(R.id.rvImg).adapter = mImageAdapter
        findViewById<RecyclerView>(R.id.rvImg).itemAnimator?.changeDuration = 0
    }

    /**
     * Defaults to an empty id when the extra is missing, then fires three requests whose callbacks
     * can finish in any order.
     */
    override fun initData() {
        val id = intent.getStringExtra("id") ?: ""
        getShopInfo(id, AppManager.longitude, AppManager.latitude)

        getShopCommentList(id, 1)

        getUserInfo()
    }

    /**
     * Shares the shop as an image: the dialog renders the details and hands back a bitmap for
     * either WeChat target, and cancel does nothing.
     */
    fun showShareDialog(mShopDetailsBean: ShopDetailsBean) {
        if (mShopShareDialog == null) {
            mShopShareDialog = ShopShareDialog(getMContext())
        }
        mShopShareDialog?.showView(mShopDetailsBean, object : ShopShareDialog.DialogEvent {
            override fun onWx(bmp: Bitmap) {
                shareWx(bmp)
            }

            override fun onPyq(bmp: Bitmap) {
                sharePyq(bmp)
            }

            override fun onCancle() {

            }

        })
    }

    /**
     * Loads one shop and fills the page in the success callback. The share, navigation, phone and
     * favorite handlers are attached here because they close over the result.
     */
    fun getShopInfo(shopId: String, lng: Double, lat: Double) {
        showLoadingProgress("")
        mRoadModel.getShopInfo(shopId, lng, lat, object : BaseCallback<BaseResponse<ShopDetailsBean>> {
            override fun onSuccess(result: BaseResponse<ShopDetailsBean>) {
                cancelLoadingProgress()

                findViewById<ImageView>(R.id.ivRight).setOnClickListener {
                    result.data?.let { shop -> showShareDialog(shop) }
                }

                // Tapping the distance stores the destination in finishLatLng before the picker
                // opens, so the in-app navigation choice can later pass it to the guide screen.
                // Missing coordinates become 0.0.
                findViewById<TextView>(R.id.tvKm).setOnClickListener {
                    val lat1 = result.data?.lat ?: 0.0
                    val lng1 = result.data?.lng ?: 0.0
                    finishLatLng = LatLng(lat1, lng1)
                    val address = result.data?.address ?: ""
                    showNavigetionDialog(lat1, lng1, address)
                }

                findViewById<TextView>(R.id.tvEvaluation).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("id", shopId)
                    // Request code 2000 pairs with the check in onActivityResult, which reloads
                    // comments after the evaluation screen returns.
                    openActivity(ShopEvaluationActivity::class.java, bundle, 2000)
                }

                val list = mutableListOf<String>()
                // info_images_arr must be present, or the !! throws and the rest of the page is
                // not filled. The banner gets each path with the host prefix, while the grid
                // adapter gets the raw paths.
                for (i in result.data?.info_images_arr!!) {
                    list.add(serverAddress("https://images.example") + i)
                }

                banner(list)

                mImageAdapter.updateData(result.data?.info_images_arr!! as MutableList<String>)
                findViewById<TextView>(R.id.tvName).text = result.data?.name ?: ""
                val star = result.data?.star?.toFloat()
                // The server score is halved for the rating bar: a star of "7" gives 3.5 stars,
                // while tvNum still shows "7". A missing score gives zero stars.
                findViewById<RatingBar>(R.id.rbAll).rating = if (star == null) 0f else (star / 2)
                findViewById<TextView>(R.id.tvNum).text = result.data?.star

                // Gray and gold badge icons: the uncertified branch uses the gold icon on a gray
                // background, and the certified branch uses the gray icon with gold text.
                val drawableGray = ContextCompat.getDrawable(getMContext(), R.mipmap.icon_legalize_x)
                val drawableGold = ContextCompat.getDrawable(getMContext(), R.mipmap.icon_legalize_m)

                isCollection = result.data?.is_collection ?: 0
                findViewById<CheckBox>(R.id.cbFavorite).isChecked = isCollection != 0
                // A click has already toggled the box locally, so it is first reset to the stored
                // state. The box only changes once getCollectioin returns the new value.
                findViewById<CheckBox>(R.id.cbFavorite).setOnClickListener {
                    findViewById<CheckBox>(R.id.cbFavorite).isChecked = isCollection != 0
                    getCollectioin(shopId)
                }

                // A cert of "0" selects the uncertified layout: ratings, phone, comments and the
                // bottom bar are hidden, and the claim link and similar-shop list are shown.
                // getShopLike fills that list using the shop's type id. Any other value, including
                // null, shows the certified layout.
                if (result.data?.cert == "0") {
                    findViewById<TextView>(R.id.tvRz).setCompoundDrawablesWithIntrinsicBounds(
                        drawableGold,
                        null,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tvRz).setBackgroundResource(R.drawable.shape_gary_10)
                    findViewById<TextView>(R.id.tvRz).setTextColor(
                        ContextCompat.getColor(
                            getMContext(),
                            R.color.white
                        )
                    )
                    findViewById<TextView>(R.id.tvRz).text = "暂未认证"
                    findViewById<RatingBar>(R.id.rbAll).visibility = View.GONE
                    findViewById<TextView>(R.id.tvNum).visibility = View.GONE
                    findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llHome).visibility = View.GONE
                    findViewById<TextView>(R.id.tvdaka).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE

                    findViewById<TextView>(R.id.tvCertification).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.mRecyclerViewShop).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE
                    val type_id = result.data?.type_id ?: ""

                    getShopLike(type_id)
                } else {
                    findViewById<TextView>(R.id.tvRz).setCompoundDrawablesWithIntrinsicBounds(
                        drawableGray,
                        null,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tvRz).setBackgroundResource(R.drawable.shape_gold_10)
                    findViewById<TextView>(R.id.tvRz).setTextColor(
                        ContextCompat.getColor(
                            getMContext(),
                            R.color.color_gold1
                        )
                    )
                    findViewById<TextView>(R.id.tvRz).text = "摩友认证"
                    findViewById<RatingBar>(R.id.rbAll).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvNum).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llHome).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvdaka).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE


                    findViewById<TextView>(R.id.tvCertification).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mRecyclerViewShop).visibility = View.GONE
                    findViewById<TextView>(R.id.tvMore).visibility = View.GONE

                }

                // The claim link is attached in both layouts but is only visible in the
                // uncertified one.
                findViewById<TextView>(R.id.tvCertification).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("id", shopId)
                    openActivity(ClaimShopActivity::class.java, bundle)
                }



                findViewById<TextView>(R.id.tvPhone).text = result.data?.tel ?: ""
                findViewById<TextView>(R.id.tvPhone).setOnClickListener {
                    // Dials the shop's tel, or an empty string when it is missing.
                    Utils.dialPhone(getMContext(), result.data?.tel ?: "")
                }

                findViewById<TextView>(R.id.tvUserName).text = result.data?.owner ?: ""
                findViewById<TextView>(R.id.tvAddress).isSelected = true
                findViewById<TextView>(R.id.tvAddress).text =
                    result.data?.city + "" + result.data?.address

                // Distance is shown as reported with a unit appended; 3.2 becomes "3.2km".
                findViewById<TextView>(R.id.tvKm).text = "" + result.data?.distance + "km"

                // Each of the four service fields gets its own bullet line, and missing ones
                // become empty. For example, info "A" with the rest null gives "·A" followed by
                // three bare bullets. The welfare text below is built the same way from the four
                // giving fields.
                findViewById<TextView>(R.id.tvMainService).text =
                    "·" + (result.data?.info ?: "") + "\n·" + (result.data?.info2 ?: "") + "\n·" + (result.data?.info3 ?: "") + "\n·" + (result.data?.info4 ?: "")
                findViewById<TextView>(R.id.tvConsumption).text = result.data?.consumption
                findViewById<TextView>(R.id.tvWelfare).text =
                    "·" + (result.data?.giving ?: "") + "\n·" + (result.data?.giving2 ?: "") + "\n·" + (result.data?.giving3 ?: "") + "\n·" + (result.data?.giving4 ?: "")

            }

            // On failure, the progress indicator is closed and the server message is shown.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }

        })
    }

    /**
     * Configures the banner with centered circle indicators and autoplay every 3000 ms. start()
     * runs last so that it picks up all the settings; the items are the prefixed image paths from
     * getShopInfo.
     */
    fun banner(list: MutableList<String>) {
        findViewById<Banner>(R.id.bannerCount).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        findViewById<Banner>(R.id.bannerCount).setImageLoader(GlideImageLoader())
        findViewById<Banner>(R.id.bannerCount).setImages(list)
        findViewById<Banner>(R.id.bannerCount).setBannerAnimation(Transformer.Default)
        findViewById<Banner>(R.id.bannerCount).isAutoPlay(true)
        findViewById<Banner>(R.id.bannerCount).setDelayTime(3000)
        findViewById<Banner>(R.id.bannerCount).setIndicatorGravity(BannerConfig.CENTER)
        findViewById<Banner>(R.id.bannerCount).start()
    }

    /**
     * Replaces the shown comments with the requested page instead of appending to them; this
     * activity only requests page 1.
     */
    fun getShopCommentList(shopId: String, page: Int) {
        mRoadModel.getShopCommentList(shopId, page, object : BaseCallback<BaseResponse<List<RoadCommnetBean>>> {
            override fun onSuccess(result: BaseResponse<List<RoadCommnetBean>>) {
                commentList = result.data as MutableList<RoadCommnetBean>
                mRoadEvaluationAdapter.updateData(commentList)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    /**
     * The dialog is created once, but each call registers a new listener, so submitting sends the
     * reply for the most recently tapped comment.
     */
    fun showEditViewDialog(text: String, position: Int, commonId: String, nickname: String) {
        if (mEditViewDialog == null) {
            mEditViewDialog = EditViewDialog(getMContext())
        }
        mEditViewDialog?.showView(text, object : EditViewDialog.DialogEvent {
            override fun onStart(text: String) {
                getShopReply(commonId, text, nickname, position)
            }

            override fun onCancel() {

            }

        })
    }

    /**
     * Fetches the current user's avatar and nickname into fields, using empty strings when they
     * are absent.
     */
    fun getUserInfo() {
        showLoadingProgress("")
        mMyModel.getUserInfo(object : BaseCallback<BaseResponse<UserIndexBean>> {
            override fun onSuccess(result: BaseResponse<UserIndexBean>) {
                avater = result.data?.avatar ?: ""
                userName = result.data?.nickname ?: ""
                cancelLoadingProgress()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Posts a reply, then inserts the returned reply at index 0 of the comment at position so it
     * appears first. A null reply body leaves that comment unchanged, but the list is still
     * redrawn.
     */
    fun getShopReply(commonId: String, info: String, nickname: String, position: Int) {
        showLoadingProgress("")
        mRoadModel.getShopReply(
            commonId,
            info,
            nickname,
            object : BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>> {
                override fun onSuccess(result: BaseResponse<RoadCommnetBean.ReplayBean>) {
                    cancelLoadingProgress()
                    val curTime = System.currentTimeMillis().toString()
                    val replies = commentList.get(position).reply as MutableList<RoadCommnetBean.ReplayBean>
                    result.data?.let { replies.add(0, it) }
                    commentList.get(position).reply = replies
                    mRoadEvaluationAdapter.notifyDataSetChanged()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
    }

    /**
     * Sends a favorite request and takes the returned value as the new state: a data of 1 checks
     * the box, and 0 or null clears it.
     */
    fun getCollectioin(shopId: String) {
        showLoadingProgress("")
        mRoadModel.getCollectioin(shopId, object : BaseCallback<BaseResponse<Int>> {
            override fun onSuccess(result: BaseResponse<Int>) {
                cancelLoadingProgress()
                isCollection = result.data ?: 0
                findViewById<CheckBox>(R.id.cbFavorite).isChecked = isCollection != 0
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }

        })
    }

    /**
     * Loads nearby shops of the same type; tvMore is shown only when at least one comes back.
     */
    fun getShopLike(typeId: String) {
        mRoadModel.getShopLike(typeId, AppManager.longitude, AppManager.latitude, object : BaseCallback<BaseResponse<List<ShopMineBean>>> {
            override fun onSuccess(result: BaseResponse<List<ShopMineBean>>) {
                if (result.data?.size!! > 0) {
                    findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvMore).visibility = View.GONE
                }
                mRouteShopAdapter.updateData(result.data as MutableList<ShopMineBean>)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * ----------------------------百度地图相关逻辑-------------
     */

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the toasts and openActivity triggered by route-planning
        // results happen on the UI thread. Only 8000 opens the guide screen, passing finishLatLng;
        // the other listed codes just show a toast.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                8000 -> {
                    EasyToast.DEFAULT.show("算路成功准备进入导航")
                    val bundle = Bundle()
                    bundle.putDouble("lat", finishLatLng?.latitude ?: 0.0)
                    bundle.putDouble("lng", finishLatLng?.longitude ?: 0.0)
                    openActivity(MotorShopGuideActivity::class.java, bundle)
                }

                1002 -> {
                    EasyToast.DEFAULT.show("算路成功")
                    val bundle = msg.obj as Bundle
                    val trafficLimitInfo = bundle?.getString("traffic_limit_info")
                }

                1003 -> EasyToast.DEFAULT.show("算路失败")

                1000 -> EasyToast.DEFAULT.show("算路开始")
            }
        }
    }

    /**
     * Plans a route between two points with the Baidu navigation SDK. The start node goes first
     * and the end node second, and any running cruise is stopped before planning. Progress arrives
     * as messages on handler, and both points must be non-null.
     */
    private fun routePlanToNavi(startLatLng: LatLng?, endLatLng: LatLng?) {
        val bundle = Bundle()
        bundle.putInt("calc_route_vehicle_type", 1)
        val nodeList = java.util.ArrayList<BNRoutePlanNode>()
        nodeList.add(getStartNode(startLatLng!!))
        nodeList.add(getEndNode(endLatLng!!))
        val cruiserManager: IBNCruiserManager =
            BaiduNaviManagerFactory.getCruiserManager()
        if (cruiserManager.isCruiserStarted) BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(
            nodeList,
            1,
            bundle,
            handler
        )
    }

    /**
     * Builds a plan node from a LatLng. getEndNode builds it the same way, so a node's role comes
     * only from its place in the node list.
     */
    fun getStartNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(latLng.longitude).latitude(latLng.latitude)
            .build()
    }

    fun getEndNode(latLng: LatLng): BNRoutePlanNode {
        return BNRoutePlanNode.Builder().longitude(latLng.longitude).latitude(latLng.latitude)
            .build()
    }


    /**
     * Reuses one dialog instance to show the tapped image url.
     */
    fun showImageViewDialog(url: String) {
        if (mImageViewDialog == null) {
            mImageViewDialog = ImageViewDialog(getMContext())
        }
        mImageViewDialog?.showView(url)
    }


    /**
     * Sends the bitmap to a WeChat chat. The 100 by 100 thumbnail is scaled before bmp.recycle(),
     * because a recycled bitmap can no longer be read.
     */
    fun shareWx(bmp: Bitmap) {
        val imgObj = WXImageObject(bmp)
        val mediaMessage = WXMediaMessage()
        mediaMessage.mediaObject = imgObj

        val thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        bmp.recycle()
        mediaMessage.thumbData = TimeUtil.bmpToByteArray(thumb, true)

        val req = SendMessageToWX.Req()
        req.transaction = "下载链接"
        req.message = mediaMessage
        req.scene = SendMessageToWX.Req.WXSceneSession
        App.wxApi.sendReq(req)
    }

    /**
     * Same steps as shareWx, but the request targets the WeChat timeline scene instead of a chat.
     */
    fun sharePyq(bmp: Bitmap) {
        val imgObj = WXImageObject(bmp)
        val mediaMessage = WXMediaMessage()
        mediaMessage.mediaObject = imgObj

        val thumb = Bitmap.createScaledBitmap(bmp, 100, 100, true)
        bmp.recycle()
        mediaMessage.thumbData = TimeUtil.bmpToByteArray(thumb, true)

        val req = SendMessageToWX.Req()
        req.transaction = "下载链接"
        req.message = mediaMessage
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        App.wxApi.sendReq(req)
    }

    /**
     * 导航选择
     */
    fun showNavigetionDialog(lat: Double, lng: Double, end: String) {
        // Offers three ways to reach the same point: the in-app Baidu navigation SDK through
        // routePlanToNavi, or handing off to the Gaode or Baidu map app with the coordinates and
        // the address text.
        if (mSelectNavigationDialog == null) {
            mSelectNavigationDialog = SelectNavigationDialog(getMContext())
        }
        mSelectNavigationDialog?.showView(object : SelectNavigationDialog.DialogEvent {
            override fun onNerzhi() {
                routePlanToNavi(LatLng(AppManager.latitude, AppManager.longitude), LatLng(lat, lng))
            }

            override fun onGaode() {
                GpsUtils.gotoGaodeMap(getMContext(), lat, lng, end)
            }

            override fun onBaidu() {
                GpsUtils.gotoBaiduMap(getMContext(), lat, lng, end)
            }

        })
    }

    /**
     * Only when both the request code and the result code are 2000 does this reload the first
     * comment page, using the id from this activity's intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2000 && resultCode == 2000) {
            val id = intent.getStringExtra("id") ?: ""

            getShopCommentList(id, 1)
        }
    }


}
