package com.zenbefen.android.comp_scan;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int scan_corner = 2131034713;
        public static final int scan_line = 2131034714;

        private color() {
        }
    }

    public static final class drawable {
        public static final int empty_history = 2131165448;
        public static final int scan_history = 2131166230;
        public static final int scan_history_delete = 2131166231;
        public static final int scan_photo = 2131166232;
        public static final int scan_quit = 2131166233;
        public static final int scan_record_mare = 2131166234;
        public static final int scan_records = 2131166235;
        public static final int scan_records_clear = 2131166236;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cl_empty_view = 2131230997;
        public static final int fl_history_area = 2131231243;
        public static final int iv_empty_history = 2131231427;
        public static final int ll_history_info = 2131231547;
        public static final int rv_scan_records_list = 2131231887;
        public static final int scan_history_delete = 2131231897;
        public static final int scan_history_desc = 2131231898;
        public static final int scan_history_photo = 2131231899;
        public static final int scan_history_time = 2131231900;
        public static final int scan_history_title = 2131231901;
        public static final int scan_photo = 2131231902;
        public static final int scan_quit = 2131231903;
        public static final int scan_records = 2131231904;
        public static final int scan_records_action = 2131231905;
        public static final int scan_records_clear = 2131231906;
        public static final int scan_records_quit = 2131231907;
        public static final int scan_records_title = 2131231908;
        public static final int zxingview = 2131232425;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_scan_records = 2131427364;
        public static final int capture_scan_layout = 2131427368;
        public static final int item_scan_records_list = 2131427534;

        private layout() {
        }
    }
}
