/*
 * Maps each dimension resource name visible to the media router package onto the integer
 * identifier that Android resource lookups expect. All fields are public static final ints with
 * literal values, so there is no behaviour, no state that changes and no required call order.
 * Callers pass a field to a Resources or Context lookup, such as getDimensionPixelSize, and the
 * resource table supplies the actual measurement for the current configuration. Values rise in the
 * same order as the names, which keeps each identifier distinct, but they are not contiguous.
 */
package androidx.mediarouter;

/**
 * Holds only identifiers, never the measurements themselves, so changing a number here does not
 * change a size on screen; it changes which resource entry is fetched. Each field is a constant
 * variable under the Java language rules, so classes that read it get the literal built in when
 * they are compiled. Editing a value here therefore does not reach classes compiled earlier, and a
 * mismatch with the resource table would make lookups fail or return the wrong entry.
 */
public final class R$dimen {
    /**
     * The abc_ prefixed block runs from here through the text sizes, with values climbing by one
     * per field, so this first entry, 2131165198, is followed by 2131165199 and so on. Keep new
     * entries in name order, or the rising pattern that makes duplicates easy to spot is lost.
     */
    public static final int abc_action_bar_content_inset_material = 2131165198;
    public static final int abc_action_bar_content_inset_with_nav = 2131165199;
    public static final int abc_action_bar_default_height_material = 2131165200;
    public static final int abc_action_bar_default_padding_end_material = 2131165201;
    public static final int abc_action_bar_default_padding_start_material = 2131165202;
    public static final int abc_action_bar_elevation_material = 2131165203;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165204;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165205;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165206;
    public static final int abc_action_bar_stacked_max_height = 2131165207;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165208;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165209;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165210;
    public static final int abc_action_button_min_height_material = 2131165211;
    public static final int abc_action_button_min_width_material = 2131165212;
    public static final int abc_action_button_min_width_overflow_material = 2131165213;
    /**
     * Identifiers stay one apart here: abc_alert_dialog_button_bar_height is 2131165214 and
     * abc_alert_dialog_button_dimen is 2131165215, so each name still resolves to its own entry.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131165214;
    public static final int abc_alert_dialog_button_dimen = 2131165215;
    public static final int abc_button_inset_horizontal_material = 2131165216;
    public static final int abc_button_inset_vertical_material = 2131165217;
    public static final int abc_button_padding_horizontal_material = 2131165218;
    public static final int abc_button_padding_vertical_material = 2131165219;
    public static final int abc_cascading_menus_min_smallest_width = 2131165220;
    public static final int abc_config_prefDialogWidth = 2131165221;
    public static final int abc_control_corner_material = 2131165222;
    public static final int abc_control_inset_material = 2131165223;
    public static final int abc_control_padding_material = 2131165224;
    public static final int abc_dialog_corner_radius_material = 2131165225;
    /**
     * The major and minor pairs are separate identifiers, so code that picks one by orientation
     * must pass the matching field. For example, abc_dialog_fixed_width_major is 2131165228 and
     * abc_dialog_fixed_width_minor is 2131165229.
     */
    public static final int abc_dialog_fixed_height_major = 2131165226;
    public static final int abc_dialog_fixed_height_minor = 2131165227;
    public static final int abc_dialog_fixed_width_major = 2131165228;
    public static final int abc_dialog_fixed_width_minor = 2131165229;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165230;
    public static final int abc_dialog_list_padding_top_no_title = 2131165231;
    public static final int abc_dialog_min_width_major = 2131165232;
    public static final int abc_dialog_min_width_minor = 2131165233;
    public static final int abc_dialog_padding_material = 2131165234;
    public static final int abc_dialog_padding_top_material = 2131165235;
    public static final int abc_dialog_title_divider_material = 2131165236;
    public static final int abc_disabled_alpha_material_dark = 2131165237;
    public static final int abc_disabled_alpha_material_light = 2131165238;
    public static final int abc_dropdownitem_icon_width = 2131165239;
    public static final int abc_dropdownitem_text_padding_left = 2131165240;
    public static final int abc_dropdownitem_text_padding_right = 2131165241;
    public static final int abc_edit_text_inset_bottom_material = 2131165242;
    public static final int abc_edit_text_inset_horizontal_material = 2131165243;
    public static final int abc_edit_text_inset_top_material = 2131165244;
    public static final int abc_floating_window_z = 2131165245;
    public static final int abc_list_item_height_large_material = 2131165246;
    public static final int abc_list_item_height_material = 2131165247;
    public static final int abc_list_item_height_small_material = 2131165248;
    public static final int abc_list_item_padding_horizontal_material = 2131165249;
    public static final int abc_panel_menu_list_width = 2131165250;
    public static final int abc_progress_bar_height_material = 2131165251;
    public static final int abc_search_view_preferred_height = 2131165252;
    public static final int abc_search_view_preferred_width = 2131165253;
    public static final int abc_seekbar_track_background_height_material = 2131165254;
    public static final int abc_seekbar_track_progress_height_material = 2131165255;
    public static final int abc_select_dialog_padding_start_material = 2131165256;
    /**
     * The sequence skips here: the previous field is 2131165256 and this one is 2131165260, a gap
     * of four. Identifiers cannot be derived by adding an offset to a neighbour; always reference
     * the named field.
     */
    public static final int abc_switch_padding = 2131165260;
    /**
     * Text sizes are still dimension identifiers. Whether the caller gets a float from
     * getDimension or a rounded integer from getDimensionPixelSize depends on the call made, not
     * on this table.
     */
    public static final int abc_text_size_body_1_material = 2131165261;
    public static final int abc_text_size_body_2_material = 2131165262;
    public static final int abc_text_size_button_material = 2131165263;
    public static final int abc_text_size_caption_material = 2131165264;
    public static final int abc_text_size_display_1_material = 2131165265;
    public static final int abc_text_size_display_2_material = 2131165266;
    public static final int abc_text_size_display_3_material = 2131165267;
    public static final int abc_text_size_display_4_material = 2131165268;
    public static final int abc_text_size_headline_material = 2131165269;
    public static final int abc_text_size_large_material = 2131165270;
    public static final int abc_text_size_medium_material = 2131165271;
    public static final int abc_text_size_menu_header_material = 2131165272;
    public static final int abc_text_size_menu_material = 2131165273;
    public static final int abc_text_size_small_material = 2131165274;
    public static final int abc_text_size_subhead_material = 2131165275;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165276;
    public static final int abc_text_size_title_material = 2131165277;
    public static final int abc_text_size_title_material_toolbar = 2131165278;
    /**
     * A larger jump occurs at the start of the compat_ block: the last abc_ field is 2131165278
     * and this one is 2131165342, a difference of 64.
     */
    public static final int compat_button_inset_horizontal_material = 2131165342;
    public static final int compat_button_inset_vertical_material = 2131165343;
    public static final int compat_button_padding_horizontal_material = 2131165344;
    public static final int compat_button_padding_vertical_material = 2131165345;
    public static final int compat_control_corner_material = 2131165346;
    public static final int compat_notification_large_icon_max_height = 2131165347;
    public static final int compat_notification_large_icon_max_width = 2131165348;
    /**
     * The alpha names sit among the dimension identifiers with the same int type. Nothing in this
     * class records how their stored values should be read.
     */
    public static final int disabled_alpha_material_dark = 2131165397;
    public static final int disabled_alpha_material_light = 2131165398;
    /**
     * The three fastscroll entries are consecutive, from 2131165412 to 2131165414. Code that looks
     * them up should use each name rather than iterate over the range.
     */
    public static final int fastscroll_default_thickness = 2131165412;
    public static final int fastscroll_margin = 2131165413;
    public static final int fastscroll_minimum_range = 2131165414;
    public static final int highlight_alpha_material_colored = 2131165422;
    public static final int highlight_alpha_material_dark = 2131165423;
    public static final int highlight_alpha_material_light = 2131165424;
    public static final int hint_alpha_material_dark = 2131165425;
    public static final int hint_alpha_material_light = 2131165426;
    public static final int hint_pressed_alpha_material_dark = 2131165427;
    public static final int hint_pressed_alpha_material_light = 2131165428;
    /**
     * The item_touch_helper identifiers follow the hint_ group directly, at 2131165429 after
     * 2131165428, with no gap between the two prefixes.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165429;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165430;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165431;
    /**
     * The mr_ entries carry this package's own prefix. They form one unbroken run from 2131165467
     * to 2131165481, which is 15 identifiers for the 15 fields.
     */
    public static final int mr_cast_group_volume_seekbar_height = 2131165467;
    public static final int mr_cast_meta_art_size = 2131165468;
    public static final int mr_cast_meta_subtitle_text_size = 2131165469;
    public static final int mr_cast_route_volume_seekbar_height = 2131165470;
    public static final int mr_cast_seekbar_thumb_size = 2131165471;
    public static final int mr_controller_volume_group_list_item_height = 2131165472;
    public static final int mr_controller_volume_group_list_item_icon_size = 2131165473;
    public static final int mr_controller_volume_group_list_max_height = 2131165474;
    public static final int mr_controller_volume_group_list_padding_top = 2131165475;
    /**
     * These mr_ dialog widths are distinct from the abc_dialog_fixed_width pair above, 2131165476
     * against 2131165228 for the major width. Swapping one name for the other silently fetches a
     * different resource entry.
     */
    public static final int mr_dialog_fixed_width_major = 2131165476;
    public static final int mr_dialog_fixed_width_minor = 2131165477;
    public static final int mr_dynamic_dialog_header_text_size = 2131165478;
    public static final int mr_dynamic_dialog_route_text_size = 2131165479;
    public static final int mr_dynamic_dialog_row_height = 2131165480;
    public static final int mr_dynamic_volume_group_list_item_height = 2131165481;
    /**
     * The notification block jumps from the last mr_ value, 2131165481, to 2131165677 here, then
     * rises by one per field to 2131165691.
     */
    public static final int notification_action_icon_size = 2131165677;
    public static final int notification_action_text_size = 2131165678;
    public static final int notification_big_circle_margin = 2131165679;
    public static final int notification_content_margin_start = 2131165680;
    public static final int notification_large_icon_height = 2131165681;
    public static final int notification_large_icon_width = 2131165682;
    public static final int notification_main_column_padding_top = 2131165683;
    public static final int notification_media_narrow_margin = 2131165684;
    public static final int notification_right_icon_size = 2131165685;
    public static final int notification_right_side_padding_top = 2131165686;
    public static final int notification_small_icon_background_padding = 2131165687;
    public static final int notification_small_icon_size_as_large = 2131165688;
    public static final int notification_subtext_size = 2131165689;
    public static final int notification_top_pad = 2131165690;
    public static final int notification_top_pad_large_text = 2131165691;
    /**
     * The tooltip identifiers end the table, and 2131165716 is the highest value in it. A new name
     * sorting after tooltip_y_offset_touch would need a value above that to keep the rising order.
     */
    public static final int tooltip_corner_radius = 2131165709;
    public static final int tooltip_horizontal_padding = 2131165710;
    public static final int tooltip_margin = 2131165711;
    public static final int tooltip_precise_anchor_extra_offset = 2131165712;
    public static final int tooltip_precise_anchor_threshold = 2131165713;
    public static final int tooltip_vertical_padding = 2131165714;
    public static final int tooltip_y_offset_non_touch = 2131165715;
    public static final int tooltip_y_offset_touch = 2131165716;
}
