/*
 * Immutable data class of one record with five String fields and four Float times, extending
 * BaseBean.
 */
package com.kw.lib_common.bean

data class StudyRecordItem(
    val month_time: String,
    val week_time: String,
    val week: String,
    val day_time: String,
    val lbStudyTime: Float,
    val time: String,
    val zbStudyTime: Float,
    val zbTeachTime: Float,
    val lbTeachTime: Float
) :
    BaseBean() {
    /**
     * Spells out the same format a data class would generate, so any new property must be added
     * here by hand.
     */
    override fun toString(): String {
        return "StudyRecordItem(month_time=$month_time, week_time=$week_time, week=$week, day_time=$day_time, lbStudyTime=$lbStudyTime, time=$time, zbStudyTime=$zbStudyTime, zbTeachTime=$zbTeachTime, lbTeachTime=$lbTeachTime)"
    }
}
