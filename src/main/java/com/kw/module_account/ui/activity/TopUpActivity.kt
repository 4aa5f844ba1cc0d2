/*
 * Runs the top-up flow: a three-column grid of preset prices lets the user pick an amount, and the
 * pay button sends that amount to getPayUrl. A successful response opens PayWebActivity under
 * request code 100. When that page returns result 100, a popup asks whether payment finished.
 * Confirming opens TopUpResultActivity with the amount and the current time under request code
 * 300, and when that screen returns 300 this activity sets result 100 and closes. selectedAmount
 * is the shared state that links the grid, the pay button and the result screen.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.codeutils.utils.DateUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.RootView
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.ui.other.HintPop
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.bean.PriceBean
import com.kw.module_account.presenterImpl.TopUpPresenterImpl
import com.kw.module_account.adapter.PriceAdapter

/**
 * 充值
 */
@Route(path = "/account/TopUpActivity")
class TopUpActivity : BaseActivity(),RootView, OnItemClickListener {
    private val adapter: PriceAdapter by lazy {
        PriceAdapter()
    }

    /**
     * Built on first access from the init block and attached to this activity there; onDestroy
     * detaches it.
     */
    private val presenter by lazy {
        TopUpPresenterImpl(this)
    }

    /**
     * Created in initViews, so it cannot be used before the views are set up; its left and right
     * buttons come back to onClick as hint_pop_left and hint_pop_right.
     */
    private lateinit var payPopup : HintPop
    init {
        presenter.attachView(this)
    }

    override fun initData() {

    }

    override fun initParams() {
        setTitleText("充值")
    }

    /**
     * Price of the tapped grid item; it stays empty until a tap, and the pay button refuses to go
     * on while it is empty.
     */
    private var selectedAmount = ""
    override fun initViews() {
        findViewById<RecyclerView>(AccountViewIds.account_top_up_recycler).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(AccountViewIds.account_top_up_recycler).adapter = adapter
        adapter.setOnItemClickListener(this)

        findViewById<Button>(AccountViewIds.account_top_up_pay).setOnClickListener(this)

        payPopup = HintPop(this,"是否支付完成？","",this)
        payPopup.setLeftText("未支付")
        payPopup.setRightText("已支付")
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        this.adapter.setSelectedPosition(position)
        // Rebinds all cells so each can redraw against the new selected position.
        this.adapter.notifyDataSetChanged()

        selectedAmount = (this.adapter.data[position] as PriceBean).price
    }


    override fun getLayoutId(): Int {
        return LayoutIds.activity_top_up
    }

    override fun loadData() {
        // The adapter supplies its own preset list, so no prices are fetched from the network
        // here.
        adapter.setNewData(adapter.getPriceList())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the payment page opened in pay. A 300 result for request 300 means the
        // result screen closed, so this activity hands 100 back to its own caller.
        if(requestCode == 100 && resultCode == 100){
            DateUtils.getCurrentTime()
            payPopup.showAtLocation(findViewById<View>(AccountViewIds.account_top_up_root),Gravity.CENTER,0,0)
        }else if(requestCode == 300 && resultCode == 300){
            setResult(100)
            finish()
        }
    }
    override fun onResultOk() {

    }


    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            AccountViewIds.account_top_up_pay -> {
                if(selectedAmount.isEmpty()){
                    showToast("请选择充值金额")
                    return
                }

                pay(selectedAmount)
            }
            AccountViewIds.hint_pop_left -> {
                payPopup.dismiss()
            }
            AccountViewIds.hint_pop_right -> {
                payPopup.dismiss()
                var intent = Intent(this, TopUpResultActivity :: class.java)
                intent.putExtra("topMoney",selectedAmount)
                intent.putExtra("topTime",DateUtils.getCurrentTime())
                startActivityForResult(intent,300)
            }
        }
    }

    private fun pay(price: String) {
        // The device value is the build model and the OS release joined by a comma.
        val map = mapOf("rechargeAmount" to price, "device" to "${Build.MODEL},${Build.VERSION.RELEASE}")
        NetworkApi.getService().getPayUrl(map, ApiObserver(this,true, object : ApiCallback<String>{
            override fun onFailed(code: Int) {

            }

            override fun onSucceeded(data: String) {
                var intent = Intent(this@TopUpActivity,PayWebActivity::class.java)
                intent.putExtra("qr_code",data)
                startActivityForResult(intent,100)
            }

        }))
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
