/*
 * Filter panel wrapping a RecyclerView whose SubjectFilterAdapter is fed a two-entry list. The
 * first entry is a parent ItemFitBean holding all options; the second is a child ItemFitBean
 * holding the sub-list of the first checked option. bindData builds and installs both entries plus
 * the select listener. updateChildList refreshes only the child slot through setData.
 */
package com.kw.lib_common.mvp.ui.other

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.banner.SubjectFilterAdapter

/**
 * 筛选View<br></br>
 */

class SXView(context: Context) : LinearLayout(context) {
    private val adapterLazy: SubjectFilterAdapter by lazy { SubjectFilterAdapter() }
    private var recyclerView: RecyclerView? = null
    private val adapter
        get() = adapterLazy
    var line: View? = null
    /**
     * Starts empty and is replaced by bindData; the adapter receives it once, at init.
     */
    var listChild: List<ItemFitBean>? = ArrayList()

    init {
        LayoutInflater.from(context).inflate(com.kw.lib_common.R.layout.common_sx_view, this, true)
        recyclerView = findViewById<RecyclerView>(com.kw.lib_common.R.id.sx_recycler_view)
        line = findViewById<View>(com.kw.lib_common.R.id.sx_line)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.adapter = adapter
        adapter.setItems(listChild)
    }


    fun updateChildList(list: List<ItemFitBean>?) {

        val listParent = ArrayList<ItemFitBean>()
        val itemParent = ItemFitBean()
        itemParent.list = list as MutableList<ItemFitBean>?
        listParent.add(itemParent)

        val listChild = ItemFitBean()
        // Takes the sub-list of the first checked option; if none is checked, the child's list
        // stays unset. A null list throws at the !! here.
        for (i in list!!.indices) {
            if (list[i].isCheck) {
                listChild.list = list[i].list
                break
            }
        }
        // Index 1 is the child slot, matching the order in which bindData adds entries.
        adapter.setData(1, listChild)
    }

    /**
     * 绑定数据源
     *
     * @param list 全部
     */
    fun bindData(list: List<ItemFitBean>?, listen: SubjectFilterAdapter.OnSubjectSelectListener, isReset: Boolean) {
        listChild = list
        val listParent = ArrayList<ItemFitBean>()
        val itemParent = ItemFitBean()
        itemParent.list = list as MutableList<ItemFitBean>?
        listParent.add(itemParent)

        val listChild = ItemFitBean()
        // On reset the child keeps the sub-list the adapter currently holds instead of recomputing
        // it from the checked flags.
        if (!isReset) {
            for (i in list!!.indices) {
                if (list[i].isCheck) {
                    listChild.list = list[i].list
                    break
                }
            }
        } else {
            listChild.list = adapter.getChildList()
        }

        listParent.add(listChild)

        adapter.setList(listParent)
        adapter.setOnSubjectSelectListener(listen)
    }
}
