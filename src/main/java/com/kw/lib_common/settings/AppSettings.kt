/*
 * Holds process-wide mutable settings in a companion object: third-party app keys, screen and
 * layout measurements, server addresses, and the preference key names other code uses to store
 * session values. Nothing here is persisted. The values exist only in memory, and most start empty
 * or zero.
 */
package com.kw.lib_common.settings

import com.kw.lib_common.bean.ItemFitBean

class AppSettings {
    companion object {
        fun reserveSlot(value: Int) {
            // Intentionally does nothing.
        }

        fun reserveName(value: String) {
            // Intentionally does nothing.
        }

        var qqAppId = ""
        var weiboAppKey = ""
        var loginExtra = ""

        var captchaPath = "userserver/registerLogin/captcha.jpg"
        var popupBottom = 0
        var cacheLimit = 0
        var popupCardHeight = 0
        var halfScreenHeight = 0
        var videoTileHeight = 0
        var toolBarWidth = 0

        /**
         * Null means no ratio has been stored, so readers must check for null before using it.
         */
        var screenAspectRatio: Double? = null

        /**
         * Nullable but starts as an empty list, so null and empty are separate states.
         */
        var fitItems: List<ItemFitBean>? = ArrayList()

        var firstRun = true
        var wechatAuthCode = ""

        // Keys
        val tokenKey = "token"
        /**
         * SessionManager.logout blanks the values stored under this key and under the token,
         * identity and CMS status keys.
         */
        val userIdKey = "userId"
        val nicknameKey = "nickname"
        val usernameKey = "username"
        val phoneKey = "user_phone"
        val passwordKey = "user_pwd"
        val identityKey = "user_identity"
        var launchAdvKey = "launch_adv"
        var firstLaunchKey = "first_lunch"
        var protocolKey = "protocol"
        /**
         * Unlike the key names around it, this field and the next hold values, and both start
         * empty.
         */
        var currentCourseId = ""
        var currentCourseType = ""
        var chapterIdKey = "chapterId"
        var userStatusKey = "user_status"
        var cmsStatusKey = "cms_status"
        var deviceId = "uuid"
        var liveUserType = "user_type"
        var historyKey = "history"
        var screenHeight = 0
        var screenWidth = 0
        var statusBarHeight = 0
        var firmSourceId = ""
        var classroomSocketUrl = ""
        var questionSocketUrl = ""
        var fileHost = ""
        var apiBaseUrl = "http"
        var wechatAppId = ""

    }

}
