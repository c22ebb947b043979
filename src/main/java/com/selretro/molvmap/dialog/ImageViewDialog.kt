/*
 * Shows an image loaded by Glide from a URL in a dialog that the back key cannot cancel. Tapping
 * either the image or the surrounding frame closes it.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class ImageViewDialog(context: Context) : BasicDialog(context) {
    override fun getView(): Int = R.layout.dialog_imageview

    override fun reader(context: Context?, view: View) {
        setCancelable(false)
        findViewById<ImageView>(R.id.mZoomImageView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        findViewById<FrameLayout>(R.id.flHome).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }


    fun showView(url:String){
        // A call made while the dialog is visible does nothing, so the current image is not
        // replaced. The load starts before show is called.
        if(!isShowing){
            Glide.with(findViewById<ImageView>(R.id.mZoomImageView))
                    .load(url)
                    .into(findViewById<ImageView>(R.id.mZoomImageView))
            show()
        }
    }
}
