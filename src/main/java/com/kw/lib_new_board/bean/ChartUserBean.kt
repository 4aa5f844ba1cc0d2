package com.kw.lib_new_board.bean

import org.webrtc.sdk.SophonSurfaceView

/**
 * A user of the RTC channel and the views their camera and screen show in.
 */
class ChartUserBean {
    var mUserId: String? = null
    var mUserName: String? = null
    var mCameraSurface: SophonSurfaceView? = null
    var mScreenSurface: SophonSurfaceView? = null
    var mIsCameraFlip = false
    var mIsScreenFlip = false
    // The camera and microphone as they run, the room's silencing, and the camera's permission (0 granted, as StudentBean's).
    var isVideoStatus = false
    var isAudioStatus = false
    var isKeepQuiet = false
    var video = 1
}
