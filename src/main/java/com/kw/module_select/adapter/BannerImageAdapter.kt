/*
 * Feeds a banner carousel: each page inflates the banner layout and loads one image into its
 * ImageView through GlideHelper. Items are untyped, so binding picks the image source by runtime
 * type, and the stored context is cast to Activity for every load.
 */
package com.kw.module_select.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.bean.BannerItemBean
import com.kw.lib_common.bean.Img
import com.kw.lib_common.utils.GlideHelper
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(private val cotext: Context, images: List<Any>) :
    BannerAdapter<Any, BannerImageAdapter.ImageHolder?>(images) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val view: View = LayoutInflater.from(parent!!.context).inflate(LayoutIds.layoutBanner, parent, false)
        return ImageHolder(view)
    }

    /**
     * A BannerItemBean supplies imgUrl and an Img supplies img. Any other value, such as a plain
     * URL string or null, goes to the loader as it is. The context must be an Activity or null, or
     * the cast throws.
     */
    override fun onBindView(holder: ImageHolder?, data: Any?, position: Int, size: Int) {
        if (data is BannerItemBean){
            GlideHelper.getInstance().loadActivityImageAlt(
                    cotext as Activity?, data.imgUrl, holder!!.imageView)
        }else if (data is Img){
            GlideHelper.getInstance().loadActivityImageAlt(
                    cotext as Activity?, data.img, holder!!.imageView)
        }else
        GlideHelper.getInstance().loadActivityImageAlt(
                cotext as Activity?, data, holder!!.imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            imageView = view.findViewById(ModuleSelectIds.bannerImage)
        }
    }
}
