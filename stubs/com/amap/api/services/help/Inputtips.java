// Stand-in for com.amap.api.services.help.Inputtips (AMap search SDK, not served): input suggestions; the
// listener is only kept, as the callers only attach and detach it.
package com.amap.api.services.help;

import android.content.Context;

import java.util.List;

public class Inputtips {
    private InputtipsListener listener;

    /**
     * Both arguments are ignored and no request is ever made, unlike the real class, which sends
     * the query.
     */
    public Inputtips(Context context, Object query) {
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Object> tips, int rCode);
    }
}
