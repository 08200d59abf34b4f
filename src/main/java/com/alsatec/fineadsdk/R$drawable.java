/*
 * Maps drawable resource names to the integer IDs that Android resource lookups accept, one public
 * static int per drawable, so code can pass a name such as R$drawable.item_ad wherever an ID is
 * required. All fields but one are compile-time constants written inline. The exception,
 * ic_dialog_ad_close_dark, is declared blank and set in the static initializer at the end. The
 * class holds no state beyond these values and is never instantiated, so the only way to use it is
 * to read a field.
 */
package com.alsatec.fineadsdk;

/**
 * Declared final with a private constructor, so it serves only as a namespace of constants and
 * there is nothing to subclass or create. Each value follows the packed Android resource ID layout
 * 0xPPTTEEEE: the top byte is the package, the next byte is the resource type, and the low 16 bits
 * are the entry index within that type. Every ID here shares the prefix 0x7f08, so all of them sit
 * in the same package and the same type.
 */
public final class R$drawable {
    /**
     * Worked example of the layout: 0x7f080007 splits into package 0x7f, type 0x08 and entry
     * 0x0007, which is the eighth entry counting from zero. Because this is a constant expression,
     * javac copies the literal into every class that reads it. A changed value here therefore
     * reaches callers only when they are recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * Entry numbers rise with the declaration order but are not consecutive: 0x7f080009 is
     * followed by 0x7f08000a and then 0x7f08000c. An ID must therefore never be computed by adding
     * an offset to a neighbouring field's value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * The values jump again here, from 0x7f08005c to 0x7f08005f to 0x7f080060. Each field carries
     * its own literal, so reordering or inserting a field in this source changes no existing ID.
     */
    public static final int avd_hide_password = 0x7f08005f;
    public static final int avd_show_password = 0x7f080060;
    public static final int bg_head = 0x7f080062;
    public static final int btn_ad_action = 0x7f080068;
    public static final int common_full_open_on_phone = 0x7f08008b;
    public static final int common_google_signin_btn_icon_dark = 0x7f08008c;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f08008d;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f08008e;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f08008f;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080090;
    public static final int common_google_signin_btn_icon_light = 0x7f080091;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080092;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f080093;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080094;
    public static final int common_google_signin_btn_text_dark = 0x7f080095;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080096;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080097;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080098;
    public static final int common_google_signin_btn_text_disabled = 0x7f080099;
    public static final int common_google_signin_btn_text_light = 0x7f08009a;
    public static final int common_google_signin_btn_text_light_focused = 0x7f08009b;
    public static final int common_google_signin_btn_text_light_normal = 0x7f08009c;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f08009d;
    public static final int design_bottom_navigation_item_background = 0x7f0800a3;
    public static final int design_fab_background = 0x7f0800a4;
    public static final int design_ic_visibility = 0x7f0800a5;
    public static final int design_ic_visibility_off = 0x7f0800a6;
    public static final int design_password_eye = 0x7f0800a7;
    public static final int design_snackbar_background = 0x7f0800a8;
    /**
     * Like every other field here, this is an int handle and not a drawable. It has to be resolved
     * through a Context's Resources to get a Drawable object, and that lookup throws
     * Resources.NotFoundException if the ID is absent from the packaged resource table.
     */
    public static final int fine_mask = 0x7f0800ad;
    public static final int googleg_disabled_color_18 = 0x7f0800b0;
    public static final int googleg_standard_color_18 = 0x7f0800b1;
    public static final int ic_ad_default = 0x7f0800bb;
    public static final int ic_ad_refresh = 0x7f0800bc;
    public static final int ic_base_back = 0x7f0800c3;
    /**
     * The three close-icon IDs run 0x7f0800d8, 0x7f0800d9 and, through the static block below,
     * 0x7f0800da. They keep the same ascending order as the surrounding literal constants even
     * though the third is not written inline.
     */
    public static final int ic_dialog_ad_close = 0x7f0800d8;
    public static final int ic_dialog_ad_close_bg = 0x7f0800d9;
    /**
     * Blank final with no initializer: Java requires it to be assigned exactly once in the static
     * initializer, and it does not count as a constant variable. Its value is read from this class
     * at run time rather than copied into callers. Unlike the other fields, it cannot appear as a
     * switch case label or as an annotation element value.
     */
    public static final int ic_dialog_ad_close_dark;
    public static final int ic_mtrl_chip_checked_black = 0x7f0800fe;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0800ff;
    public static final int ic_mtrl_chip_close_circle = 0x7f080100;
    public static final int ic_plusone_medium_off_client = 0x7f080108;
    public static final int ic_plusone_small_off_client = 0x7f080109;
    public static final int ic_plusone_standard_off_client = 0x7f08010a;
    public static final int ic_plusone_tall_off_client = 0x7f08010b;
    public static final int image_ad_title_bg = 0x7f080132;
    public static final int item_ad = 0x7f080133;
    /**
     * This prefixed group occupies one unbroken run of entry indexes from 0x013a to 0x0183, which
     * makes 0x0183 - 0x013a + 1 = 74 entries. Within the group, each name's ID is exactly one
     * above the previous name's.
     */
    public static final int mintegral_banner_close = 0x7f08013a;
    public static final int mintegral_cm_backward = 0x7f08013b;
    public static final int mintegral_cm_backward_disabled = 0x7f08013c;
    public static final int mintegral_cm_backward_nor = 0x7f08013d;
    public static final int mintegral_cm_backward_selected = 0x7f08013e;
    public static final int mintegral_cm_end_animation = 0x7f08013f;
    public static final int mintegral_cm_exits = 0x7f080140;
    public static final int mintegral_cm_exits_nor = 0x7f080141;
    public static final int mintegral_cm_exits_selected = 0x7f080142;
    public static final int mintegral_cm_forward = 0x7f080143;
    public static final int mintegral_cm_forward_disabled = 0x7f080144;
    public static final int mintegral_cm_forward_nor = 0x7f080145;
    public static final int mintegral_cm_forward_selected = 0x7f080146;
    public static final int mintegral_cm_head = 0x7f080147;
    public static final int mintegral_cm_highlight = 0x7f080148;
    public static final int mintegral_cm_progress = 0x7f080149;
    public static final int mintegral_cm_refresh = 0x7f08014a;
    public static final int mintegral_cm_refresh_nor = 0x7f08014b;
    public static final int mintegral_cm_refresh_selected = 0x7f08014c;
    public static final int mintegral_cm_tail = 0x7f08014d;
    public static final int mintegral_demo_star_nor = 0x7f08014e;
    public static final int mintegral_demo_star_sel = 0x7f08014f;
    public static final int mintegral_native_bg_loading_camera = 0x7f080150;
    public static final int mintegral_nativex_close = 0x7f080151;
    public static final int mintegral_nativex_cta_land_nor = 0x7f080152;
    public static final int mintegral_nativex_cta_land_pre = 0x7f080153;
    public static final int mintegral_nativex_cta_por_nor = 0x7f080154;
    public static final int mintegral_nativex_cta_por_pre = 0x7f080155;
    public static final int mintegral_nativex_full_land_close = 0x7f080156;
    public static final int mintegral_nativex_full_protial_close = 0x7f080157;
    public static final int mintegral_nativex_fullview_background = 0x7f080158;
    public static final int mintegral_nativex_pause = 0x7f080159;
    public static final int mintegral_nativex_play = 0x7f08015a;
    public static final int mintegral_nativex_play_bg = 0x7f08015b;
    public static final int mintegral_nativex_play_progress = 0x7f08015c;
    public static final int mintegral_nativex_sound1 = 0x7f08015d;
    public static final int mintegral_nativex_sound2 = 0x7f08015e;
    public static final int mintegral_nativex_sound3 = 0x7f08015f;
    public static final int mintegral_nativex_sound4 = 0x7f080160;
    public static final int mintegral_nativex_sound5 = 0x7f080161;
    public static final int mintegral_nativex_sound6 = 0x7f080162;
    public static final int mintegral_nativex_sound7 = 0x7f080163;
    public static final int mintegral_nativex_sound8 = 0x7f080164;
    public static final int mintegral_nativex_sound_animation = 0x7f080165;
    public static final int mintegral_nativex_sound_bg = 0x7f080166;
    public static final int mintegral_nativex_sound_close = 0x7f080167;
    public static final int mintegral_nativex_sound_open = 0x7f080168;
    public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 0x7f080169;
    public static final int mintegral_reward_close = 0x7f08016a;
    public static final int mintegral_reward_close_ec = 0x7f08016b;
    public static final int mintegral_reward_end_close_shape_oval = 0x7f08016c;
    public static final int mintegral_reward_end_land_shape = 0x7f08016d;
    public static final int mintegral_reward_end_pager_logo = 0x7f08016e;
    public static final int mintegral_reward_end_shape_oval = 0x7f08016f;
    public static final int mintegral_reward_flag_cn = 0x7f080170;
    public static final int mintegral_reward_flag_en = 0x7f080171;
    public static final int mintegral_reward_notice = 0x7f080172;
    public static final int mintegral_reward_shape_end_pager = 0x7f080173;
    public static final int mintegral_reward_shape_progress = 0x7f080174;
    public static final int mintegral_reward_sound_close = 0x7f080175;
    public static final int mintegral_reward_sound_open = 0x7f080176;
    public static final int mintegral_reward_user = 0x7f080177;
    public static final int mintegral_reward_vast_end_close = 0x7f080178;
    public static final int mintegral_reward_vast_end_ok = 0x7f080179;
    public static final int mintegral_video_common_alertview_bg = 0x7f08017a;
    public static final int mintegral_video_common_alertview_cancel_bg = 0x7f08017b;
    public static final int mintegral_video_common_alertview_cancel_bg_nor = 0x7f08017c;
    public static final int mintegral_video_common_alertview_cancel_bg_pressed = 0x7f08017d;
    public static final int mintegral_video_common_alertview_confirm_bg = 0x7f08017e;
    public static final int mintegral_video_common_alertview_confirm_bg_nor = 0x7f08017f;
    public static final int mintegral_video_common_alertview_confirm_bg_pressed = 0x7f080180;
    public static final int mintegral_video_common_full_star = 0x7f080181;
    public static final int mintegral_video_common_full_while_star = 0x7f080182;
    public static final int mintegral_video_common_half_star = 0x7f080183;
    /**
     * Entries 0x0184 through 0x0192 also run without a break, 15 IDs in all. They continue
     * straight on from the previous group, with 0x0183 followed by 0x0184.
     */
    public static final int mtrl_snackbar_background = 0x7f080184;
    public static final int mtrl_tabs_default_indicator = 0x7f080185;
    public static final int navigation_empty_icon = 0x7f080186;
    public static final int notification_action_background = 0x7f080187;
    public static final int notification_bg = 0x7f080188;
    public static final int notification_bg_low = 0x7f080189;
    public static final int notification_bg_low_normal = 0x7f08018a;
    public static final int notification_bg_low_pressed = 0x7f08018b;
    public static final int notification_bg_normal = 0x7f08018c;
    public static final int notification_bg_normal_pressed = 0x7f08018d;
    public static final int notification_icon_background = 0x7f08018e;
    public static final int notification_template_icon_bg = 0x7f08018f;
    public static final int notification_template_icon_low_bg = 0x7f080190;
    public static final int notification_tile_bg = 0x7f080191;
    public static final int notify_panel_notification_icon_bg = 0x7f080192;
    public static final int shape_text_mask = 0x7f0801d7;
    public static final int tooltip_frame_dark = 0x7f0801e3;
    /**
     * The highest entry index in the class is 0x01e4, which is 484 in decimal and well inside the
     * 16-bit entry field that tops out at 0xffff.
     */
    public static final int tooltip_frame_light = 0x7f0801e4;

    static {
        // Runs once when the class is initialized, which happens on first access to a non-constant
        // member such as this field. Reading any of the other fields from another class does not
        // trigger it, because their values were already inlined at compile time. Removing this
        // assignment would be a compile error, since a blank final static must be definitely
        // assigned by the end of the static initializers.
        ic_dialog_ad_close_dark = 0x7f0800da;
    }

    /**
     * Private and empty, so code outside this class cannot create an instance. Together with the
     * final modifier, this means the class is used only through its static fields.
     */
    private R$drawable() {}
}
