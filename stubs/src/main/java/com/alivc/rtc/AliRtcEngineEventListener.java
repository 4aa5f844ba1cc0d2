// Stand-in for the Alibaba Cloud RTC SDK (not served by a registry; see README): the engine's
// event callbacks, each doing nothing unless overridden. The stand-in engine reports the result
// of joining a channel.
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result) {
    }

    public void onLeaveChannelResult(int result) {
    }

    public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
    }

    public void onNetworkQualityProbeTest(AliRtcEngine.AliRtcNetworkQuality quality) {
    }

    public void onConnectionRecovery() {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onPerformanceLow() {
    }

    public void onPermormanceRecovery() {
    }

    public void onOccurError(int error) {
    }

    public void onOccurWarning(int warning) {
    }

    public void onPublishResult(int result, String publishId) {
    }

    public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack videoTrack, AliRtcEngine.AliRtcAudioTrack audioTrack) {
    }

    public void onUnpublishResult(int result) {
    }

    public void onUnsubscribeResult(int result, String uid) {
    }

    public void onUpdateRoleNotify(AliRtcEngine.AliRTCSDK_Client_Role oldRole, AliRtcEngine.AliRTCSDK_Client_Role newRole) {
    }
}
