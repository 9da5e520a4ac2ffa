package com.zenbefen.android.lib_hogeview;

public final class R {
	private R() {}

	public static final class anim {
		public static final int player_dialog_right_in = 0x7f01004f;
		public static final int player_dialog_right_out = 0x7f010050;

		private anim() {}
	}

	public static final class attr {
		public static final int border_color = 0x7f03008d;
		public static final int border_color2 = 0x7f03008e;
		public static final int border_overlay = 0x7f03008f;
		public static final int border_width = 0x7f030090;
		public static final int border_width2 = 0x7f030091;
		public static final int leftDrawerMode = 0x7f03031e;
		public static final int mask_color = 0x7f0303c8;
		public static final int mode = 0x7f0303fd;
		public static final int rightDrawerMode = 0x7f0304a9;
		public static final int size = 0x7f0304f2;
		public static final int textColor_end = 0x7f0305a2;
		public static final int textColor_start = 0x7f0305a3;
		public static final int textSize = 0x7f0305ad;

		private attr() {}
	}

	public static final class color {
		public static final int guide_bg_skip_normal = 0x7f050101;
		public static final int music_text = 0x7f050213;
		public static final int music_transparent = 0x7f050214;
		public static final int music_white = 0x7f050215;

		private color() {}
	}

	public static final class drawable {
		public static final int audio_thmub = 0x7f07005e;
		public static final int audio_thumb_normal = 0x7f07005f;
		public static final int audio_thumb_select = 0x7f070060;
		public static final int float_action_icon = 0x7f0701cd;
		public static final int float_image_cancle = 0x7f0701ce;
		public static final int float_left_icon = 0x7f0701d1;
		public static final int float_list_icon = 0x7f0701d2;
		public static final int float_right_icon = 0x7f0701d3;
		public static final int float_speed_icon = 0x7f0701d4;
		public static final int float_window_style_small_bg = 0x7f0701d5;
		public static final int guide_bg_skip_normal = 0x7f0701d8;
		public static final int ic_clear = 0x7f070200;
		public static final int ic_pause = 0x7f07021f;
		public static final int ic_play = 0x7f070227;
		public static final int ic_skip_next = 0x7f070235;
		public static final int ic_skip_previous = 0x7f070236;
		public static final int layer_audio_progress = 0x7f070250;
		public static final int music_float_bg = 0x7f070398;
		public static final int music_ic_progress = 0x7f070399;
		public static final int music_loading_animation = 0x7f07039a;
		public static final int notification_logo = 0x7f0703a9;
		public static final int play_speed_float_bg = 0x7f0703b6;
		public static final int player_back_circle_shadow = 0x7f0703b7;
		public static final int player_controller_shadow = 0x7f0703b8;
		public static final int player_dialog_progress_bg = 0x7f0703b9;
		public static final int player_dialog_speed_normal = 0x7f0703ba;
		public static final int player_dialog_speed_pressed = 0x7f0703bb;
		public static final int player_header_shadow = 0x7f0703bc;
		public static final int player_icon_back_white = 0x7f0703bd;
		public static final int player_icon_close_white = 0x7f0703be;
		public static final int player_icon_full_screen = 0x7f0703bf;
		public static final int player_icon_light = 0x7f0703c0;
		public static final int player_icon_lock = 0x7f0703c1;
		public static final int player_icon_more_white = 0x7f0703c2;
		public static final int player_icon_mute = 0x7f0703c3;
		public static final int player_icon_pause = 0x7f0703c4;
		public static final int player_icon_play = 0x7f0703c5;
		public static final int player_icon_program = 0x7f0703c6;
		public static final int player_icon_screen = 0x7f0703c7;
		public static final int player_icon_screen_back = 0x7f0703c8;
		public static final int player_icon_screen_float = 0x7f0703c9;
		public static final int player_icon_speed = 0x7f0703ca;
		public static final int player_icon_tv = 0x7f0703cb;
		public static final int player_icon_unlock = 0x7f0703cc;
		public static final int player_icon_volume = 0x7f0703cd;
		public static final int player_loading = 0x7f0703ce;
		public static final int player_loading_bg = 0x7f0703cf;
		public static final int player_seek_progress = 0x7f0703d0;
		public static final int player_seek_thumb = 0x7f0703d1;
		public static final int player_seek_thumb_normal = 0x7f0703d2;
		public static final int player_seek_thumb_pressed = 0x7f0703d3;
		public static final int radio_image_start = 0x7f070413;
		public static final int radio_image_stop = 0x7f070414;
		public static final int video_icon_quit = 0x7f07048c;

		private drawable() {}
	}

	public static final class id {
		public static final int SpreadOut = 0x7f08001b;
		public static final int StereoCoverage = 0x7f08001c;
		public static final int StereoRotation = 0x7f08001d;
		public static final int TileCoverage = 0x7f080020;
		public static final int audio_player_pause = 0x7f080071;
		public static final int audio_player_play = 0x7f080072;
		public static final int audio_playpasue = 0x7f080073;
		public static final int audio_progressBar = 0x7f080074;
		public static final int audio_time = 0x7f080077;
		public static final int audio_title = 0x7f080078;
		public static final int brightness_adjust_layout = 0x7f0800ad;
		public static final int btn_left = 0x7f0800ca;
		public static final int btn_left_second = 0x7f0800cb;
		public static final int btn_right = 0x7f0800d5;
		public static final int dialog_seekbar = 0x7f08017b;
		public static final int dlna_layout = 0x7f080191;
		public static final int dlna_quit = 0x7f080192;
		public static final int dot = 0x7f080194;
		public static final int imgAvatar = 0x7f08027a;
		public static final int imgClose = 0x7f08027b;
		public static final int imgNext = 0x7f08027c;
		public static final int imgPlay = 0x7f08027d;
		public static final int imgPre = 0x7f08027e;
		public static final int item_bg = 0x7f08029b;
		public static final int item_front = 0x7f08029c;
		public static final int iv_brightness_adjust = 0x7f0802b6;
		public static final int iv_volume_adjust = 0x7f0802ee;
		public static final int notify_desc = 0x7f0803ca;
		public static final int notify_playpasue = 0x7f0803cb;
		public static final int notify_title = 0x7f0803cc;
		public static final int player_action_bright = 0x7f0803fa;
		public static final int player_action_full_screen = 0x7f0803fb;
		public static final int player_action_lockscreen = 0x7f0803fc;
		public static final int player_action_program = 0x7f0803fd;
		public static final int player_action_screen = 0x7f0803fe;
		public static final int player_action_speed = 0x7f0803ff;
		public static final int player_action_volume = 0x7f080400;
		public static final int player_album_art = 0x7f080401;
		public static final int player_close = 0x7f080402;
		public static final int player_controller_actions = 0x7f080403;
		public static final int player_controller_layout = 0x7f080404;
		public static final int player_controller_play = 0x7f080405;
		public static final int player_controller_seekbar = 0x7f080406;
		public static final int player_header_back = 0x7f080408;
		public static final int player_header_layout = 0x7f080409;
		public static final int player_header_menu_layout = 0x7f08040a;
		public static final int player_header_menu_more = 0x7f08040b;
		public static final int player_header_menu_tv = 0x7f08040c;
		public static final int player_header_title = 0x7f08040d;
		public static final int player_menu_list = 0x7f08040e;
		public static final int player_pause = 0x7f08040f;
		public static final int player_play = 0x7f080410;
		public static final int player_progress_current = 0x7f080411;
		public static final int player_progress_layout = 0x7f080412;
		public static final int player_progress_total = 0x7f080413;
		public static final int title = 0x7f08054d;
		public static final int tvTitle = 0x7f080593;
		public static final int tv_brightness_adjust = 0x7f0805a7;
		public static final int tv_volume_adjust = 0x7f080631;
		public static final int undefined = 0x7f080637;
		public static final int video_player_loading = 0x7f080672;
		public static final int video_player_poster = 0x7f080673;
		public static final int video_view_layout = 0x7f080676;
		public static final int volume_adjust_layout = 0x7f080688;

		private id() {}
	}

	public static final class layout {
		public static final int action_bar_default = 0x7f0b001c;
		public static final int audio_player_layout = 0x7f0b0027;
		public static final int custiom_audio_layout = 0x7f0b0029;
		public static final int guide_item_normal = 0x7f0b00ba;
		public static final int player_dialog_more_list = 0x7f0b012a;
		public static final int player_dialog_seekbar = 0x7f0b012b;
		public static final int radio_notification_layout = 0x7f0b0143;
		public static final int video_player_dlna_shadow = 0x7f0b0165;
		public static final int video_player_include_progress = 0x7f0b0166;
		public static final int video_player_layout = 0x7f0b0167;

		private layout() {}
	}
	public static final class raw {
		public static final int notification_sound = 0x7f0f0002;

		private raw() {}
	}

	public static final class style {
		public static final int ActionSheetDialogRight = 0x7f110000;
		public static final int DialogRight = 0x7f1100fc;
		public static final int player_dialog_progress = 0x7f110353;
		public static final int player_popup_anim = 0x7f110354;

		private style() {}
	}

	public static final class styleable {
		public static final int[] CircleImageView = { 0x7f03008d, 0x7f03008e, 0x7f03008f, 0x7f030090, 0x7f030091, 0x7f0303c8 };
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_color2 = 1;
		public static final int CircleImageView_border_overlay = 2;
		public static final int CircleImageView_border_width = 3;
		public static final int CircleImageView_border_width2 = 4;
		public static final int CircleImageView_mask_color = 5;
		public static final int[] HogeViewPager = { 0x7f03031e, 0x7f0304a9 };
		public static final int HogeViewPager_leftDrawerMode = 0;
		public static final int HogeViewPager_rightDrawerMode = 1;
		public static final int[] IndicatorContainer = { 0x7f0303fd, 0x7f0304f2 };
		public static final int IndicatorContainer_mode = 0;
		public static final int IndicatorContainer_size = 1;
		public static final int[] ProgressTextBar = { 0x7f0305a2, 0x7f0305a3, 0x7f0305ad };
		public static final int ProgressTextBar_textColor_end = 0;
		public static final int ProgressTextBar_textColor_start = 1;
		public static final int ProgressTextBar_textSize = 2;

		private styleable() {}
	}
}
