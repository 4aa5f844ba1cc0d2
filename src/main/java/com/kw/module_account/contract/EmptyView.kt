/*
 * Declares no members; EmptyPresenter takes it only as a constructor argument.
 */
package com.kw.module_account.contract

interface EmptyView {
}
