/*
 * Maps string names to int ids held as public static final fields, with no methods. Most are
 * constants set where they are declared. Eight are blank finals that the closing static block
 * assigns when the class is first initialized, so a reader of one of these triggers that block and
 * gets the value at run time. A constant's value is instead fixed into the reader when it
 * compiles. Values ascend with the alphabetical field order, from 2131492864 to 2131493290.
 */
package com.fendavik.support;

public final class StringRes {
	/**
	 * The abc_ run starts at the lowest value and rises by one per field to 2131492894 for
	 * abc_toolbar_collapse_description, thirty-one consecutive values.
	 */
	public static final int abc_action_bar_home_description = 2131492864;
	public static final int abc_action_bar_home_description_format = 2131492865;
	public static final int abc_action_bar_home_subtitle_description_format = 2131492866;
	public static final int abc_action_bar_up_description = 2131492867;
	public static final int abc_action_menu_overflow_description = 2131492868;
	public static final int abc_action_mode_done = 2131492869;
	public static final int abc_activity_chooser_view_see_all = 2131492870;
	public static final int abc_activitychooserview_choose_application = 2131492871;
	public static final int abc_capital_off = 2131492872;
	public static final int abc_capital_on = 2131492873;
	public static final int abc_font_family_body_1_material = 2131492874;
	public static final int abc_font_family_body_2_material = 2131492875;
	public static final int abc_font_family_button_material = 2131492876;
	public static final int abc_font_family_caption_material = 2131492877;
	public static final int abc_font_family_display_1_material = 2131492878;
	public static final int abc_font_family_display_2_material = 2131492879;
	public static final int abc_font_family_display_3_material = 2131492880;
	public static final int abc_font_family_display_4_material = 2131492881;
	public static final int abc_font_family_headline_material = 2131492882;
	public static final int abc_font_family_menu_material = 2131492883;
	public static final int abc_font_family_subhead_material = 2131492884;
	public static final int abc_font_family_title_material = 2131492885;
	public static final int abc_search_hint = 2131492886;
	public static final int abc_searchview_description_clear = 2131492887;
	public static final int abc_searchview_description_query = 2131492888;
	public static final int abc_searchview_description_search = 2131492889;
	public static final int abc_searchview_description_submit = 2131492890;
	public static final int abc_searchview_description_voice = 2131492891;
	public static final int abc_shareactionprovider_share_with = 2131492892;
	public static final int abc_shareactionprovider_share_with_application = 2131492893;
	public static final int abc_toolbar_collapse_description = 2131492894;
	/**
	 * The value 2131492895 is skipped before this field, so the ids are not a dense range, and
	 * subtracting the first id does not give a field's position.
	 */
	public static final int appbar_scrolling_view_behavior = 2131492896;
	public static final int bottom_sheet_behavior = 2131492900;
	public static final int cancel = 2131492901;
	public static final int character_counter_pattern = 2131492902;
	/**
	 * This is the first of the eight blank finals. It is not a constant expression, so it can't
	 * appear as a case label or in an annotation; the static block supplies its 2131492911.
	 */
	public static final int day_name_format;
	public static final int invalid_date;
	public static final int month_name_format;
	public static final int off_line_cation;
	/**
	 * Its 2131492985 follows off_line_cation's 2131492984 directly, and the four path_ fields
	 * continue the run to 2131492989.
	 */
	public static final int password_toggle_content_description = 2131492985;
	public static final int path_password_eye = 2131492986;
	public static final int path_password_eye_mask_strike_through = 2131492987;
	public static final int path_password_eye_mask_visible = 2131492988;
	public static final int path_password_strike_through = 2131492989;
	/**
	 * The four pull_to_refresh_ labels take consecutive values 2131493016 to 2131493019, in the
	 * name order pull, refreshing, release, tap.
	 */
	public static final int pull_to_refresh_pull_label = 2131493016;
	public static final int pull_to_refresh_refreshing_label = 2131493017;
	public static final int pull_to_refresh_release_label = 2131493018;
	public static final int pull_to_refresh_tap_label = 2131493019;
	public static final int request_fail = 2131493059;
	/**
	 * The request_url_ fields hold four consecutive values, 2131493060 to 2131493063, but only dev
	 * and outside are constants, while inner and produce are blank finals. A switch over these ids
	 * could use only the first two as case labels and would need if tests for the other two.
	 * Changing the static-block values of inner or produce reaches readers without recompiling
	 * them.
	 */
	public static final int request_url_dev = 2131493060;
	public static final int request_url_inner;
	public static final int request_url_outside = 2131493062;
	public static final int request_url_produce;
	public static final int search_menu_title = 2131493064;
	/**
	 * static_url_ repeats that layout on 2131493199 to 2131493202: dev and outside are initialized
	 * here, while inner and produce are assigned in the static block.
	 */
	public static final int static_url_dev = 2131493199;
	public static final int static_url_inner;
	public static final int static_url_outside = 2131493201;
	public static final int static_url_produce;
	public static final int status_bar_notification_info_overflow = 2131493203;
	/**
	 * The remaining fifty fields rise by one each from 2131493241 to 2131493290, the last and
	 * highest value in the class.
	 */
	public static final int umeng_example_home_btn_plus = 2131493241;
	public static final int umeng_socialize_back = 2131493242;
	public static final int umeng_socialize_cancel_btn_str = 2131493243;
	public static final int umeng_socialize_comment = 2131493244;
	public static final int umeng_socialize_comment_detail = 2131493245;
	public static final int umeng_socialize_content_hint = 2131493246;
	public static final int umeng_socialize_friends = 2131493247;
	public static final int umeng_socialize_img_des = 2131493248;
	public static final int umeng_socialize_login = 2131493249;
	public static final int umeng_socialize_login_qq = 2131493250;
	public static final int umeng_socialize_msg_hor = 2131493251;
	public static final int umeng_socialize_msg_min = 2131493252;
	public static final int umeng_socialize_msg_sec = 2131493253;
	public static final int umeng_socialize_near_At = 2131493254;
	public static final int umeng_socialize_network_break_alert = 2131493255;
	public static final int umeng_socialize_send = 2131493256;
	public static final int umeng_socialize_send_btn_str = 2131493257;
	public static final int umeng_socialize_share = 2131493258;
	public static final int umeng_socialize_text_add_custom_platform = 2131493259;
	public static final int umeng_socialize_text_authorize = 2131493260;
	public static final int umeng_socialize_text_choose_account = 2131493261;
	public static final int umeng_socialize_text_comment_hint = 2131493262;
	public static final int umeng_socialize_text_friend_list = 2131493263;
	public static final int umeng_socialize_text_loading_message = 2131493264;
	public static final int umeng_socialize_text_login_fail = 2131493265;
	public static final int umeng_socialize_text_qq_key = 2131493266;
	public static final int umeng_socialize_text_qq_zone_key = 2131493267;
	public static final int umeng_socialize_text_sina_key = 2131493268;
	public static final int umeng_socialize_text_tencent_key = 2131493269;
	public static final int umeng_socialize_text_tencent_no_connection = 2131493270;
	public static final int umeng_socialize_text_tencent_no_install = 2131493271;
	public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131493272;
	public static final int umeng_socialize_text_tencent_version_no_match = 2131493273;
	public static final int umeng_socialize_text_ucenter = 2131493274;
	public static final int umeng_socialize_text_unauthorize = 2131493275;
	public static final int umeng_socialize_text_visitor = 2131493276;
	public static final int umeng_socialize_text_waitting = 2131493277;
	public static final int umeng_socialize_text_waitting_message = 2131493278;
	public static final int umeng_socialize_text_waitting_qq = 2131493279;
	public static final int umeng_socialize_text_waitting_qzone = 2131493280;
	public static final int umeng_socialize_text_waitting_redirect = 2131493281;
	public static final int umeng_socialize_text_waitting_share = 2131493282;
	public static final int umeng_socialize_text_waitting_weixin = 2131493283;
	public static final int umeng_socialize_text_waitting_weixin_circle = 2131493284;
	public static final int umeng_socialize_text_weixin_circle_key = 2131493285;
	public static final int umeng_socialize_text_weixin_key = 2131493286;
	public static final int umeng_socialize_tip_blacklist = 2131493287;
	public static final int umeng_socialize_tip_loginfailed = 2131493288;
	public static final int umeng_socialize_ucenter_login_title_guide = 2131493289;
	public static final int umeng_socialize_ucenter_login_title_platform = 2131493290;

	// Assigned here so these ids are not inlined as compile-time constants
	static {
		// Each of the eight lines assigns one blank final declared above. Leaving one unassigned,
		// or assigning it twice, is a compile error, so adding or removing such a field means
		// editing both places.
		day_name_format = 2131492911;
		invalid_date = 2131492921;
		month_name_format = 2131492954;
		off_line_cation = 2131492984;
		request_url_inner = 2131493061;
		request_url_produce = 2131493063;
		static_url_inner = 2131493200;
		// Its 2131493202 is one below the constant status_bar_notification_info_overflow at
		// 2131493203, keeping the overall ascending order.
		static_url_produce = 2131493202;
	}
}
