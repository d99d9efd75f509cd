/*
 * Hands ready-built fragment instances to a pager by position; the page count comes from the pages
 * array alone.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager for the plan tabs; pages and titles are parallel arrays of the same order and length.
 */
class ConsumptionPlanSpCustomAdapter(fm: FragmentManager,
                                     private val pages: Array<Fragment>,
                                     private val titles: Array<String>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    /**
     * A titles array shorter than pages makes this throw ArrayIndexOutOfBoundsException for the
     * positions without a title.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
