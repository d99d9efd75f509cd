/*
 * Fills the FAQ detail layout: setUpView looks up the question and answer text views, and paint,
 * which needs setUpView to have run first, writes a FaqData into them.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs

import android.view.View
import android.widget.TextView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.toHtml
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class FaqView : BaseFragmentView(R.layout.faq_fragment) {

    private lateinit var tvQuestion: TextView
    private lateinit var tvAnswer: TextView

    override fun setUpView(view: View) {
        tvQuestion = view.findViewById(R.id.faq_fragment_question)
        tvAnswer = view.findViewById(R.id.faq_fragment_answer)
    }

    internal fun paint(faqData: FaqData) {
        // A null or empty question or answer is shown as an empty string; only the answer passes
        // through toHtml, while the question is set as plain text.
        val question = if (StringUtils.isNullOrEmpty(faqData.question)) "" else faqData.question
        tvQuestion.text = question
        val answer = if (StringUtils.isNullOrEmpty(faqData.answer)) "" else faqData.answer
        tvAnswer.text = answer.toHtml()
    }

}
