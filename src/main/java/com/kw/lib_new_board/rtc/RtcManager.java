/*
 * Wraps one real-time audio/video engine for one Activity: the constructor creates the engine,
 * attaches its two callback objects, starts audio capture and playback, and listens for headset
 * plug events. Callers set the controller, local view and role, then call startPreview and
 * joinChannel. Publishing follows the publishing flag, which the join, role-change, unpublish and
 * network-recovery callbacks read before calling startPublish or publish again. Remote track
 * changes are moved onto the UI thread, bound to surface views and reported to the
 * ChartUserListener as video, audio and user-state updates. Engine errors end in a blocking dialog
 * that finishes the Activity, and release tears down the receiver and the engine.
 */
package com.kw.lib_new_board.rtc;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.kw.lib_common.settings.ValueMatcher;
import com.kw.lib_new_board.bean.ChartUserBean;
import com.kw.lib_new_board.controller.ChartUserListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;

import org.webrtc.ali.ThreadUtils;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.sdk.SophonSurfaceView;

/**
 * Registered with the engine as its audio volume observer in initEngine.
 */
public class RtcManager implements AliRtcEngine.AliRtcAudioVolumeObserver {

    /**
     * Created and registered in the constructor and unregistered in release; switches the
     * speakerphone on plug events.
     */
    HeadsetReceiver headsetReceiver;

    /**
     * Obtained in initEngine and set to null by release, after which the public methods that call
     * the engine can no longer be used.
     */
    private AliRtcEngine engine;
    /**
     * Receives every user-state callback and is used without a null check, so setController must
     * be called before engine or headset callbacks arrive.
     */
    private ChartUserListener controller;
    private Activity activity;
    private SophonSurfaceView localView;
    /**
     * Checked with ValueMatcher in joinChannel and stopPublish to pick the client role, so it must
     * be set before those calls.
     */
    private String role;
    /**
     * Whether the caller wants the local stream sent: set by setInteractiveRole, cleared by
     * stopPublish, and read by the join, role-change, unpublish and network callbacks to decide
     * whether to publish again.
     */
    private boolean publishing;
    /**
     * Local camera canvas reused across previews and filled in by setupLocalPreview.
     */
    AliRtcEngine.AliVideoCanvas localCanvas = new AliRtcEngine.AliVideoCanvas();
    private static String logTag = "推流";
    /**
     * Written from the join result on the UI thread.
     */
    private boolean joined;

    /**
     * Used only by the headset receiver to switch the speakerphone.
     */
    AudioManager audioManager;

    /**
     * Filled in and kept by joinChannel.
     */
    AliRtcAuthInfo authInfo;

    // 当前网络状况是否良好
    private boolean networkGood = true;

    // 是否发布了推流
    private boolean published = false;

    /**
     * Order matters: initEngine runs first so the engine exists, and the AudioManager is fetched
     * before the headset receiver is registered because the receiver uses it.
     */
    public RtcManager(Activity activity) {
        new Bundle();
        new LinkedHashMap<>();
        this.activity = activity;
        initEngine();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);


        registerHeadsetReceiver();


    }


    /**
     * Remote-user and track notifications; the track and offline handlers pass work to
     * updateRemoteDisplay or removeRemoteUser, which post it to the UI thread.
     */
    private AliRtcEngineNotify notify = new AliRtcEngineNotify() {

        @Override
        public void onBye(int i) {

        }

        @Override
        public void onParticipantStatusNotify(AliStatusInfo[] aliStatusInfo, int i) {

        }

        /**
         * 通知有用户发布了资源
         * @param uid 发布用户的ID
         * @param audioTrack 音频资源的信息。查看AliRtcAudioTrack
         * @param videoTrack 视频资源的信息。查看AliRtcVideoTrack
         */
        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            Log.e("有人发布了资源----",uid+"有人发布了资源");
            // Newly available tracks take the same display path as successful subscription
            // results.
            updateRemoteDisplay(uid, audioTrack, videoTrack);
        }

        // 订阅流状态变更
        @Override
        public void onSubscribeChangedNotify(String s, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            Log.e("----------",s + "订阅流回调");
        }

        // 用户离开
        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            Log.e("谁下线了谁下线了谁下线了",uid);
            // Both video and audio are hidden for the user who left.
            removeRemoteUser(uid);
        }

        @Override
        public void onRemoteUserOnLineNotify(String s) {
            Log.e("mou某人上线了",s);
        }

        // 远端用户停止发布，清空其音视频
        @Override
        public void onRemoteUserUnPublish(AliRtcEngine rtcEngine, String uid) {
            Log.e("远端用户停止发布通知，处于OB状态", uid);
            // Passing no audio and no video makes updateRemoteDisplay clear both and skip the
            // user-state update.
            updateRemoteDisplay(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo);
        }

        // 用户音频被禁用时
        @Override
        public void onUserAudioMuted(String userId, boolean isMute) {
            super.onUserAudioMuted(userId, isMute);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The engine reports muted and the controller expects enabled, hence the
                    // negation: isMute true gives onUserAudioChanged(uid, false).
                    controller.onUserAudioChanged(userId, !isMute);
                }
            });
        }

        @Override
        public void onUserVideoMuted(String userId, boolean isMute) {
            super.onUserVideoMuted(userId, isMute);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same inversion for video: isMute false reports the camera as on.
                    controller.onUserVideoChanged(userId, !isMute);
                }
            });
            Log.e("----------",userId + "onUserVideoMuted" + isMute);
        }

        @Override
        public void onFirstPacketSent(String uid, String audioLabel, String videoLabel, int elapsed) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("userID----------------","首包发送成功----"+uid);

                }
            });
        }

        @Override
        public void onFirstPacketReceived(String uid, String audioLabel, String videoLabel, int elapsed) {
            Log.e("----------","首包数据接收成功");
        }

        @Override
        public void onFirstFramereceived(String uid, String audioLabel, String videoLabel, int elapsed) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("userID----------------","首帧接受成功----"+uid);

                }
            });
        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] aliParticipantInfos, int i) {
            // The count i, not the array length, bounds the loop, so i must not exceed the array
            // size.
            for (int j = 0; j < i; j++) {
                Log.e("----------",j+"取消订阅信息回调"+aliParticipantInfos[j].getUser_id()+"--"+aliParticipantInfos[j].getUser_name());
            }

        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] aliSubscriberInfos, int i) {
            // Same count rule as the unsubscribe notification.
            for (int j = 0; j < i; j++) {
                Log.e("----------",j+"订阅信息"+aliSubscriberInfos[j].getUser_id());
            }
        }
    };


    /**
     * 媒体引擎事件监听
     */
    private AliRtcEngineEventListener eventListener = new AliRtcEngineEventListener() {

        // Runs on the UI thread. A zero result marks the channel as joined and, if publishing was
        // requested before the join, starts publishing; any other code clears joined and shows the
        // error dialog through handleError.
        private void handleJoinResult(int result) {

            if (result == 0) {
                if (publishing)
                    startPublish();
            }
            if (result == 0) {
                joined = true;
                Log.e("=====加入频道成功===", publishing + "========" + result);
            } else {
                joined = false;
                Log.e("=====加入频道失败 错误码===", "========" + result);
                handleError(result);
            }
        }

        @Override
        public void onJoinChannelResult(int result) {
            // The callback arrives off the UI thread, so state changes and dialogs are moved onto
            // it.
            activity.runOnUiThread(() -> handleJoinResult(result));
        }

        @Override
        public void onLeaveChannelResult(int i) {
            Log.e("=====离开房间===", "========" + i);
        }

        // 网络质量监测
        @Override
        public void onNetworkQualityChanged(String s, AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality, AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality1) {
            // Only reports with an empty user id pass the first check; reports that name a user
            // are ignored. A quality above 2 marks the network bad, below 2 marks it good, and
            // exactly 2 keeps the current state: for example 3 then 2 stays bad until a 1 arrives.
            // On a change from bad to good, if publishing is wanted but not confirmed, publish is
            // called again.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(s)) {
                        return;
                    }
                    if(aliRtcNetworkQuality.getValue()>2){

                        if (networkGood) {
                            networkGood = false;
                            Log.e(s+"变坏"+networkGood, "网络状态变化的回调" + aliRtcNetworkQuality.getValue());
                        }
                    }else if (aliRtcNetworkQuality.getValue() < 2) {
                        if (!networkGood) {
                            networkGood = true;
                            Log.e(published+"变好"+networkGood, "网络状态变化的回调" + aliRtcNetworkQuality.getValue());
                            if (!published && publishing) {
                                engine.publish();
                            }
                        }
                    }
                }
            });
        }

        // 网络质量监测
        @Override
        public void onNetworkQualityProbeTest(AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality) {
            super.onNetworkQualityProbeTest(aliRtcNetworkQuality);
            Log.e("网络质量探测回调----","网络质量探测回调"+aliRtcNetworkQuality.getValue());
        }

        // 网络连接恢复
        @Override
        public void onConnectionRecovery() {

        }

        // 网络连接断开
        @Override
        public void onConnectionLost() {

        }

        // 网络尝试重新链接
        @Override
        public void onTryToReconnect() {

        }

        // 性能出现下降回调
        @Override
        public void onPerformanceLow() {

        }

        // 性能出现恢复回调
        @Override
        public void onPermormanceRecovery() {

        }

        // 出现错误回调
        @Override
        public void onOccurError(int i) {
            Log.e("=====出现错误的回调===", "========" + i);
            // Every engine error ends in the blocking dialog, which finishes the Activity when
            // confirmed.
            handleError(i);
        }

        // 出现警告回调
        @Override
        public void onOccurWarning(int i) {
            // Any warning clears published, so the next network recovery with publishing still set
            // publishes again.
            published = false;
            Log.e("=====出现警告的回调===", "========" + i);
        }

        @Override
        public void onPublishResult(int result, String s) {
            Log.e("=====推流的回调===", result + "========" + s);
            // published records the engine's confirmation, apart from the publishing intent.
            if (result == 0) {
                published = true;
            } else {
                // For this one failure code the role is set back to interactive with publishing
                // set, so onUpdateRoleNotify can start publishing again; every other failure only
                // clears published.
                if (result == 16974605) {
                    // 切换推流状态
                    setInteractiveRole(true);
                }
                published = false;
            }
        }

        // 订阅结果回调
        @Override
        public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack) {
            Log.e("=====订阅成功的回调===", result + "========" + uid);
            // Only successful subscriptions update the display; failures are only logged.
            if (result == 0) {
                updateRemoteDisplay(uid, aliRtcAudioTrack, aliRtcVideoTrack);
            }
        }

        // 取消发布本地流回调
        @Override
        public void onUnpublishResult(int i) {
            Log.e("=====取消发布本地流回调===", "========" + i);
            // An unpublish while publishing is still wanted is answered with a new publish;
            // stopPublish clears the flag before its own publish call, so a result it triggers
            // does not publish again.
            if (publishing)
                engine.publish();
        }

        // 取消订阅结果回调
        @Override
        public void onUnsubscribeResult(int i, String s) {
            Log.e("=====取消订阅的回调===", i + "========" + s);
        }


        // 用户角色切换的回调
        @Override
        public void onUpdateRoleNotify(AliRtcEngine.AliRTCSDK_Client_Role oldRole, AliRtcEngine.AliRTCSDK_Client_Role newRole) {
            super.onUpdateRoleNotify(oldRole, newRole);

            Log.e(publishing+"----角色切换----"+oldRole.getValue(),"----"+newRole.getValue());
            // A new role value of 0 with publishing requested starts publishing, which completes
            // the switch begun by setInteractiveRole(true).
            if (publishing && newRole.getValue() == 0) {
                startPublish();
            }
        }
    };


    /**
     * 处理错误
     *
     * @param error 错误码
     */
    private void handleError(int error) {
        // Two codes get the timeout message and all others the generic one; both paths show the
        // same dialog and finish the Activity on confirm.
        if (error == 16908812 ||
                error == 33620229) {
            showError(error, "网络超时，请退出房间重新进入");
        } else {
            showError(error, "出现未知错误(可能由于网络不稳定等因素),请退出房间重新进入");
        }
    }

    /**
     * 用于显示错误信息的弹窗
     */
    private void showError(final int result, final String msg) {
        // Posted to the UI thread because handleError is also reached from engine callbacks
        // through onOccurError.
        activity.runOnUiThread(() -> showAlert(msg));
    }

    /**
     * 初始化引擎
     */
    private void initEngine() {
        AliRtcEngine.setH5CompatibleMode(1);
        // The listener and notify objects are attached right after the engine is obtained, before
        // any channel is joined.
        engine = AliRtcEngine.getInstance(activity);
        engine.setRtcEngineEventListener(eventListener);
        engine.setRtcEngineNotify(notify);

        // Audio capture, playback and speakerphone start at construction, before any preview or
        // join.
        startAudioDevices();
        engine.registerAudioVolumeObserver(this);
    }

    /**
     * 开启音频采集与播放，并确保外放
     */
    private void startAudioDevices() {
        engine.startAudioCapture();
        engine.startAudioPlayer();
        if (!engine.isSpeakerOn()) {
            engine.enableSpeakerphone(true);
        }
    }


    /**
     * 本地预览顔视图设置
     */
    private void setupLocalPreview() {
        // Requires setLocalView first. The local surface is kept off the top of the z-order while
        // ensureCanvas puts remote surfaces on top, so remote views draw above the local preview
        // where they overlap.
        localView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        localView.setZOrderOnTop(false);
        localView.setZOrderMediaOverlay(false);

        localCanvas.view = localView;
        // Clip mode fills the view and crops the frame where the aspect ratios differ.
        localCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        if (engine != null) {
            engine.setLocalViewConfig(localCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        }
    }


    private void showAlert(String msg) {
        // Not cancelable, so the confirm button is the only way out, and it finishes the Activity.
        new AlertDialog.Builder(activity)
                .setTitle("异常 : ")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog1, which) -> onAlertConfirmed(dialog1, which))
                .create().show();
    }

    private void onAlertConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finishActivity();
    }

    public void muteLocalMic(boolean mute) {
        // true：静音关闭；false：静音打开。
        engine.muteLocalMic(mute);
        if (mute) {
            Log.e("~~~~~~~~~~~~~","关闭自己的音频采集");
        }else{
            Log.e("~~~~~~~~~~~~~","开启自己的音频采集");
        }

    }

    /**
     * Also reached from the error dialog's confirm button.
     */
    public void finishActivity() {
        activity.finish();
    }

    public void setInteractiveRole(boolean publishing) {
        // The role switch completes later in onUpdateRoleNotify; storing publishing lets that
        // callback, or a later join result, call startPublish.
        engine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
        this.publishing = publishing;
    }

    public void release() {
        // Unregistering throws if the receiver is no longer registered; the exception is ignored
        // so the engine is still destroyed.
        try {
            activity.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {

        }
        if (engine != null) {
            engine.destroy();
            // Nulling engine lets updateRemoteDisplay and joinChannel return early after release.
            engine = null;
        }
    }

    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            //如果带有耳机
            if (intent.hasExtra("state")) {
                // The standard headset-plug extra: 0 (unplugged) turns the speakerphone on and
                // reports all users muted as true, 1 (plugged) turns it off and reports false;
                // other values or a missing extra change nothing.
                if (intent.getIntExtra("state", 0) == 0) {

                    //未接入耳机
                    audioManager.setSpeakerphoneOn(true);
                    controller.onAllUsersMuted(true);
                } else if (intent.getIntExtra("state", 0) == 1) {

                    //已接入耳机
                    audioManager.setSpeakerphoneOn(false);
                    controller.onAllUsersMuted(false);
                }
            }
        }
    }


    private void registerHeadsetReceiver() {
        final IntentFilter filter;
        headsetReceiver = new HeadsetReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        activity.registerReceiver(headsetReceiver, filter);
    }

    /**
     * Must be called before startPreview, which configures this view; buildUserBean also hands it
     * out as a camera surface.
     */
    public void setLocalView(SophonSurfaceView localView) {
        this.localView = localView;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setController(ChartUserListener controller) {
        this.controller = controller;
    }

    public void startPublish() {
        // Enables audio and camera, disables screen sharing and turns on simulcast for the camera
        // track, then publishes that configuration; called after a successful join or role change
        // while publishing is set.
        engine.configLocalAudioPublish(true);
        engine.configLocalCameraPublish(true);
        engine.configLocalScreenPublish(false);
        engine.configLocalSimulcast(true, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        engine.publish();
    }

    public void stopPublish() {
        // A role that does not match drops back to the live role; a matching role stays
        // interactive.
        if (!ValueMatcher.matches(role)) {
            engine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_live);
        }
        publishing = false;
        // Every track is configured off and pushed with publish, so the engine applies the empty
        // configuration.
        engine.configLocalAudioPublish(false);
        engine.configLocalCameraPublish(false);
        engine.configLocalScreenPublish(false);
        engine.configLocalSimulcast(false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        engine.publish();
    }


    // 开启预览


    public void startPreview() {

        // The orientation is fixed to landscape-left before the preview view is configured.
        engine.setDeviceOrientationMode(AliRtcEngine.AliRtcOrientationMode.AliRtcOrientationModeLandscapeLeft);

        setupLocalPreview();
        if (engine == null) {
            return;
        }
        try {
            Log.e("----------","---开始预览");
        engine.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加入频道


    public void joinChannel(String appId, String appKey, String channelId, String userId, String nonce, Long timeStamp, String userName) {

        if (engine == null) {
            return;
        }
        // authInfo is rebuilt for each join from the same values that computeToken hashes, so
        // appId, channelId, userId, nonce and timeStamp here must match the token.
        authInfo = new AliRtcAuthInfo();
        authInfo.setAppid(appId);
        authInfo.setNonce(nonce);
        authInfo.setTimestamp(timeStamp);
        authInfo.setUserId(userId);

        String[] gslbs = new String[]{"https://rgslb.rtc.aliyuncs.com"};
        authInfo.setGslb(gslbs);
        try {
            authInfo.setToken(computeToken(appId, appKey, channelId, userId, nonce, timeStamp));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        authInfo.setConferenceId(channelId);

        // Automatic publishing is off and automatic subscription on: remote streams arrive on
        // their own, while local media goes out only through startPublish or publish.
        engine.setAutoPublishSubscribe(false, true);
        // 设置频道模型
        engine.setChannelProfile(AliRtcEngine.AliRTCSDK_Channel_Profile.AliRTCSDK_Interactive_live);
        // A role accepted by ValueMatcher joins as interactive; any other role, including null if
        // setRole was never called, joins as live.
        if (ValueMatcher.matches(role)) {
            engine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive);
        } else {
            engine.setClientRole(AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_live);
        }
        // The join result comes back later through onJoinChannelResult.
        engine.joinChannel(authInfo, userName);
        Log.e("-----开始加入频道-----", "---" + publishing);
    }

    // 远程用户退出,删除用户视图
    private void removeRemoteUser(final String uid) {
        // Both flags are cleared on the UI thread, the same thread that updateRemoteDisplay uses,
        // so updates for one user are applied in posting order.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 移除DisplayView
                controller.onUserVideoChanged(uid, false);
                controller.onUserAudioChanged(uid, false);
            }
        });

    }


    /**
     * 设置远程用户视图属性
     * @param uid        uid为用户ID
     * @param audioTrack 远端音频流类型
     * @param videoTrack 远端视频流类型（相机流、屏幕流或两者）
     */


    private void updateRemoteDisplay(final String uid, final AliRtcEngine.AliRtcAudioTrack audioTrack, final AliRtcEngine.AliRtcVideoTrack videoTrack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The engine may have been released between posting and running.
                if (engine == null) {
                    return;
                }

                AliRtcRemoteUserInfo remoteUserInfo = engine.getUserInfo(uid);
                if (remoteUserInfo == null) {
                    Log.e(logTag, "updateRemoteDisplay remoteUserInfo = null, uid = " + uid);
                    return;
                }

                AliRtcEngine.AliVideoCanvas videoCanvas = remoteUserInfo.getCameraCanvas();
                AliRtcEngine.AliVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();

                AliRtcEngine.AliVideoCanvas videoCanvas_s = null;
                AliRtcEngine.AliVideoCanvas screenCanvas_s = null;
                // Only the video track selects the branch, and audioTrack is checked only when
                // video is absent. Camera and both report video and audio on; screen-only binds
                // the screen canvas without any controller call; an unknown value returns before
                // the user bean is built.
                if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo) {

                    //移除视图
                    Log.e("=======","===========AliRtcVideoTrackNo");
                    controller.onUserVideoChanged(uid, false);
                    if (audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo) {
                        controller.onUserAudioChanged(uid, false);
                    }
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    Log.e("=======","===========AliRtcVideoTrackCamera");
                    //相机流
                    videoCanvas_s = ensureCanvas(videoCanvas);
                    engine.setRemoteViewConfig(videoCanvas_s, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    controller.onUserVideoChanged(uid, true);
                    controller.onUserAudioChanged(uid, true);

                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                    Log.e("=======","===========AliRtcVideoTrackScreen");

                    screenCanvas_s = ensureCanvas(screenCanvas);
                    engine.setRemoteViewConfig(screenCanvas_s, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
                } else if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                    Log.e("=======","===========AliRtcVideoTrackBoth");

                    videoCanvas_s = ensureCanvas(videoCanvas);
                    engine.setRemoteViewConfig(videoCanvas_s, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    screenCanvas_s = ensureCanvas(screenCanvas);
                    engine.setRemoteViewConfig(screenCanvas_s, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);

                    controller.onUserVideoChanged(uid, true);
                    controller.onUserAudioChanged(uid, true);
                } else {

                    return;
                }

                // In the camera branch screenCanvas_s stays null, so the bean's screen surface is
                // null; in the no-video branch both are null, and the bean is built but not
                // reported.
                ChartUserBean user = buildUserBean(remoteUserInfo, videoCanvas_s, screenCanvas_s);
                // 缓存用户信息
                if (videoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo)
                    controller.onUserStateChanged(user, true);
            }
        });


    }


    /**
     * 计算Token
     */
    public static String computeToken(String appid, String appkey, String channel, String userid, String nonce,
                                      Long timestamp) throws NoSuchAlgorithmException {
        // The token is the SHA-256 of appid, appkey, channel, userid, nonce and the decimal
        // timestamp, joined in that order with no separator and returned as 64 lowercase hex
        // characters. getBytes uses the platform default charset, and a null argument, including
        // the boxed timestamp, throws NullPointerException.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(appid.getBytes());
        digest.update(appkey.getBytes());
        digest.update(channel.getBytes());
        digest.update(userid.getBytes());
        digest.update(nonce.getBytes());
        digest.update(Long.toString(timestamp).getBytes());
        byte[] result = digest.digest();
        return toHex(result).toLowerCase();
    }

    /**
     * 转成16进制字符串
     */
    private static String toHex(byte[] buf) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255: byte -1 becomes 255 and
            // prints ff, and 10 prints a, padded to 0a so each byte takes exactly two characters.
            int value = buf[i] & 0xff;
            String hexValue = Integer.toHexString(value);
            if (hexValue.length() == 1) {
                strBuf.append("0");
            }
            strBuf.append(hexValue);
        }
        return strBuf.toString();
    }

    /**
     * Volume reports from the observer registered in initEngine arrive here and are discarded.
     */
    @Override
    public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> aliRtcAudioVolume, int totalVolume) {

    }

    /**
     * 生成ChartUserBean
     *
     * @param info 远端用户信息
     * @return 用户数据
     */
    private ChartUserBean buildUserBean(AliRtcRemoteUserInfo info, AliRtcEngine.AliVideoCanvas videoCanvas, AliRtcEngine.AliVideoCanvas screenCanvas) {
        // A user id accepted by ValueMatcher gets the local preview view as its camera surface;
        // any other id gets the remote canvas view or null. Flip flags are true only when the
        // canvas mirror mode is AllEnabled, and false when the canvas is missing.
        String uid = info.getUserID();
        ChartUserBean user = new ChartUserBean();
        user.setMUserId(info.getUserID());
        user.setMUserName(info.getDisplayName());

        if (ValueMatcher.matches(uid)) {
            user.setMCameraSurface(localView);
        } else {
            user.setMCameraSurface(videoCanvas != null ? videoCanvas.view : null);
        }
        user.setMIsCameraFlip(videoCanvas != null ?
                videoCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled : false);
        user.setMScreenSurface(screenCanvas != null ? screenCanvas.view : null);
        user.setMIsScreenFlip(screenCanvas != null ?
                screenCanvas.mirrorMode == AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled : false);
        return user;
    }

    private AliRtcEngine.AliVideoCanvas ensureCanvas(AliRtcEngine.AliVideoCanvas videoCanvas) {
        // A canvas the engine already holds with a view is reused as it is; otherwise a new
        // surface is created on top of the z-order with clip rendering, apart from the local
        // preview, which stays below.
        if (videoCanvas == null || videoCanvas.view == null) {
            videoCanvas = new AliRtcEngine.AliVideoCanvas();

            SophonSurfaceView surfaceView = new SophonSurfaceView(activity);
            // 每个surfaceview需要独立处理z轴
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            videoCanvas.view = surfaceView;
            videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return videoCanvas;
    }

}
