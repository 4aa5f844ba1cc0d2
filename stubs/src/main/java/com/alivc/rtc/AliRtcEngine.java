// Stand-in for the Alibaba Cloud RTC SDK's engine (not served by a registry; see README). There is
// no media service, camera or microphone here: the engine joins the channel that the auth info
// names and reports the join through its event listener, and it reports the channel's remote users
// that it is told of (remotePublished / remoteLeft, what the RTC service would tell it when
// someone in the channel publishes a camera or leaves) through its notify interface. Their views
// are plain SophonSurfaceViews that it renders nothing into; capture, playback and preview send
// nothing anywhere. What the local user publishes (its camera and microphone, less what it has
// muted) is kept with the channel's users as the RTC service would know it (getUserInfo), until it
// stops publishing or leaves; a change of role once joined is reported. Reports arrive on the main
// thread, as posted messages.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliRtcEngine {
    /** The users publishing a camera in each channel, as the RTC service would know them. */
    private static final Map<String, Map<String, AliRtcRemoteUserInfo>> PUBLISHED = new HashMap<>();
    private static AliRtcEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener listener;
    private AliRtcEngineNotify notify;
    private String channel, userId;
    private boolean speakerOn, audioPublish, cameraPublish, micMuted, cameraMuted;
    private AliRTCSDK_Client_Role role;

    public interface AliRtcAudioVolumeObserver {
        void onAudioVolume(List<AliRtcAudioVolume> volumes, int totalVolume);
    }

    /** A user's volume; the stand-in hears nobody, so it reports none. */
    public static class AliRtcAudioVolume {
        public String mUserId;
        public int mVolume;
    }

    /** Where a user's video would be drawn. */
    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode;
        public AliRtcRenderMirrorMode mirrorMode;
    }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo, AliRtcAudioTrackMic }

    public enum AliRtcRenderMode { AliRtcRenderModeClip }

    public enum AliRtcRenderMirrorMode { AliRtcRenderMirrorModeAllEnabled }

    public enum AliRtcOrientationMode { AliRtcOrientationModeLandscapeLeft }

    public enum AliRTCSDK_Channel_Profile { AliRTCSDK_Interactive_live }

    /** A client's role: interactive (0) publishes, live (1) only watches. */
    public enum AliRTCSDK_Client_Role {
        AliRTCSDK_Interactive, AliRTCSDK_live;

        public int getValue() {
            return ordinal();
        }
    }

    /** The network's quality, which the stand-in never reports. */
    public enum AliRtcNetworkQuality {
        ;

        public int getValue() {
            return ordinal();
        }
    }

    public static void setH5CompatibleMode(int mode) {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    /** The RTC service's notice that a user of a channel publishes a camera, to whoever has joined it. */
    public static synchronized void remotePublished(String channel, String uid, String displayName) {
        PUBLISHED.computeIfAbsent(channel, key -> new LinkedHashMap<>()).put(uid, new AliRtcRemoteUserInfo(uid, displayName));
        if (instance != null && channel.equals(instance.channel)) {
            instance.reportPublished(uid);
        }
    }

    /** The RTC service's notice that a user has left a channel. */
    public static synchronized void remoteLeft(String channel, String uid) {
        Map<String, AliRtcRemoteUserInfo> users = PUBLISHED.get(channel);
        if (users != null && users.remove(uid) != null && instance != null && channel.equals(instance.channel)) {
            AliRtcEngine engine = instance;
            engine.main.post(() -> engine.notify.onRemoteUserOffLineNotify(uid));
        }
    }

    private void reportPublished(String uid) {
        main.post(() -> {
            notify.onRemoteUserOnLineNotify(uid);
            notify.onRemoteTrackAvailableNotify(uid, AliRtcAudioTrack.AliRtcAudioTrackMic, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        });
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.listener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.notify = notify;
    }

    /** Joins the channel; the join is reported, then each user already publishing a camera there. */
    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
        synchronized (AliRtcEngine.class) {
            channel = authInfo.getConferenceId();
            userId = authInfo.getUserId();
            main.post(() -> listener.onJoinChannelResult(0));
            for (String uid : PUBLISHED.getOrDefault(channel, Map.of()).keySet()) {
                if (!uid.equals(authInfo.getUserId())) {
                    reportPublished(uid);
                }
            }
        }
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        synchronized (AliRtcEngine.class) {
            return channel == null ? null : PUBLISHED.getOrDefault(channel, Map.of()).get(uid);
        }
    }

    /** Keeps the view that the app set up for a remote user's camera or screen. */
    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo user = getUserInfo(uid);
        if (user != null && track == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            user.screenCanvas = canvas;
        } else if (user != null) {
            user.cameraCanvas = canvas;
        }
    }

    /** Leaves the channel; the next getInstance makes a new engine. */
    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (channel != null) {
                PUBLISHED.getOrDefault(channel, new HashMap<>()).remove(userId);
            }
            channel = null;
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void enableSpeakerphone(boolean on) {
        speakerOn = on;
    }

    // No device or media service: these send nothing.

    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
    }

    public void startAudioCapture() {
    }

    public void startAudioPlayer() {
    }

    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
    }

    public void muteLocalMic(boolean mute) {
        micMuted = mute;
        updatePublished();
    }

    public void muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        cameraMuted = mute;
        updatePublished();
    }

    public void setClientRole(AliRTCSDK_Client_Role role) {
        AliRTCSDK_Client_Role old = this.role;
        this.role = role;
        if (channel != null && old != null && old != role) {
            main.post(() -> listener.onUpdateRoleNotify(old, role));
        }
    }

    public void setChannelProfile(AliRTCSDK_Channel_Profile profile) {
    }

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
    }

    public void configLocalAudioPublish(boolean enable) {
        audioPublish = enable;
    }

    public void configLocalCameraPublish(boolean enable) {
        cameraPublish = enable;
    }

    public void configLocalScreenPublish(boolean enable) {
    }

    public void configLocalSimulcast(boolean enable, AliRtcVideoTrack track) {
    }

    /** Publishes what is configured: the channel's users hold the local user while a camera or microphone is published. */
    public void publish() {
        synchronized (AliRtcEngine.class) {
            if (channel == null) {
                return;
            }
            Map<String, AliRtcRemoteUserInfo> users = PUBLISHED.computeIfAbsent(channel, key -> new LinkedHashMap<>());
            if (audioPublish || cameraPublish) {
                users.putIfAbsent(userId, new AliRtcRemoteUserInfo(userId, ""));
                main.post(() -> listener.onPublishResult(0, userId));
            } else {
                users.remove(userId);
            }
        }
        updatePublished();
    }

    /** The local user's published tracks, as the channel sees them: what is published and not muted. */
    private void updatePublished() {
        synchronized (AliRtcEngine.class) {
            AliRtcRemoteUserInfo self = getUserInfo(userId);
            if (self != null) {
                self.hasAudio = audioPublish && !micMuted;
                self.hasCamera = cameraPublish && !cameraMuted;
            }
        }
    }

    public void setDeviceOrientationMode(AliRtcOrientationMode mode) {
    }

    public void startPreview() {
    }
}
