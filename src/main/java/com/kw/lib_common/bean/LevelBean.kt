/*
 * Models one coded category entry with a parent id, and maps a UserRole to its selectable
 * education levels.
 */
package com.kw.lib_common.bean

import com.kw.lib_common.codes.UserRole

data class LevelBean(
    var codeInfoId: String,  // 分类ID
    var codeTypeId: String,
    var codeTypeName: String,  // 分类名称
    var codeInfoName: String,  // 条目名称
    var codeInfoValue: String,  // 条目代码
    var state: String,
    var parentId: String // 父ID
) : BaseBean()

/**
 * Builds a fresh list on each call; since the when is exhaustive, a new UserRole value will not
 * compile without a branch here.
 */
fun getEducation(identity: UserRole): ArrayList<String> {
    return when (identity) {
        UserRole.STUDENT -> arrayListOf(
            "小学",
            "初中",
            "高中",
            "大专以下",
            "大专",
            "本科",
            "研究生",
            "博士及以上"
        )
        UserRole.TEACHER -> arrayListOf(
            "大专以下",
            "大专",
            "本科",
            "研究生",
            "博士及以上"
        )
    }
}
