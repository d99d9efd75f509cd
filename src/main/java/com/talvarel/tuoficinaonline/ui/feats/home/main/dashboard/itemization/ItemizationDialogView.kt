/*
 * Binds the itemization dialog layout's close image, advice text and three advice buttons to an
 * ItemizationDialogListener. The view keeps no state of its own and forwards every tap to whoever
 * created it. setUpView must run on the inflated layout before any tap can reach the listener.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class ItemizationDialogView(private val listener: ItemizationDialogListener) : BaseFragmentView(R.layout.itemization_dialog_fragment) {

    override fun setUpView(view: View) {
        super.setUpView(view)
        // Navigation
        val btInitialTitle =
            view.findViewById<ImageView>(R.id.itemization_dialog_fragment_imagen)
        btInitialTitle.setOnClickListener { listener.onClose() }

        val tvAlert = view.findViewById<TextView>(R.id.itemization_dialog_fragment_advise)
        tvAlert.setOnClickListener { listener.onAlert() }

        // Button
        val btShowConsumption = view.findViewById<Button>(R.id.custom_view_itemization_advise_show_consumption)
        btShowConsumption.setOnClickListener { listener.onShowConsumption() }
        val btCompleteProfile = view.findViewById<Button>(R.id.custom_view_itemization_advise_complete_profile)
        btCompleteProfile.setOnClickListener { listener.onCompleteProfile() }
        val btDoNotShowAgain = view.findViewById<Button>(R.id.custom_view_itemization_advise_not_interested)
        btDoNotShowAgain.setOnClickListener { listener.onDoNotShowAgain() }
    }

    /**
     * Each method matches exactly one tap target in setUpView, and the view calls none of them for
     * any other reason.
     */
    interface ItemizationDialogListener {
        fun onClose()
        fun onAlert()
        fun onShowConsumption()
        fun onCompleteProfile()
        fun onDoNotShowAgain()
    }
}
