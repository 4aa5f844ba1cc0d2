/*
 * Loads images into ImageViews with Glide through one shared instance created with the class.
 * Before building a request, each method returns early if there is no live Activity or Context, so
 * Glide is never started for a page that is finishing or destroyed. The methods differ only in the
 * request they build: plain, untransformed, circle-cropped, a resource id, or bypassing both
 * caches.
 */
package com.kw.lib_common.utils

import android.app.Activity
import android.widget.ImageView
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 功能：图片加载（Glide），请求随页面生命周期取消
 */
class GlideHelper private constructor() {

    /** 加载网络地址、资源 id 或其它 Glide 支持的图片源；页面已销毁时不加载 */
    fun loadActivityImageAlt(activity: Activity?, model: Any?, view: ImageView) {
        // Glide.with rejects a destroyed Activity, so this check has to run before it; a null
        // activity simply leaves the view unchanged.
        if (activity == null || AndroidUtils.isActivityDestroyed(activity)) {
            return
        }
        Glide.with(activity).load(model).into(view)
    }

    /** 加载图片（已删除课程的封面） */
    fun loadImage(activity: Activity?, url: String?, view: ImageView) {
        // Same request as loadActivityImageAlt, with the URL string as the model.
        loadActivityImageAlt(activity, url, view)
    }

    /** 按原图加载，不做变换（封面） */
    fun loadActivityImageNoTransform(activity: Activity?, url: String?, view: ImageView) {
        if (activity == null || AndroidUtils.isActivityDestroyed(activity)) {
            return
        }
        // dontTransform keeps Glide from applying any scaling transformation, so the ImageView's
        // own scaleType decides how the cover fits.
        Glide.with(activity).load(url).dontTransform().into(view)
    }

    /** 圆形裁剪（头像） */
    fun loadActivityImageCrop(activity: Activity?, url: String?, view: ImageView) {
        if (activity == null || AndroidUtils.isActivityDestroyed(activity)) {
            return
        }
        Glide.with(activity).load(url).circleCrop().into(view)
    }

    /** 加载本地资源图（含 GIF 动图） */
    fun loadImageWithListener(context: Context, resId: Int, view: ImageView) {
        // Unlike the other loaders there is no null check here, because the parameter type already
        // forbids null.
        if (AndroidUtils.isActivityDestroyed(context)) {
            return
        }
        Glide.with(context).load(resId).into(view)
    }

    /** 加载网络图片，不使用缓存（如图形验证码，每次地址相同但内容不同） */
    fun loadUrlImage(context: Context?, url: String, view: ImageView) {
        if (context == null || AndroidUtils.isActivityDestroyed(context)) {
            return
        }
        // Both caches are skipped, so each call fetches the address again and a repeated URL still
        // shows fresh content.
        Glide.with(context).load(url).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(view)
    }

    companion object {
        /**
         * The private constructor makes this the only instance, created eagerly along with the
         * companion.
         */
        private val instance = GlideHelper()

        @JvmStatic
        fun getInstance(): GlideHelper = instance
    }
}
