package com.zenbefen.android.comp_statemanager;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int hmas_double_speed_playback_0_5x = 2131756005;
        public static final int hmas_double_speed_playback_1_5x = 2131756006;
        public static final int hmas_double_speed_playback_1x = 2131756007;
        public static final int hmas_double_speed_playback_2x = 2131756008;

        private string() {
        }
    }
}
