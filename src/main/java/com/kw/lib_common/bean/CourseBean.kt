/*
 * Holds one page of CourseItem results with its paging counts.
 */
package com.kw.lib_common.bean

data class CourseBean(
	val currPage: Int,
	val list: List<CourseItem>,
	val pageSize: Int,
	val totalCount: Int,
	val totalPage: Int
) : BaseBean()
