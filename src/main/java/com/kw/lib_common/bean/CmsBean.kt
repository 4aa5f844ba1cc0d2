/*
 * Immutable holder for site configuration such as hotline, registration details and approval
 * flags.
 */
package com.kw.lib_common.bean

/**
 * Four web fields are typed Any, so callers must cast them before use.
 */
data class CmsBean(
	val configId: String,
	val firmId: String,
	val hotline: String,
	val orgAdress: String,
	val regNumber: String,
	val regOrgName: String,
	val studentApprov: Int,
	val teacherApprov: Int,
	val versionInfo: String,
	val videolLimitNum: Int,
	val webDiscreption: Any,
	val webIcon: Any,
	val webKeyword: Any,
	val webStatistics: Any,
	val webTitle: String
) : BaseBean()
