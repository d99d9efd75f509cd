/*
 * Inflates the contract number help layout and connects the toolbar's navigation icon to the
 * onBack callback given by the fragment, so the view never navigates by itself.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class FindContractNumberView(private val onBack: () -> Unit) : BaseFragmentView(R.layout.find_contract_number_fragment) {

    override fun setUpView(view: View) {
        setupToolbar(view.findViewById(R.id.find_contract_number_fragment_toolbar))
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_back_primary_color)
            setNavigationOnClickListener { onBack() }
        }
    }

}
