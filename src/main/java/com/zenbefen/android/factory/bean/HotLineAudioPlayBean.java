/*
 * Pairs a source string with a play_state flag; the flag starts false and is read through both
 * getPlay_state and isPlay_state, which return the same field, and the setters store values
 * unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineAudioPlayBean implements Serializable {

    private boolean play_state;
    private String source;

    public boolean getPlay_state() {
        return play_state;
    }

    public boolean isPlay_state() {
        return play_state;
    }

    public void setPlay_state(boolean play_state) {
        this.play_state = play_state;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
