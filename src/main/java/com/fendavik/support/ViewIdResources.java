/*
 * Gives fixed int values to names through public static final fields of one final class with no
 * methods and no state, so nothing here executes. Each value is a compile-time constant that the
 * Java compiler inlines into every class that reads it, so a changed number reaches other classes
 * only after they are recompiled. Values climb mostly by one in declaration order with gaps
 * between name groups. The block of fields at the end fills those gaps instead of extending the
 * sequence.
 */
package com.fendavik.support;

/**
 * Like DrawableResources, final and made only of static constants, so callers use the values
 * through the class name. btn_cancel and btn_save also appear in DrawableResources with different
 * numbers, so the class qualifier decides which value a caller gets.
 */
public final class ViewIdResources {
    /**
     * action0 starts a run of 20 consecutive values, 2131230732 to 2131230751, ending at
     * activity_chooser_view_content; add then jumps to 2131230761, leaving nine numbers
     * unassigned.
     */
    public static final int action0 = 2131230732;
    public static final int action_bar = 2131230733;
    public static final int action_bar_activity_content = 2131230734;
    public static final int action_bar_container = 2131230735;
    public static final int action_bar_root = 2131230736;
    public static final int action_bar_spinner = 2131230737;
    public static final int action_bar_subtitle = 2131230738;
    public static final int action_bar_title = 2131230739;
    public static final int action_container = 2131230740;
    public static final int action_context_bar = 2131230741;
    public static final int action_divider = 2131230742;
    public static final int action_image = 2131230743;
    public static final int action_menu_divider = 2131230744;
    public static final int action_menu_presenter = 2131230745;
    public static final int action_mode_bar = 2131230746;
    public static final int action_mode_bar_stub = 2131230747;
    public static final int action_mode_close_button = 2131230748;
    public static final int action_text = 2131230749;
    public static final int actions = 2131230750;
    public static final int activity_chooser_view_content = 2131230751;
    public static final int add = 2131230761;
    public static final int alertTitle = 2131230762;
    public static final int async = 2131230767;
    public static final int auto = 2131230768;
    public static final int blocking = 2131230771;
    /**
     * bottom is 2131230772 and buttonPanel 2131230841, a gap of 69. The btn_ fields in the closing
     * block, 2131230780 to 2131230829, fall inside it and so sort between these two names.
     */
    public static final int bottom = 2131230772;
    public static final int buttonPanel = 2131230841;
    public static final int cancel_action = 2131230845;
    public static final int center = 2131230850;
    public static final int checkbox = 2131230857;
    public static final int chronometer = 2131230858;
    public static final int click = 2131230859;
    /**
     * container through customPanel are five consecutive values, 2131230864 to 2131230868, and the
     * five design_ fields after a short gap are consecutive again at 2131230875 to 2131230879.
     */
    public static final int container = 2131230864;
    public static final int contentPanel = 2131230865;
    public static final int coordinator = 2131230866;
    public static final int custom = 2131230867;
    public static final int customPanel = 2131230868;
    public static final int decor_content_parent = 2131230873;
    public static final int default_activity_button = 2131230874;
    public static final int design_bottom_sheet = 2131230875;
    public static final int design_menu_item_action_area = 2131230876;
    public static final int design_menu_item_action_area_stub = 2131230877;
    public static final int design_menu_item_text = 2131230878;
    public static final int design_navigation_view = 2131230879;
    public static final int edit_query = 2131230902;
    public static final int end = 2131230908;
    public static final int end_padder = 2131230909;
    public static final int expand_activities_button = 2131230922;
    public static final int expanded_menu = 2131230923;
    public static final int fill = 2131230930;
    public static final int fixed = 2131230933;
    public static final int forever = 2131230936;
    public static final int ghost_view = 2131230942;
    public static final int home = 2131230952;
    public static final int icon = 2131230955;
    public static final int icon_group = 2131230956;
    /**
     * image is 2131230960 and img, declared much later, is 2131230961; img_content, img_failed,
     * img_head and img_voice_unread (2131230965 to 2131230988) also fall between image and info at
     * 2131230990.
     */
    public static final int image = 2131230960;
    public static final int info = 2131230990;
    public static final int italic = 2131230993;
    public static final int item_touch_helper_previous_elevation = 2131230994;
    public static final int largeLabel = 2131231036;
    public static final int left = 2131231038;
    /**
     * line1 and line3 are consecutive at 2131231040 and 2131231041 though no line2 is declared.
     * line, in the closing block, is 2131231039, one below line1, and list at 2131231044 lies
     * between line3 and listMode.
     */
    public static final int line1 = 2131231040;
    public static final int line3 = 2131231041;
    public static final int listMode = 2131231045;
    public static final int list_item = 2131231051;
    /**
     * ll_btn and ll_comment (2131231063 and 2131231068) share a prefix with ll_content, ll_custom
     * and ll_more from the closing block, whose values 2131231072, 2131231073 and 2131231087
     * continue upward after them; loading at 2131231117 then comes before masked at 2131231129.
     */
    public static final int ll_btn = 2131231063;
    public static final int ll_comment = 2131231068;
    public static final int masked = 2131231129;
    public static final int media_actions = 2131231130;
    public static final int message = 2131231131;
    public static final int mini = 2131231142;
    public static final int multiply = 2131231143;
    public static final int navigation_header_container = 2131231152;
    public static final int none = 2131231159;
    public static final int normal = 2131231161;
    public static final int notification_background = 2131231163;
    public static final int notification_main_column = 2131231164;
    public static final int notification_main_column_container = 2131231165;
    public static final int parallax = 2131231167;
    public static final int parentPanel = 2131231168;
    public static final int parent_matrix = 2131231169;
    public static final int pin = 2131231201;
    /**
     * progressBar is 2131231206, with progress and progressBar1 from the closing block at
     * 2131231205 and 2131231207 on either side. With progress_bar_parent, progress_circular and
     * progress_horizontal, six names form one run from 2131231205 to 2131231210, split across two
     * places in the file.
     */
    public static final int progressBar = 2131231206;
    public static final int progress_bar_parent = 2131231208;
    public static final int progress_circular = 2131231209;
    public static final int progress_horizontal = 2131231210;
    public static final int radio = 2131231213;
    public static final int right = 2131231230;
    public static final int right_icon = 2131231231;
    public static final int right_side = 2131231232;
    public static final int save_image_matrix = 2131231242;
    public static final int save_non_transition_alpha = 2131231243;
    public static final int save_scale_type = 2131231244;
    public static final int screen = 2131231249;
    public static final int scrollIndicatorDown = 2131231251;
    public static final int scrollIndicatorUp = 2131231252;
    public static final int scrollView = 2131231253;
    public static final int scrollable = 2131231255;
    public static final int search_badge = 2131231256;
    public static final int search_bar = 2131231257;
    public static final int search_button = 2131231260;
    public static final int search_close_btn = 2131231261;
    public static final int search_edit_frame = 2131231262;
    public static final int search_go_btn = 2131231263;
    public static final int search_mag_icon = 2131231264;
    public static final int search_plate = 2131231265;
    public static final int search_src_text = 2131231266;
    public static final int search_voice_btn = 2131231267;
    public static final int select_dialog_listview = 2131231269;
    public static final int shortcut = 2131231273;
    /**
     * showButtomLocal is 2131231278 and smallLabel 2131231349. showMaxImgs, showPhotoImg and
     * showPhotoRemark from the closing block (2131231303, 2131231318, 2131231319) sit in that
     * span, not next to showButtomLocal.
     */
    public static final int showButtomLocal = 2131231278;
    public static final int smallLabel = 2131231349;
    public static final int snackbar_action = 2131231350;
    public static final int snackbar_text = 2131231351;
    /**
     * spacer jumps from snackbar_text's 2131231351 to 2131231526, leaving 174 numbers unassigned
     * by this class.
     */
    public static final int spacer = 2131231526;
    public static final int split_action_bar = 2131231527;
    public static final int src_atop = 2131231528;
    public static final int src_in = 2131231529;
    public static final int src_over = 2131231530;
    public static final int start = 2131231532;
    public static final int status_bar_latest_event_content = 2131231533;
    public static final int submenuarrow = 2131231534;
    public static final int submit_area = 2131231535;
    public static final int tabMode = 2131231539;
    /**
     * text2 is 2131231545 and text, declared in the closing block, is 2131231544. text_hint at
     * 2131231598 falls below text_input_password_toggle, and text_record at 2131231636 falls
     * between that field and textinput_counter.
     */
    public static final int text2 = 2131231545;
    public static final int textSpacerNoButtons = 2131231546;
    public static final int textSpacerNoTitle = 2131231547;
    public static final int text_input_password_toggle = 2131231603;
    public static final int textinput_counter = 2131231668;
    public static final int textinput_error = 2131231669;
    /**
     * time is 2131231670 and titleDividerNoCustom 2131231673; title from the closing block takes
     * 2131231672, while 2131231671 is used by no constant here.
     */
    public static final int time = 2131231670;
    public static final int titleDividerNoCustom = 2131231673;
    public static final int title_template = 2131231674;
    public static final int top = 2131231681;
    public static final int topPanel = 2131231682;
    public static final int touch_outside = 2131231685;
    public static final int transition_current_scene = 2131231686;
    public static final int transition_layout_save = 2131231687;
    public static final int transition_position = 2131231688;
    public static final int transition_scene_layoutid_cache = 2131231689;
    public static final int transition_transform = 2131231690;
    /**
     * The 26 umeng_socialize_ fields run unbroken from 2131231819 to 2131231844.
     */
    public static final int umeng_socialize_follow = 2131231819;
    public static final int umeng_socialize_follow_check = 2131231820;
    public static final int umeng_socialize_follow_layout = 2131231821;
    public static final int umeng_socialize_location_ic = 2131231822;
    public static final int umeng_socialize_location_progressbar = 2131231823;
    public static final int umeng_socialize_share_at = 2131231824;
    public static final int umeng_socialize_share_bottom_area = 2131231825;
    public static final int umeng_socialize_share_edittext = 2131231826;
    public static final int umeng_socialize_share_image = 2131231827;
    public static final int umeng_socialize_share_location = 2131231828;
    public static final int umeng_socialize_share_previewImg = 2131231829;
    public static final int umeng_socialize_share_previewImg_progressbar = 2131231830;
    public static final int umeng_socialize_share_previewImg_remove = 2131231831;
    public static final int umeng_socialize_share_root = 2131231832;
    public static final int umeng_socialize_share_titlebar = 2131231833;
    public static final int umeng_socialize_share_word_num = 2131231834;
    public static final int umeng_socialize_shareboard_image = 2131231835;
    public static final int umeng_socialize_shareboard_pltform_name = 2131231836;
    public static final int umeng_socialize_title_bar_leftBt = 2131231837;
    public static final int umeng_socialize_title_bar_middleTv = 2131231838;
    public static final int umeng_socialize_title_bar_middle_tab = 2131231839;
    public static final int umeng_socialize_title_bar_rightBt = 2131231840;
    public static final int umeng_socialize_title_bar_rightBt_progress = 2131231841;
    public static final int umeng_socialize_title_middle_left = 2131231842;
    public static final int umeng_socialize_title_middle_right = 2131231843;
    public static final int umeng_socialize_titlebar = 2131231844;
    public static final int uniform = 2131231845;
    public static final int up = 2131231846;
    public static final int view_offset_helper = 2131231868;
    public static final int visible = 2131231875;
    public static final int webView = 2131231879;
    /**
     * wrap_content, at 2131231881, holds the largest value in the class; the closing block adds no
     * number beyond it.
     */
    public static final int wrap_content = 2131231881;
    /**
     * Closing block: these fields are out of value order relative to the fields above, btn_cancel
     * (2131230780) being far below wrap_content, yet each one lands in an unused gap between
     * earlier values. A new constant still has to avoid every value already taken in the class.
     */
    public static final int btn_cancel = 2131230780;
    public static final int btn_item = 2131230795;
    public static final int btn_left = 2131230797;
    public static final int btn_right = 2131230817;
    public static final int btn_save = 2131230819;
    public static final int btn_send = 2131230821;
    public static final int btn_talk = 2131230829;
    /**
     * calendar_grid at 2131230843 falls between buttonPanel (2131230841) and cancel_action
     * (2131230845).
     */
    public static final int calendar_grid = 2131230843;
    /**
     * check_more and check_voice at 2131230855 and 2131230856 come right before checkbox at
     * 2131230857, since an underscore sorts before a lowercase letter in ASCII.
     */
    public static final int check_more = 2131230855;
    public static final int check_voice = 2131230856;
    public static final int drop_down_head = 2131230888;
    public static final int edit_content = 2131230891;
    public static final int frame_content = 2131230938;
    public static final int frame_top = 2131230941;
    public static final int gride_more = 2131230948;
    public static final int img = 2131230961;
    public static final int img_content = 2131230965;
    public static final int img_failed = 2131230971;
    public static final int img_head = 2131230973;
    public static final int img_voice_unread = 2131230988;
    public static final int line = 2131231039;
    public static final int list = 2131231044;
    public static final int ll_content = 2131231072;
    public static final int ll_custom = 2131231073;
    public static final int ll_more = 2131231087;
    public static final int loading = 2131231117;
    public static final int progress = 2131231205;
    public static final int progressBar1 = 2131231207;
    public static final int showMaxImgs = 2131231303;
    public static final int showPhotoImg = 2131231318;
    public static final int showPhotoRemark = 2131231319;
    public static final int text = 2131231544;
    public static final int text_hint = 2131231598;
    public static final int text_record = 2131231636;
    public static final int title = 2131231672;
    /**
     * tv_content_tip (2131231715) and the txt_ fields after it (2131231813 to 2131231818) lie
     * between transition_transform at 2131231690 and the umeng_socialize_ run. That is their name
     * order, and the last txt_ value sits one below the first umeng_socialize_ value.
     */
    public static final int tv_content_tip = 2131231715;
    public static final int txt_alert_item = 2131231813;
    public static final int txt_content = 2131231814;
    public static final int txt_name = 2131231815;
    public static final int txt_notify = 2131231816;
    public static final int txt_time = 2131231817;
    public static final int txt_title = 2131231818;
}
