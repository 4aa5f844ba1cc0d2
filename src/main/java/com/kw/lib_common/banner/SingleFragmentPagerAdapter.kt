/*
 * Wraps one fixed Fragment in a FragmentPagerAdapter: getCount is 1 and getItem returns that
 * fragment for any position, with behavior passed to the base class.
 */
package com.kw.lib_common.banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SingleFragmentPagerAdapter(
    frg: Fragment, fm: FragmentManager, behavior: Int
) :
    FragmentPagerAdapter(fm, behavior) {
    private var fragment: Fragment

    init {
        fragment = frg
    }

    override fun getItem(position: Int): Fragment {
        return fragment
    }

    override fun getCount(): Int {
        return 1
    }
}
