/*
 * Displays a notice whose close and cancel controls both call onClose, while the edit button calls
 * onEditEmail. setUpView binds the widgets, wires them, and then decides whether the extra
 * description block appears.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.notice

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class UnifiedRegistryNoticeView(val listener: UnifiedRegistryNoticeListener) : BaseFragmentView(R.layout.unified_registry_notice_fragment) {
    private lateinit var close: ImageView
    private lateinit var cancel: Button
    private lateinit var editEmail: Button
    private lateinit var ivSeparator: ImageView
    private lateinit var tvMlContent: TextView

    override fun setUpView(view: View) {
        super.setUpView(view)
        close = view.findViewById(R.id.iv_unified_registry_edit_email_notice_close)
        cancel = view.findViewById(R.id.bt_unified_registry_edit_email_notice_edit_cancel)
        editEmail = view.findViewById(R.id.bt_unified_registry_edit_email_notice_edit_mail)
        ivSeparator = view.findViewById(R.id.iv_unified_registry_edit_email_notice_description_separator_2)
        tvMlContent = view.findViewById(R.id.tv_unified_registry_edit_email_notice_description_2)
        setupListener()
        // Runs after binding because it changes the visibility of ivSeparator and tvMlContent.
        showMLText()
    }

    private fun setupListener() {
        close.setOnClickListener { listener.onClose() }
        cancel.setOnClickListener { listener.onClose() }
        editEmail.setOnClickListener { listener.onEditEmail() }
    }

    private fun showMLText() {
        // The separator and second paragraph are made visible only when the app_market string
        // resource equals "ML". Otherwise they keep the visibility set in the layout.
        if (tvMlContent.context.getString(R.string.app_market) == "ML") {
            ivSeparator.visibility = View.VISIBLE
            tvMlContent.visibility = View.VISIBLE
        }
    }

    /**
     * Implemented in UnifiedRegistryNoticeFragment, which finishes the activity on close and
     * navigates forward on edit.
     */
    interface UnifiedRegistryNoticeListener {
        fun onClose()
        fun onEditEmail()
    }

}
