/*
 * Subclass of LoginFragment whose initListeners and initData do nothing.
 */
package com.kw.lib_common.login.ui

class CachedLoginFragment : LoginFragment() {
    override fun initListeners() {}

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
