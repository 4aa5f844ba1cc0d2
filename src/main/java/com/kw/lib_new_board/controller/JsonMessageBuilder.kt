/*
 * Builds the small org.json payloads that the board's controllers send, one flat JSONObject per
 * call. Each builder makes a fresh object, puts its fixed keys and returns it. No builder keeps
 * state between calls, so they can be called in any order. A JSONException from put is caught and
 * printed, and the object comes back with whatever keys were already in it. buildMessage and
 * buildCurrentUserCount also read the signed-in user's id (and, for buildMessage, the nickname)
 * from BaseApplication's shared preferences at call time.
 */
package com.kw.lib_new_board.controller

import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_new_board.bean.LoadDataBean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonMessageBuilder(bean: LoadDataBean? = null) {

    /**
     * 获取一个状态为1的json数据
     */
    fun buildStatusOk(): JSONObject {
        val obj = JSONObject()
        try {
            // Gives {"status":1}, the same payload as buildStatusReady; buildStatusOff gives 0 and
            // buildStatusValue takes any int.
            obj.put("status", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 更新是否静音的json数据
     */
    fun buildSilent(silent: Int): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("silent", silent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 获取一个状态为1的json数据
     */
    fun buildStatusReady(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("status", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 获取用户静音状态的json数据
     */
    fun buildUserSilent(userId: String?, silent: Int): JSONObject {
        val obj = JSONObject()
        try {
            // org.json drops a key when put is given null, so a null userId with silent 1 gives
            // {"silent":1} with no userId key, not a null value.
            obj.put("userId", userId)
            obj.put("silent", silent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 获取用户的状态bollean
     */
    fun buildUserStatusFlag(userId: String?, status: Boolean): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
            // status goes in as a JSON boolean here, unlike the int status of buildUserState, e.g.
            // {"userId":"u1","status":true}.
            obj.put("status", status)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 获取自定义持续时间的json数据
     * @param duration 持续时间
     */
    fun buildDuration(duration: Int): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("duration", duration)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 组装一个带有类型和当前页码的json数据
     * @param page 当前页码
     * @param type 类型
     */
    fun buildPageType(page: Int, type: Int): JSONObject {
        val obj = JSONObject()
        try {
            // The parameter order (page, type) is the reverse of the key order: page 3 with type 2
            // gives type 2 and page 3.
            obj.put("type", type)
            obj.put("page", page)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构建白板相关的json
     * @param id 白板id
     * @param total 白板的总页码
     */
    fun buildIdTotalPath(
        id: String?,
        total: Int,
        path: List<String?>?
    ): JSONObject {
        val obj = JSONObject()
        //构建白板相关的json
        val pathStr = GsonUtil.toJson(path)
        val ids: JSONArray
        try {
            // The path list goes through Gson to a JSON string and is parsed back, so it lands as
            // a real array rather than a quoted string: ["a","b"] becomes "path":["a","b"]. If
            // that string cannot be parsed, the exception fires before any put, and the caller
            // gets an object with no id or total either.
            ids = JSONArray(pathStr)
            obj.put("id", id)
            obj.put("total", total)
            obj.put("path", ids)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构建stat值为0的json
     */
    fun buildStatusOff(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("status", 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构造白板页码、资料id、资料页码和类型的json数据包
     */
    fun buildWarePayload(
        boardPageId: Int,
        wareId: String,
        page: Int,
        startPage: Int
    ): JSONObject {
        val obj = JSONObject()
        try {
            // Parameters map to differently named keys: page becomes warePage and startPage
            // becomes type. For example (2, "w1", 5, 0) gives boardPage 2, wareId w1, warePage 5
            // and type 0.
            obj.put("boardPage", boardPageId)
            obj.put("wareId", wareId)
            obj.put("warePage", page)
            obj.put("type", startPage)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 延时的json数据
     * @param delay 延时的时间
     */
    fun buildDelay(delay: Int): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("delay", delay)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构造一个状态部标的status的数据包
     */
    fun buildStatusValue(status: Int): JSONObject {
        val obj = JSONObject()
        try {
            // General form of the status builders: buildStatusValue(1) matches buildStatusOk() and
            // buildStatusValue(0) matches buildStatusOff().
            obj.put("status", status)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * Takes a non-null id, unlike buildUserRef, so the userId key is always written.
     */
    fun buildUserId(userId: String): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构造媒体信息的json数据包
     */
    fun buildMediaInfo(title: String?, type: String?, url: String?, status: Int, seek: Float): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("title", title)
            obj.put("type", type)
            obj.put("url", url)
            obj.put("status", status)
            // seek is a Float boxed as a Number, and org.json rejects NaN and infinite numbers
            // with JSONException. Such a seek leaves title, type, url and status in place but no
            // seek key. Null title, type or url are left out as keys.
            obj.put("seek", seek)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    // 构造带有用户id和状态的json数据包
    fun buildUserStatusValue(userid: String?, status: Int): JSONObject {
        // Same keys and value types as buildUserState: userId plus an int status. A null userid
        // leaves only status.
        val userJson = JSONObject()
        try {
            userJson.put("userId", userid)
            userJson.put("status", status)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return userJson
    }

    /**
     * 构建一个应答的json数据包
     */
    fun buildReply(): JSONObject {
        val obj = JSONObject()
        try {
            // Fixed acknowledgement payload {"reply":1}; it takes no input.
            obj.put("reply", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构造一个包含用户id的json数据包
     * @param id 用户id
     */
    fun buildUserRef(id: String?): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("userId", id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }


    /**
     * 构造一个带有消息和当前用户信息的json数据包
     * @param msgStr 数据包的数据
     */
    fun buildMessage(type: String?, msgStr: String?): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("type", type)
            obj.put("msg", msgStr)
            // Name and id are read from shared preferences when this runs and default to "". A
            // message built with nothing stored carries empty strings rather than missing keys.
            obj.put("userName", BaseApplication.getSharedPrefs().getString(AppSettings.nicknameKey, ""))
            obj.put("userId", BaseApplication.getSharedPrefs().getString(AppSettings.userIdKey, ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 构建一个带有share字段的json数据
     */
    fun buildShare(userId: String?, share: Int): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
            obj.put("share", share)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 封装一个当前用户对象
     */
    fun buildCurrentUserCount(count: Int): JSONObject {
        val obj = JSONObject()
        try {
            // count is paired with the locally stored user id, not one passed in by the caller.
            // With no stored id the key holds "".
            obj.put(
                "userId",
                BaseApplication.getSharedPrefs().getString(AppSettings.userIdKey, "")
            )
            obj.put("count", count)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    /**
     * 封装一个带有用户id和用户状态标致的json对象
     * @param userId 用户id
     * @param status 状态标致
     */
    fun buildUserState(userId: String?, status: Int): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
            obj.put("status", status)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }
}
