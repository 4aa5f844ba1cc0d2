// Stand-in for the Alibaba Cloud RTC SDK (not served by a registry; see README): what a client
// joins a channel with. The stand-in engine reads the channel (conference id) and the user id.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    private String appid, nonce, userId, token, conferenceId;
    private long timestamp;
    private String[] gslb;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    String getUserId() {
        return userId;
    }

    String getConferenceId() {
        return conferenceId;
    }
}
