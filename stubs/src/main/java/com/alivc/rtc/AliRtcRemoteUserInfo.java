// Stand-in for the Alibaba Cloud RTC SDK (not served by a registry; see README): a remote user of
// the channel (or the local user, while publishing), what they publish and the views that the app set
// up for their camera and screen.
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    private final String userID, displayName;
    AliRtcEngine.AliVideoCanvas cameraCanvas, screenCanvas;
    boolean hasAudio = true, hasCamera = true;

    AliRtcRemoteUserInfo(String userID, String displayName) {
        this.userID = userID;
        this.displayName = displayName;
    }

    public String getUserID() {
        return userID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public boolean isHasCamera() {
        return hasCamera;
    }

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }
}
