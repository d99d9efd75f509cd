/*
 * Keeps a list of appliance models and binds each one to a wizard step holder. The shared listener
 * goes to every new holder, and each bind also tells it which appliance was shown.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardFragmentView.ProfileWizardListener

/**
 * This adapter is to be used to render [ApplianceData] models.
 */
internal class ProfileWizardStepAdapter(val listener: ProfileWizardListener)
  : RecyclerView.Adapter<ProfileWizardStepHolder>() {

  /**
   * Owned by this adapter and changed only through addItems.
   */
  private val stepModels = ArrayList<ApplianceData>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileWizardStepHolder =
      ProfileWizardStepHolder(parent, listener)

  override fun onBindViewHolder(holder: ProfileWizardStepHolder, position: Int) {
    holder.paintStep(stepModels[position])
    // Runs on every bind, including rebinds after recycling or a full refresh, so the listener can
    // hear about the same appliance more than once.
    listener.onApplianceDisplayed(stepModels[position])
  }

  override fun getItemCount(): Int = stepModels.size

  /**
   * Replaces the items of this adapter with the given list.
   */
  internal fun addItems(items: List<ApplianceData>) {
    stepModels.clear()
    stepModels.addAll(items)
  }
}
