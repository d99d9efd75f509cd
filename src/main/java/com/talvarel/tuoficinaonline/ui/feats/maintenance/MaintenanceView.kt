/*
 * Binds the maintenance layout, wires the retry button to the callback supplied by the activity
 * and fills the subtitle text. paintMaintenanceMessage depends on setUpView having run first,
 * since both widgets are lateinit.
 */
package com.talvarel.tuoficinaonline.ui.feats.maintenance

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.ui.base.BaseActivityView

class MaintenanceView(private val onRetry: () -> Unit) : BaseActivityView(R.layout.maintenance_activity, 0) {

    private lateinit var btRetry: Button
    private lateinit var tvContent: TextView

    override fun setUpView(view: View) {
        btRetry = view.findViewById(R.id.maintenance_activity_retry_button)
        tvContent = view.findViewById(R.id.maintenance_activity_subtitle_textview)

        btRetry.setOnClickListener {
            onRetry()
        }
    }

    fun paintMaintenanceMessage(maintenanceMessage: String) {
        // Null or empty input, as sent when the activity has no extra, shows the
        // default_maintenance_msg resource instead.
        if (!StringUtils.isNullOrEmpty(maintenanceMessage)) {
            tvContent.text = maintenanceMessage
        } else {
            tvContent.text = tvContent.resources.getString(R.string.default_maintenance_msg)
        }
    }
}
