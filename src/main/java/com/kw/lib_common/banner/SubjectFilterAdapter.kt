/*
 * Shows one horizontal chip row per ItemFitBean, each with its own SubjectTextAdapter created on
 * every bind and filled from item.list. A chip tap marks that chip, redraws its row and reports
 * the row position, chip index and chip id to listener. createDefaultItems refills and returns the
 * shared items list in place, while getChildList returns a copy of it holding the three default
 * entries.
 */
package com.kw.lib_common.banner

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.bean.ItemFitBean
import com.chad.library.adapter.base.listener.OnItemClickListener

class SubjectFilterAdapter : BaseQuickAdapter<ItemFitBean, BaseViewHolder>(LayoutIds.item_subject_filter) {
    interface OnSubjectSelectListener {
        fun onSubjectSelected(adapterPosition: Int, itemPosition: Int, subjectId: String)
    }
    /**
     * Must be set before any chip is tapped, since the click handler dereferences it with !!.
     */
    var listener: OnSubjectSelectListener? = null

    fun setOnSubjectSelectListener(l: OnSubjectSelectListener) {
        listener = l
    }

    /** The type row (全部类型 / 直播 / 视频) that a reset bind shows second. */
    fun getChildList(): MutableList<ItemFitBean> = createDefaultItems().toMutableList()

    override fun convert(holder: BaseViewHolder, item: ItemFitBean) {
        // 创建 SubjectTextAdapter 实例
        var c=SubjectTextAdapter()
        // 每个 item 对应一个独立的 RecyclerView
        val recyclerView = holder.getView<RecyclerView>(ResourceIds.recycler_subject)
        // 设置 LinearLayoutManager，横向滑动设为 HORIZONTAL
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = c
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        c.setList(item.list)
        c.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // setSelectedPosition only stores the index, so the redraw below is what moves the
                // highlight.
                c.setSelectedPosition(position)
                c.notifyDataSetChanged()
               // The row position is read at tap time; tapping the third chip of row 1 reports (1,
               // 2, item.list[2].id).
               listener!!.onSubjectSelected(holder.adapterPosition,position,item.list!![position].id)
            }

        })
    }
    /**
     * Shared backing list, so any list previously returned by createDefaultItems changes when it
     * is called again.
     */
    private var items: MutableList<ItemFitBean> = mutableListOf<ItemFitBean>()

    /**
     * Each call refills the same items list with the three default entries and returns that list.
     */
    fun createDefaultItems(): List<ItemFitBean> {
        val defaultItem = ItemFitBean()
        defaultItem.subjectName="全部类型"

        val item1 = ItemFitBean()
        item1.subjectName="直播"

        val item2 = ItemFitBean()
        item2.subjectName="视频"

        // Clearing first keeps the list at exactly three entries no matter how often it is called.
        items.clear()
        items.add(defaultItem)
        items.add(item1)
        items.add(item2)
        return items
    }
    fun setItems(list: List<ItemFitBean>?) {
    }

}
