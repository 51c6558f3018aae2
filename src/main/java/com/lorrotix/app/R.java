package com.lorrotix.app;

public final class R {
	public static final class anim {
		public static final int anim_enter = 0x7f040000;
		public static final int anim_exit = 0x7f040001;
		public static final int back_enter = 0x7f040002;
		public static final int back_exit = 0x7f040003;
		public static final int left_in = 0x7f040004;
		public static final int left_out = 0x7f040005;
		public static final int push_bottom_in = 0x7f040006;
		public static final int push_bottom_out = 0x7f040007;
		public static final int push_left_in = 0x7f040008;
		public static final int push_left_out = 0x7f040009;
		public static final int push_right_in = 0x7f04000a;
		public static final int push_right_out = 0x7f04000b;
		public static final int right_in = 0x7f04000c;
		public static final int right_out = 0x7f04000d;
	}
	public static final class array {
		public static final int big_type = 0x7f080005;

		public static final int business_number_status = 0x7f080001;

		public static final int call_type = 0x7f080002;

		public static final int exit_string = 0x7f080000;

		public static final int isp_name = 0x7f080003;

		public static final int number_classes = 0x7f080006;

		public static final int occupy_type_name = 0x7f080004;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int account_list_head_bg = 0x7f05001d;
		public static final int bg_gray = 0x7f050001;
		public static final int bg_white = 0x7f050000;
		public static final int black = 0x7f050005;
		public static final int business_bg_color = 0x7f05001f;
		public static final int button_text_color = 0x7f050020;
		public static final int collect_radio_text_color = 0x7f050021;
		public static final int combo_text_color = 0x7f050022;
		public static final int deep_gray = 0x7f05000a;
		public static final int detail_popup_text_color = 0x7f050023;
		public static final int edit_text_color = 0x7f050019;
		public static final int exit_button_text_color = 0x7f050024;
		public static final int fault_list_selected_bg = 0x7f05001e;
		public static final int gray = 0x7f050008;
		public static final int half_transparent = 0x7f050009;
		public static final int light_gray = 0x7f05000b;
		public static final int light_text_gray = 0x7f05001a;
		public static final int light_text_red = 0x7f05001b;
		public static final int list_callout_text_color = 0x7f050025;
		public static final int list_content_text_color = 0x7f050026;
		public static final int list_title_text_color = 0x7f050027;
		public static final int login_deep_green = 0x7f050017;
		public static final int login_green = 0x7f050016;
		public static final int login_hint_color = 0x7f050018;
		public static final int main_deep_blue = 0x7f050011;
		public static final int main_deep_green = 0x7f05000f;
		public static final int main_light_blue = 0x7f050012;
		public static final int main_light_green = 0x7f05000e;
		public static final int main_orange = 0x7f050014;
		public static final int main_pink = 0x7f050013;
		public static final int main_radio_text_color = 0x7f050028;
		public static final int main_red = 0x7f05000d;
		public static final int main_violet = 0x7f050015;
		public static final int main_yellow = 0x7f050010;
		public static final int node_item_bg = 0x7f050029;
		public static final int personal_gray = 0x7f05000c;
		public static final int popup_text_color = 0x7f05002a;
		public static final int radio_text_color = 0x7f05002b;
		public static final int red = 0x7f050006;
		public static final int tab_cond_text = 0x7f05002c;
		public static final int title_bg = 0x7f050002;
		public static final int title_gray = 0x7f05001c;
		public static final int title_right_text_color = 0x7f05002d;
		public static final int transparent = 0x7f050003;
		public static final int transparents = 0x7f050004;
		public static final int white = 0x7f050007;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060008;

		public static final int activity_vertical_margin = 0x7f060009;

		public static final int distance_left = 0x7f060002;

		public static final int distance_right = 0x7f060003;

		public static final int main_layout_dimen = 0x7f060000;

		public static final int main_padding_top = 0x7f060004;

		public static final int number_et_height = 0x7f06000a;

		public static final int number_title_text_margin = 0x7f06000c;

		public static final int number_title_text_margin_Left = 0x7f06000b;

		public static final int number_title_text_margin_left = 0x7f060006;

		public static final int number_title_text_margin_right = 0x7f060007;

		public static final int operation_text_size = 0x7f060005;

		public static final int top_bar_size = 0x7f060001;
	}
	public static final class drawable {
		public static final int account = 0x7f020000;

		public static final int add_data_btn = 0x7f020001;

		public static final int add_data_btn_normal = 0x7f020002;

		public static final int add_data_btn_pressed = 0x7f020003;

		public static final int add_image_loading = 0x7f020004;

		public static final int add_img_button = 0x7f020005;

		public static final int add_seat = 0x7f020006;

		public static final int add_seat_normal = 0x7f020007;

		public static final int add_seat_pressed = 0x7f020008;

		public static final int back = 0x7f020009;

		public static final int back1 = 0x7f02000a;

		public static final int back2 = 0x7f02000b;

		public static final int begin_time = 0x7f02000c;

		public static final int bg = 0x7f02000d;

		public static final int bg1 = 0x7f02000e;

		public static final int bottom_left_normal = 0x7f02000f;

		public static final int bottom_left_pressed = 0x7f020010;

		public static final int bottom_right_normal = 0x7f020011;

		public static final int bottom_right_pressed = 0x7f020012;

		public static final int business_default = 0x7f020013;

		public static final int business_list_bg = 0x7f020014;

		public static final int business_manager = 0x7f020015;

		public static final int business_name_left = 0x7f020016;

		public static final int business_publicity_icon = 0x7f020017;

		public static final int buy_btn = 0x7f020018;

		public static final int buy_normal = 0x7f020019;

		public static final int buy_pressed = 0x7f02001a;

		public static final int can_not_buy = 0x7f02001b;

		public static final int cancel = 0x7f02001c;

		public static final int cancel_normal = 0x7f02001d;

		public static final int cancel_pressed = 0x7f02001e;

		public static final int capital_account = 0x7f02001f;

		public static final int choose_image = 0x7f020020;

		public static final int choose_right_bg = 0x7f020021;

		public static final int choose_right_icon = 0x7f020022;

		public static final int choose_right_icon_pressed = 0x7f020023;

		public static final int clock_icon = 0x7f020024;

		public static final int closed_ic = 0x7f020025;

		public static final int consult_bg = 0x7f020026;

		public static final int consult_normal = 0x7f020027;

		public static final int consult_pressed = 0x7f020028;

		public static final int custom_progress_bar = 0x7f020029;

		public static final int customer_center = 0x7f02002a;

		public static final int cycle = 0x7f02002b;

		public static final int cycle_normal = 0x7f02002c;

		public static final int cycle_pressed = 0x7f02002d;

		public static final int dark_dot = 0x7f02002e;

		public static final int delete = 0x7f02002f;

		public static final int detial_operation_bg = 0x7f020030;

		public static final int dial_count_closed = 0x7f020031;

		public static final int dial_count_open = 0x7f020032;

		public static final int dialog_left = 0x7f020033;

		public static final int dialog_right = 0x7f020034;

		public static final int dialog_top_bg = 0x7f020035;

		public static final int dot = 0x7f020036;

		public static final int edit_bg = 0x7f020037;

		public static final int edit_btn = 0x7f020038;

		public static final int edit_btn_normal = 0x7f020039;

		public static final int edit_btn_pressed = 0x7f02003a;

		public static final int edt_bg = 0x7f02003b;

		public static final int exact_search = 0x7f02003c;

		public static final int exit_bg = 0x7f02003d;

		public static final int exit_normal_bg = 0x7f02003e;

		public static final int exit_pressed_bg = 0x7f02003f;

		public static final int fault_manager = 0x7f020040;

		public static final int feadback_normal = 0x7f020041;

		public static final int feedback = 0x7f020042;

		public static final int function_default = 0x7f020043;

		public static final int function_introduction = 0x7f020044;

		public static final int green_button = 0x7f020045;

		public static final int h_line = 0x7f020046;

		public static final int ic_launcher = 0x7f020047;

		public static final int image_loading = 0x7f020048;

		public static final int left_down = 0x7f020049;

		public static final int left_up = 0x7f02004a;

		public static final int list_item_bg = 0x7f02004b;

		public static final int list_item_bg_no_corners = 0x7f02004c;

		public static final int listen_type = 0x7f02004d;

		public static final int listen_type_normal = 0x7f02004e;

		public static final int listen_type_pressed = 0x7f02004f;

		public static final int loading_0 = 0x7f020050;

		public static final int loading_1 = 0x7f020051;

		public static final int loading_2 = 0x7f020052;

		public static final int loading_3 = 0x7f020053;

		public static final int loading_4 = 0x7f020054;

		public static final int loading_5 = 0x7f020055;

		public static final int loading_6 = 0x7f020056;

		public static final int loading_7 = 0x7f020057;

		public static final int logo = 0x7f020058;

		public static final int message_center = 0x7f020059;

		public static final int message_content_bg = 0x7f02005a;

		public static final int message_content_bg_normal = 0x7f02005b;

		public static final int message_content_bg_pressed = 0x7f02005c;

		public static final int message_time_bg = 0x7f02005d;

		public static final int my_checkbox = 0x7f02005e;

		public static final int my_reservation = 0x7f02005f;

		public static final int notice_bg = 0x7f020060;

		public static final int notice_normal = 0x7f020061;

		public static final int notice_pressed = 0x7f020062;

		public static final int number_blue_bg = 0x7f020063;

		public static final int number_choose_center = 0x7f020064;

		public static final int number_et_bg = 0x7f020065;

		public static final int number_et_bg_normal = 0x7f020066;

		public static final int number_et_bg_pressed = 0x7f020067;

		public static final int occupy_bg = 0x7f020068;

		public static final int occupy_normal = 0x7f020069;

		public static final int occupy_operation_normal = 0x7f02006a;

		public static final int occupy_operation_pressed = 0x7f02006b;

		public static final int occupy_pressed = 0x7f02006c;

		public static final int open_ic = 0x7f02006d;

		public static final int operation = 0x7f02006e;

		public static final int operation_normal = 0x7f02006f;

		public static final int operation_pressed = 0x7f020070;

		public static final int order = 0x7f020071;

		public static final int order_normal = 0x7f020072;

		public static final int order_pressed = 0x7f020073;

		public static final int password = 0x7f020074;

		public static final int payment_reminders = 0x7f020075;

		public static final int personal_center = 0x7f020076;

		public static final int photo_delete = 0x7f020077;

		public static final int photo_delete_normal = 0x7f020078;

		public static final int photo_delete_pressed = 0x7f020079;

		public static final int popup_window_bottom_btn = 0x7f02007a;

		public static final int popup_window_cancel = 0x7f02007b;

		public static final int popup_window_middle_btn = 0x7f02007c;

		public static final int popup_window_top_btn = 0x7f02007d;

		public static final int pull_to_refresh_arrow = 0x7f02007e;

		public static final int radio_bg = 0x7f02007f;

		public static final int radio_left_button = 0x7f020080;

		public static final int radio_middle_button = 0x7f020081;

		public static final int radio_right_button = 0x7f020082;

		public static final int red_point = 0x7f020083;

		public static final int refresh = 0x7f020084;

		public static final int refresh_normal = 0x7f020085;

		public static final int refresh_pressed = 0x7f020086;

		public static final int release_time = 0x7f020087;

		public static final int remember_check = 0x7f020088;

		public static final int remember_normal = 0x7f020089;

		public static final int reset = 0x7f02008a;

		public static final int reset_normal = 0x7f02008b;

		public static final int reset_pressed = 0x7f02008c;

		public static final int resevation_time = 0x7f02008d;

		public static final int revert_item_image = 0x7f02008e;

		public static final int screen_bg = 0x7f02008f;

		public static final int screen_normal = 0x7f020090;

		public static final int screen_pressed = 0x7f020091;

		public static final int search = 0x7f020092;

		public static final int search_bg = 0x7f020093;

		public static final int search_normal = 0x7f020094;

		public static final int search_pressed = 0x7f020095;

		public static final int searched_icon = 0x7f020096;

		public static final int seting_down = 0x7f020097;

		public static final int setting = 0x7f020098;

		public static final int setting_arrow = 0x7f020099;

		public static final int setting_arrow_normal = 0x7f02009a;

		public static final int setting_arrow_pressed = 0x7f02009b;

		public static final int speed_open = 0x7f02009c;

		public static final int start_button = 0x7f02009d;

		public static final int sure = 0x7f02009e;

		public static final int sure_normal = 0x7f02009f;

		public static final int sure_pressed = 0x7f0200a0;

		public static final int telephone_icon = 0x7f0200a1;

		public static final int test = 0x7f0200a2;

		public static final int test2 = 0x7f0200a3;

		public static final int title_search = 0x7f0200a4;

		public static final int title_search_normal = 0x7f0200a5;

		public static final int title_search_pressed = 0x7f0200a6;

		public static final int unconsult_bg = 0x7f0200a7;

		public static final int unconsult_normal = 0x7f0200a8;

		public static final int unconsult_pressed = 0x7f0200a9;

		public static final int unsearch_icon = 0x7f0200aa;

		public static final int welcome = 0x7f0200ab;

		public static final int what_new_one = 0x7f0200ac;

		public static final int what_new_three = 0x7f0200ad;

		public static final int what_new_two = 0x7f0200ae;

		public static final int white_dot = 0x7f0200af;
	}
	public static final class id {
		public static final int account_list = 0x7f0a002c;

		public static final int agent_contact_et = 0x7f0a008a;

		public static final int answer_button = 0x7f0a0090;

		public static final int answer_et = 0x7f0a008e;

		public static final int answer_words_tips = 0x7f0a008f;

		public static final int approve_state_tv = 0x7f0a0022;

		public static final int approve_tv = 0x7f0a000b;

		public static final int arrow = 0x7f0a0129;

		public static final int balance_type_tv = 0x7f0a00df;

		public static final int begin_time_tv = 0x7f0a010d;

		public static final int btn_apply_open = 0x7f0a0123;

		public static final int btn_cancel = 0x7f0a0110;

		public static final int btn_delete = 0x7f0a0142;

		public static final int btn_edit = 0x7f0a0141;

		public static final int btn_edit_data = 0x7f0a0124;

		public static final int btn_fault_report = 0x7f0a010a;

		public static final int btn_listen_time = 0x7f0a0140;

		public static final int btn_monthlow_manager = 0x7f0a0107;

		public static final int btn_password_reset = 0x7f0a010b;

		public static final int btn_plans_manager = 0x7f0a0108;

		public static final int btn_rate_manager = 0x7f0a0106;

		public static final int btn_recharge = 0x7f0a010c;

		public static final int btn_seat_set = 0x7f0a0109;

		public static final int business_list = 0x7f0a001a;

		public static final int business_receipt_annex_layout = 0x7f0a005f;

		public static final int business_title = 0x7f0a0112;

		public static final int buttonLayout = 0x7f0a0104;

		public static final int button_11 = 0x7f0a009f;

		public static final int button_12 = 0x7f0a00a0;

		public static final int button_13 = 0x7f0a00a1;

		public static final int button_14 = 0x7f0a00a2;

		public static final int button_15 = 0x7f0a00a3;

		public static final int button_21 = 0x7f0a00a4;

		public static final int button_22 = 0x7f0a00a5;

		public static final int button_23 = 0x7f0a00a6;

		public static final int button_24 = 0x7f0a00a7;

		public static final int call_times_tv = 0x7f0a0143;

		public static final int capital_account_layout = 0x7f0a00d0;

		public static final int charge_begin_date_tv = 0x7f0a001e;

		public static final int charge_cycle_tv = 0x7f0a001f;

		public static final int check_version_layout = 0x7f0a00ea;

		public static final int choose_imge = 0x7f0a0113;

		public static final int choose_imge3 = 0x7f0a00f2;

		public static final int choose_imge4 = 0x7f0a00f5;

		public static final int choose_imge5 = 0x7f0a00f8;

		public static final int choose_layout = 0x7f0a0013;

		public static final int choose_list = 0x7f0a011d;

		public static final int choose_paging_layout = 0x7f0a00ef;

		public static final int combo_layout = 0x7f0a00c5;

		public static final int combo_layout1 = 0x7f0a00c6;

		public static final int combo_name_tv = 0x7f0a0023;

		public static final int combo_tv = 0x7f0a00c7;

		public static final int company_address_layout = 0x7f0a004e;

		public static final int company_address_tv = 0x7f0a0050;

		public static final int company_layout = 0x7f0a0035;

		public static final int company_name = 0x7f0a010e;

		public static final int company_name_et = 0x7f0a0036;

		public static final int company_scale_layout = 0x7f0a003a;

		public static final int company_scale_tv = 0x7f0a003b;

		public static final int contact_name_et = 0x7f0a0041;

		public static final int contact_name_layout = 0x7f0a003f;

		public static final int content_textview = 0x7f0a00ab;

		public static final int cover_flipper = 0x7f0a0094;

		public static final int customer_center_layout = 0x7f0a00d6;

		public static final int customer_contact_et = 0x7f0a008b;

		public static final int customer_name_tv = 0x7f0a000a;

		public static final int date_textview = 0x7f0a00aa;

		public static final int delete1 = 0x7f0a0056;

		public static final int delete11 = 0x7f0a0059;

		public static final int delete2 = 0x7f0a005d;

		public static final int delete3 = 0x7f0a0061;

		public static final int delete4 = 0x7f0a0064;

		public static final int delete5 = 0x7f0a0067;

		public static final int delete6 = 0x7f0a006c;

		public static final int delete7 = 0x7f0a006f;

		public static final int delete8 = 0x7f0a0072;

		public static final int description_words_tips = 0x7f0a0088;

		public static final int detail_address = 0x7f0a0051;

		public static final int detail_tv = 0x7f0a0122;

		public static final int dial_count = 0x7f0a00e7;

		public static final int dial_count_layout = 0x7f0a0086;

		public static final int document_type_layout = 0x7f0a003c;

		public static final int document_type_tv = 0x7f0a003e;

		public static final int dot_layout = 0x7f0a009e;

		public static final int edit_text = 0x7f0a0102;

		public static final int ensure_login_btn = 0x7f0a009d;

		public static final int exact_search_layout = 0x7f0a007a;

		public static final int exit_button = 0x7f0a00d9;

		public static final int fault_apply_view = 0x7f0a0085;

		public static final int fault_description_et = 0x7f0a000f;

		public static final int fault_list = 0x7f0a0084;

		public static final int fault_number_et = 0x7f0a0087;

		public static final int fault_treatment_schedule_tv = 0x7f0a008c;

		public static final int feed_back_et = 0x7f0a0092;

		public static final int feedback_layout = 0x7f0a00d5;

		public static final int feedback_words_tips = 0x7f0a0093;

		public static final int fifty_layout = 0x7f0a00f6;

		public static final int fifty_textview = 0x7f0a00f7;

		public static final int fixed_telephone_et = 0x7f0a0044;

		public static final int fixed_telephone_layout = 0x7f0a0042;

		public static final int grants_list = 0x7f0a0095;

		public static final int head_view = 0x7f0a0026;

		public static final int identity_card_annex_layout = 0x7f0a0054;

		public static final int identity_card_annex_tv = 0x7f0a0053;

		public static final int identity_card_et = 0x7f0a004a;

		public static final int identity_card_layout = 0x7f0a0048;

		public static final int image = 0x7f0a0111;

		public static final int image1 = 0x7f0a00ac;

		public static final int image2 = 0x7f0a00ae;

		public static final int image3 = 0x7f0a00b0;

		public static final int image4 = 0x7f0a00b1;

		public static final int image5 = 0x7f0a00b3;

		public static final int image6 = 0x7f0a00ad;

		public static final int image7 = 0x7f0a00af;

		public static final int image8 = 0x7f0a00b2;

		public static final int image9 = 0x7f0a00b4;

		public static final int imageView1 = 0x7f0a0055;

		public static final int imageView11 = 0x7f0a0058;

		public static final int imageView2 = 0x7f0a0025;

		public static final int imageView3 = 0x7f0a0060;

		public static final int imageView4 = 0x7f0a0063;

		public static final int imageView5 = 0x7f0a0066;

		public static final int imageView6 = 0x7f0a006b;

		public static final int imageView7 = 0x7f0a006e;

		public static final int imageView8 = 0x7f0a0071;

		public static final int image_layout11 = 0x7f0a0057;

		public static final int image_layout4 = 0x7f0a0062;

		public static final int image_layout5 = 0x7f0a0065;

		public static final int image_layout7 = 0x7f0a006d;

		public static final int index = 0x7f0a0027;

		public static final int is_Dec_proxy_money_layout = 0x7f0a00e3;

		public static final int is_contact_customer_iv = 0x7f0a0089;

		public static final int is_dec_proxy_money_iv = 0x7f0a00e4;

		public static final int is_special_tv = 0x7f0a00db;

		public static final int isp_button = 0x7f0a00fe;

		public static final int isp_imageView = 0x7f0a002f;

		public static final int isp_status_tv = 0x7f0a012c;

		public static final int isp_tv = 0x7f0a002e;

		public static final int item_layout = 0x7f0a011e;

		public static final int item_right_button = 0x7f0a010f;

		public static final int keep_day_tv = 0x7f0a0005;

		public static final int lastUpdate = 0x7f0a0128;

		public static final int layout = 0x7f0a0125;

		public static final int left_image = 0x7f0a0115;

		public static final int left_iv = 0x7f0a011f;

		public static final int license_annex_layout = 0x7f0a005c;

		public static final int license_annex_tv = 0x7f0a005b;

		public static final int license_number_et = 0x7f0a004d;

		public static final int license_number_layout = 0x7f0a004b;

		public static final int line = 0x7f0a0130;

		public static final int list_head_2 = 0x7f0a002b;

		public static final int list_layout = 0x7f0a0034;

		public static final int ll = 0x7f0a0097;

		public static final int loadFull = 0x7f0a0117;

		public static final int loading = 0x7f0a011a;

		public static final int local_rate_et = 0x7f0a00be;

		public static final int local_rate_tv = 0x7f0a0021;

		public static final int login_account_layout = 0x7f0a0098;

		public static final int login_password_layout = 0x7f0a009a;

		public static final int long_rate_et = 0x7f0a00bc;

		public static final int long_rate_tv = 0x7f0a0020;

		public static final int lowest_hint_tv = 0x7f0a00c4;

		public static final int lowest_layout = 0x7f0a00bf;

		public static final int lowest_money_tv = 0x7f0a001b;

		public static final int lowest_sup_money_tv = 0x7f0a00e0;

		public static final int ly_map = 0x7f0a0144;

		public static final int main = 0x7f0a0000;

		public static final int message = 0x7f0a0101;

		public static final int message_center_layout = 0x7f0a00d1;

		public static final int message_view = 0x7f0a011c;

		public static final int messgae_list = 0x7f0a00a8;

		public static final int mobile_phone_et = 0x7f0a0047;

		public static final int mobile_phone_layout = 0x7f0a0045;

		public static final int modle_control_layout = 0x7f0a00e6;

		public static final int money_tv = 0x7f0a001c;

		public static final int month_button = 0x7f0a00cb;

		public static final int month_low_tv = 0x7f0a00b6;

		public static final int monthlow_button = 0x7f0a00b5;

		public static final int monthlow_imageView = 0x7f0a00b7;

		public static final int more = 0x7f0a0119;

		public static final int my_account = 0x7f0a00cf;

		public static final int my_card11 = 0x7f0a000c;

		public static final int name_tv = 0x7f0a0114;

		public static final int new_lowest_et = 0x7f0a00c3;

		public static final int noData = 0x7f0a0118;

		public static final int num_money_tv = 0x7f0a00de;

		public static final int number = 0x7f0a012a;

		public static final int number1_et = 0x7f0a007b;

		public static final int number1_tv = 0x7f0a0138;

		public static final int number2_et = 0x7f0a007c;

		public static final int number2_tv = 0x7f0a0139;

		public static final int number3_et = 0x7f0a007d;

		public static final int number3_tv = 0x7f0a013a;

		public static final int number4_et = 0x7f0a007e;

		public static final int number4_tv = 0x7f0a013b;

		public static final int number5_et = 0x7f0a007f;

		public static final int number5_tv = 0x7f0a013c;

		public static final int number6_et = 0x7f0a0080;

		public static final int number6_tv = 0x7f0a013d;

		public static final int number7_et = 0x7f0a0081;

		public static final int number7_tv = 0x7f0a013e;

		public static final int number_list = 0x7f0a0033;

		public static final int number_status_tv = 0x7f0a0006;

		public static final int number_tv = 0x7f0a0002;

		public static final int occupy_time_tv = 0x7f0a0003;

		public static final int occupy_type_tv = 0x7f0a0008;

		public static final int old_lowest_tv = 0x7f0a00c1;

		public static final int orgstr_code_attach_annex_layout = 0x7f0a006a;

		public static final int orgstr_code_attach_annex_tv = 0x7f0a0069;

		public static final int paging_setting_image = 0x7f0a00ed;

		public static final int paging_setting_layout = 0x7f0a00ec;

		public static final int paging_setting_type = 0x7f0a00ee;

		public static final int paper_status_tv = 0x7f0a012d;

		public static final int password_edt = 0x7f0a009b;

		public static final int password_error = 0x7f0a0103;

		public static final int payment_reminders_layout = 0x7f0a00d2;

		public static final int pop_layout = 0x7f0a0105;

		public static final int prove_fill_layout = 0x7f0a0070;

		public static final int proxy_button = 0x7f0a0014;

		public static final int proxy_code_tv = 0x7f0a0009;

		public static final int proxy_imageView = 0x7f0a0016;

		public static final int proxy_minute_tv = 0x7f0a00e1;

		public static final int proxy_money_tv = 0x7f0a00dc;

		public static final int proxy_name_tv = 0x7f0a00da;

		public static final int proxy_rate_tv = 0x7f0a00dd;

		public static final int proxy_tv = 0x7f0a0015;

		public static final int qq_number_et = 0x7f0a0075;

		public static final int qq_number_layout = 0x7f0a0073;

		public static final int radio_button0 = 0x7f0a0077;

		public static final int radio_button1 = 0x7f0a0078;

		public static final int radio_button2 = 0x7f0a00e5;

		public static final int radiogroup = 0x7f0a0076;

		public static final int rate_layout = 0x7f0a00ba;

		public static final int recharge_et = 0x7f0a00e2;

		public static final int red_point = 0x7f0a00d4;

		public static final int refreshing = 0x7f0a0126;

		public static final int registered_capital_layout = 0x7f0a0037;

		public static final int registered_capital_tv = 0x7f0a0038;

		public static final int release_time_tv = 0x7f0a0004;

		public static final int remark_et = 0x7f0a000d;

		public static final int remark_words_tips = 0x7f0a000e;

		public static final int remember_cb = 0x7f0a009c;

		public static final int reminder_list = 0x7f0a00ce;

		public static final int reminder_month_imageView = 0x7f0a00cd;

		public static final int reminder_month_tv = 0x7f0a00cc;

		public static final int reminder_type_imageView = 0x7f0a00ca;

		public static final int reminder_type_tv = 0x7f0a00c9;

		public static final int reservation_list = 0x7f0a00b8;

		public static final int reset_btn = 0x7f0a0082;

		public static final int resevation_time_tv = 0x7f0a012b;

		public static final int result_layout = 0x7f0a0083;

		public static final int result_tv = 0x7f0a0134;

		public static final int retain_reason_tv = 0x7f0a0024;

		public static final int revert_content = 0x7f0a012e;

		public static final int revert_date = 0x7f0a012f;

		public static final int revert_list = 0x7f0a008d;

		public static final int right2_btn = 0x7f0a0121;

		public static final int right_btn = 0x7f0a0120;

		public static final int right_image = 0x7f0a0116;

		public static final int right_iv = 0x7f0a0039;

		public static final int screen_button = 0x7f0a002d;

		public static final int scrollView1 = 0x7f0a0001;

		public static final int search_button = 0x7f0a0030;

		public static final int search_et = 0x7f0a0011;

		public static final int search_history_list = 0x7f0a0079;

		public static final int search_iv = 0x7f0a0012;

		public static final int search_layout = 0x7f0a0010;

		public static final int search_status_tv = 0x7f0a0133;

		public static final int segment_button = 0x7f0a00ff;

		public static final int segment_imageView = 0x7f0a0032;

		public static final int segment_tv = 0x7f0a0031;

		public static final int service_number = 0x7f0a00d7;

		public static final int setting_layout = 0x7f0a00d8;

		public static final int status_button = 0x7f0a0017;

		public static final int status_imageView = 0x7f0a0019;

		public static final int status_iv = 0x7f0a0132;

		public static final int status_tv = 0x7f0a0018;

		public static final int tariff_type = 0x7f0a00e9;

		public static final int tariff_type_layout = 0x7f0a00e8;

		public static final int telephone_et = 0x7f0a0091;

		public static final int tenth_layout = 0x7f0a00f0;

		public static final int tenth_textview = 0x7f0a00f1;

		public static final int textView1 = 0x7f0a0028;

		public static final int textView10 = 0x7f0a004f;

		public static final int textView11 = 0x7f0a0052;

		public static final int textView12 = 0x7f0a005a;

		public static final int textView13 = 0x7f0a005e;

		public static final int textView14 = 0x7f0a0068;

		public static final int textView15 = 0x7f0a0074;

		public static final int textView2 = 0x7f0a0029;

		public static final int textView3 = 0x7f0a002a;

		public static final int textView4 = 0x7f0a003d;

		public static final int textView5 = 0x7f0a0040;

		public static final int textView6 = 0x7f0a0043;

		public static final int textView7 = 0x7f0a0046;

		public static final int textView8 = 0x7f0a0049;

		public static final int textView9 = 0x7f0a004c;

		public static final int textview = 0x7f0a00b9;

		public static final int textview1 = 0x7f0a00bb;

		public static final int textview2 = 0x7f0a00bd;

		public static final int textview3 = 0x7f0a00c0;

		public static final int textview4 = 0x7f0a00c2;

		public static final int time_textview = 0x7f0a011b;

		public static final int time_tv = 0x7f0a0131;

		public static final int tip = 0x7f0a0127;

		public static final int title = 0x7f0a0100;

		public static final int title_textview = 0x7f0a00a9;

		public static final int top_back = 0x7f0a00fa;

		public static final int top_center = 0x7f0a0136;

		public static final int top_number_layout = 0x7f0a0137;

		public static final int top_right = 0x7f0a00fc;

		public static final int top_right2 = 0x7f0a013f;

		public static final int top_right_text = 0x7f0a00fd;

		public static final int top_rlt = 0x7f0a00f9;

		public static final int top_title = 0x7f0a00fb;

		public static final int top_view = 0x7f0a0135;

		public static final int twenty_layout = 0x7f0a00f3;

		public static final int twenty_textview = 0x7f0a00f4;

		public static final int type_button = 0x7f0a00c8;

		public static final int type_name_tv = 0x7f0a0007;

		public static final int use_begin_date_tv = 0x7f0a001d;

		public static final int username_edt = 0x7f0a0099;

		public static final int version_tv = 0x7f0a00eb;

		public static final int view1 = 0x7f0a00d3;

		public static final int viewpager = 0x7f0a0096;

		public static final int webview_evacuation = 0x7f0a0145;
	}
	public static final class layout {
		public static final int activity_apply_open = 0x7f030000;

		public static final int activity_business_manager = 0x7f030001;

		public static final int activity_business_number_detail = 0x7f030002;

		public static final int activity_business_publicity = 0x7f030003;

		public static final int activity_business_publicity_detail = 0x7f030004;

		public static final int activity_capital_account = 0x7f030005;

		public static final int activity_choose_number_center = 0x7f030006;

		public static final int activity_choose_special = 0x7f030007;

		public static final int activity_customer_center = 0x7f030008;

		public static final int activity_edit_data = 0x7f030009;

		public static final int activity_exact_search = 0x7f03000a;

		public static final int activity_fault_manager = 0x7f03000b;

		public static final int activity_fault_manager_detail = 0x7f03000c;

		public static final int activity_fault_report = 0x7f03000d;

		public static final int activity_feed_back = 0x7f03000e;

		public static final int activity_function_introduce = 0x7f03000f;

		public static final int activity_function_introduce_detail = 0x7f030010;

		public static final int activity_fuzzy_query = 0x7f030011;

		public static final int activity_grants_detail = 0x7f030012;

		public static final int activity_guide = 0x7f030013;

		public static final int activity_login = 0x7f030014;

		public static final int activity_main = 0x7f030015;

		public static final int activity_message_center = 0x7f030016;

		public static final int activity_message_detail = 0x7f030017;

		public static final int activity_modle_control = 0x7f030018;

		public static final int activity_my_reservation = 0x7f030019;

		public static final int activity_notice = 0x7f03001a;

		public static final int activity_number_rate = 0x7f03001b;

		public static final int activity_payment_reminders = 0x7f03001c;

		public static final int activity_personal_center = 0x7f03001d;

		public static final int activity_recharge = 0x7f03001e;

		public static final int activity_screen_detail = 0x7f03001f;

		public static final int activity_set_seat = 0x7f030020;

		public static final int activity_setting = 0x7f030021;

		public static final int activity_show_photo = 0x7f030022;

		public static final int activity_speed_open = 0x7f030023;

		public static final int activity_welcome = 0x7f030024;

		public static final int add_img = 0x7f030025;

		public static final int alertdialog = 0x7f030026;

		public static final int business_detail_operation_window = 0x7f030027;

		public static final int business_number_list_item = 0x7f030028;

		public static final int business_operation_window = 0x7f030029;

		public static final int business_publicity_list_head_view = 0x7f03002a;

		public static final int business_publicity_list_item = 0x7f03002b;

		public static final int capital_account_list_item = 0x7f03002c;

		public static final int choose_number_list_item = 0x7f03002d;

		public static final int choose_screen_item_layout = 0x7f03002e;

		public static final int fault_list_item = 0x7f03002f;

		public static final int first_grade_item_layout = 0x7f030030;

		public static final int function_introduction_list_item = 0x7f030031;

		public static final int grants_list_item = 0x7f030032;

		public static final int imageview_layout = 0x7f030033;

		public static final int img = 0x7f030034;

		public static final int listview_footer = 0x7f030035;

		public static final int main_gallery_item = 0x7f030036;

		public static final int message_list_item = 0x7f030037;

		public static final int more_choose_pop = 0x7f030038;

		public static final int node_item_layout = 0x7f030039;

		public static final int occupy_popup_window = 0x7f03003a;

		public static final int pull_to_refresh_header = 0x7f03003b;

		public static final int reminder_list_item = 0x7f03003c;

		public static final int reservation_list_item = 0x7f03003d;

		public static final int revert_list_item = 0x7f03003e;

		public static final int search_number_list_item = 0x7f03003f;

		public static final int search_number_title_layout = 0x7f030040;

		public static final int seat_item_layout = 0x7f030041;

		public static final int seat_popup_window = 0x7f030042;

		public static final int speed_number_list_item = 0x7f030043;

		public static final int speed_type_list_item = 0x7f030044;

		public static final int test_layout = 0x7f030045;

		public static final int title_layout = 0x7f030046;

		public static final int view_fillper_item = 0x7f030047;

		public static final int what_new_one = 0x7f030048;

		public static final int what_new_three = 0x7f030049;

		public static final int what_new_two = 0x7f03004a;
	}
	public static final class string {
		public static final int accept_apply = 0x7f070088;

		public static final int account_money = 0x7f07001f;

		public static final int add_data = 0x7f07004b;

		public static final int add_data_sucess = 0x7f070078;

		public static final int add_seat_hint = 0x7f0700d7;

		public static final int add_seat_number = 0x7f0700d3;

		public static final int add_seat_success = 0x7f0700d8;

		public static final int address_hint = 0x7f070069;

		public static final int address_hint1 = 0x7f07006a;

		public static final int adress_count_not_true = 0x7f07005a;

		public static final int agent_contact = 0x7f0700ef;

		public static final int agent_word_too_long = 0x7f0700f8;

		public static final int all_number_write = 0x7f070118;

		public static final int allow_input = 0x7f0700e1;

		public static final int annix_is_null = 0x7f070079;

		public static final int answer = 0x7f070103;

		public static final int answer_null = 0x7f070104;

		public static final int app_name = 0x7f070000;

		public static final int apply_open = 0x7f070049;

		public static final int apply_success = 0x7f070087;

		public static final int approve_state = 0x7f07004e;

		public static final int approve_state_not_right = 0x7f07008a;

		public static final int approve_status = 0x7f070084;

		public static final int approve_status1 = 0x7f07008d;

		public static final int approve_status_1 = 0x7f07013f;

		public static final int approve_status_2 = 0x7f070140;

		public static final int approve_status_3 = 0x7f070141;

		public static final int approve_status_4 = 0x7f070142;

		public static final int approve_status_5 = 0x7f070143;

		public static final int approve_status_6 = 0x7f070144;

		public static final int approve_status_null = 0x7f070145;

		public static final int ask_month_low = 0x7f07008c;

		public static final int ask_segment = 0x7f070122;

		public static final int ask_small = 0x7f070123;

		public static final int balance = 0x7f07009a;

		public static final int balance_lowest_hint = 0x7f0700bc;

		public static final int balance_type = 0x7f070096;

		public static final int business_manager = 0x7f070013;

		public static final int business_name = 0x7f07001c;

		public static final int business_number_detail = 0x7f07008e;

		public static final int business_publicity = 0x7f070001;

		public static final int business_receipt_annex = 0x7f07006f;

		public static final int business_receipt_annex_hint = 0x7f070070;

		public static final int call_times = 0x7f07010c;

		public static final int can_not_look = 0x7f070027;

		public static final int can_not_monthlow = 0x7f0700a2;

		public static final int can_not_monthlow_1 = 0x7f0700a4;

		public static final int can_not_monthlow_2 = 0x7f0700a3;

		public static final int can_not_null = 0x7f0700e0;

		public static final int can_not_plan = 0x7f0700a5;

		public static final int can_not_rate = 0x7f0700a0;

		public static final int can_not_rate_1 = 0x7f0700a1;

		public static final int can_not_recharge = 0x7f07009b;

		public static final int can_not_recharge2 = 0x7f0700a7;

		public static final int can_not_recharge3 = 0x7f0700a8;

		public static final int can_not_recharge4 = 0x7f0700a9;

		public static final int can_not_recharge5 = 0x7f0700aa;

		public static final int can_not_report_fault = 0x7f0700e8;

		public static final int can_not_reset_password = 0x7f0700a6;

		public static final int can_not_same = 0x7f070009;

		public static final int can_not_set_seat = 0x7f0700ae;

		public static final int cancel = 0x7f070007;

		public static final int capital_account = 0x7f070019;

		public static final int cellphone_count_not_true = 0x7f070057;

		public static final int charge_begin_date = 0x7f0700b2;

		public static final int charge_cycle = 0x7f0700b3;

		public static final int check_version = 0x7f070039;

		public static final int choose_photo = 0x7f070077;

		public static final int classification_screening = 0x7f07011d;

		public static final int combo = 0x7f0700ba;

		public static final int combo_name = 0x7f0700b6;

		public static final int combo_null = 0x7f0700c2;

		public static final int company_address = 0x7f070068;

		public static final int company_name = 0x7f070051;

		public static final int company_name_1 = 0x7f07014a;

		public static final int company_name_count_not_true = 0x7f070054;

		public static final int company_name_hint = 0x7f070052;

		public static final int company_scale = 0x7f07005d;

		public static final int company_tel_count_not_true = 0x7f070056;

		public static final int connect_failed = 0x7f07000c;

		public static final int contact_name = 0x7f070041;

		public static final int contact_name_count_not_true = 0x7f070055;

		public static final int contact_name_hint = 0x7f070053;

		public static final int contact_null = 0x7f070046;

		public static final int copy_already = 0x7f0700e2;

		public static final int current_version = 0x7f07003a;

		public static final int customer_center = 0x7f07002c;

		public static final int customer_contact = 0x7f0700f0;

		public static final int customer_name = 0x7f070083;

		public static final int customer_name1 = 0x7f0700af;

		public static final int customer_telephone = 0x7f07002d;

		public static final int customer_word_too_long = 0x7f0700f9;

		public static final int d = 0x7f07012c;

		public static final int dead_time = 0x7f070026;

		public static final int delete = 0x7f0700de;

		public static final int delete_seat = 0x7f0700df;

		public static final int dial_count = 0x7f070031;

		public static final int do_failed = 0x7f0700fe;

		public static final int document_type = 0x7f07005e;

		public static final int doing = 0x7f0700fd;

		public static final int doing_image = 0x7f07008b;

		public static final int download_fail = 0x7f07003d;

		public static final int drop_do = 0x7f0700ff;

		public static final int edit = 0x7f0700dd;

		public static final int edit_data = 0x7f07004a;

		public static final int edit_data_sucess = 0x7f070089;

		public static final int edit_seat_number = 0x7f0700d4;

		public static final int edit_seat_time = 0x7f0700d5;

		public static final int edit_time_hint = 0x7f0700d6;

		public static final int exact_search = 0x7f070012;

		public static final int fault_apply = 0x7f0700ea;

		public static final int fault_description = 0x7f0700ed;

		public static final int fault_detail_number = 0x7f070100;

		public static final int fault_manager = 0x7f070010;

		public static final int fault_manager_detail = 0x7f0700e9;

		public static final int fault_number = 0x7f0700ec;

		public static final int fault_report = 0x7f07008f;

		public static final int fault_treatment_schedule = 0x7f070101;

		public static final int feed_back = 0x7f070044;

		public static final int feedback = 0x7f070040;

		public static final int feedback_null = 0x7f070048;

		public static final int fifty = 0x7f070038;

		public static final int file_no_found = 0x7f07007b;

		public static final int first_number = 0x7f070117;

		public static final int fixed_telephone = 0x7f070060;

		public static final int fixed_telephone_hint = 0x7f070061;

		public static final int function_introduction = 0x7f070011;

		public static final int fuzzy_query = 0x7f07010f;

		public static final int get_version_info = 0x7f07003b;

		public static final int grants_detail = 0x7f07001a;

		public static final int grants_money = 0x7f070023;

		public static final int grants_no = 0x7f070022;

		public static final int have_done = 0x7f0700fc;

		public static final int have_searched = 0x7f07011a;

		public static final int ice_number_hint = 0x7f0700ad;

		public static final int identity_card = 0x7f070064;

		public static final int identity_card_annex = 0x7f07006b;

		public static final int identity_card_annex_hint = 0x7f07006c;

		public static final int identity_card_hint = 0x7f070065;

		public static final int index = 0x7f07001b;

		public static final int is_contact_customer_direct = 0x7f0700ee;

		public static final int is_dec_proxy_money = 0x7f0700cc;

		public static final int is_special = 0x7f07007c;

		public static final int is_special_text = 0x7f0700c6;

		public static final int isp = 0x7f07001d;

		public static final int isp_status = 0x7f07004d;

		public static final int isp_status_0 = 0x7f07013b;

		public static final int isp_status_1 = 0x7f07013c;

		public static final int isp_status_2 = 0x7f07013d;

		public static final int isp_status_3 = 0x7f07013e;

		public static final int keep_day = 0x7f07007f;

		public static final int lastUpdateTime = 0x7f070128;

		public static final int legal_id_count_not_true = 0x7f070058;

		public static final int level_1 = 0x7f0700e7;

		public static final int license_annex = 0x7f07006d;

		public static final int license_annex_hint = 0x7f07006e;

		public static final int license_number = 0x7f070066;

		public static final int license_number_count_not_true = 0x7f070059;

		public static final int license_number_hint = 0x7f070067;

		public static final int listen_time = 0x7f0700dc;

		public static final int load_full = 0x7f070129;

		public static final int loading_data = 0x7f070005;

		public static final int loading_update = 0x7f070006;

		public static final int local_rate = 0x7f0700b5;

		public static final int local_rate_null = 0x7f0700be;

		public static final int localtalk_rate = 0x7f070020;

		public static final int remember_pwd = 0x7f07014b;
		public static final int login_text = 0x7f070017;

		public static final int logining = 0x7f070018;

		public static final int logout = 0x7f07002f;

		public static final int logout_success = 0x7f070030;

		public static final int long_rate = 0x7f0700b4;

		public static final int long_rate_null = 0x7f0700bd;

		public static final int longtalk_rate = 0x7f070021;

		public static final int lowest_hint = 0x7f0700bb;

		public static final int lowest_money = 0x7f0700b0;

		public static final int lowest_recharge_money = 0x7f0700cb;

		public static final int lowest_set = 0x7f070091;

		public static final int lowest_sup_money = 0x7f0700ca;

		public static final int make_photo = 0x7f070076;

		public static final int make_sure_apply = 0x7f070107;

		public static final int message_center = 0x7f070029;

		public static final int message_detail = 0x7f07002a;

		public static final int mobile_phone = 0x7f070062;

		public static final int mobile_phone_hint = 0x7f070063;

		public static final int modle_control = 0x7f07003e;

		public static final int money_not_right = 0x7f0700ab;

		public static final int money_not_right2 = 0x7f0700ac;

		public static final int month_low = 0x7f07011f;

		public static final int month_low_head = 0x7f070119;

		public static final int more = 0x7f07012b;

		public static final int my_account = 0x7f070028;

		public static final int my_reservation = 0x7f07000f;

		public static final int new_lowest = 0x7f0700b9;

		public static final int new_lowest_not_right = 0x7f0700c1;

		public static final int new_lowest_null = 0x7f0700bf;

		public static final int new_lowest_small = 0x7f0700c0;

		public static final int no = 0x7f070099;

		public static final int no_consult = 0x7f07011c;

		public static final int no_data = 0x7f07012a;

		public static final int no_pecial = 0x7f07010d;

		public static final int no_premission = 0x7f07000a;

		public static final int no_revert = 0x7f070105;

		public static final int node_detail = 0x7f0700d0;

		public static final int node_detail_0 = 0x7f0700cf;

		public static final int node_detail_16 = 0x7f0700ce;

		public static final int node_detail_meeting = 0x7f0700d2;

		public static final int not_include = 0x7f07010a;

		public static final int not_occupy_message = 0x7f07004f;

		public static final int not_required_write_item = 0x7f0700f2;

		public static final int not_right_time = 0x7f0700da;

		public static final int not_telephone_number = 0x7f0700d9;

		public static final int notice = 0x7f070008;

		public static final int num_money = 0x7f0700c8;

		public static final int number_400 = 0x7f070050;

		public static final int number_big_type = 0x7f070121;

		public static final int number_choose_center = 0x7f07000d;

		public static final int number_class = 0x7f070120;

		public static final int number_rate = 0x7f070090;

		public static final int number_search = 0x7f07011e;

		public static final int number_status = 0x7f07004c;

		public static final int number_status_0 = 0x7f07012d;

		public static final int number_status_10 = 0x7f070134;

		public static final int number_status_11 = 0x7f070135;

		public static final int number_status_13 = 0x7f070136;

		public static final int number_status_14 = 0x7f070137;

		public static final int number_status_15 = 0x7f070138;

		public static final int number_status_16 = 0x7f070139;

		public static final int number_status_17 = 0x7f07013a;

		public static final int number_status_4 = 0x7f07012e;

		public static final int number_status_5 = 0x7f07012f;

		public static final int number_status_6 = 0x7f070130;

		public static final int number_status_7 = 0x7f070131;

		public static final int number_status_8 = 0x7f070132;

		public static final int number_status_9 = 0x7f070133;

		public static final int number_type = 0x7f070080;

		public static final int number_type2 = 0x7f070081;

		public static final int occupy_hint = 0x7f070124;

		public static final int occupy_time = 0x7f07007d;

		public static final int old_lowest = 0x7f0700b8;

		public static final int open_notice = 0x7f07010b;

		public static final int orgstr_code_attach_annex = 0x7f070071;

		public static final int orgstr_code_attach_annex_hint = 0x7f070072;

		public static final int paging_setting = 0x7f070035;

		public static final int password_reset = 0x7f070095;

		public static final int payment_reminders = 0x7f07002b;

		public static final int payment_time = 0x7f070149;

		public static final int personal_center = 0x7f070014;

		public static final int plans_set = 0x7f070092;

		public static final int please_input_password = 0x7f070016;

		public static final int please_input_username = 0x7f070015;

		public static final int please_open_network = 0x7f070003;

		public static final int please_write = 0x7f070043;

		public static final int please_write_answer_here = 0x7f070102;

		public static final int please_write_feedback = 0x7f070045;

		public static final int please_write_number_need = 0x7f070116;

		public static final int please_write_number_not_include = 0x7f070106;

		public static final int prove_fill_annex = 0x7f070073;

		public static final int proxy = 0x7f07009e;

		public static final int proxy_code = 0x7f070082;

		public static final int proxy_minute = 0x7f0700c9;

		public static final int proxy_money = 0x7f0700c7;

		public static final int proxy_name = 0x7f0700c5;

		public static final int proxy_rate = 0x7f07001e;

		public static final int pull_to_refresh = 0x7f070126;

		public static final int qq_count_not_true = 0x7f07005b;

		public static final int qq_number = 0x7f070074;

		public static final int qq_number_hint = 0x7f070075;

		public static final int recharge = 0x7f070093;

		public static final int recharge_balance_1 = 0x7f0700e3;

		public static final int recharge_balance_2 = 0x7f0700e4;

		public static final int recharge_count = 0x7f0700c4;

		public static final int recharge_not_balance = 0x7f0700e5;

		public static final int recharge_success = 0x7f0700cd;

		public static final int registered_capital = 0x7f07005c;

		public static final int release_time = 0x7f07007e;

		public static final int release_to_refresh = 0x7f070127;

		public static final int remaining_money = 0x7f070025;

		public static final int remarks = 0x7f070085;

		public static final int reminder_month = 0x7f070147;

		public static final int reminder_number = 0x7f070148;

		public static final int reminder_type = 0x7f070146;

		public static final int required_choose_item = 0x7f07005f;

		public static final int required_write_item = 0x7f0700f1;

		public static final int required_write_remark = 0x7f070086;

		public static final int reset_password = 0x7f07009c;

		public static final int reset_success = 0x7f07009d;

		public static final int retain_reason = 0x7f0700b7;

		public static final int rule = 0x7f070113;

		public static final int rule_title = 0x7f070112;

		public static final int schedule_query = 0x7f0700eb;

		public static final int screening = 0x7f070108;

		public static final int search_hint_1 = 0x7f0700e6;

		public static final int search_log = 0x7f070115;

		public static final int seat_detail = 0x7f0700d1;

		public static final int seat_set = 0x7f070094;

		public static final int seat_time_notice = 0x7f0700db;

		public static final int segment = 0x7f070109;

		public static final int service_unknown_error = 0x7f070004;

		public static final int set_success = 0x7f0700c3;

		public static final int setting = 0x7f07002e;

		public static final int show_grade = 0x7f070034;

		public static final int show_month_lowest = 0x7f070033;

		public static final int special = 0x7f07010e;

		public static final int speed_buy_hint = 0x7f070114;

		public static final int speed_open = 0x7f07000e;

		public static final int stack_overflow_error = 0x7f07000b;

		public static final int status = 0x7f07009f;

		public static final int status_unknown = 0x7f070002;

		public static final int sure = 0x7f07003f;

		public static final int tariff_type = 0x7f070032;

		public static final int telephone = 0x7f070042;

		public static final int telephone_null = 0x7f070047;

		public static final int tenth = 0x7f070037;

		public static final int the_agent_required_write = 0x7f0700f7;

		public static final int the_customer_required_write = 0x7f0700f6;

		public static final int the_desc_required_write = 0x7f0700f5;

		public static final int the_number_not_right = 0x7f0700f4;

		public static final int the_number_required_write = 0x7f0700f3;

		public static final int the_same_number = 0x7f070111;

		public static final int the_search_required_write = 0x7f0700fa;

		public static final int twenty = 0x7f070036;

		public static final int uninclude_query = 0x7f070110;

		public static final int unit_hint = 0x7f070125;

		public static final int unsearch = 0x7f07011b;

		public static final int update_hint = 0x7f07003c;

		public static final int uploading_data = 0x7f07007a;

		public static final int use_begin_date = 0x7f0700b1;

		public static final int used_money = 0x7f070024;

		public static final int wait_do = 0x7f0700fb;

		public static final int whether = 0x7f070097;

		public static final int yes = 0x7f070098;
	}
	public static final class style {
		public static final int AnimBottom = 0x7f090004;
		public static final int AppBaseTheme = 0x7f090000;
		/**
         * Application theme.
         */
		public static final int AppTheme = 0x7f090001;
		public static final int cmEditText = 0x7f09000b;
		public static final int cmGreenButton = 0x7f090002;
		public static final int cmListCallout = 0x7f090010;
		public static final int cmListText = 0x7f09000e;
		public static final int cmListTitle = 0x7f09000d;
		public static final int cmLoginEditText = 0x7f09000c;
		public static final int cmSubtitle = 0x7f090011;
		public static final int cmText = 0x7f09000a;
		public static final int cmTitle = 0x7f090008;
		public static final int cmTitleBold = 0x7f090009;
		public static final int cmTopTitle = 0x7f090006;
		public static final int cmbottomTitle = 0x7f090007;
		public static final int comboText = 0x7f09000f;
		public static final int customProgressBar = 0x7f090003;
		public static final int custom_checkbox = 0x7f090005;
	}
}
