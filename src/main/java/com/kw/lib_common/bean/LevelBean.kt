package com.kw.lib_common.bean

/**
 * No defaults, so every field must be given; parentId links entries.
 */
data class LevelBean(
    var codeInfoId: String,  // 分类ID
    var codeTypeId: String,
    var codeTypeName: String,  // 分类名称
    var codeInfoName: String,  // 条目名称
    var codeInfoValue: String,  // 条目代码
    var state: String,
    var parentId: String // 父ID
) : BaseBean()
