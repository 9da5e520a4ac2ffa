package com.zenbefen.android.hmas;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int dcloud_unimp_close_exit = 2130772008;
        public static final int dcloud_unimp_host_close_exit = 2130772010;
        public static final int dcloud_unimp_host_open_enter = 2130772011;
        public static final int dcloud_unimp_open_enter = 2130772012;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 2131034146;
        public static final int purple_200 = 2131034707;
        public static final int purple_500 = 2131034708;
        public static final int purple_700 = 2131034709;
        public static final int teal_200 = 2131034742;
        public static final int teal_700 = 2131034743;
        public static final int white = 2131034774;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_foreground = 2131165716;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int file_paths = 2131951620;

        private xml() {
        }
    }
}
