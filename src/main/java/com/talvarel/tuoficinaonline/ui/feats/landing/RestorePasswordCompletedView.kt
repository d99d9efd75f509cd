/*
 * Binds the completion screen. The toolbar's navigation icon calls onBack, the login button calls
 * onLogin, and updateText sets the description from one of two string resources. setUpView must
 * run before updateText, because tvDescription is lateinit and is assigned there.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class RestorePasswordCompletedView(
    private val onLogin: () -> Unit,
    private val onBack: () -> Unit
) : BaseFragmentView(R.layout.restore_password_completed_fragment) {

    private lateinit var btLogin: Button
    private lateinit var tvDescription: TextView

    override fun setUpView(view: View) {
        view.findViewById<Toolbar>(R.id.restore_password_completed_fragment_toolbar)
            .setupToolbar()
        btLogin = view.findViewById(R.id.restore_password_completed_fragment_recover_login_button)
        tvDescription = view.findViewById(R.id.restore_password_completed_fragment_title_textview)
        setupListener()
    }

    private fun setupListener() {
        btLogin.setOnClickListener { onLogin() }
    }

    /**
     * This is an extension on Toolbar, so setUpView can configure the toolbar it finds without
     * keeping it in a field.
     */
    private fun Toolbar.setupToolbar() {
        setNavigationIcon(R.drawable.ic_back_primary_color)
        setNavigationOnClickListener { onBack() }
    }

    fun updateText(newRegistration: Boolean) {
        // True selects the registration string and false selects the restore string; resources
        // come from the text view itself.
        if (newRegistration) {
            tvDescription.text =
                tvDescription.resources.getString(R.string.registration_password_completed_fragment_title)
        } else {
            tvDescription.text =
                tvDescription.resources.getString(R.string.restore_password_completed_fragment_title)
        }
    }
}
