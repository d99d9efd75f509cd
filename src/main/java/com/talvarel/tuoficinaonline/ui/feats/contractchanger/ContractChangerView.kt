/*
 * Inflates the contract changer layout and wires its footer logout text to the onLogout callback.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger

import android.view.View
import android.widget.TextView
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

class ContractChangerView(private val onLogout: () -> Unit) : BaseActivityView(R.layout.contract_changer_activity, R.id.contract_changer_activity_frame_layout) {

    private lateinit var logout: TextView

    override fun setUpView(view: View?) {
        super.setUpView(view)
        // The !! throws if setup is given a null view.
        logout = view!!.findViewById(R.id.view_contracts_changer_footer_logout_textview)
        logout.setOnClickListener { onLogout() }
    }
}
