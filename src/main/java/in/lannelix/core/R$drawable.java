/*
 * Holds one int constant per drawable name, gathered in a final class that cannot be instantiated,
 * so callers can refer to each drawable by a symbolic field instead of a raw number. Every field
 * is a static final int with a literal initializer, which makes it a compile-time constant that
 * the Java compiler copies into each class that reads it. There are no methods, no mutable state
 * and no required call order. The values rise in the same order as the alphabetically sorted
 * names, with occasional gaps.
 */
package in.lannelix.core;

/**
 * The class is final and has the private constructor declared at the end, so it can be neither
 * subclassed nor instantiated and serves only as a namespace for the static fields. The dollar
 * sign is a legal Java identifier character, so R$drawable is an ordinary top-level class name
 * here, not a nested class.
 */
public final class R$drawable {
    /**
     * This is the first and lowest value in the table. From here through abc_vector_test the
     * values rise by exactly one per field: 2131230727 plus 85 steps gives 2131230812, which
     * matches the 86 fields in that run. Because these are constant variables, changing a number
     * here does not reach classes compiled against the old number until those classes are
     * recompiled as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * This is the last field of the opening contiguous run. The next field jumps by three instead
     * of one.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The sequence skips here. abc_vector_test is 2131230812 and this field is 2131230815, so no
     * field in this class uses 2131230813 or 2131230814. Gaps like this recur further down. A new
     * field can only be given a free value after checking the whole list, because the compiler
     * does not reject two fields that hold the same number.
     */
    public static final int avd_hide_password = 2131230815;
    public static final int avd_show_password = 2131230816;
    /**
     * This is a one-value gap: no field holds 2131230817, which lies between avd_show_password and
     * bg_head.
     */
    public static final int bg_head = 2131230818;
    public static final int btn_action_ad = 2131230819;
    public static final int btn_action_checkin = 2131230820;
    public static final int btn_action_dialog = 2131230821;
    public static final int btn_action_dialog_negative = 2131230822;
    public static final int btn_action_download = 2131230823;
    public static final int btn_ad_action = 2131230824;
    public static final int btn_ad_action_quiz = 2131230825;
    /**
     * 2131230826 is skipped between btn_ad_action_quiz and this field, so the run of btn_ fields
     * is not contiguous across that point.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230827;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230828;
    public static final int btn_checkbox_unchecked_mtrl = 2131230829;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230830;
    public static final int btn_event_center = 2131230831;
    public static final int btn_get_it = 2131230832;
    public static final int btn_login = 2131230833;
    public static final int btn_login_google = 2131230834;
    public static final int btn_radio_off_mtrl = 2131230835;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230836;
    public static final int btn_radio_on_mtrl = 2131230837;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230838;
    /**
     * From this field through common_google_signin_btn_text_light_normal_background the values are
     * contiguous, running from 2131230839 to 2131230857 across 19 fields.
     */
    public static final int common_full_open_on_phone = 2131230839;
    public static final int common_google_signin_btn_icon_dark = 2131230840;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230841;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230842;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230843;
    public static final int common_google_signin_btn_icon_disabled = 2131230844;
    public static final int common_google_signin_btn_icon_light = 2131230845;
    public static final int common_google_signin_btn_icon_light_focused = 2131230846;
    public static final int common_google_signin_btn_icon_light_normal = 2131230847;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230848;
    public static final int common_google_signin_btn_text_dark = 2131230849;
    public static final int common_google_signin_btn_text_dark_focused = 2131230850;
    public static final int common_google_signin_btn_text_dark_normal = 2131230851;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230852;
    public static final int common_google_signin_btn_text_disabled = 2131230853;
    public static final int common_google_signin_btn_text_light = 2131230854;
    public static final int common_google_signin_btn_text_light_focused = 2131230855;
    public static final int common_google_signin_btn_text_light_normal = 2131230856;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230857;
    /**
     * Five values, 2131230858 through 2131230862, are skipped before this field. Nothing in this
     * class holds them.
     */
    public static final int design_bottom_navigation_item_background = 2131230863;
    public static final int design_fab_background = 2131230864;
    public static final int design_ic_visibility = 2131230865;
    public static final int design_ic_visibility_off = 2131230866;
    public static final int design_password_eye = 2131230867;
    public static final int design_snackbar_background = 2131230868;
    public static final int dialog_btn_bg = 2131230869;
    public static final int dialog_btn_gray_bg = 2131230870;
    /**
     * 2131230871 and 2131230872 are unused between dialog_btn_gray_bg and this field.
     */
    public static final int fine_mask = 2131230873;
    /**
     * Two more values, 2131230874 and 2131230875, are skipped here.
     */
    public static final int googleg_disabled_color_18 = 2131230876;
    public static final int googleg_standard_color_18 = 2131230877;
    /**
     * 2131230878 and 2131230879 are skipped between googleg_standard_color_18 and this field.
     */
    public static final int gv_facebook_bg = 2131230880;
    public static final int gv_google_bg = 2131230881;
    public static final int gv_ic_coin_bg = 2131230882;
    public static final int gv_ic_upgrade = 2131230883;
    public static final int gv_icon_lucky_task = 2131230884;
    public static final int gv_lucky_load = 2131230885;
    public static final int gv_push_bg_coin = 2131230886;
    public static final int ic_ad_default = 2131230887;
    public static final int ic_ad_refresh = 2131230888;
    /**
     * The six values 2131230889 through 2131230894 are skipped after ic_ad_refresh.
     */
    public static final int ic_base_back = 2131230895;
    public static final int ic_base_back_night = 2131230896;
    /**
     * This jump is from 2131230896 to 2131230916, which leaves 19 values with no field.
     */
    public static final int ic_dialog_ad_close = 2131230916;
    public static final int ic_dialog_ad_close_bg = 2131230917;
    public static final int ic_dialog_ad_close_dark = 2131230918;
    public static final int ic_dialog_close = 2131230919;
    public static final int ic_facebook_white = 2131230920;
    /**
     * 2131230921 through 2131230926 are skipped, six values in all.
     */
    public static final int ic_gplus_white = 2131230927;
    /**
     * Fifteen values, 2131230928 through 2131230942, are skipped before this field.
     */
    public static final int ic_launcher_background = 2131230943;
    public static final int ic_launcher_foreground = 2131230944;
    /**
     * This is one of the widest gaps in the table: 2131230945 through 2131230973, 29 values,
     * belong to no field.
     */
    public static final int ic_mtrl_chip_checked_black = 2131230974;
    public static final int ic_mtrl_chip_checked_circle = 2131230975;
    public static final int ic_mtrl_chip_close_circle = 2131230976;
    /**
     * Seven values, 2131230977 through 2131230983, are skipped after ic_mtrl_chip_close_circle.
     */
    public static final int ic_plusone_medium_off_client = 2131230984;
    public static final int ic_plusone_small_off_client = 2131230985;
    public static final int ic_plusone_standard_off_client = 2131230986;
    public static final int ic_plusone_tall_off_client = 2131230987;
    /**
     * 2131230988 through 2131230993 are skipped, six values.
     */
    public static final int ic_radio_select = 2131230994;
    public static final int ic_radio_select_pressed = 2131230995;
    /**
     * Ten values, 2131230996 through 2131231005, are skipped before this field.
     */
    public static final int ic_refresh = 2131231006;
    /**
     * Only 2131231007 is skipped between ic_refresh and ic_share.
     */
    public static final int ic_share = 2131231008;
    /**
     * Sixteen values, 2131231009 through 2131231024, are skipped before this field.
     */
    public static final int icon_back = 2131231025;
    public static final int image_ad_title_bg = 2131231026;
    public static final int item_ad = 2131231027;
    /**
     * 2131231028 through 2131231032 are skipped. From this field onward, 90 fields through
     * notify_panel_notification_icon_bg are contiguous: 2131231033 plus 89 gives 2131231122.
     */
    public static final int main_bg = 2131231033;
    public static final int mintegral_banner_close = 2131231034;
    public static final int mintegral_cm_backward = 2131231035;
    public static final int mintegral_cm_backward_disabled = 2131231036;
    public static final int mintegral_cm_backward_nor = 2131231037;
    public static final int mintegral_cm_backward_selected = 2131231038;
    public static final int mintegral_cm_end_animation = 2131231039;
    public static final int mintegral_cm_exits = 2131231040;
    public static final int mintegral_cm_exits_nor = 2131231041;
    public static final int mintegral_cm_exits_selected = 2131231042;
    public static final int mintegral_cm_forward = 2131231043;
    public static final int mintegral_cm_forward_disabled = 2131231044;
    public static final int mintegral_cm_forward_nor = 2131231045;
    public static final int mintegral_cm_forward_selected = 2131231046;
    public static final int mintegral_cm_head = 2131231047;
    public static final int mintegral_cm_highlight = 2131231048;
    public static final int mintegral_cm_progress = 2131231049;
    public static final int mintegral_cm_refresh = 2131231050;
    public static final int mintegral_cm_refresh_nor = 2131231051;
    public static final int mintegral_cm_refresh_selected = 2131231052;
    public static final int mintegral_cm_tail = 2131231053;
    public static final int mintegral_demo_star_nor = 2131231054;
    public static final int mintegral_demo_star_sel = 2131231055;
    public static final int mintegral_native_bg_loading_camera = 2131231056;
    public static final int mintegral_nativex_close = 2131231057;
    public static final int mintegral_nativex_cta_land_nor = 2131231058;
    public static final int mintegral_nativex_cta_land_pre = 2131231059;
    public static final int mintegral_nativex_cta_por_nor = 2131231060;
    public static final int mintegral_nativex_cta_por_pre = 2131231061;
    public static final int mintegral_nativex_full_land_close = 2131231062;
    public static final int mintegral_nativex_full_protial_close = 2131231063;
    public static final int mintegral_nativex_fullview_background = 2131231064;
    public static final int mintegral_nativex_pause = 2131231065;
    public static final int mintegral_nativex_play = 2131231066;
    public static final int mintegral_nativex_play_bg = 2131231067;
    public static final int mintegral_nativex_play_progress = 2131231068;
    /**
     * The eight numbered sound fields hold consecutive values, so sound n equals 2131231068 plus
     * n. For example, n equal to 5 gives 2131231073, the value of mintegral_nativex_sound5.
     * Inserting a field between them would break that relationship.
     */
    public static final int mintegral_nativex_sound1 = 2131231069;
    public static final int mintegral_nativex_sound2 = 2131231070;
    public static final int mintegral_nativex_sound3 = 2131231071;
    public static final int mintegral_nativex_sound4 = 2131231072;
    public static final int mintegral_nativex_sound5 = 2131231073;
    public static final int mintegral_nativex_sound6 = 2131231074;
    public static final int mintegral_nativex_sound7 = 2131231075;
    public static final int mintegral_nativex_sound8 = 2131231076;
    public static final int mintegral_nativex_sound_animation = 2131231077;
    public static final int mintegral_nativex_sound_bg = 2131231078;
    public static final int mintegral_nativex_sound_close = 2131231079;
    public static final int mintegral_nativex_sound_open = 2131231080;
    public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 2131231081;
    public static final int mintegral_reward_close = 2131231082;
    public static final int mintegral_reward_close_ec = 2131231083;
    public static final int mintegral_reward_end_close_shape_oval = 2131231084;
    public static final int mintegral_reward_end_land_shape = 2131231085;
    public static final int mintegral_reward_end_pager_logo = 2131231086;
    public static final int mintegral_reward_end_shape_oval = 2131231087;
    public static final int mintegral_reward_flag_cn = 2131231088;
    public static final int mintegral_reward_flag_en = 2131231089;
    public static final int mintegral_reward_notice = 2131231090;
    public static final int mintegral_reward_shape_end_pager = 2131231091;
    public static final int mintegral_reward_shape_progress = 2131231092;
    public static final int mintegral_reward_sound_close = 2131231093;
    public static final int mintegral_reward_sound_open = 2131231094;
    public static final int mintegral_reward_user = 2131231095;
    public static final int mintegral_reward_vast_end_close = 2131231096;
    public static final int mintegral_reward_vast_end_ok = 2131231097;
    public static final int mintegral_video_common_alertview_bg = 2131231098;
    public static final int mintegral_video_common_alertview_cancel_bg = 2131231099;
    public static final int mintegral_video_common_alertview_cancel_bg_nor = 2131231100;
    public static final int mintegral_video_common_alertview_cancel_bg_pressed = 2131231101;
    public static final int mintegral_video_common_alertview_confirm_bg = 2131231102;
    public static final int mintegral_video_common_alertview_confirm_bg_nor = 2131231103;
    public static final int mintegral_video_common_alertview_confirm_bg_pressed = 2131231104;
    public static final int mintegral_video_common_full_star = 2131231105;
    public static final int mintegral_video_common_full_while_star = 2131231106;
    public static final int mintegral_video_common_half_star = 2131231107;
    public static final int mtrl_snackbar_background = 2131231108;
    public static final int mtrl_tabs_default_indicator = 2131231109;
    public static final int navigation_empty_icon = 2131231110;
    public static final int notification_action_background = 2131231111;
    public static final int notification_bg = 2131231112;
    public static final int notification_bg_low = 2131231113;
    public static final int notification_bg_low_normal = 2131231114;
    public static final int notification_bg_low_pressed = 2131231115;
    public static final int notification_bg_normal = 2131231116;
    public static final int notification_bg_normal_pressed = 2131231117;
    public static final int notification_icon_background = 2131231118;
    public static final int notification_template_icon_bg = 2131231119;
    public static final int notification_template_icon_low_bg = 2131231120;
    public static final int notification_tile_bg = 2131231121;
    public static final int notify_panel_notification_icon_bg = 2131231122;
    /**
     * This is the widest gap in the table: 2131231123 through 2131231154, 32 values, lie between
     * notify_panel_notification_icon_bg and this field.
     */
    public static final int push_item_bg = 2131231155;
    /**
     * Three values, 2131231156 through 2131231158, are skipped here.
     */
    public static final int round_bg = 2131231159;
    public static final int round_item_bg = 2131231160;
    /**
     * Fifteen values, 2131231161 through 2131231175, are skipped before the selector_ fields.
     */
    public static final int selector_radio_select = 2131231176;
    public static final int selector_retry_button = 2131231177;
    public static final int shape_app_type_bg = 2131231178;
    public static final int shape_bg_round_16 = 2131231179;
    public static final int shape_bg_round_16_coin = 2131231180;
    public static final int shape_bg_round_16_grey_day = 2131231181;
    public static final int shape_bg_round_16_main_card = 2131231182;
    public static final int shape_bg_round_32_grey_day = 2131231183;
    public static final int shape_bg_round_8 = 2131231184;
    public static final int shape_bg_round_8_ad = 2131231185;
    /**
     * 2131231186 is skipped between shape_bg_round_8_ad and this field.
     */
    public static final int shape_choice_select = 2131231187;
    /**
     * 2131231188 through 2131231190 are skipped, three values.
     */
    public static final int shape_text_mask = 2131231191;
    public static final int shape_white_rect_bg = 2131231192;
    /**
     * Ten values, 2131231193 through 2131231202, are skipped before the tooltip_ fields.
     */
    public static final int tooltip_frame_dark = 2131231203;
    public static final int tooltip_frame_light = 2131231204;
    /**
     * This is the last and highest value. 2131231205 through 2131231212 are skipped just before
     * it. At 2131231213 it is still below Integer.MAX_VALUE of 2147483647, so every literal in the
     * class fits an int without a long suffix.
     */
    public static final int white_round_bg = 2131231213;

    /**
     * The constructor is private so that no instance can be created. All access goes through the
     * static fields.
     */
    private R$drawable() {
    }
}
