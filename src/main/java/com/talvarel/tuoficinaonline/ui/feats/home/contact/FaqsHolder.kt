/*
 * Displays one FAQ question inside a card and reports taps on that card to the given callback. The
 * click listener is attached once, when the holder is built, and reads whatever item paintFaq last
 * stored. So paintFaq must run before any tap, and rebinding a recycled holder replaces the item.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.widget.TextView
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.HolderSupport

class FaqsHolder(viewGroup: ViewGroup, onFaqSelected: ((faqData: FaqData) -> Unit))
    : RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_faqs_list)) {

    private lateinit var item: FaqData
    private val tvQuestion: TextView = itemView.findViewById(R.id.item_faqs_list_question_textview)
    private val cvContainer: CardView = itemView.findViewById(R.id.item_faqs_list_container_cardview)

    init {
        cvContainer.setOnClickListener {
            onFaqSelected.invoke(item)
        }
    }

    internal fun paintFaq(item: FaqData) {
        this.item = item
        // When StringUtils.isNullOrEmpty reports true, the question shows as empty text.
        tvQuestion.text = if (StringUtils.isNullOrEmpty(item.question)) "" else item.question
    }
}
