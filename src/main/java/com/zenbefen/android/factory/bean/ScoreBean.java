/*
 * Holds the server's answer after a comment is posted. Both values are strings, stored and
 * returned unchanged.
 */
package com.zenbefen.android.factory.bean;

/** What the server says of a posted comment: its state (0 waiting for review, 1 shown) and the credit earned. */
public class ScoreBean {
    /**
     * state is a string, so compare it with equals against "0" or "1", not with ==.
     */
    private String state;
    private String copywriting_credit;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }
}
