/*
 * Binds each road comment row: avatar, star rating, text fields, a three-column grid of the
 * comment's images and a nested list of its replies. Every bind creates fresh child adapters for
 * the image grid and the reply list, records them in imageAdapters and replyAdapters, and routes
 * their taps back through the one BtnClickListener the host sets. Comments with more than three
 * replies start collapsed behind a count label until it is tapped.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.utils.Utils

class RoadEvaluationAdapter(context: Context, resources: List<RoadCommnetBean>, layout: Int) :
    MJBaseAdapter<RoadCommnetBean>(context, resources, layout) {
    /**
     * Events passed to the host. A reply to a comment carries the row position, nickname and
     * comment id. A reply to a reply also carries the inner item position, upid and name. An image
     * tap carries the tapped image string.
     */
    interface BtnClickListener {
        fun onItemClickReply(view: View, position: Int, name: String, id: String)
        fun onItemClickReplyItem(view: View, position: Int, itemPosition: Int, id: String, upid: String, name: String)
        fun onItemImg(view: View, position: Int, img:String)
    }

    /**
     * Stays null until setOnItemBtnClickListener is called, and every tap before that is ignored.
     */
    private var mItemClickListener: BtnClickListener? = null

    /**
     * Reassigned on every bind, so it only holds the adapter of the row bound most recently.
     */
    private lateinit var imageAdapter: ImageAdapter
    /**
     * Every image adapter created in convert is appended here. Only setClean empties it.
     */
    private var imageAdapters: MutableList<ImageAdapter> = ArrayList()
    /**
     * Keyed by row position, so rebinding a position replaces its entry. It is public so the host
     * can reach the reply adapter of a given row.
     */
    var replyAdapters: MutableMap<Int, ReplyEvaluationAdapter> = LinkedHashMap()

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RoadCommnetBean, position: Int) {
        // A null avatar loads nothing. If loading fails, the default head icon is shown, and both
        // images are cropped to a circle.
        Glide.with(mContext).load(Utils.normalizeUrl(t.avatar ?: "")).apply(RequestOptions().error(R.mipmap.icon_touxiang).circleCrop().dontAnimate()).into(holder.getView<ImageView>(R.id.ivHead))
        // The rating bar gets half of star, so a star of "7" shows as 3.5.
        holder.getView<RatingBar>(R.id.ratingBar).rating = (t.star?.toFloat()?.div(2))!!

        // TextUtils.isEmpty is true for both null and "", so the device label is hidden in either
        // case.
        if (TextUtils.isEmpty(t.model)) {
            holder.getView<TextView>(R.id.tvHardwareDevice).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tvHardwareDevice).visibility = View.VISIBLE
        }
        holder
            .setText(R.id.tvNickName, t.nickname ?: "")
            .setText(R.id.tvTime, t.createtime_text ?: "")
            .setText(R.id.tvStar, t.star ?: "")
            .setText(R.id.tvHardwareDevice, t.model ?: "")
            .setText(R.id.tvContent, t.info ?: "")
            .setOnClickListener(R.id.tvReply, object : View.OnClickListener {
                // Captures the position and t of this bind, so the host gets the row as it was
                // when the row was bound.
                override fun onClick(view: View) {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClickReply(view, position, t.nickname ?: "", t.id ?: "")
                    }
                }
            })
        // A new grid adapter starts with an empty list and gets its images through updateData
        // below.
        imageAdapter = ImageAdapter(mContext, ArrayList(), R.layout.adapter_road_view)
        val rvRoadView = holder.getView<RecyclerView>(R.id.rvRoadView).apply {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = imageAdapter
            // A change duration of zero makes item updates redraw at once, with no change
            // animation.
            itemAnimator?.changeDuration = 0
        }
        imageAdapter.updateData(t.images as MutableList<String>)
        imageAdapters.add(imageAdapter)
        imageAdapter.setOnItemBtnClickListener(object : ImageAdapter.BtnClickListener {
            // This position is the image's index inside the grid, and it shadows the row position.
            // The host therefore receives the image index, not the comment row.
            override fun onItemImg(view: View, position: Int, img: String) {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemImg(view,position,img)
                }
            }
        })
        val tvReplyNum = holder.getView<TextView>(R.id.tvReplyNum)
        val replyEvaluationAdapter = ReplyEvaluationAdapter(mContext, ArrayList(), R.layout.adapter_reply_evaluation)
        val rvReplay = holder.getView<RecyclerView>(R.id.rvReplay).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = replyEvaluationAdapter
            isNestedScrollingEnabled = false
            itemAnimator?.changeDuration = 0
        }

        replyEvaluationAdapter.updateData(t.reply as MutableList<RoadCommnetBean.ReplayBean>)
        // Stored before the listener is attached, so the lookup on the next line finds this
        // adapter.
        replyAdapters.put(position, replyEvaluationAdapter)
        replyAdapters[position]?.setOnItemBtnClickListener(object : ReplyEvaluationAdapter.BtnClickListener {
            override fun onItemClickReply(view: View?, itemPosition: Int, upid: String, name: String) {
                if (mItemClickListener != null) {
                    // Combines the row position from convert with the reply's itemPosition. The
                    // comment id t.id is sent along with the reply's own upid.
                    mItemClickListener!!.onItemClickReplyItem(view!!, position, itemPosition, t.id ?: "", upid, name)
                }
            }
        })
        // isExpanded is stored on the bean, so a row the user expanded stays expanded when it is
        // rebound.
        if (t.isExpanded) {
            tvReplyNum.visibility = View.GONE
            rvReplay.visibility = View.VISIBLE
        } else {
            if (t.reply.isNotEmpty()) {
                // Collapse only when there are more than three replies. With 5 replies the label
                // shows 5, and tapping it sets isExpanded and swaps visibility in place without
                // rebinding.
                if (t.reply.size > 3) {
                    tvReplyNum.visibility = View.VISIBLE
                    rvReplay.visibility = View.GONE
                    tvReplyNum.text = "———展开" + t.reply.size + "条回复"
                    tvReplyNum.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            t.isExpanded = true
                            tvReplyNum.visibility = View.GONE
                            rvReplay.visibility = View.VISIBLE
                        }
                    })
                } else {
                    // One to three replies are shown directly, with no count label.
                    tvReplyNum.visibility = View.GONE
                    rvReplay.visibility = View.VISIBLE
                }
            } else {
                // With no replies, both the label and the list are hidden.
                tvReplyNum.visibility = View.GONE
                rvReplay.visibility = View.GONE
            }
        }
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }


    /**
     * Only the image adapter list is cleared. replyAdapters and the listener are kept.
     */
    fun setClean() {
        imageAdapters.clear()
    }


}
