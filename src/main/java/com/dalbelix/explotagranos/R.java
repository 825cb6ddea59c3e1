package com.dalbelix.explotagranos;

public final class R {
	public static final class attr {
	}
	public static final class bool {
		public static final int ga_autoActivityTracking=0x7f050000;
		public static final int ga_reportUncaughtExceptions=0x7f050001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f060000;
		public static final int activity_vertical_margin=0x7f060001;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f020000;
		public static final int splash=0x7f020001;
	}
	public static final class id {
		public static final int action_settings=0x7f090002;
		public static final int mainsplash=0x7f090000;
		public static final int webViewSplash1=0x7f090001;
	}
	public static final class layout {
		public static final int inicio_layout=0x7f030000;
	}
	public static final class menu {
		public static final int inicio=0x7f080000;
	}
	public static final class string {
		public static final int action_settings=0x7f040002;
		public static final int app_name=0x7f040001;
		public static final int ga_trackingId=0x7f040000;
		public static final int hello_world=0x7f040003;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f070000;
		public static final int AppTheme=0x7f070001;
		public static final int FullscreenTheme=0x7f070002;
	}
}
