/*
 * Shows replies under a comment, each row with a round avatar, a "replier->replied-to" name line,
 * the reply text and its time, and forwards taps on the reply button to one listener. convert
 * binds a ReplayBean to the row and builds a click handler that captures that row's position and
 * reply data.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.utils.Utils

/**
 *@Description: 回复评价
 */

class ReplyEvaluationAdapter(context: Context, resources: MutableList<RoadCommnetBean.ReplayBean>, layouts: Int) : MJBaseAdapter<RoadCommnetBean.ReplayBean>(context, resources, layouts){

    private var mItemClickListener: BtnClickListener?=null
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RoadCommnetBean.ReplayBean, position: Int) {
        // The avatar is cropped to a circle, and a failed load shows the icon_touxiang mipmap
        // instead.
        Glide.with(mContext).load(Utils.normalizeUrl(t.avatar ?: "")).apply(
                RequestOptions()
                        .circleCrop()
                        .error(R.mipmap.icon_touxiang)
                        .dontAnimate())
                .into((holder.getView(R.id.imgHead)!! as ImageView));
        // Joins the two nicknames with an arrow, with null names shown as empty, so a reply from A
        // to B reads A->B.
        holder.setText(R.id.tvName,(t.nickname ?: "") + "->" + (t.p_nickname ?: "") )
                .setText(R.id.tvContent,t.info ?: "" )
                .setText(R.id.tvTime,t.createtime_text ?: "")
                .setOnClickListener(R.id.tvReply,object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if (null != mItemClickListener) {
                            // Hands over the reply's id and the replier's nickname, each empty
                            // when null. Nothing is sent while no listener is set.
                            mItemClickListener!!.onItemClickReply(view, position, t.id ?: "", t.nickname ?: "")
                        }
                    }

                })

    }

    interface BtnClickListener {
        fun onItemClickReply(view: View?, position: Int,id: String,name: String)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener){
        mItemClickListener = listener
    }
}
