/*
 * Asks for one runtime permission while a notice card in the activity's own layout stays on
 * screen. The public function asks PermissionFragment whether the permission is already granted,
 * and if so runs the granted callback at once. Otherwise the private helper fills the card's
 * title, text and icon, then starts an EasyPermissions request. In that request's callback it
 * hides the card and runs either the granted or the denied lambda. The activity's layout must
 * contain views with the permissionCd, noticeTitle, noticeContent and ic_notice ids.
 */
package com.selretro.molvmap.tools

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.selretro.molvmap.R

fun requestPermission(
    context: Activity,
    noticeTitle: String,
    noticeContent: String,
    iconResId : Int,
    permission : String,
    onPermissionGranted : () -> Unit,
    onPermissionDenied : () -> Unit
) {
    if (!PermissionFragment.findOrCreate(context).isGrant(permission)) {
        //没有授权或者权限被拒绝----再次申请
        showPermissionDialog(context, noticeTitle, noticeContent, iconResId, permission, onPermissionGranted, onPermissionDenied)
    } else {
        onPermissionGranted()
    }
}

private fun showPermissionDialog(
    context: Activity,
    noticeTitle: String,
    noticeContent: String,
    iconResId: Int,
    permission: String,
    onPermissionGranted : () -> Unit,
    onPermissionDenied : () -> Unit
) {
    val permissionCd = context.findViewById<CardView>(R.id.permissionCd)
    permissionCd.visibility = View.VISIBLE
    context.findViewById<TextView>(R.id.noticeTitle).text = noticeTitle
    context.findViewById<TextView>(R.id.noticeContent).text = noticeContent
    Glide.with(context).load(iconResId).into(context.findViewById<ImageView>(R.id.ic_notice))
    EasyPermissions.create(permission)
        .callback { ok ->
            val permissionCd = context.findViewById<CardView>(R.id.permissionCd)
            // The card is hidden before either callback runs, so it is gone whatever the outcome.
            permissionCd.visibility = View.GONE
            if (ok){
                onPermissionGranted()
            }else{
                onPermissionDenied()
            }
        }
        .request(context)
}

/**
 * Same as the function above, with the activity as receiver.
 */
@JvmName("requestPermissionOf")
fun Activity.requestPermission(
    noticeTitle: String,
    noticeContent: String,
    iconResId: Int,
    permission: String,
    onPermissionGranted: () -> Unit,
    onPermissionDenied: () -> Unit
) = requestPermission(this, noticeTitle, noticeContent, iconResId, permission, onPermissionGranted, onPermissionDenied)
