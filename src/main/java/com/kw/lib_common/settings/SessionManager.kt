/*
 * Ends the login session in two steps. logout first writes empty strings under the stored token,
 * user id, identity and CMS status keys. It then posts a MessageEvent on the default EventBus with
 * isTeacher false, cantUse true and a logout message.
 */
package com.kw.lib_common.settings

import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * 登录session管理
 */
class SessionManager {
    companion object {
        fun logout() {
            BaseApplication.sharedPrefs.putString(AppSettings.tokenKey, "")
            BaseApplication.sharedPrefs.putString(AppSettings.userIdKey, "")
            BaseApplication.sharedPrefs.putString(AppSettings.identityKey, "")
            BaseApplication.sharedPrefs.putString(AppSettings.cmsStatusKey, "")
            var event = MessageEvent()
            event.isTeacher = false
            event.cantUse = true
            event.data = "退出登录"
            EventBus.getDefault().post(event)
        }
    }
}
