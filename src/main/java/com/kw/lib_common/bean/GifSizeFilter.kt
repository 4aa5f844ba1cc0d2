package com.kw.lib_common.bean

import android.content.Context
import com.kw.lib_common.FilterStrings
import e.l.a.b
import e.l.a.m.a
import e.l.a.n.a.c_2
import e.l.a.n.a.d_2

class GifSizeFilter(
    private var mMinWidth: Int,
    private var mMinHeight: Int,
    private var mMaxSize: Int
) : a() {

    /**
     * This filter constrains GIFs only.
     */
    override fun constraintTypes(): HashSet<b> {
        return object : HashSet<b>() {
            init {
                add(b.GIF)
            }
        }
    }

    /**
     * Returns null when the item passes, including when needFiltering is false.
     */
    override fun filter(context: Context?, item: d_2?): c_2? {
        if (!needFiltering(context, item)) {
            return null
        }

        // Context and item must be non-null here, or !! throws.
        val resolver = context!!.contentResolver
        // Bounds of the picked image
        val size = e.l.a.n.c.d_2.a(resolver, item!!.a())
        // One failing bound rejects: a 300x400 GIF with mMinWidth 320 fails.
        return if (size.x < mMinWidth || size.y < mMinHeight || item.e_4 > mMaxSize) c_2(
            1,
            context.getString(FilterStrings.gifSizeError, mMinWidth, e.l.a.n.c.d_2.d(mMaxSize).toString())
        ) else null
    }

}
