package com.kw.module_select.action

/**
 * What to do when a course entry is tapped; each constant's comment names the target.
 */
enum class CourseAction(){
    TOPLAY,//弹出选阶段
    TOBUY,//跳转购买页
    TOREPLAY, //直接重听
    TOLIVE, //跳转 直播
}
