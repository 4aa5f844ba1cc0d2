package com.kw.lib_common.bean

/**
 * One page of Order items plus paging counts; not Serializable, unlike OrderBean.
 */
data class OrderList(

		val currPage: Int,//当前页码
		val list: List<Order>,//订单集合
		val pageSize: Int,//每页显示多少条
		val totalCount: Int,//总记录数
		val totalPage: Int//总页数
):BaseBean()
