/*
 * Maps names to fixed int values through public static final fields on one final class that has no
 * methods, no instance fields and no logic, so nothing here runs or holds state. Every field is a
 * compile-time constant set from a literal, so the Java compiler copies each value into any class
 * that reads it. A class compiled earlier keeps the old number until it is rebuilt. Values mostly
 * rise by one in declaration order, with gaps between name groups, and the last block of fields
 * takes values from gaps inside the earlier runs rather than extending them.
 */
package com.fendavik.support;

/**
 * Being final, it cannot be subclassed, and every member is a static constant, so callers read the
 * values through the class name and an instance would give them nothing extra.
 */
public final class DrawableResources {
    /**
     * First of one unbroken run: from 2131165190 each field through abc_vector_test adds one, so
     * these 83 fields cover 2131165190 to 2131165272 with no hole, and any new value placed inside
     * that range would collide with an existing one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;
    public static final int abc_btn_colored_material = 2131165196;
    public static final int abc_btn_default_mtrl_shape = 2131165197;
    public static final int abc_btn_radio_material = 2131165198;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
    public static final int abc_cab_background_internal_bg = 2131165203;
    public static final int abc_cab_background_top_material = 2131165204;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165205;
    public static final int abc_control_background_material = 2131165206;
    public static final int abc_dialog_material_background = 2131165207;
    public static final int abc_edit_text_material = 2131165208;
    public static final int abc_ic_ab_back_material = 2131165209;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;
    public static final int abc_ic_clear_material = 2131165211;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
    public static final int abc_ic_go_search_api_material = 2131165213;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;
    public static final int abc_ic_menu_overflow_material = 2131165216;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;
    public static final int abc_ic_search_api_material = 2131165220;
    public static final int abc_ic_star_black_16dp = 2131165221;
    public static final int abc_ic_star_black_36dp = 2131165222;
    public static final int abc_ic_star_black_48dp = 2131165223;
    public static final int abc_ic_star_half_black_16dp = 2131165224;
    public static final int abc_ic_star_half_black_36dp = 2131165225;
    public static final int abc_ic_star_half_black_48dp = 2131165226;
    public static final int abc_ic_voice_search_api_material = 2131165227;
    public static final int abc_item_background_holo_dark = 2131165228;
    public static final int abc_item_background_holo_light = 2131165229;
    public static final int abc_list_divider_mtrl_alpha = 2131165230;
    public static final int abc_list_focused_holo = 2131165231;
    public static final int abc_list_longpressed_holo = 2131165232;
    public static final int abc_list_pressed_holo_dark = 2131165233;
    public static final int abc_list_pressed_holo_light = 2131165234;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165235;
    public static final int abc_list_selector_background_transition_holo_light = 2131165236;
    public static final int abc_list_selector_disabled_holo_dark = 2131165237;
    public static final int abc_list_selector_disabled_holo_light = 2131165238;
    public static final int abc_list_selector_holo_dark = 2131165239;
    public static final int abc_list_selector_holo_light = 2131165240;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;
    public static final int abc_popup_background_mtrl_mult = 2131165242;
    public static final int abc_ratingbar_indicator_material = 2131165243;
    public static final int abc_ratingbar_material = 2131165244;
    public static final int abc_ratingbar_small_material = 2131165245;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165250;
    public static final int abc_seekbar_thumb_material = 2131165251;
    public static final int abc_seekbar_tick_mark_material = 2131165252;
    public static final int abc_seekbar_track_material = 2131165253;
    public static final int abc_spinner_mtrl_am_alpha = 2131165254;
    public static final int abc_spinner_textfield_background_material = 2131165255;
    public static final int abc_switch_thumb_material = 2131165256;
    public static final int abc_switch_track_mtrl_alpha = 2131165257;
    public static final int abc_tab_indicator_material = 2131165258;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165259;
    public static final int abc_text_cursor_material = 2131165260;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165261;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165262;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165263;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165264;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165265;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165266;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165267;
    public static final int abc_textfield_default_mtrl_alpha = 2131165268;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165269;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165270;
    public static final int abc_textfield_search_material = 2131165271;
    public static final int abc_vector_test = 2131165272;
    /**
     * The run breaks here: 2131165289 minus 2131165272 is 17, so the 16 values between
     * abc_vector_test and this field belong to no constant in this class.
     */
    public static final int avd_hide_password = 2131165289;
    public static final int avd_show_password = 2131165290;
    /**
     * bg_chat_left, bg_chat_left_1 and bg_chat_right take 2131165294 to 2131165296 in a row, while
     * bg_dialog jumps to 2131165319, leaving 22 numbers unassigned between them.
     */
    public static final int bg_chat_left = 2131165294;
    public static final int bg_chat_left_1 = 2131165295;
    public static final int bg_chat_right = 2131165296;
    public static final int bg_dialog = 2131165319;
    public static final int bg_dot = 2131165322;
    public static final int bg_gray_active = 2131165324;
    public static final int bg_gray_normal = 2131165325;
    public static final int bg_login_input = 2131165327;
    /**
     * btn_cancel is 2131165365, and btn_camera, declared near the end of the class, is 2131165364,
     * one below it, which matches the alphabetical order of the two names rather than the order of
     * the declarations.
     */
    public static final int btn_cancel = 2131165365;
    public static final int btn_gray = 2131165367;
    public static final int btn_keyboard_normal = 2131165376;
    public static final int btn_more_active = 2131165377;
    public static final int btn_more_normal = 2131165378;
    public static final int btn_reply = 2131165380;
    /**
     * The four btn_save fields take 2131165384 to 2131165387 consecutively. ViewIdResources has
     * its own btn_save with the unrelated value 2131230819, so statically importing both classes
     * leaves a bare btn_save ambiguous, and the compiler rejects it where it is used.
     */
    public static final int btn_save = 2131165384;
    public static final int btn_save_active = 2131165385;
    public static final int btn_save_normal = 2131165386;
    public static final int btn_save_selector = 2131165387;
    public static final int btn_submit = 2131165393;
    public static final int btn_voice_normal = 2131165394;
    public static final int cb_chat_more = 2131165401;
    public static final int cb_chat_voice = 2131165402;
    public static final int chat_loading = 2131165404;
    public static final int circle_shape = 2131165410;
    /**
     * The six design_ fields are consecutive, 2131165424 to 2131165429, and follow circle_shape at
     * 2131165410; default_head_2x from the closing block, 2131165421, lies in that gap.
     */
    public static final int design_bottom_navigation_item_background = 2131165424;
    public static final int design_fab_background = 2131165425;
    public static final int design_ic_visibility = 2131165426;
    public static final int design_ic_visibility_off = 2131165427;
    public static final int design_password_eye = 2131165428;
    public static final int design_snackbar_background = 2131165429;
    public static final int dropdown_lv_head = 2131165440;
    public static final int get_more_btn_bg = 2131165558;
    public static final int get_more_btn_bg_f = 2131165559;
    /**
     * For loading_01 through loading_09 each name with the _l suffix is exactly one above its
     * partner, e.g. loading_01 = 2131165645 and loading_01_l = 2131165646, so the pairs interleave
     * as 645, 646, 647 and so on.
     */
    public static final int loading_01 = 2131165645;
    public static final int loading_01_l = 2131165646;
    public static final int loading_02 = 2131165647;
    public static final int loading_02_l = 2131165648;
    public static final int loading_03 = 2131165649;
    public static final int loading_03_l = 2131165650;
    public static final int loading_04 = 2131165651;
    public static final int loading_04_l = 2131165652;
    public static final int loading_05 = 2131165653;
    public static final int loading_05_l = 2131165654;
    public static final int loading_06 = 2131165655;
    public static final int loading_06_l = 2131165656;
    public static final int loading_07 = 2131165657;
    public static final int loading_07_l = 2131165658;
    public static final int loading_08 = 2131165659;
    public static final int loading_08_l = 2131165660;
    public static final int loading_09 = 2131165661;
    public static final int loading_09_l = 2131165662;
    public static final int loading_10 = 2131165663;
    /**
     * The pairing breaks at loading_10: loading_10 is 2131165663 but loading_10_l is 2131165672,
     * nine higher, and loading_11 resumes the one-step pattern at 2131165673, so adding one to a
     * base value to get its _l partner gives the wrong number here.
     */
    public static final int loading_10_l = 2131165672;
    public static final int loading_11 = 2131165673;
    public static final int loading_11_l = 2131165674;
    public static final int loading_12 = 2131165675;
    public static final int loading_12_l = 2131165676;
    public static final int navigation_empty_icon = 2131165720;
    /**
     * notification_action_background through notification_tile_bg are 11 consecutive values,
     * 2131165726 to 2131165736; notify_panel_notification_icon_bg then skips two numbers to
     * 2131165739.
     */
    public static final int notification_action_background = 2131165726;
    public static final int notification_bg = 2131165727;
    public static final int notification_bg_low = 2131165728;
    public static final int notification_bg_low_normal = 2131165729;
    public static final int notification_bg_low_pressed = 2131165730;
    public static final int notification_bg_normal = 2131165731;
    public static final int notification_bg_normal_pressed = 2131165732;
    public static final int notification_icon_background = 2131165733;
    public static final int notification_template_icon_bg = 2131165734;
    public static final int notification_template_icon_low_bg = 2131165735;
    public static final int notification_tile_bg = 2131165736;
    public static final int notify_panel_notification_icon_bg = 2131165739;
    /**
     * progress_loading at 2131165782 lies below the rc_ group. The rc_ fields in the closing block
     * take 2131165796 to 2131165805 except 2131165799, which is rc_ic_warning here, and they stop
     * one short of rc_voice_message_unread at 2131165806.
     */
    public static final int progress_loading = 2131165782;
    public static final int rc_ic_warning = 2131165799;
    public static final int rc_voice_message_unread = 2131165806;
    /**
     * tooltip_frame_dark jumps from 2131165806 to 2131166126, a step of 320, so the values are not
     * dense across the class.
     */
    public static final int tooltip_frame_dark = 2131166126;
    public static final int tooltip_frame_light = 2131166127;
    /**
     * The 13 umeng_socialize_ fields run without a hole from 2131166138 to 2131166150 and hold the
     * largest values in the class.
     */
    public static final int umeng_socialize_more = 2131166138;
    public static final int umeng_socialize_share_music = 2131166139;
    public static final int umeng_socialize_share_pic = 2131166140;
    public static final int umeng_socialize_share_video = 2131166141;
    public static final int umeng_socialize_shareboard_item_background = 2131166142;
    public static final int umeng_socialize_title_back_bt = 2131166143;
    public static final int umeng_socialize_title_back_bt_normal = 2131166144;
    public static final int umeng_socialize_title_back_bt_selected = 2131166145;
    public static final int umeng_socialize_title_right_bt = 2131166146;
    public static final int umeng_socialize_title_right_bt_normal = 2131166147;
    public static final int umeng_socialize_title_right_bt_selected = 2131166148;
    public static final int umeng_socialize_window_shadow_pad = 2131166149;
    public static final int umeng_socialize_x_button = 2131166150;
    /**
     * From here on the declaration order no longer follows the values: btn_camera (2131165364) is
     * smaller than every umeng_socialize_ value above it, so the field list cannot be treated as
     * sorted by value.
     */
    public static final int btn_camera = 2131165364;
    public static final int btn_photo = 2131165379;
    public static final int calendar_bg_selector = 2131165395;
    public static final int default_head_2x = 2131165421;
    /**
     * rc_from_play_voice_one, _three and _two get 2131165796, 2131165797 and 2131165798 in that
     * order, which is the alphabetical order of the word suffixes, so the number word in a name
     * does not give its position in the sequence.
     */
    public static final int rc_from_play_voice_one = 2131165796;
    public static final int rc_from_play_voice_three = 2131165797;
    public static final int rc_from_play_voice_two = 2131165798;
    /**
     * rc_image_download_failure at 2131165800 is one above rc_ic_warning (2131165799), declared
     * earlier, and one below rc_to_play_voice_one, tying the two blocks into a single numbering.
     */
    public static final int rc_image_download_failure = 2131165800;
    public static final int rc_to_play_voice_one = 2131165801;
    public static final int rc_to_play_voice_three = 2131165802;
    public static final int rc_to_play_voice_two = 2131165803;
    public static final int rc_voice_icon_left = 2131165804;
    public static final int rc_voice_icon_right = 2131165805;
    /**
     * The five record_animate_ fields carry suffixes 01, 04, 07, 10 and 13 yet take the
     * consecutive values 2131165807 to 2131165811, so the suffix is not an offset from the first
     * value.
     */
    public static final int record_animate_01 = 2131165807;
    public static final int record_animate_04 = 2131165808;
    public static final int record_animate_07 = 2131165809;
    public static final int record_animate_10 = 2131165810;
    public static final int record_animate_13 = 2131165811;
}
