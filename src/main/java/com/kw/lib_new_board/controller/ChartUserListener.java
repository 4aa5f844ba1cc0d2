package com.kw.lib_new_board.controller;

import com.kw.lib_new_board.bean.ChartUserBean;

/**
 * Callbacks for user changes. Each is keyed by uid except onAllUsersMuted, which carries one flag
 * for all users.
 */
public interface ChartUserListener {

    /**
     * 用户状态变化
     * @param chartUserBean
     * @param isOnLine true:在线 false:不在线
     */
    void onUserStateChanged(ChartUserBean chartUserBean, boolean isOnLine);

    /**
     * 用户角色变化
     * @param uid
     * @param newRole
     */
    void onUserRoleChanged(String uid, int newRole);


    /**
     * 用户的音频状态变化
     * @param uid
     * @param isAudioForbidden 是否禁言音频
     */
    void onUserAudioChanged(String uid, boolean isAudioForbidden);


    /**
     * 用户的视频状态变化
     * @param uid
     * @param isVideoForbidden 是否禁言视频
     */
    void onUserVideoChanged(String uid, boolean isVideoForbidden);


    /**
     * One flag for all users at once. Per-user audio changes come through onUserAudioChanged
     * instead.
     */
    void onAllUsersMuted(boolean isAllMuted);
}
