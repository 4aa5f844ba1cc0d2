/*
 * Mutable per-student state with a default on every field, so an empty instance can be filled in
 * field by field.
 */
package com.kw.lib_new_board.bean

class StudentBean {
    var isOnline: Boolean = false
    var userChat: Int = 0
    var userDevice: Int = 0
    var userHand: Int = 0
    var userSign: Int = 0
    var userId: String = ""
    var userName: String = ""
    var userPortrait: String? = null
    var userPen: Int = 1
    var isConnect: Boolean = false
    /**
     * Defaults to -1, unlike the Boolean isOnline, which defaults to false.
     */
    var online:Int = -1
    //  视频权限
    var video:Int = 1
    //  音频权限
    var audio:Int=1
    //  用户网络状态
    var netWorkStatus:Int = 0
    var keepQuiet:Boolean = false
}
