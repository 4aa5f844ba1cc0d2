package com.kw.lib_common.bean.java

/**
 * Two Items with the same id, icon and name are equal, by data class equality.
 */
data class Item(val id: Int, val icon: Int, val name: String)
