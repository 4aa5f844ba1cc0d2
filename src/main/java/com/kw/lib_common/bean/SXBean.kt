/*
 * Mutable, serializable pairs of subject and course type codes with names, defaulting empty.
 */
package com.kw.lib_common.bean

import java.io.Serializable

class SXBean:BaseBean(),Serializable{

    var subjectSmallType = ""
    var subjectType = ""
    var courseType = ""

    var subjectSmallName = ""
    var subjectName = ""
    var courseName = ""

}
