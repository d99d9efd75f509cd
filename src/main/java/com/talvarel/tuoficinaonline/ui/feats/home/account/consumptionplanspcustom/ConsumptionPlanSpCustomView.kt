/*
 * Binds a tab strip to a pager that does not swipe, then fills the pager with the given fragments
 * and titles and moves to a page on request. setUpView must run first, because paintPages and
 * selectPage use the lateinit fields and would throw UninitializedPropertyAccessException before
 * it.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.customviews.PagingViewPager
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

/**
 * Tabbed plan screen; swiping is off because the plan tables take horizontal touches, so pages
 * change only from the tabs.
 */
class ConsumptionPlanSpCustomView : BaseFragmentView(R.layout.consumption_plan_sp_custom_fragment) {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: PagingViewPager

    override fun setUpView(view: View) {
        tabLayout = view.findViewById(R.id.consumption_plan_sp_custom_fragment_tablayout)
        viewPager = view.findViewById(R.id.consumption_plan_sp_custom_fragment_viewpager)
        viewPager.setSwipePageEnabled(false)
    }

    fun paintPages(fragmentManager: FragmentManager, pages: Array<Fragment>, titles: Array<String>) {
        viewPager.adapter = ConsumptionPlanSpCustomAdapter(fragmentManager, pages, titles)
        // This is called after the adapter is set, so the tab strip builds one tab per page from
        // the adapter's titles.
        tabLayout.setupWithViewPager(viewPager)
    }

    fun selectPage(position: Int) {
        viewPager.currentItem = position
    }
}
