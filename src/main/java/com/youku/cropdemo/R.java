package com.youku.cropdemo;

public final class R {
	public static final class drawable {
		public static final int aircraft_background_day = 0x7f020008;
		public static final int camera_crop_height = 0x7f020055;
		public static final int camera_crop_width = 0x7f020056;
		public static final int ic_action_search = 0x7f02006f;
		public static final int ic_launcher = 0x7f020070;
		public static final int indicator_autocrop = 0x7f0200be;
	}

	public static final class id {
		public static final int discard = 0x7f060019;
		public static final int image = 0x7f060016;
		public static final int img = 0x7f06009d;
		public static final int menu_settings = 0x7f0601d7;
		public static final int rotate = 0x7f060018;
		public static final int save = 0x7f060017;
	}

	public static final class layout {
		public static final int activity_crop = 0x7f030005;
		public static final int activity_main = 0x7f030011;
	}

	public static final class menu {
		public static final int activity_main = 0x7f0b0000;
	}

	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int crop_discard_text = 0x7f08000a;
		public static final int crop_rotate_text = 0x7f080009;
		public static final int crop_save_text = 0x7f080008;
		public static final int hello_world = 0x7f080005;
		public static final int menu_settings = 0x7f080006;
		public static final int no_way_to_share_image = 0x7f08000b;
		public static final int runningFaceDetection = 0x7f08000c;
		public static final int title_activity_main = 0x7f080007;
	}

	public static final class style {
		public static final int AppTheme = 0x7f090001;
	}
}
