package com.zenbefen.android.comp_webview;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int view_progress_webview = 2131166350;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar = 2131230792;
        public static final int container = 2131231014;
        public static final int web_progress_bar = 2131232407;
        public static final int web_view = 2131232408;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_web1 = 2131427537;

        private layout() {
        }
    }
}
