/*
 * Builds styled text: a shrunken part after a euro sign, or a bold prefix or bold middle segment
 * next to normal text.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

public class SpannableUtils {
    @NonNull
    public static SpannableStringBuilder getSpannableExpense(String amount) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(amount);
        // indexOf returns -1 when there is no euro sign, making the start 0, so the whole string
        // shrinks. With "12,50 €" the sign is last, the start equals the length and no span is
        // set. With "€12,50" the text "12,50" shrinks.
        int indexOfEuro = amount.indexOf("€") + 1;
        if (indexOfEuro < amount.length()) {
            ssBuilder.setSpan(
                    new RelativeSizeSpan(0.7f), // Span to shrink the text after the euro sign
                    indexOfEuro,
                    amount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssBuilder;
    }


    @NonNull
    public static SpannableStringBuilder getSpannableBoldStringBuilder(String stringStart, String stringEnd) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(stringStart + stringEnd);

        // Span to make text bold
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);

        final StyleSpan defaultSpan = new StyleSpan(Typeface.NORMAL);

        // Make the start text bold
        sb.setSpan(bss, 0, stringStart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        sb.setSpan(defaultSpan, stringStart.length(), sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return sb;
    }

    @NonNull
    public static SpannableStringBuilder getSpannableBoldStringBuilderBetween(String stringStart, String textBold, String stringEnd) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(stringStart + textBold +stringEnd);

        // Span to make text bold
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);

        final StyleSpan defaultSpan = new StyleSpan(Typeface.NORMAL);

        // Only the middle text is bold
        sb.setSpan(defaultSpan, 0, stringStart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Bold covers only the middle argument; for "Hola ", "Juan" and "!" that is indices 5 to
        // 9.
        sb.setSpan(bss, stringStart.length(), stringStart.length()+textBold.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        sb.setSpan(defaultSpan, stringStart.length()+textBold.length(), sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return sb;
    }

}
