/*
 * Gives each drawable resource under this package a public static final int name, so code can
 * refer to a drawable by field instead of by raw number. Every value here starts with 0x7f08, and
 * the values rise strictly in the order the fields are listed, so no two fields share a value.
 * Most fields get their value from a constant initializer, which javac copies into every class
 * that reads them. Four are left blank and set in the static block at the end, so reads of those
 * go through this class at run time and trigger its initialization first.
 */
package androidx.mediarouter;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * default one, but nothing here needs an instance because every member is static.
 */
public final class R$drawable {
    /**
     * Literal-initialized fields like this one are compile-time constants. A class that reads
     * abc_ab_share_pack_mtrl_alpha gets 0x7f080008 baked into its own bytecode, so changing the
     * value here has no effect on that class until it is recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080008;
    public static final int abc_action_bar_item_background_material = 0x7f080009;
    public static final int abc_btn_borderless_material = 0x7f08000a;
    public static final int abc_btn_check_material = 0x7f08000b;
    /**
     * Fields with literal initializers are constant expressions, so they can serve as switch case
     * labels and annotation arguments. The four fields assigned in the static block cannot be used
     * that way.
     */
    public static final int abc_btn_check_material_anim = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;
    public static final int abc_btn_colored_material = 0x7f08000f;
    public static final int abc_btn_default_mtrl_shape = 0x7f080010;
    public static final int abc_btn_radio_material = 0x7f080011;
    public static final int abc_btn_radio_material_anim = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080015;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080016;
    public static final int abc_cab_background_internal_bg = 0x7f080017;
    public static final int abc_cab_background_top_material = 0x7f080018;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080019;
    public static final int abc_control_background_material = 0x7f08001a;
    public static final int abc_dialog_material_background = 0x7f08001b;
    public static final int abc_edit_text_material = 0x7f08001c;
    public static final int abc_ic_ab_back_material = 0x7f08001d;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001e;
    public static final int abc_ic_clear_material = 0x7f08001f;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080020;
    public static final int abc_ic_go_search_api_material = 0x7f080021;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080022;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_menu_overflow_material = 0x7f080024;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080025;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080027;
    public static final int abc_ic_search_api_material = 0x7f080028;
    public static final int abc_ic_voice_search_api_material = 0x7f080029;
    public static final int abc_item_background_holo_dark = 0x7f08002a;
    public static final int abc_item_background_holo_light = 0x7f08002b;
    public static final int abc_list_divider_material = 0x7f08002c;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002d;
    public static final int abc_list_focused_holo = 0x7f08002e;
    public static final int abc_list_longpressed_holo = 0x7f08002f;
    public static final int abc_list_pressed_holo_dark = 0x7f080030;
    public static final int abc_list_pressed_holo_light = 0x7f080031;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080032;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080033;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080034;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080035;
    public static final int abc_list_selector_holo_dark = 0x7f080036;
    public static final int abc_list_selector_holo_light = 0x7f080037;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080038;
    public static final int abc_popup_background_mtrl_mult = 0x7f080039;
    public static final int abc_ratingbar_indicator_material = 0x7f08003a;
    public static final int abc_ratingbar_material = 0x7f08003b;
    public static final int abc_ratingbar_small_material = 0x7f08003c;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003e;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003f;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080040;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080041;
    public static final int abc_seekbar_thumb_material = 0x7f080042;
    public static final int abc_seekbar_tick_mark_material = 0x7f080043;
    public static final int abc_seekbar_track_material = 0x7f080044;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080045;
    public static final int abc_spinner_textfield_background_material = 0x7f080046;
    public static final int abc_switch_thumb_material = 0x7f080049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
    public static final int abc_tab_indicator_material = 0x7f08004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
    public static final int abc_text_cursor_material = 0x7f08004d;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_search_material = 0x7f080055;
    public static final int abc_vector_test = 0x7f080056;
    /**
     * The eight btn_ fields are consecutive, running from 0x7f080096 to 0x7f08009d (0x9d - 0x96 +
     * 1 = 8 values for 8 fields). Each checked/unchecked or on/off name sits next to its matching
     * _to_ name.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080096;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080097;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080098;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080099;
    public static final int btn_radio_off_mtrl = 0x7f08009a;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08009b;
    public static final int btn_radio_on_mtrl = 0x7f08009c;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08009d;
    /**
     * Many names come in _dark and _light pairs. Each member of a pair is a separate field with
     * its own value, so code picks one by choosing the field. Only inside the numbered series
     * below is the light value reliably the dark value plus one.
     */
    public static final int ic_audiotrack_dark = 0x7f0800f8;
    public static final int ic_audiotrack_light = 0x7f0800f9;
    public static final int ic_checked_checkbox = 0x7f080100;
    public static final int ic_dialog_close_dark = 0x7f08010a;
    public static final int ic_dialog_close_light = 0x7f08010b;
    /**
     * ic_group_collapse_00 through _15 form a numbered series of 16 fields with consecutive
     * values: field n holds 0x7f080121 + n, so _15 is 0x7f080121 + 15 = 0x7f080130. Code that
     * computes a value by adding an index to the _00 field depends on this spacing and on the
     * series having no holes. That holds only while these values stay as written.
     */
    public static final int ic_group_collapse_00 = 0x7f080121;
    public static final int ic_group_collapse_01 = 0x7f080122;
    public static final int ic_group_collapse_02 = 0x7f080123;
    public static final int ic_group_collapse_03 = 0x7f080124;
    public static final int ic_group_collapse_04 = 0x7f080125;
    public static final int ic_group_collapse_05 = 0x7f080126;
    public static final int ic_group_collapse_06 = 0x7f080127;
    public static final int ic_group_collapse_07 = 0x7f080128;
    public static final int ic_group_collapse_08 = 0x7f080129;
    public static final int ic_group_collapse_09 = 0x7f08012a;
    public static final int ic_group_collapse_10 = 0x7f08012b;
    public static final int ic_group_collapse_11 = 0x7f08012c;
    public static final int ic_group_collapse_12 = 0x7f08012d;
    public static final int ic_group_collapse_13 = 0x7f08012e;
    public static final int ic_group_collapse_14 = 0x7f08012f;
    public static final int ic_group_collapse_15 = 0x7f080130;
    /**
     * ic_group_expand_00 continues directly after ic_group_collapse_15, at 0x7f080131. Its 16
     * fields follow the same plus-one-per-index rule, ending at 0x7f080131 + 15 = 0x7f080140.
     */
    public static final int ic_group_expand_00 = 0x7f080131;
    public static final int ic_group_expand_01 = 0x7f080132;
    public static final int ic_group_expand_02 = 0x7f080133;
    public static final int ic_group_expand_03 = 0x7f080134;
    public static final int ic_group_expand_04 = 0x7f080135;
    public static final int ic_group_expand_05 = 0x7f080136;
    public static final int ic_group_expand_06 = 0x7f080137;
    public static final int ic_group_expand_07 = 0x7f080138;
    public static final int ic_group_expand_08 = 0x7f080139;
    public static final int ic_group_expand_09 = 0x7f08013a;
    public static final int ic_group_expand_10 = 0x7f08013b;
    public static final int ic_group_expand_11 = 0x7f08013c;
    public static final int ic_group_expand_12 = 0x7f08013d;
    public static final int ic_group_expand_13 = 0x7f08013e;
    public static final int ic_group_expand_14 = 0x7f08013f;
    public static final int ic_group_expand_15 = 0x7f080140;
    /**
     * The six ic_media fields are consecutive, and each _dark value is one less than the matching
     * _light value.
     */
    public static final int ic_media_pause_dark = 0x7f080151;
    public static final int ic_media_pause_light = 0x7f080152;
    public static final int ic_media_play_dark = 0x7f080153;
    public static final int ic_media_play_light = 0x7f080154;
    public static final int ic_media_stop_dark = 0x7f080155;
    public static final int ic_media_stop_light = 0x7f080156;
    /**
     * The ic_mr_button_connected series runs from index 00 to 30, giving 31 indices and 62 fields,
     * interleaved dark then light. For index n the dark value is 0x7f08015e + 2n and the light
     * value is one more. For n = 30 that gives 0x7f08015e + 60 = 0x7f08019a for dark and
     * 0x7f08019b for light, matching the last pair.
     */
    public static final int ic_mr_button_connected_00_dark = 0x7f08015e;
    public static final int ic_mr_button_connected_00_light = 0x7f08015f;
    public static final int ic_mr_button_connected_01_dark = 0x7f080160;
    public static final int ic_mr_button_connected_01_light = 0x7f080161;
    public static final int ic_mr_button_connected_02_dark = 0x7f080162;
    public static final int ic_mr_button_connected_02_light = 0x7f080163;
    public static final int ic_mr_button_connected_03_dark = 0x7f080164;
    public static final int ic_mr_button_connected_03_light = 0x7f080165;
    public static final int ic_mr_button_connected_04_dark = 0x7f080166;
    public static final int ic_mr_button_connected_04_light = 0x7f080167;
    public static final int ic_mr_button_connected_05_dark = 0x7f080168;
    public static final int ic_mr_button_connected_05_light = 0x7f080169;
    public static final int ic_mr_button_connected_06_dark = 0x7f08016a;
    public static final int ic_mr_button_connected_06_light = 0x7f08016b;
    public static final int ic_mr_button_connected_07_dark = 0x7f08016c;
    public static final int ic_mr_button_connected_07_light = 0x7f08016d;
    public static final int ic_mr_button_connected_08_dark = 0x7f08016e;
    public static final int ic_mr_button_connected_08_light = 0x7f08016f;
    public static final int ic_mr_button_connected_09_dark = 0x7f080170;
    public static final int ic_mr_button_connected_09_light = 0x7f080171;
    /**
     * Midway check of the rule above: index 10 gives 0x7f08015e + 20 = 0x7f080172 for dark, which
     * is the value listed here.
     */
    public static final int ic_mr_button_connected_10_dark = 0x7f080172;
    public static final int ic_mr_button_connected_10_light = 0x7f080173;
    public static final int ic_mr_button_connected_11_dark = 0x7f080174;
    public static final int ic_mr_button_connected_11_light = 0x7f080175;
    public static final int ic_mr_button_connected_12_dark = 0x7f080176;
    public static final int ic_mr_button_connected_12_light = 0x7f080177;
    public static final int ic_mr_button_connected_13_dark = 0x7f080178;
    public static final int ic_mr_button_connected_13_light = 0x7f080179;
    public static final int ic_mr_button_connected_14_dark = 0x7f08017a;
    public static final int ic_mr_button_connected_14_light = 0x7f08017b;
    public static final int ic_mr_button_connected_15_dark = 0x7f08017c;
    public static final int ic_mr_button_connected_15_light = 0x7f08017d;
    public static final int ic_mr_button_connected_16_dark = 0x7f08017e;
    public static final int ic_mr_button_connected_16_light = 0x7f08017f;
    public static final int ic_mr_button_connected_17_dark = 0x7f080180;
    public static final int ic_mr_button_connected_17_light = 0x7f080181;
    public static final int ic_mr_button_connected_18_dark = 0x7f080182;
    public static final int ic_mr_button_connected_18_light = 0x7f080183;
    public static final int ic_mr_button_connected_19_dark = 0x7f080184;
    public static final int ic_mr_button_connected_19_light = 0x7f080185;
    public static final int ic_mr_button_connected_20_dark = 0x7f080186;
    public static final int ic_mr_button_connected_20_light = 0x7f080187;
    public static final int ic_mr_button_connected_21_dark = 0x7f080188;
    public static final int ic_mr_button_connected_21_light = 0x7f080189;
    public static final int ic_mr_button_connected_22_dark = 0x7f08018a;
    public static final int ic_mr_button_connected_22_light = 0x7f08018b;
    public static final int ic_mr_button_connected_23_dark = 0x7f08018c;
    public static final int ic_mr_button_connected_23_light = 0x7f08018d;
    public static final int ic_mr_button_connected_24_dark = 0x7f08018e;
    public static final int ic_mr_button_connected_24_light = 0x7f08018f;
    public static final int ic_mr_button_connected_25_dark = 0x7f080190;
    public static final int ic_mr_button_connected_25_light = 0x7f080191;
    public static final int ic_mr_button_connected_26_dark = 0x7f080192;
    public static final int ic_mr_button_connected_26_light = 0x7f080193;
    public static final int ic_mr_button_connected_27_dark = 0x7f080194;
    public static final int ic_mr_button_connected_27_light = 0x7f080195;
    public static final int ic_mr_button_connected_28_dark = 0x7f080196;
    public static final int ic_mr_button_connected_28_light = 0x7f080197;
    public static final int ic_mr_button_connected_29_dark = 0x7f080198;
    public static final int ic_mr_button_connected_29_light = 0x7f080199;
    public static final int ic_mr_button_connected_30_dark = 0x7f08019a;
    public static final int ic_mr_button_connected_30_light = 0x7f08019b;
    /**
     * The ic_mr_button_connecting series starts at 0x7f08019c, one past the last connected field,
     * and repeats the same layout: index n dark is 0x7f08019c + 2n and light is one more. For n =
     * 15 that is 0x7f08019c + 30 = 0x7f0801ba, as listed.
     */
    public static final int ic_mr_button_connecting_00_dark = 0x7f08019c;
    public static final int ic_mr_button_connecting_00_light = 0x7f08019d;
    public static final int ic_mr_button_connecting_01_dark = 0x7f08019e;
    public static final int ic_mr_button_connecting_01_light = 0x7f08019f;
    public static final int ic_mr_button_connecting_02_dark = 0x7f0801a0;
    public static final int ic_mr_button_connecting_02_light = 0x7f0801a1;
    public static final int ic_mr_button_connecting_03_dark = 0x7f0801a2;
    public static final int ic_mr_button_connecting_03_light = 0x7f0801a3;
    public static final int ic_mr_button_connecting_04_dark = 0x7f0801a4;
    public static final int ic_mr_button_connecting_04_light = 0x7f0801a5;
    public static final int ic_mr_button_connecting_05_dark = 0x7f0801a6;
    public static final int ic_mr_button_connecting_05_light = 0x7f0801a7;
    public static final int ic_mr_button_connecting_06_dark = 0x7f0801a8;
    public static final int ic_mr_button_connecting_06_light = 0x7f0801a9;
    public static final int ic_mr_button_connecting_07_dark = 0x7f0801aa;
    public static final int ic_mr_button_connecting_07_light = 0x7f0801ab;
    public static final int ic_mr_button_connecting_08_dark = 0x7f0801ac;
    public static final int ic_mr_button_connecting_08_light = 0x7f0801ad;
    public static final int ic_mr_button_connecting_09_dark = 0x7f0801ae;
    public static final int ic_mr_button_connecting_09_light = 0x7f0801af;
    public static final int ic_mr_button_connecting_10_dark = 0x7f0801b0;
    public static final int ic_mr_button_connecting_10_light = 0x7f0801b1;
    public static final int ic_mr_button_connecting_11_dark = 0x7f0801b2;
    public static final int ic_mr_button_connecting_11_light = 0x7f0801b3;
    public static final int ic_mr_button_connecting_12_dark = 0x7f0801b4;
    public static final int ic_mr_button_connecting_12_light = 0x7f0801b5;
    public static final int ic_mr_button_connecting_13_dark = 0x7f0801b6;
    public static final int ic_mr_button_connecting_13_light = 0x7f0801b7;
    public static final int ic_mr_button_connecting_14_dark = 0x7f0801b8;
    public static final int ic_mr_button_connecting_14_light = 0x7f0801b9;
    public static final int ic_mr_button_connecting_15_dark = 0x7f0801ba;
    public static final int ic_mr_button_connecting_15_light = 0x7f0801bb;
    public static final int ic_mr_button_connecting_16_dark = 0x7f0801bc;
    public static final int ic_mr_button_connecting_16_light = 0x7f0801bd;
    public static final int ic_mr_button_connecting_17_dark = 0x7f0801be;
    public static final int ic_mr_button_connecting_17_light = 0x7f0801bf;
    public static final int ic_mr_button_connecting_18_dark = 0x7f0801c0;
    public static final int ic_mr_button_connecting_18_light = 0x7f0801c1;
    public static final int ic_mr_button_connecting_19_dark = 0x7f0801c2;
    public static final int ic_mr_button_connecting_19_light = 0x7f0801c3;
    public static final int ic_mr_button_connecting_20_dark = 0x7f0801c4;
    public static final int ic_mr_button_connecting_20_light = 0x7f0801c5;
    public static final int ic_mr_button_connecting_21_dark = 0x7f0801c6;
    public static final int ic_mr_button_connecting_21_light = 0x7f0801c7;
    public static final int ic_mr_button_connecting_22_dark = 0x7f0801c8;
    public static final int ic_mr_button_connecting_22_light = 0x7f0801c9;
    public static final int ic_mr_button_connecting_23_dark = 0x7f0801ca;
    public static final int ic_mr_button_connecting_23_light = 0x7f0801cb;
    public static final int ic_mr_button_connecting_24_dark = 0x7f0801cc;
    public static final int ic_mr_button_connecting_24_light = 0x7f0801cd;
    public static final int ic_mr_button_connecting_25_dark = 0x7f0801ce;
    public static final int ic_mr_button_connecting_25_light = 0x7f0801cf;
    public static final int ic_mr_button_connecting_26_dark = 0x7f0801d0;
    public static final int ic_mr_button_connecting_26_light = 0x7f0801d1;
    public static final int ic_mr_button_connecting_27_dark = 0x7f0801d2;
    public static final int ic_mr_button_connecting_27_light = 0x7f0801d3;
    public static final int ic_mr_button_connecting_28_dark = 0x7f0801d4;
    public static final int ic_mr_button_connecting_28_light = 0x7f0801d5;
    public static final int ic_mr_button_connecting_29_dark = 0x7f0801d6;
    public static final int ic_mr_button_connecting_29_light = 0x7f0801d7;
    public static final int ic_mr_button_connecting_30_dark = 0x7f0801d8;
    public static final int ic_mr_button_connecting_30_light = 0x7f0801d9;
    /**
     * These disabled and disconnected fields carry no index but are still consecutive dark/light
     * pairs. The single ic_mr_button_grey comes right after them at 0x7f0801de.
     */
    public static final int ic_mr_button_disabled_dark = 0x7f0801da;
    public static final int ic_mr_button_disabled_light = 0x7f0801db;
    public static final int ic_mr_button_disconnected_dark = 0x7f0801dc;
    public static final int ic_mr_button_disconnected_light = 0x7f0801dd;
    public static final int ic_mr_button_grey = 0x7f0801de;
    public static final int ic_unchecked_checkbox = 0x7f080220;
    public static final int ic_vol_mute = 0x7f080223;
    /**
     * Here the dark-then-light adjacency breaks. The ic_vol_type_speaker pair is split by the
     * speaker_group pair, so speaker_dark is 0x7f080224 while speaker_light is 0x7f080227, not one
     * more.
     */
    public static final int ic_vol_type_speaker_dark = 0x7f080224;
    public static final int ic_vol_type_speaker_group_dark = 0x7f080225;
    public static final int ic_vol_type_speaker_group_light = 0x7f080226;
    public static final int ic_vol_type_speaker_light = 0x7f080227;
    public static final int ic_vol_type_tv_dark = 0x7f080228;
    public static final int ic_vol_type_tv_light = 0x7f080229;
    public static final int ic_vol_unmute = 0x7f08022a;
    /**
     * The mr_button fields share a prefix with the numbered ic_mr_button series but have values of
     * their own. Nothing in this class ties one to the other, so each must be referenced by its
     * own field.
     */
    public static final int mr_button_connected_dark = 0x7f080247;
    public static final int mr_button_connected_light = 0x7f080248;
    public static final int mr_button_connecting_dark = 0x7f080249;
    public static final int mr_button_connecting_light = 0x7f08024a;
    public static final int mr_button_dark = 0x7f08024b;
    public static final int mr_button_dark_static = 0x7f08024c;
    public static final int mr_button_light = 0x7f08024d;
    public static final int mr_button_light_static = 0x7f08024e;
    /**
     * This field is declared final with no initializer, making it a blank final that Java requires
     * to be assigned exactly once in the static block. Because it is not a constant expression,
     * readers load it from this class at run time rather than inlining it.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track = 0x7f080250;
    /**
     * This is another blank final set in the static block. Its value, 0x7f080251, still falls
     * between the values of the fields on either side, so the listing stays in ascending order.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 0x7f080252;
    public static final int mr_cast_stop = 0x7f080253;
    public static final int mr_cast_thumb = 0x7f080254;
    public static final int mr_dialog_close_dark = 0x7f080255;
    public static final int mr_dialog_close_light = 0x7f080256;
    public static final int mr_dialog_material_background_dark = 0x7f080257;
    public static final int mr_dialog_material_background_light = 0x7f080258;
    /**
     * mr_group_collapse and mr_group_expand are blank finals too. Their values fall between
     * mr_dialog_material_background_light and mr_media_pause_dark, so the list remains ordered
     * even though they are assigned later.
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    public static final int mr_media_pause_dark = 0x7f08025b;
    public static final int mr_media_pause_light = 0x7f08025c;
    public static final int mr_media_play_dark = 0x7f08025d;
    public static final int mr_media_play_light = 0x7f08025e;
    public static final int mr_media_stop_dark = 0x7f08025f;
    public static final int mr_media_stop_light = 0x7f080260;
    public static final int mr_vol_type_audiotrack_dark = 0x7f080261;
    public static final int mr_vol_type_audiotrack_light = 0x7f080262;
    /**
     * The notification fields run consecutively from 0x7f080277 to 0x7f080282 (0x282 - 0x277 + 1 =
     * 12 values for 12 fields).
     */
    public static final int notification_action_background = 0x7f080277;
    public static final int notification_bg = 0x7f080278;
    public static final int notification_bg_low = 0x7f080279;
    public static final int notification_bg_low_normal = 0x7f08027a;
    public static final int notification_bg_low_pressed = 0x7f08027b;
    public static final int notification_bg_normal = 0x7f08027c;
    public static final int notification_bg_normal_pressed = 0x7f08027d;
    public static final int notification_icon_background = 0x7f08027e;
    public static final int notification_template_icon_bg = 0x7f08027f;
    public static final int notification_template_icon_low_bg = 0x7f080280;
    public static final int notification_tile_bg = 0x7f080281;
    public static final int notify_panel_notification_icon_bg = 0x7f080282;
    /**
     * The two tooltip fields close the list and hold the largest values in the class.
     */
    public static final int tooltip_frame_dark = 0x7f0802a9;
    public static final int tooltip_frame_light = 0x7f0802aa;

    static {
        // This block runs once, when the class is initialized, and always before any read of these
        // four fields returns a value. Each blank final must be assigned here exactly once:
        // dropping an assignment leaves the field unassigned, and a second assignment or an added
        // initializer on the declaration is a compile error.
        mr_cast_checkbox = 0x7f08024f;
        // The value 0x7f080251 sits between mr_cast_group_seekbar_track and
        // mr_cast_route_seekbar_track, which keeps the ascending order intact.
        mr_cast_mute_button = 0x7f080251;
        // mr_group_collapse and mr_group_expand get the consecutive values 0x7f080259 and
        // 0x7f08025a, in the same collapse-then-expand order used by the ic_group series.
        mr_group_collapse = 0x7f080259;
        mr_group_expand = 0x7f08025a;
    }
}
