/*
 * Feeds a youth Banner with full-size, center-cropped ImageViews and loads each page's image
 * through GlideHelper. Items are untyped: a BannerItemBean contributes its imgUrl, and anything
 * else is handed to the loader unchanged. The context given to the constructor must be an
 * Activity, because every bind casts it to one.
 */
package com.kw.lib_common.banner

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.kw.lib_common.bean.BannerItemBean
import com.kw.lib_common.utils.GlideHelper
import com.youth.banner.adapter.BannerAdapter

class ImageBannerAdapter(cotext: Context, images: List<Any>) :
    BannerAdapter<Any, ImageBannerAdapter.ImageViewHolder>(images) {
    private val context: Context = cotext

    override fun onBindView(holder: ImageViewHolder?, data: Any?, position: Int, size: Int) {
        if(data is BannerItemBean){
            // The holder parameter is nullable in the base signature, so it is asserted non-null
            // here.
            GlideHelper.getInstance().loadActivityImageAlt(context as Activity,data.imgUrl,holder!!.imageView)
        }else{
            GlideHelper.getInstance().loadActivityImageAlt(context as Activity,data,holder!!.imageView)
        }

    }

    /**
     * The view is built in code instead of inflated, so the holder's root view is the ImageView
     * itself.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageViewHolder {
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageViewHolder(imageView)
    }

    /**
     * Keeps the root view cast to ImageView so binds can load into it without a lookup.
     */
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = view as ImageView
        }
    }
}
