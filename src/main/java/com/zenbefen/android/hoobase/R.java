package com.zenbefen.android.hoobase;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int scale_down_normal = 2130772069;
        public static final int scale_up_normal = 2130772072;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 2131034146;
        public static final int transparent = 2131034748;
        public static final int white = 2131034774;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_custom_toast_layout = 2131165285;
        public static final int permission_dialog_round_bg = 2131166128;
        public static final int shape_dialog_two_options_bg = 2131166251;
        public static final int shape_horizontal_line = 2131166254;
        public static final int utils_toast_bg = 2131166347;

        private drawable() {
        }
    }

    public static final class id {
        public static final int content_area = 2131231019;
        public static final int ll_btn = 2131231531;
        public static final int options_cancel = 2131231699;
        public static final int options_one = 2131231700;
        public static final int options_title = 2131231701;
        public static final int options_two = 2131231702;
        public static final int privacy_content = 2131231772;
        public static final int privacy_title = 2131231774;
        public static final int privacy_txt_cancel = 2131231775;
        public static final int privacy_txt_commit = 2131231776;
        public static final int scroll_view = 2131231916;
        public static final int toast_text = 2131232091;
        public static final int utvBottomIconView = 2131232318;
        public static final int utvLeftIconView = 2131232319;
        public static final int utvRightIconView = 2131232320;
        public static final int utvTopIconView = 2131232321;

        private id() {
        }
    }

    public static final class integer {
        public static final int hmas_animation_normal_duration = 2131296267;

        private integer() {
        }
    }

    public static final class layout {
        public static final int custom_toast_layout = 2131427371;
        public static final int dialog_privacy_base_policy = 2131427423;
        public static final int dialog_two_options = 2131427425;
        public static final int utils_toast_view = 2131427684;

        private layout() {
        }
    }

    public static final class string {
        public static final int hmas_agree = 2131755864;
        public static final int hmas_apply_address_permissions_tip = 2131755880;
        public static final int hmas_apply_audio_permissions_tip = 2131755881;
        public static final int hmas_apply_calendar_permissions_tip = 2131755882;
        public static final int hmas_apply_call_permissions_tip = 2131755883;
        public static final int hmas_apply_camera_audio_permissions_tip = 2131755884;
        public static final int hmas_apply_camera_permissions_tip = 2131755887;
        public static final int hmas_apply_location_permissions_tip = 2131755890;
        public static final int hmas_apply_phone_state_permissions_tip = 2131755892;
        public static final int hmas_apply_read_write_permissions_tip = 2131755893;
        public static final int hmas_apply_recording_storage_permissions_tip = 2131755894;
        public static final int hmas_apply_shortcut_permissions_tip = 2131755895;
        public static final int hmas_apply_storage_permissions_tip = 2131755896;
        public static final int hmas_cancel = 2131755931;
        public static final int hmas_location_permissions_are_required_to_obtain_location_information = 2131756108;
        public static final int hmas_no_permission_audio_tip = 2131756150;
        public static final int hmas_no_permission_calendar_tip = 2131756151;
        public static final int hmas_no_permission_camera_tip = 2131756152;
        public static final int hmas_no_permission_check_tip = 2131756153;
        public static final int hmas_no_permission_location_tip = 2131756154;
        public static final int hmas_no_permission_storage_tip = 2131756155;
        public static final int hmas_out_of_use = 2131756179;
        public static final int hmas_permission_apply = 2131756187;
        public static final int hmas_select_file = 2131756288;
        public static final int hmas_select_from_the_file = 2131756289;
        public static final int hmas_take_picture = 2131756334;

        private string() {
        }
    }

    public static final class style {
        public static final int ActivityTranslucent = 2131820549;
        public static final int AdvertisementAnimate = 2131820550;
        public static final int NoBackgroundDialog = 2131820856;
        public static final int privacy_dialog_style = 2131821397;

        private style() {
        }
    }

    public static final class xml {
        public static final int util_code_provider_paths = 2131951632;

        private xml() {
        }
    }
}
