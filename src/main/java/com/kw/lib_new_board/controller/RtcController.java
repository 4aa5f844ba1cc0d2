/*
 * Wraps one RTC engine for an activity. The constructor creates the engine, starts audio and
 * listens for headset plugging. The setters then supply surfaces, the user id and listeners before
 * startPreview and joinChannel bring the local side up. Engine callbacks are mostly posted to the
 * UI thread, where they drive publishing through shared flags (publishEnabled, initialPublish,
 * published, networkGood). They also push each user's audio, video and surface state to the
 * ChartUserListener, and screen-share changes to RtcCallback. Errors become a blocking dialog that
 * finishes the activity, and release() tears down the receiver and the engine.
 */
package com.kw.lib_new_board.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.example.codeutils.utils.StringUtils;
import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_common.settings.ValueMatcher;
import com.kw.lib_common.utils.PreferencesHelper;
import com.kw.lib_new_board.bean.ChartUserBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;

import org.webrtc.ali.ThreadUtils;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.sdk.SophonSurfaceView;

public class RtcController implements AliRtcEngine.AliRtcAudioVolumeObserver {

    /**
     * Host activity, used for UI-thread posting, dialogs, receiver registration and creating
     * remote camera surfaces; it is finished when the error dialog is confirmed.
     */
    private Activity activity;
    /**
     * Created by initEngine in the constructor and set to null by release(), after which the null
     * check in updateRemoteDisplay drops pending updates.
     */
    private AliRtcEngine rtcEngine;
    /**
     * Must be set with setLocalView before startPreview, because setupLocalView dereferences it.
     * buildUserBean also reuses it as the camera surface for the user that ValueMatcher matches.
     */
    private SophonSurfaceView localView;
    /**
     * Single shared surface that ensureScreenCanvas hands to every new screen canvas, so it must
     * be set before any screen track arrives.
     */
    private SophonSurfaceView screenView;
    private RtcCallback callback;
    /**
     * Compared with remote ids in updateRemoteDisplay and checked by ValueMatcher when the client
     * role is chosen, so setLocalUserId must run before joinChannel.
     */
    private String localUserId;
    private static String pushTag = "推流";
    /**
     * Gate for every automatic publish: the join result, network recovery and the unpublish result
     * all publish only while this is true. enableInteractive sets it and stopPublish clears it.
     */
    private boolean publishEnabled;
    /**
     * Passed as asAnchor to publishLocal after a successful join, so it decides whether local
     * audio goes out along with the camera.
     */
    private boolean initialPublish;
    /**
     * True only after a join result of 0, and false after any other result.
     */
    private boolean joined;
    /**
     * Receives every per-user audio, video, volume and state update, so it must be set with
     * setChartController before engine callbacks, preview or headset events fire.
     */
    private ChartUserListener chartController;

    AliRtcAuthInfo authInfo;
    /**
     * One canvas for the local camera, filled in by setupLocalView and reused on every preview.
     */
    AliRtcEngine.AliVideoCanvas localCanvas = new AliRtcEngine.AliVideoCanvas();
    /**
     * Starts true, so the first bad report flips it. Only a quality value below 2 flips it back.
     */
    private boolean networkGood = true;
    /**
     * Set by a publish result of 0, and cleared by any failed publish result or any warning;
     * network recovery uses it to decide whether to publish again.
     */
    private boolean published = false;
    private AliRtcEngineEventListener engineListener = new AliRtcEngineEventListener() {
        @Override
        public void onOccurError(int error) {
            Log.e("=====出现错误的回调===", "========" + error);
            handleError(error);
        }

        @Override
        public void onNetworkQualityChanged(final String s, final AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality, final AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality2) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(s)) {
                        if (aliRtcNetworkQuality.getValue() > 2) {
                            if (networkGood) {
                                networkGood = false;
                                Log.e(s + "变坏" + networkGood, "网络状态变化的回调" + aliRtcNetworkQuality.getValue());
                            }
                        } else if (aliRtcNetworkQuality.getValue() < 2) {
                            if (!networkGood) {
                                networkGood = true;
                                Log.e(published+"变好" + networkGood, "网络状态变化的回调" + aliRtcNetworkQuality.getValue());
                                if(!published &&publishEnabled){
                                    rtcEngine.publish();
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onOccurWarning(int error) {
            // Any warning marks the stream as not published, so the next bad-to-good network
            // transition may publish again.
            published=false;
            Log.e("=====出现警告的回调===", "========" + error);
        }

        @Override
        public void onJoinChannelResult(final int result) {
            activity.runOnUiThread(() -> {
                handleJoinResult(result);
            });
        }

        // On 0 it publishes first (only if enabled), using initialPublish, and then records the
        // join. Any other result goes to handleError, which shows the blocking dialog that ends
        // the activity.
        private void handleJoinResult(int result) {
            if (result == 0) {
                if (publishEnabled) {
                    publishLocal(initialPublish);
                }
            }
            if (result == 0) {
                joined = true;
                Log.e("=====加入频道成功===", "========" + result);
            } else {
                joined = false;
                Log.e("=====加入频道失败 错误码===", "========" + result);
                handleError(result);
            }
        }

        @Override
        public void onLeaveChannelResult(int result) {
            Log.e("=====离开房间===","========"+result);
        }

        @Override
        public void onPublishResult(int result, String s) {
            Log.e("=====推流的回调===", result + "========" + s);
            // Result 0 is success; any other value leaves published false, which allows network
            // recovery to publish again.
            if (result == 0) {
                published=true;

            }else{
                published=false;

            }
        }

        @Override
        public void onSubscribeResult(String s, int result, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack) {
            Log.e("=====订阅成功的回调===", result + "========" + s);
            // Only successful subscriptions bind the remote tracks to surfaces.
            if (result == 0) {
                updateRemoteDisplay(s, aliRtcAudioTrack, aliRtcVideoTrack);
            }
        }

        @Override
        public void onUnpublishResult(int i) {
            Log.e("=====取消发布本地流回调===", "========" + i);
            // While publishing is enabled, an unpublish result triggers publish() again at once,
            // without reconfiguring the tracks.
            if(publishEnabled){

                rtcEngine.publish();
            }
        }

        @Override
        public void onUnsubscribeResult(int result, String s) {
            Log.e("=====取消订阅的回调===", result + "========" + s);

        }


        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onConnectionRecovery() {
        }

        @Override
        public void onTryToReconnect() {

        }

        @Override
        public void onUpdateRoleNotify(AliRtcEngine.AliRTCSDK_Client_Role aliRTCSDK_client_role, AliRtcEngine.AliRTCSDK_Client_Role aliRTCSDK_client_role1) {
            super.onUpdateRoleNotify(aliRTCSDK_client_role, aliRTCSDK_client_role1);
            Log.e("----角色切换----" + aliRTCSDK_client_role.getValue(),"----" + aliRTCSDK_client_role1.getValue());
            // A new role whose numeric value is 0 publishes with audio, whatever initialPublish
            // holds.
            if (aliRTCSDK_client_role1.getValue() == 0) {
                publishLocal(true);
            }
        }

        @Override
        public void onNetworkQualityProbeTest(AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality) {
            super.onNetworkQualityProbeTest(aliRtcNetworkQuality);
            Log.e("网络质量探测回调----","网络质量探测回调"+aliRtcNetworkQuality.getValue());
        }

        @Override
        public void onPerformanceLow() {
        }

        @Override
        public void onPermormanceRecovery() {
        }
    };

    private AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {
        @Override
        public void onBye(int i) {
        }

        @Override
        public void onFirstFramereceived(final String userID, String s1, String s2, int i) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("userID----------------","首帧接受成功"+"----"+userID);

                }
            });

        }

        @Override
        public void onFirstPacketReceived(String s, String s1, String s2, int i) {
            Log.e("----------","首包数据接收成功");
        }

        @Override
        public void onFirstPacketSent(final String userID, String s1, String s2, int i) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("userID----------------","首包发送成功"+"----"+userID);
                }
            });

        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] aliSubscriberInfos, int i) {
            //订阅回调
            for (int j = 0; j < i; j++) {
                Log.e("----------",j + "订阅信息" + aliSubscriberInfos[j].getUser_id());
            }
        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] list, int i) {
            for (int j = 0; j < i; j++) {
                Log.e("----------",j + "取消订阅信息回调" + list[j].getUser_id() + "--" + list[j].getUser_name());
            }
        }

        @Override
        public void onRemoteTrackAvailableNotify(String userID, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            Log.e("有人发布了资源----",userID+"有人发布了资源");
            // A newly available remote track is bound the same way as a subscription result.
            updateRemoteDisplay(userID, aliRtcAudioTrack, aliRtcVideoTrack);

        }


        @Override
        public void onRemoteUserOffLineNotify(String userID) {

            Log.e("谁下线了谁下线了谁下线了",userID);
            // An offline user is only marked as having no audio and no video; its state bean is
            // not removed here.
            removeRemoteUser(userID);
        }

        @Override
        public void onRemoteUserOnLineNotify(String userID) {
            Log.e("mou某人上线了",userID);

        }

        @Override
        public void onRemoteUserUnPublish(AliRtcEngine aliRtcEngine, String userID) {
            Log.e("远端用户停止发布通知，处于OB状态",userID);

            // Passing no audio and no video routes this into the no-video branch of
            // updateRemoteDisplay, which turns the user's video and audio off.
            updateRemoteDisplay(userID, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        }

        @Override
        public void onSubscribeChangedNotify(String s, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            Log.e("----------",s + "订阅流回调");
        }

        @Override
        public void onParticipantStatusNotify(AliStatusInfo[] aliStatusInfos, int i) {
        }


        @Override
        public void onUserAudioMuted(String uid,final boolean muted) {
            // The SDK reports muted, so the listener receives the inverse as its enabled flag.
            super.onUserAudioMuted(uid,  muted);
            final String userID = uid;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartController.onUserAudioChanged(userID,!muted);
                }
            });
        }

        @Override
        public void onUserVideoMuted(String s, boolean b) {
            // Same inversion as onUserAudioMuted: the listener is told whether video is on.
            super.onUserVideoMuted(s, b);
            final String userID = s;
            final boolean muted = b;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartController.onUserVideoChanged(userID,!muted);

                }
            });
            Log.e("----------",s + "onUserVideoMuted" + b);
        }
    };

    /**
     * The engine is created and audio started before the AudioManager is fetched and the headset
     * receiver registered. No surfaces or listeners exist yet, so the setters must be called
     * before preview or join.
     */
    public RtcController(Activity activity) {
        new Bundle();
        new LinkedHashMap<>();
        BluetoothAdapter.getDefaultAdapter();
        this.activity = activity;
        initEngine();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        registerHeadsetReceiver();
    }

    /**
     * The local preview surface is translucent and kept below other windows, unlike the remote
     * camera surfaces from ensureCameraCanvas, which are placed on top. The canvas is applied to
     * the engine only if the engine still exists.
     */
    private void setupLocalView() {
        localView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        localView.setZOrderOnTop(false);
        localView.setZOrderMediaOverlay(false);
        localCanvas.view = localView;
        localCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        if (rtcEngine != null){
            rtcEngine.setLocalViewConfig(localCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }

    }
    /**
     * The dialog cannot be cancelled, so its confirm button, which finishes the activity, is the
     * only way out.
     */
    private void showErrorDialog(String errorMsg) {
        new AlertDialog.Builder(activity).setTitle("异常 : ")
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> onErrorDialogConfirm(dialog, which))
                .create()
                .show();
    }

    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
            finishActivity();

    }

    /**
     * Posts to the UI thread because its callers include engine callbacks.
     */
    private void showErrorOnUi(int error, String msg) {
        activity.runOnUiThread(() -> {
            showErrorDialog(msg);
        });
    }
    /**
     * Starts capture and playback, and turns the speakerphone on if the engine reports it off. It
     * runs once from initEngine, before any channel is joined.
     */
    private void startAudio() {
        rtcEngine.startAudioCapture();
        rtcEngine.startAudioPlayer();
        if (!rtcEngine.isSpeakerOn()) {
            rtcEngine.enableSpeakerphone(true);
        }
    }
    /**
     * Two specific engine codes get a dedicated message and every other code gets the generic one.
     * Both lead to the same blocking dialog.
     */
    private void handleError(int error) {
        if (error == 16908812 || error == 33620229) {
            showErrorOnUi(error, "网络超时，请退出房间重新进入");
            return;
        }
        showErrorOnUi(error, "出现未知错误(可能由于网络不稳定等因素),请退出房间重新进入");
    }


    /**
     * Used by HeadsetReceiver to switch the speakerphone at the system level, apart from the
     * engine's own speaker setting used by startAudio and switchSpeaker.
     */
    AudioManager audioManager;
    HeadsetReceiver headsetReceiver;

    /**
     * Registered once in the constructor; release() unregisters it, so each controller should be
     * released when its activity ends.
     */
    private  void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        activity.registerReceiver(headsetReceiver, filter);
    }
    /**
     * Headset plug broadcasts carry state 0 for unplugged and 1 for plugged. Unplugging turns the
     * speakerphone on and calls onAllUsersMuted(true); plugging in turns it off and passes false.
     * Broadcasts without the state extra are ignored, and other state values do nothing.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context viewContext, Intent intent) {
            intent.getAction();
            if (!intent.hasExtra("state")) {
                return;
            }
            if (intent.getIntExtra("state", 0) == 0) {
                audioManager.setSpeakerphoneOn(true);
                chartController.onAllUsersMuted(true);
            } else if (intent.getIntExtra("state", 0) == 1) {
                audioManager.setSpeakerphoneOn(false);
                chartController.onAllUsersMuted(false);
            }
        }
    }
    private void removeRemoteUser(String uid) {
        final String uidtmp = uid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chartController.onUserVideoChanged(uidtmp,false);
                chartController.onUserAudioChanged(uidtmp,false);
            }
        });
    }

    /**
     * Requires setLocalView and setChartController first. On success the local user, whose id is
     * read from shared preferences (empty when unset), is reported with audio and video on. Any
     * exception from the engine reports both off instead and is swallowed.
     */
    public void startPreview() {
        rtcEngine.setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeLandscapeLeft);
        setupLocalView();
        if (rtcEngine == null) {
            return;
        }
        try {
            Log.e("----------","---开始预览");

            rtcEngine.startPreview();
            // The local user's listener entry is keyed by the stored preference id, not by
            // localUserId.
            chartController.onUserAudioChanged(BaseApplication.sharedPrefs.getString(AppSettings.Companion.getUserIdKey(),""),true);
            chartController.onUserVideoChanged(BaseApplication.sharedPrefs.getString(AppSettings.Companion.getUserIdKey(),""),true);
        } catch (Exception e) {
            chartController.onUserAudioChanged(BaseApplication.sharedPrefs.getString(AppSettings.Companion.getUserIdKey(),""),false);
            chartController.onUserVideoChanged(BaseApplication.sharedPrefs.getString(AppSettings.Companion.getUserIdKey(),""),false);
            e.printStackTrace();
        }

    }



    /**
     * Builds the auth info, sets the profile and role, and joins. If SHA-256 is unavailable the
     * token stays unset and the join still goes ahead. The result arrives asynchronously through
     * onJoinChannelResult, which performs the first publish.
     */
    public void joinChannel(String appId, String appsecrect, String channelId, String userId, String nonceKey, Long timestmp, String displayName) {
        if (rtcEngine == null) {
            return;
        }
        authInfo = new AliRtcAuthInfo();
        authInfo.setAppid(appId);
        authInfo.setNonce(nonceKey);
        authInfo.setTimestamp(timestmp);
        authInfo.setUserId(userId);
        String[] gslbList = {"https://rgslb.rtc.aliyuncs.com"};
        authInfo.setGslb(gslbList);

        try {
            authInfo.setToken(generateToken(appId,  appsecrect,  channelId,  userId,  nonceKey,  timestmp));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        authInfo.setConferenceId(channelId);


        // Publishing is left to publishLocal, which runs once the join result arrives.
        rtcEngine.setAutoPublishSubscribe(false, true);

        rtcEngine.setChannelProfile(AliRtcEngine.AliRTCSDK_Channel_Profile.AliRTCSDK_Interactive_live);

        // A localUserId matched by ValueMatcher joins in the interactive role; every other user
        // joins in the live role.
        if (ValueMatcher.matches(localUserId)) {
            rtcEngine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
        } else{
            rtcEngine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_live);
        }
        rtcEngine.joinChannel(authInfo, displayName);

    }

    /**
     * True stops sending camera video; only the camera track is affected.
     */
    public void muteCamera(boolean isMuted) {
        rtcEngine.muteLocalCamera(isMuted, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    /**
     * The flag goes straight to muteLocalMic, so true mutes the microphone despite the parameter
     * name.
     */
    public void muteMic(boolean enabled) {
        rtcEngine.muteLocalMic(enabled);
        if (enabled) {
            Log.e("~~~~~~~~~~~~~","关闭自己的音频采集");
        } else
            Log.e("~~~~~~~~~~~~~","开启自己的音频采集");
    }

    /** Switches the engine between its speaker and the earphone; true when the speaker is on. */
    public boolean switchSpeaker() {
        // isSpeakerOn is read again after the toggle, so the return value reflects the engine's
        // state rather than the requested one.
        rtcEngine.enableSpeakerphone(!rtcEngine.isSpeakerOn());
        return rtcEngine.isSpeakerOn();
    }

    public void finishActivity() {
        activity.finish();
    }


    /**
     * Unregistering a receiver that is not registered throws, so the call is wrapped; this lets
     * release() run more than once. The engine is destroyed at most once and then nulled.
     */
    public void release() {

        try {
            activity.unregisterReceiver(headsetReceiver);
        } catch (Exception ignored) {
        }
        if (rtcEngine != null) {
            rtcEngine.destroy();
            rtcEngine = null;
        }

    }

    public void setScreenView(SophonSurfaceView screenView) {
        this.screenView = screenView;

    }

    public void setCallback(RtcCallback callback) {
        this.callback = callback;
    }

    public void setLocalView(SophonSurfaceView localView) {
        this.localView = localView;
    }

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    /**
     * Audio is published only when asAnchor is true. The camera is always published with simulcast
     * and the screen never is; publish() then applies this configuration.
     */
    private void publishLocal(boolean asAnchor) {
        rtcEngine.configLocalAudioPublish(asAnchor);
        rtcEngine.configLocalCameraPublish(true);
        rtcEngine.configLocalScreenPublish(false);
        rtcEngine.configLocalSimulcast(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        rtcEngine.publish();
    }

    public void setChartController(ChartUserListener chartController) {
        this.chartController=chartController;
    }


    /**
     * Runs on the UI thread and does nothing when the engine has been released or the user is
     * unknown. No video clears both canvases and reports video off, and audio off too when audio
     * is also absent. Camera binds a camera canvas and drops the screen; screen binds the shared
     * screen surface; both binds the two. Example: a camera-only user gets a new on-top
     * SophonSurfaceView and a bean with a null screen surface.
     */
    private void updateRemoteDisplay(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
        final String userID = uid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine == null) {
                    return;
                }
                AliRtcRemoteUserInfo remoteUserInfo;
                remoteUserInfo = rtcEngine.getUserInfo(userID);
                if (remoteUserInfo == null) {
                    Log.e(pushTag, "updateRemoteDisplay remoteUserInfo = null, uid = " + userID);
                    return;
                }
                AliRtcEngine.AliVideoCanvas cameraCanvas = remoteUserInfo.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();

                if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    Log.e("=======","===========AliRtcVideoTrackNo");
                    screenCanvas = null;
                    cameraCanvas = null;
                    chartController.onUserVideoChanged(userID,false);
                    if(audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo){
                        chartController.onUserAudioChanged(userID,false);
                        // When the local id loses every track, screen sharing is reported as
                        // ended.
                        if(localUserId.equals(uid)){
                            callback.onScreenShareChanged(false);
                        }
                    }

                }
                else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    Log.e("=======","===========AliRtcVideoTrackCamera");
                    cameraCanvas = ensureCameraCanvas(cameraCanvas, remoteUserInfo.getUserID());
                    rtcEngine.setRemoteViewConfig(cameraCanvas, userID, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    screenCanvas = null;
                    if(localUserId.equals(uid)){
                        callback.onScreenShareChanged(false);
                    }
                    chartController.onUserVideoChanged(userID,true);
                    chartController.onUserAudioChanged(userID,true);
                }
                else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    Log.e("=======","===========AliRtcVideoTrackScreen");
                    screenCanvas = ensureScreenCanvas(screenCanvas, remoteUserInfo.getUserID(), true);
                    rtcEngine.setRemoteViewConfig(screenCanvas, userID, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                    cameraCanvas = null;
                    callback.onScreenShareChanged(true);
                }
                else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    Log.e("=======","===========AliRtcVideoTrackBoth");
                    cameraCanvas = ensureCameraCanvas(cameraCanvas, remoteUserInfo.getUserID());
                    rtcEngine.setRemoteViewConfig(cameraCanvas, userID, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    screenCanvas = ensureScreenCanvas(screenCanvas, remoteUserInfo.getUserID(), true);
                    rtcEngine.setRemoteViewConfig(screenCanvas, userID, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                    callback.onScreenShareChanged(true);
                    chartController.onUserVideoChanged(userID,true);
                    chartController.onUserAudioChanged(userID,true);
                }
                else {
                    callback.onScreenShareChanged(false);
                    return;
                }
                ChartUserBean userBean=buildUserBean(remoteUserInfo, cameraCanvas, screenCanvas);
                // A state bean is sent only when some video track exists; a user with no video is
                // reported only through the audio and video flags above.
                if (videoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {
                    chartController.onUserStateChanged(userBean, true);
                }
            }
        });
    }

    /**
     * Each byte is widened to an int, moved into 0..255, then padded to two hex digits. Example:
     * byte -1 becomes 255 and gives "ff"; byte 10 gives "a", padded to "0a". A 32-byte digest
     * yields 64 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * The user that ValueMatcher matches gets localView as its camera surface instead of the
     * remote canvas view. Each flip flag is true only when its canvas has the all-enabled mirror
     * mode, and a null canvas gives a null surface and a false flag.
     */
    private ChartUserBean buildUserBean(AliRtcRemoteUserInfo remoteUserInfo, AliRtcEngine.AliVideoCanvas cameraCanvas, AliRtcEngine.AliVideoCanvas screenCanvas) {
        String uid = remoteUserInfo.getUserID();
        ChartUserBean bean = new ChartUserBean();
        bean.setMUserId(remoteUserInfo.getUserID());
        bean.setMUserName(remoteUserInfo.getDisplayName());
        if (ValueMatcher.matches(uid)) {
            bean.setMCameraSurface(this.localView);

        } else {
            bean.setMCameraSurface(cameraCanvas != null ? cameraCanvas.view : null);
        }
        bean.setMIsCameraFlip(cameraCanvas != null && cameraCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled);
        bean.setMScreenSurface(screenCanvas != null ? screenCanvas.view : null);
        bean.setMIsScreenFlip(screenCanvas != null && screenCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled);
        return bean;
    }
    /**
     * Reuses the canvas from the remote user info when it already has a view, so a user keeps one
     * surface across repeated updates. Otherwise it creates a new on-top surface in clip mode.
     */
    private AliRtcEngine.AliVideoCanvas ensureCameraCanvas(AliRtcEngine.AliVideoCanvas canvas, String uid) {
        if (canvas == null || canvas.view == null) {
            canvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView surfaceView = new SophonSurfaceView(activity);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            canvas.view = surfaceView;
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return canvas;
    }

    /**
     * Works like ensureCameraCanvas, but every canvas created here renders into the one
     * screenView, which must not be null at that point.
     */
    private AliRtcEngine.AliVideoCanvas ensureScreenCanvas(AliRtcEngine.AliVideoCanvas canvas, String uid, boolean isClip) {
        if (canvas == null || canvas.view == null) {
            canvas = new AliRtcEngine.AliVideoCanvas();
            SophonSurfaceView surfaceView = screenView;
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            canvas.view = surfaceView;
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return canvas;
    }


    /**
     * Does not publish by itself. It sets the role and stores the flags that handleJoinResult and
     * network recovery read later; joinChannel sets the role again, so a later join can replace
     * the role set here. Example: enableInteractive(true, false) followed by a successful join
     * publishes the camera without audio.
     */
    public void enableInteractive(boolean b,boolean audio) {
        rtcEngine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
        initialPublish = audio;
        publishEnabled=b;

    }
    /**
     * The token is the lowercase hex SHA-256 of appId, appKey, channelId, userId, nonce and the
     * decimal timestamp. They are fed in that order with no separators, using the platform default
     * charset, giving 64 hex characters. A null argument fails before any digest is produced.
     */
    public static String generateToken(String appId, String appKey, String channelId, String userId, String nonce, Long timestamp) throws NoSuchAlgorithmException {
        String token = "";
        MessageDigest mdTemp = MessageDigest.getInstance("SHA-256");
        mdTemp.update(appId.getBytes());
        mdTemp.update(appKey.getBytes());
        mdTemp.update(channelId.getBytes());
        mdTemp.update(userId.getBytes());
        mdTemp.update(nonce.getBytes());
        mdTemp.update(Long.toString(timestamp).getBytes());
        token = bytesToHex(mdTemp.digest()).toLowerCase();
        return token;
    }

    /**
     * Clears publishEnabled first, so network recovery and unpublish results stop republishing. It
     * then publishes with audio, camera, screen and simulcast all off. The role drops to live only
     * when ValueMatcher does not match localUserId.
     */
    public void stopPublish() {
        if (!ValueMatcher.matches(localUserId)) {

            rtcEngine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_live);
        }
        publishEnabled =false;
        rtcEngine.configLocalAudioPublish(false);
        rtcEngine.configLocalCameraPublish(false);
        rtcEngine.configLocalScreenPublish(false);
        rtcEngine.configLocalSimulcast(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        rtcEngine.publish();
    }
    //SDK引擎的初始化
    private void initEngine() {
        // The compatibility mode is set before the engine instance is obtained. Both listeners are
        // attached before audio starts, and the volume observer points back at this controller.
        AliRtcEngine.setH5CompatibleMode(1);
        // 创建引擎对象
        rtcEngine = AliRtcEngine.getInstance(activity);
        // 设置事件回调
        rtcEngine.setRtcEngineEventListener(engineListener);
        // 设置Engine回调
        rtcEngine.setRtcEngineNotify(engineNotify);
        startAudio();
        rtcEngine.registerAudioVolumeObserver(this);
    }

    @Override
    public void onAudioVolume(final List<AliRtcEngine.AliRtcAudioVolume> list, int i) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for( int j=0;j<list.size();j++){
                    chartController.onUserRoleChanged(list.get(j).mUserId,list.get(j).mVolume);
                }
            }
        });
    }

    /**
     * Host-side listener set with setCallback. updateRemoteDisplay calls onScreenShareChanged, so
     * it must be set before remote tracks arrive.
     */
    public interface RtcCallback {
        void onScreenShareChanged(boolean sharing);

        void onUserUpdated(ChartUserBean bean);

        void onMutedChanged(boolean muted);
    }
}
