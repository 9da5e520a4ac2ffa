// Stand-in for the Geyan (个验) one-click login SDK's com.g.gysdk.GyConfig and its builder.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    private final Context context;
    private final GyCallBack callBack;

    private GyConfig(Builder builder) {
        this.context = builder.context;
        this.callBack = builder.callBack;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public GyCallBack getCallBack() {
        return callBack;
    }

    public static class Builder {
        private final Context context;
        private GyCallBack callBack;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * debug, eLoginDebug and preLoginUseCache are dropped: the built config keeps only context
         * and callback.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder eLoginDebug(boolean debug) {
            return this;
        }

        public Builder preLoginUseCache(boolean useCache) {
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}
