/*
 * Lets the Matisse picker load album images through Glide. Thumbnails are decoded as still bitmaps
 * and square-cropped to resize pixels, while full previews are fitted inside resizeX by resizeY.
 * GIF previews are decoded as animations, which supportAnimatedGif reports to Matisse.
 */
package com.kw.lib_common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * 功能：图片选择器（Matisse）的图片加载引擎，用 Glide 加载相册缩略图与预览图
 */
class GlideImageLoader : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        // asBitmap makes a GIF show its first frame here; override(resize, resize) with centerCrop
        // fills a square cell, e.g. 300 by 300 pixels.
        Glide.with(context).asBitmap().load(uri)
            .apply(RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()).into(imageView)
    }

    /**
     * GIF thumbnails take the same still-bitmap path as other thumbnails.
     */
    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) =
        loadThumbnail(context, resize, placeholder, imageView, uri)

    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        // fitCenter keeps the whole image visible inside the requested box, preserving its aspect
        // ratio.
        Glide.with(context).load(uri).apply(RequestOptions().override(resizeX, resizeY).fitCenter()).into(imageView)
    }

    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        // asGif decodes the file as an animated drawable, so the preview plays.
        Glide.with(context).asGif().load(uri).apply(RequestOptions().override(resizeX, resizeY).fitCenter()).into(imageView)
    }

    override fun supportAnimatedGif(): Boolean = true
}
