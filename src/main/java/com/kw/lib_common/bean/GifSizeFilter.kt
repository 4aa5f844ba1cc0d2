/*
 * Rejects GIFs picked in Matisse that are too small in pixels or too large in bytes, and returns a
 * cause with a message that the picker can show.
 */
package com.kw.lib_common.bean

import android.content.Context
import com.kw.lib_common.FilterStrings
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils

class GifSizeFilter(
    private var mMinWidth: Int,
    private var mMinHeight: Int,
    private var mMaxSize: Int
) : Filter() {

    /**
     * Limits this filter to GIF items, so needFiltering passes over any other type.
     */
    override fun constraintTypes(): HashSet<MimeType> {
        return object : HashSet<MimeType>() {
            init {
                add(MimeType.GIF)
            }
        }
    }

    override fun filter(context: Context?, item: Item?): IncapableCause? {
        if (!needFiltering(context, item)) {
            return null
        }

        val resolver = context!!.contentResolver
        // Bounds of the picked image
        val size = PhotoMetadataUtils.getBitmapBound(resolver, item!!.contentUri)
        // Fails when either side is below its minimum or the byte size exceeds mMaxSize; with a
        // 320x320 minimum, a 300x400 GIF fails. The message gives the minimum width and the
        // maximum size in MB.
        return if (size.x < mMinWidth || size.y < mMinHeight || item.size > mMaxSize) IncapableCause(
            1,
            context.getString(FilterStrings.gifSizeError, mMinWidth, PhotoMetadataUtils.getSizeInMB(mMaxSize.toLong()).toString())
        ) else null
    }

}
