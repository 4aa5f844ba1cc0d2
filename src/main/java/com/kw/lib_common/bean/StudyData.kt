/*
 * Immutable data class holding four Double values, extending BaseBean and Serializable.
 */
package com.kw.lib_common.bean

import java.io.Serializable

data class StudyData(val lbDay: Double, val lbTotal: Double, val zbDay: Double, val zbTotal: Double) :
    BaseBean(), Serializable {
}
