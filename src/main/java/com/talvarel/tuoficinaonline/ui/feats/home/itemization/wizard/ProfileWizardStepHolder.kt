/*
 * Renders one appliance as a wizard step with a background, name, description and two answer
 * buttons, and reports the user's yes or no choice to the listener. Click handlers are attached
 * once, when the holder is built. paintStep sets the appliance those handlers report, so it must
 * run before any click, and it sizes and tints the buttons to show the current ownership answer.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.support.ui.HolderSupport
import com.talvarel.tuoficinaonline.support.ui.getBackground
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardFragmentView.ProfileWizardListener

/**
 * This ViewHolder is to be used to render and interact with each step component.
 */
class ProfileWizardStepHolder(viewGroup: ViewGroup,
    listener: ProfileWizardListener)
  : RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_itemization_wizard_step)) {

  /**
   * Set by paintStep on each bind; a click before the first bind would throw, since it is still
   * uninitialized.
   */
  private lateinit var applianceData: ApplianceData

  /**
   * Binds the view to the XML layout.
   */
  private val ivBackgroundImage: ImageView = itemView.findViewById(
      R.id.itemization_wizard_step_fragment_image_background)
  private val tvApplianceName: TextView = itemView.findViewById(
      R.id.itemization_wizard_step_fragment_card_appliance_name)
  private val tvApplianceDescription: TextView = itemView.findViewById(
      R.id.itemization_wizard_step_fragment_card_appliance_description)
  private val fabActionYes: FloatingActionButton = itemView.findViewById(
      R.id.itemization_wizard_step_fab_yes)
  private val fabActionNo: FloatingActionButton = itemView.findViewById(
      R.id.itemization_wizard_step_fab_no)

  /**
   * Declared after the view fields, so the buttons are already found when the listeners are
   * attached.
   */
  init {
    setupListeners(listener)
  }

  internal fun paintStep(data: ApplianceData) {
    applianceData = data

    ivBackgroundImage.setImageResource(data.type.getBackground())
    tvApplianceName.text = data.name
    tvApplianceDescription.text = data.description
    // The chosen answer is enlarged to 1.2 and the other shrunk to 0.9 with its unselected tint;
    // UNKNOWN keeps both buttons at 1 with their normal tints.
    when (data.ownership) {
      ApplianceData.Ownership.OWNED -> {
        fabActionYes.scaleTo(1.2f)
        fabActionNo.scaleTo(0.9f)
        fabActionYes.backgroundTintList = getColor(fabActionYes.context, R.color.itemizationActionYes)
        fabActionNo.backgroundTintList = getColor(fabActionYes.context,
            R.color.itemizationActionNoUnselected)
      }
      ApplianceData.Ownership.UNOWNED -> {
        fabActionYes.scaleTo(0.9f)
        fabActionNo.scaleTo(1.2f)
        fabActionYes.backgroundTintList = getColor(fabActionYes.context,
            R.color.itemizationActionYesUnselected)
        fabActionNo.backgroundTintList = getColor(fabActionYes.context, R.color.itemizationActionNo)
      }
      ApplianceData.Ownership.UNKNOWN -> {
        fabActionYes.scaleTo(1f)
        fabActionNo.scaleTo(1f)
        fabActionYes.backgroundTintList = getColor(fabActionYes.context, R.color.itemizationActionYes)
        fabActionNo.backgroundTintList = getColor(fabActionYes.context, R.color.itemizationActionNo)
      }
    }
  }

  private fun View.scaleTo(scale: Float) {
    this.scaleX = scale
    this.scaleY = scale
  }

  private fun setupListeners(listener: ProfileWizardListener) {
    // Each click reports the appliance bound at click time, so a recycled holder answers for its
    // latest item: OWNED for yes, UNOWNED for no.
    fabActionYes.setOnClickListener {
      listener.onAnswer(applianceData, ApplianceData.Ownership.OWNED)
    }
    fabActionNo.setOnClickListener {
      listener.onAnswer(applianceData, ApplianceData.Ownership.UNOWNED)
    }
  }

  /**
   * Wraps one resolved color in a state list, so every button state uses the same tint.
   */
  private fun getColor(context: Context, @ColorRes colorResId: Int): ColorStateList =
      ColorStateList.valueOf(ContextCompat.getColor(context, colorResId))
}
