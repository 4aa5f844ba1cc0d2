/*
 * Settings screen that shows the app version and cache size, with rows for clearing the cache,
 * logging out and changing the password. The cache row and the logout row each open a HintPop.
 * Both popups use this activity as their listener and share the same left and right button ids, so
 * type records which one is open and decides what the right button does. The popups are created in
 * loadData, and the !! uses in onClick rely on that having run first.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.mvp.ui.activity.LoginActivity
import com.kw.lib_common.mvp.ui.other.HintPop
import com.kw.lib_common.settings.SessionManager
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.CacheUtils
import com.kw.module_account.AccountViewIds
import com.kw.module_account.R

class SetActivity : BaseActivity() {

    /**
     * Stays 0 until a row opens a popup; at 0 the right popup button does nothing.
     */
    private var type: Int = 0 //弹窗类型 1：清除缓存 2：退出登录
    private var mClearCachePop: HintPop? = null
    private var mOutLoginPop: HintPop? = null

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun initParams() {
        setTitleText("设置")
    }

    override fun initViews() {
        findViewById<TextView>(R.id.account_exit_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_clear_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_pwd_ll).setOnClickListener(this)
        val role = UserRole.STUDENT.code
        if (role == UserRole.TEACHER.code) {
            findViewById<LinearLayout>(R.id.set_pwd_L).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.set_pwd_L).visibility = View.VISIBLE
        }
    }

    override fun initData() {

    }

    override fun loadData() {
        findViewById<TextView>(R.id.account_act_set_about).text =
            "v${AndroidUtils.getVersionName(this)}"

        try {
            // Wrapped because reading the size can throw; a failure leaves the text as the layout
            // set it.
            val totalCacheSize = CacheUtils.getTotalCacheSize(this)
            findViewById<TextView>(R.id.account_act_set_hc).text = totalCacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mClearCachePop = HintPop(
            this,
            "是否清除？",
            "",
            this
        )
        mOutLoginPop = HintPop(
            this,
            "是否退出？",
            "",
            this
        )

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.account_exit_btn -> {//个人退出登录
                type = 2
                mOutLoginPop!!.showAtLocation(findViewById<View>(R.id.account_container_ll), Gravity.CENTER, 0, 0)
            }
            R.id.account_clear_ll -> {//清理缓存
                type = 1
                mClearCachePop!!.showAtLocation(findViewById<View>(R.id.account_container_ll), Gravity.CENTER, 0, 0)
            }
            AccountViewIds.hint_pop_left -> {
                // Both are dismissed because the shared left id does not tell which popup sent the
                // click.
                mClearCachePop!!.dismiss()
                mOutLoginPop!!.dismiss()
            }
            AccountViewIds.hint_pop_right -> {
                when (type) {
                    //清理缓存
                    1 -> {
                        // The size is read again after clearing, so the row shows what remains.
                        CacheUtils.clearAllCache(this)//清除缓存
                        try {
                            val totalCacheSize = CacheUtils.getTotalCacheSize(this)
                            findViewById<TextView>(R.id.account_act_set_hc).text = totalCacheSize
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        mClearCachePop!!.dismiss()
                    }
                    //退出登录
                    2 -> {
                        SessionManager.logout()
                        mOutLoginPop!!.dismiss()
                        // finish only schedules the close, so LoginActivity is still started from
                        // this context afterwards.
                        finish()
                        val intent = Intent(this, LoginActivity::class.java)
                        intent.putExtra("NoActivity", true)
                        startActivity(intent)
                    }
                }
            }
            R.id.account_pwd_ll -> {//修改密码
                startActivity(Intent(this, ChangePwdActivity::class.java))
            }
        }
    }

    override fun onResultOk() {

    }

}
