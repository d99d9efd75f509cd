/*
 * Custom layout that shows a contract-on-request message box and exposes a click hook on its
 * action text. Each constructor runs init. init inflates the layout into this view, sets the
 * background and loads the action label parsed as HTML. setAction works only after init, since
 * textAction is lateinit.
 */
package com.talvarel.tuoficinaonline.support.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.getString
import com.talvarel.tuoficinaonline.support.ui.toHtml

class ContractOnRequest : ConstraintLayout {

    private lateinit var textAction: TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    fun setAction(action: () -> Unit) {
        textAction.setOnClickListener { action() }
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_contract_on_request, this)
        // Starts hidden, so callers must make the view visible themselves.
        visibility = View.GONE
        setBackgroundResource(R.drawable.bg_general_message)
        textAction = findViewById(R.id.contract_on_request_pre_action)
        textAction.text = getString(R.string.contract_on_request_action).toHtml()
    }
}
