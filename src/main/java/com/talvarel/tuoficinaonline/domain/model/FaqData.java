/*
 * One frequently asked question and its answer, both immutable strings.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class FaqData {
    public final String question;
    public final String answer;

    public FaqData(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
