/*
 * Formats a contract label from an address and bolds a leading part of it. A regex from resources
 * finds the boundary, taking the last match in the text. The index helpers return 0 when nothing
 * matches.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TpvViewSupport {

    public static void paintAddress(TextView textView, String address){
        String contract = String.format(textView.getResources().getString(R.string.contract), address);
        int length = contract.length();
        // The bold span runs from 0 to e, where e is the index of the last character of the last
        // match. For example, length 30 and e 10 give offsets 30 and 20, which bold characters 0
        // to 9. With no match, e is 0 and the span is empty.
        textView.setText(setSpannableStyle(contract, length, length - getEndIndex(textView.getContext().getString(R.string.contract_index), contract)));
    }

    public static int getEndIndex(String rule, String data) {
        return getIndex(rule, data, Boolean.FALSE);
    }

    public static int getStartIndex(String rule, String data){
        return getIndex(rule, data, Boolean.TRUE);
    }

    /**
     * All matches are scanned and only the last is kept. The end variant subtracts one from end,
     * so it points at the last matched character instead of the one after it.
     */
    private static int getIndex(String rule, String data, boolean isStart) {
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(data);
        int position = 0;

        while (matcher.find()) {
            if(isStart){
                position = matcher.start();
            }else{
                position = matcher.end() - 1;
            }
        }
        return position;
    }

    // Offsets are counted back from the end of the text
    public static SpannableString setSpannableStyle(String data, int startOffset, int endOffset) {
        int length = data.length();
        SpannableString spannableString = new SpannableString(data);

        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // The span starts at length minus startOffset and ends at length minus endOffset.
        spannableString.setSpan(bold, length - startOffset, length - endOffset, 0);
        return spannableString;
    }
}
