/*
 * Wraps one integer index in an immutable value holder.
 */
package com.kw.lib_common.bean

/**
 * As a data class, equality and hashing use only the index.
 */
data class Item(val index: Int)
