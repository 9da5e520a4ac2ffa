package com.zenbefen.android.mod_home;

public final class R {
    private R() {}

    public static final class layout {
        public static final int activity_home;
        public static final int dialog_latest_splash_ad;
        public static final int dialog_tip_location;
        public static final int fragment_bottom_navigation_bar;
        public static final int fragment_home;
        public static final int item_adfloat_tiled;

        private layout() {
        }

        static {
            activity_home = 2131427360;
            dialog_latest_splash_ad = 2131427420;
            dialog_tip_location = 2131427424;
            fragment_bottom_navigation_bar = 2131427512;
            fragment_home = 2131427513;
            item_adfloat_tiled = 2131427533;
        }
    }

    public static final class drawable {
        public static final int dialog_loaction_background = 2131165437;
        public static final int dialog_location_cancel = 2131165440;
        public static final int dialog_location_true = 2131165441;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottom_tab = 2131230888;
        public static final int bumpImageView;
        public static final int child_fragment_container;
        public static final int close;
        public static final int container = 2131231014;
        public static final int custom_splash_view;
        public static final int home_content = 2131231314;
        public static final int home_fragment_content = 2131231315;
        public static final int imageView;
        public static final int pull = 2131231799;
        public static final int tv_location_cancel;
        public static final int tv_location_msg;
        public static final int tv_location_title;
        public static final int tv_location_true;
        public static final int viewpager = 2131232387;

        private id() {

        }

        static {
            bumpImageView = 2131230947;
            child_fragment_container = 2131230987;
            close = 2131231005;
            custom_splash_view = 2131231037;
            imageView = 2131231336;
            tv_location_cancel = 2131232232;
            tv_location_msg = 2131232233;
            tv_location_title = 2131232234;
            tv_location_true = 2131232235;
        }
    }

}
