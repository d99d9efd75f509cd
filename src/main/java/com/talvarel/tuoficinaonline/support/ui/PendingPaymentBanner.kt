/*
 * Banner view that stays hidden until render shows how many payments are pending and their total.
 * It also has a button whose click runs the callback given to setAction.
 */
package com.talvarel.tuoficinaonline.support.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils

class PendingPaymentBanner : ConstraintLayout {
    private lateinit var title: TextView
    private lateinit var button: Button
    private var action: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init(context)
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Fills the pluralized title and then makes the banner visible. The plural form is chosen by
     * count, and the placeholders get the text from getFormatCount and the total at two decimals.
     * hide only sets the visibility back to GONE and leaves the text as it is.
     */
    fun render(count: Int, total: Double) {
        val formatCount = getFormatCount(count)
        val formatPrice = StringUtils.formatNumber(total, 2)
        val text = resources.getQuantityString(
            R.plurals.pending_payment_banner_title,
            count,
            formatCount,
            formatPrice
        )

        title.text = text.toHtml()
        visibility = View.VISIBLE
    }

    /**
     * Counts 0 to 9 are replaced by the string array entry at that index, so 3 gives element 3 and
     * the array needs ten entries. Other counts, negatives included, are shown as plain digits.
     */
    private fun getFormatCount(count: Int) = when (count) {
        in 0..9 -> resources.getStringArray(R.array.pending_payment_banner_count)[count]
        else -> count.toString()
    }

    fun setAction(action: () -> Unit) {
        this.action = action
        button.setOnClickListener {
            action()
        }
    }

    /**
     * Starts the banner as GONE, so it shows nothing until render is called.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.view_pending_payment_banner, this)
        visibility = View.GONE
        title = findViewById(R.id.view_pending_payment_banner_title)
        button = findViewById(R.id.view_pending_payment_banner_action)
    }
}
