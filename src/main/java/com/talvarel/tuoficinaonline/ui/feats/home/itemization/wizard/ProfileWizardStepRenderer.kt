/*
 * Sets up a RecyclerView as a horizontal pager of wizard steps and feeds it appliance lists
 * through its own adapter, which shares the given listener.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import android.content.Context

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardFragmentView.ProfileWizardListener

/**
 * This class sets up the RecyclerView and handles the [ProfileWizardStepAdapter].
 */
class ProfileWizardStepRenderer(recyclerView: RecyclerView,
    listener: ProfileWizardListener) {
  private val adapter: ProfileWizardStepAdapter = ProfileWizardStepAdapter(listener)

  init {
    // Snaps scrolling so that one step settles centered at a time, which gives page-by-page
    // movement.
    PagerSnapHelper().attachToRecyclerView(recyclerView)
    recyclerView.layoutManager = recyclerView.context.getLinearLayoutManager()
    recyclerView.itemAnimator = DefaultItemAnimator()
    // Tells RecyclerView that changes to the adapter's contents do not change the view's own size.
    recyclerView.setHasFixedSize(true)
    recyclerView.adapter = adapter
  }

  internal fun paintAppliances(items: List<ApplianceData>) {
    // The adapter swaps its items without notifying anyone, so the full refresh must follow right
    // after.
    adapter.addItems(items)
    adapter.notifyDataSetChanged()
  }

  private fun Context.getLinearLayoutManager(): RecyclerView.LayoutManager =
      LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
}
