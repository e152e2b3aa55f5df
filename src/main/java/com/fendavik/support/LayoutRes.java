/*
 * Maps layout names to fixed int ids as public static final fields, with no methods or other
 * state. Most fields are constants set where they are declared. Eighteen are blank finals that the
 * static block at the end assigns once, when the class is first initialized, so a class reading
 * one of them triggers that block and gets the value at run time. A constant's value is instead
 * fixed into the reading class when that class compiles. Values rise with the alphabetical field
 * order, from 2131361792 to 2131362153.
 */
package com.fendavik.support;

public final class LayoutRes {
	/**
	 * The lowest value in the class. The abc_ entries then rise by one per field, so
	 * abc_select_dialog_material at 2131361818 ends an unbroken run of 27 values.
	 */
	public static final int abc_action_bar_title_item = 2131361792;
	public static final int abc_action_bar_up_container = 2131361793;
	public static final int abc_action_bar_view_list_nav_layout = 2131361794;
	public static final int abc_action_menu_item_layout = 2131361795;
	public static final int abc_action_menu_layout = 2131361796;
	public static final int abc_action_mode_bar = 2131361797;
	public static final int abc_action_mode_close_item_material = 2131361798;
	public static final int abc_activity_chooser_view = 2131361799;
	public static final int abc_activity_chooser_view_list_item = 2131361800;
	public static final int abc_alert_dialog_button_bar_material = 2131361801;
	public static final int abc_alert_dialog_material = 2131361802;
	public static final int abc_alert_dialog_title_material = 2131361803;
	public static final int abc_dialog_title_material = 2131361804;
	public static final int abc_expanded_menu_layout = 2131361805;
	public static final int abc_list_menu_item_checkbox = 2131361806;
	public static final int abc_list_menu_item_icon = 2131361807;
	public static final int abc_list_menu_item_layout = 2131361808;
	public static final int abc_list_menu_item_radio = 2131361809;
	public static final int abc_popup_menu_header_item_layout = 2131361810;
	public static final int abc_popup_menu_item_layout = 2131361811;
	public static final int abc_screen_content_include = 2131361812;
	public static final int abc_screen_simple = 2131361813;
	public static final int abc_screen_simple_overlay_action_mode = 2131361814;
	public static final int abc_screen_toolbar = 2131361815;
	public static final int abc_search_dropdown_item_icons_2line = 2131361816;
	public static final int abc_search_view = 2131361817;
	public static final int abc_select_dialog_material = 2131361818;
	/**
	 * A blank final: with no initializer it is not a constant variable, so it can't serve as a
	 * switch case label or an annotation value, and the static block must assign it exactly once.
	 * Its value, 2131361839, leaves a gap of twenty numbers after 2131361818.
	 */
	public static final int activity_conversation;
	public static final int activity_max_image;
	/**
	 * Its neighbours on either side are blank finals valued 2131361881 and 2131361883. This field
	 * is initialized here with 2131361882, so readers compile its number into their own code and
	 * must be rebuilt if it changes.
	 */
	public static final int activity_max_image_photo = 2131361882;
	public static final int activity_max_image_photos;
	public static final int activity_photos_view_item;
	public static final int alter_dialog_double;
	public static final int alter_dialog_title;
	public static final int chat_list_item_left;
	public static final int chat_list_item_right;
	public static final int chat_more_item;
	/**
	 * The design_ entries run without gaps from 2131361968 to 2131361981, fourteen values.
	 */
	public static final int design_bottom_navigation_item = 2131361968;
	public static final int design_bottom_sheet_dialog = 2131361969;
	public static final int design_layout_snackbar = 2131361970;
	public static final int design_layout_snackbar_include = 2131361971;
	public static final int design_layout_tab_icon = 2131361972;
	public static final int design_layout_tab_text = 2131361973;
	public static final int design_menu_item_action_area = 2131361974;
	public static final int design_navigation_item = 2131361975;
	public static final int design_navigation_item_header = 2131361976;
	public static final int design_navigation_item_separator = 2131361977;
	public static final int design_navigation_item_subheader = 2131361978;
	public static final int design_navigation_menu = 2131361979;
	public static final int design_navigation_menu_item = 2131361980;
	public static final int design_text_input_password_icon = 2131361981;
	public static final int dialog_str_list;
	public static final int dropdown_lv_head;
	public static final int gruop_chat_list_item_left;
	public static final int gruop_chat_list_item_right;
	public static final int loading;
	public static final int month;
	/**
	 * The notification_ run, 2131362054 to 2131362068, is followed directly by the blank final
	 * options_menu at 2131362069. One block of consecutive values thus spans both kinds of field.
	 */
	public static final int notification_action = 2131362054;
	public static final int notification_action_tombstone = 2131362055;
	public static final int notification_media_action = 2131362056;
	public static final int notification_media_cancel_action = 2131362057;
	public static final int notification_template_big_media = 2131362058;
	public static final int notification_template_big_media_custom = 2131362059;
	public static final int notification_template_big_media_narrow = 2131362060;
	public static final int notification_template_big_media_narrow_custom = 2131362061;
	public static final int notification_template_custom_big = 2131362062;
	public static final int notification_template_icon_group = 2131362063;
	public static final int notification_template_lines_media = 2131362064;
	public static final int notification_template_media = 2131362065;
	public static final int notification_template_media_custom = 2131362066;
	public static final int notification_template_part_chronometer = 2131362067;
	public static final int notification_template_part_time = 2131362068;
	public static final int options_menu;
	public static final int options_menu_item;
	public static final int select_dialog_item_material = 2131362085;
	public static final int select_dialog_multichoice_material = 2131362086;
	public static final int select_dialog_singlechoice_material = 2131362087;
	public static final int send_layout = 2131362088;
	public static final int str_list_item;
	public static final int support_simple_spinner_dropdown_item = 2131362138;
	public static final int tooltip = 2131362141;
	public static final int umeng_socialize_oauth_dialog = 2131362145;
	public static final int umeng_socialize_post_share = 2131362146;
	public static final int umeng_socialize_shareboard_item = 2131362147;
	public static final int umeng_socialize_titile_bar = 2131362148;
	/**
	 * The last field holds the largest value. Every value lies between this and 2131361792 and
	 * strictly rises down the list, so no two fields share one.
	 */
	public static final int week = 2131362153;

	// Assigned here so these ids are not inlined as compile-time constants
	static {
		// Each line pairs with one blank final above, eighteen in all. The block runs once at
		// class initialization, before any other class can read these fields.
		activity_conversation = 2131361839;
		activity_max_image = 2131361881;
		activity_max_image_photos = 2131361883;
		activity_photos_view_item = 2131361912;
		alter_dialog_double = 2131361951;
		alter_dialog_title = 2131361952;
		chat_list_item_left = 2131361961;
		chat_list_item_right = 2131361962;
		chat_more_item = 2131361963;
		dialog_str_list = 2131361983;
		dropdown_lv_head = 2131361986;
		gruop_chat_list_item_left = 2131362010;
		gruop_chat_list_item_right = 2131362011;
		loading = 2131362040;
		month = 2131362050;
		options_menu = 2131362069;
		options_menu_item = 2131362070;
		// This 2131362137 sits one below the constant support_simple_spinner_dropdown_item at
		// 2131362138, so a runtime-set id and a compile-time constant are adjacent here.
		str_list_item = 2131362137;
	}
}
