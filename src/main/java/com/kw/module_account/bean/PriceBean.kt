/*
 * Holds one price as a mutable String, with no parsing or checks.
 */
package com.kw.module_account.bean

class PriceBean(var price: String)
