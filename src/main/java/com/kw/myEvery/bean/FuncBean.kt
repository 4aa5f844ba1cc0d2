package com.kw.myEvery.bean

/**
 * 功能数据类
 * @param ic 功能图标资源ID
 * @param bg 背景
 * @param title 功能标题
 */
data class FuncBean(val ic:Int,val bg:Int,val title:String)
