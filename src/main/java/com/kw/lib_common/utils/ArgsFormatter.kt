package com.kw.lib_common.utils

/**
 * 功能：回调参数转为日志文字
 */
object ArgsFormatter {

    /** The arguments as text, nested arrays included, e.g. [[a, 1]]. */
    @JvmStatic
    fun format(args: Array<out Any?>): String = args.contentDeepToString()
}
