/*
 * Shows category items in a wrapping flex grid with one preselected, and returns the tapped index
 * to the caller. The item list and the initial index arrive as the "allList" and "selectPoint"
 * extras. The result goes back under the same "selectPoint" key with result code 100.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexboxLayoutManager
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.ItemFitBean
import com.kw.module_select.R
import com.kw.module_select.adapter.SubjectAdapter
import java.util.ArrayList

@Route(path = "/select/FitActivity")
class FitActivity : BaseActivity(), OnItemClickListener {

    private val adapterLazy: SubjectAdapter by lazy { SubjectAdapter() }
    private var items: List<ItemFitBean>? = ArrayList<ItemFitBean>()
    private var selectPoint = 0
    private fun getAdapter(): SubjectAdapter {
        return adapterLazy
    }

    override fun initParams() {
        setTitleText("分类")
    }

    override fun initViews() {
        val intent = intent
        items = intent.getSerializableExtra("allList") as ArrayList<ItemFitBean>
        // Defaults to -1 when the extra is missing, and that value is passed to the adapter as is.
        selectPoint = intent.getIntExtra("selectPoint", -1)
        val layoutManager = FlexboxLayoutManager(this)
        // 设置弹性布局的排列参数
        layoutManager.flexDirection = 0
        layoutManager.flexWrap = 1
        layoutManager.justifyContent = 0
        findViewById<RecyclerView>(R.id.catalog_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.catalog_recycler).adapter = getAdapter()
        // Set before setList so the first bind already shows the selection.
        getAdapter().selectedPosition = selectPoint
        getAdapter().setList(items)
        getAdapter().setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Any tap ends the screen at once, so the highlight refresh is only briefly visible.
        getAdapter().selectedPosition = position
        getAdapter().notifyDataSetChanged()
        val intent = Intent()
        intent.putExtra("selectPoint", position)
        setResult(100, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.select_activity_fit
    }

    override fun initData() {

    }

    override fun isFirstCreate(bundle: Bundle?): Boolean {
        return true
    }

    override fun loadData() {

    }

    override fun onResultOk() {

    }
}
