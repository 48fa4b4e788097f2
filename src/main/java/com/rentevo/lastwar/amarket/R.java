package com.rentevo.lastwar.amarket;

public final class R {

	public static final class attr {
	}

	public static final class drawable {
		public static final int bi_button = 2130837504;
		public static final int bottom_bar = 2130837505;
		public static final int bottom_bg = 2130837506;
		public static final int icon = 2130837507;
		public static final int live_button_a_selector = 2130837508;
		public static final int live_button_b_selector = 2130837509;
		public static final int live_button_c_selector = 2130837510;
		public static final int live_button_d_selector = 2130837511;
		public static final int live_button_friends1 = 2130837512;
		public static final int live_button_friends2 = 2130837513;
		public static final int live_button_games1 = 2130837514;
		public static final int live_button_games2 = 2130837515;
		public static final int live_button_home1 = 2130837516;
		public static final int live_button_home2 = 2130837517;
		public static final int live_button_mypage1 = 2130837518;
		public static final int live_button_mypage2 = 2130837519;
		public static final int live_login_base = 2130837520;
		public static final int title = 2130837521;
	}

	public static final class id {
		public static final int mainLayout = 2131230724;
		public static final int noti_icon = 2131230720;
		public static final int noti_message = 2131230723;
		public static final int noti_sender = 2131230721;
		public static final int noti_time = 2131230722;
	}

	public static final class layout {
		public static final int custom_notification = 2130903040;
		public static final int main = 2130903041;
	}

	public static final class raw {
		public static final int alliance = 2131034112;
		public static final int bank = 2131034113;
		public static final int building = 2131034114;
		public static final int cardopen = 2131034115;
		public static final int click = 2131034116;
		public static final int click01 = 2131034117;
		public static final int fail = 2131034118;
		public static final int fight00 = 2131034119;
		public static final int fight01 = 2131034120;
		public static final int fight02 = 2131034121;
		public static final int fight03 = 2131034122;
		public static final int germany = 2131034123;
		public static final int getitem = 2131034124;
		public static final int hospital = 2131034125;
		public static final int humanup = 2131034126;
		public static final int italy = 2131034127;
		public static final int japan = 2131034128;
		public static final int levelup = 2131034129;
		public static final int lose = 2131034130;
		public static final int mission = 2131034131;
		public static final int myinfo = 2131034132;
		public static final int ranking = 2131034133;
		public static final int russia = 2131034134;
		public static final int setting = 2131034135;
		public static final int slotm = 2131034136;
		public static final int slotmstart = 2131034137;
		public static final int soldier_battle00 = 2131034138;
		public static final int soldier_battle01 = 2131034139;
		public static final int soldier_gift = 2131034140;
		public static final int soldier_repoint = 2131034141;
		public static final int trade = 2131034142;
		public static final int uk = 2131034143;
		public static final int unitup = 2131034144;
		public static final int usa = 2131034145;
	}

	public static final class string {
		public static final int alert_msg_exit = 2131099652;
		public static final int alert_msg_rooting = 2131099653;
		public static final int app_name = 2131099648;
		public static final int gc_no = 2131099649;
		public static final int gc_ok = 2131099651;
		public static final int gc_yes = 2131099650;
		public static final int hello = 2131099654;
		public static final int live_close_message = 2131099659;
		public static final int live_close_no = 2131099657;
		public static final int live_close_title = 2131099658;
		public static final int live_close_yes = 2131099656;
		public static final int live_image_limit = 2131099660;
		public static final int live_info_net = 2131099655;
		public static final int live_welcom = 2131099661;
	}

	public static final class style {
		public static final int AppTheme = 2131165184;
	}

	public static final class xml {
		public static final int config = 2130968576;
	}
}
