package com.kw.lib_new_board.l

/**
 * 这是控件的类型的枚举类.
 */
enum class ToolType {
    /**
     * 视频
     */
    VIDEO,
    /**
     * 音频
     */
    AUDIO,
    /**
     * 文字聊天
     */
    CHAT,
    /**
     * 画笔
     */
    PEN,
    /**
     * 手势
     */
    HAND,
    /**
     * 退出
     */
    OUT,
    /**
     * 一键清除聊天记录
     */
    CLEANCHAT
}
