/*
 * Binds the login and registration buttons to the passed actions and keeps the options container
 * so showOptions can reveal it, either with a fade or at once.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.view.View
import android.widget.Button

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

/**
 * Two entries, login and registration; the actions are passed in so the view never reaches the
 * navigator itself.
 */
class WelcomeView(
    private val onLogin: () -> Unit,
    private val onRegister: () -> Unit
) : BaseFragmentView(R.layout.welcome_fragment) {

    /**
     * Set in setUpView; calling showOptions before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var options: View

    override fun setUpView(view: View) {
        // The options container starts invisible in the layout; showOptions reveals it.
        options = view.findViewById(R.id.welcome_fragment_options_container)
        // Each tap calls the action directly; the view keeps no state about it.
        view.findViewById<Button>(R.id.welcome_fragment_login_button).setOnClickListener { onLogin() }
        view.findViewById<Button>(R.id.welcome_fragment_register_button).setOnClickListener { onRegister() }
    }

    fun showOptions(animated: Boolean) {
        if (animated) {
            AnimationUtils.fadeIn(options)
        } else {
            // Without animation the container becomes visible in one step.
            options.visibility = View.VISIBLE
        }
    }
}
