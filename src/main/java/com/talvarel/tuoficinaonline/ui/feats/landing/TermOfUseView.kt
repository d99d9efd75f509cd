/*
 * Inflates the terms-of-use layout and wires only its toolbar, giving it a back icon whose tap
 * calls the onBack passed in; nothing else on the screen is bound.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

/**
 * Static terms-of-use text; the back action is passed in so the view never reaches the navigator
 * itself.
 */
class TermOfUseView(private val onBack: () -> Unit) : BaseFragmentView(R.layout.term_of_use_fragment) {

    override fun setUpView(view: View) {
        setupToolbar(view.findViewById(R.id.term_of_use_fragment_toolbar))
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_back_primary_color)
            // onBack runs on every tap, with no guard against repeats.
            setNavigationOnClickListener { onBack() }
        }
    }

}
