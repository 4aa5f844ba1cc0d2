/*
 * Pairs an image's id and page number with two path strings.
 */
package com.kw.lib_common.bean

data class CourseFileImage (val id : Int, val pageNum : Int, val path: String, val realPath: String): BaseBean()
