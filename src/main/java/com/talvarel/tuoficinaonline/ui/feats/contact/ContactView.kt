/*
 * Finds the toolbar in the contact_activity layout, gives it the contact title and a back icon
 * wired to the onBack callback, and offers title and subtitle setters to the activity.
 */
package com.talvarel.tuoficinaonline.ui.feats.contact

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

class ContactView(private val onBack: () -> Unit) :
    BaseActivityView(R.layout.contact_activity, R.id.contact_activity_frame_layout) {

    /**
     * Assigned only in setUpView, so calling either setter before setup throws.
     */
    private lateinit var toolbar: Toolbar

    override fun setUpView(view: View) {
        toolbar = view.findViewById(R.id.contact_activity_toolbar)
        toolbar.setTitle(R.string.contact)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener({ onBack() })
    }

    internal fun changeToolbarTitle(title: String) {
        toolbar.title = title
    }

    internal fun changeToolbarSubtitle(subtitle: String) {
        toolbar.setSubtitleTextColor(toolbar.resources.getColor(R.color.white))
        toolbar.subtitle = subtitle
    }
}
