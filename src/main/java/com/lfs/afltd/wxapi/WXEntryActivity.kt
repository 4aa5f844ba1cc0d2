/*
 * Receives WeChat SDK callbacks. Each intent it gets, at creation or later, is handed to IWXAPI,
 * which calls back onReq or onResp. A successful authorization stores its code in
 * AppSettings.wechatAuthCode, and every request or response then closes the screen.
 */
package com.lfs.afltd.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.kw.lib_common.settings.AppSettings
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页面：授权成功时把 code 交给登录页（AppSettings.wechatAuthCode，LoginFragment.onResume 读取）
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, AppSettings.wechatAppId, true)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent rather than the one the activity was
        // created with.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Only an OK authorization response is stored; a cancelled or failed one finishes without
        // touching the saved code.
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AppSettings.wechatAuthCode = (resp as SendAuth.Resp).code
        }
        finish()
    }
}
