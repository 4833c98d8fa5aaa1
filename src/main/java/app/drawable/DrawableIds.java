/*
 * Maps names to fixed int identifiers, held as public static final fields of a class with no
 * methods and no instance state. Each value is set once and never changes. All but one are
 * compile-time constants, which the Java compiler copies into every class that reads them, so a
 * changed value reaches those classes only after they are recompiled too. The one exception,
 * qmui_icon_scroll_bar, is filled in by the static initializer at the end and is read from the
 * field at run time. Values rise strictly in declaration order, with gaps, so no two names share a
 * value.
 */
package app.drawable;

/**
 * Final, so it cannot be subclassed; with no declared constructor Java supplies a public
 * no-argument one, but an instance would hold nothing, since every field is static.
 */
public final class DrawableIds {
	/**
	 * The first run is 86 fields with contiguous values from 2131165190 through 2131165275, each
	 * one greater than the field above it; keeping that step of one avoids clashes with the values
	 * that follow.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

	public static final int abc_action_bar_item_background_material = 2131165191;

	public static final int abc_btn_borderless_material = 2131165192;

	public static final int abc_btn_check_material = 2131165193;

	public static final int abc_btn_check_material_anim = 2131165194;

	public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

	public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

	public static final int abc_btn_colored_material = 2131165197;

	public static final int abc_btn_default_mtrl_shape = 2131165198;

	public static final int abc_btn_radio_material = 2131165199;

	public static final int abc_btn_radio_material_anim = 2131165200;

	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

	public static final int abc_cab_background_internal_bg = 2131165205;

	public static final int abc_cab_background_top_material = 2131165206;

	public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

	public static final int abc_control_background_material = 2131165208;

	public static final int abc_dialog_material_background = 2131165209;

	public static final int abc_edit_text_material = 2131165210;

	public static final int abc_ic_ab_back_material = 2131165211;

	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

	public static final int abc_ic_clear_material = 2131165213;

	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

	public static final int abc_ic_go_search_api_material = 2131165215;

	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

	public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

	public static final int abc_ic_menu_overflow_material = 2131165218;

	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

	public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

	public static final int abc_ic_search_api_material = 2131165222;

	public static final int abc_ic_star_black_16dp = 2131165223;

	public static final int abc_ic_star_black_36dp = 2131165224;

	public static final int abc_ic_star_black_48dp = 2131165225;

	public static final int abc_ic_star_half_black_16dp = 2131165226;

	public static final int abc_ic_star_half_black_36dp = 2131165227;

	public static final int abc_ic_star_half_black_48dp = 2131165228;

	public static final int abc_ic_voice_search_api_material = 2131165229;

	public static final int abc_item_background_holo_dark = 2131165230;

	public static final int abc_item_background_holo_light = 2131165231;

	public static final int abc_list_divider_material = 2131165232;

	public static final int abc_list_divider_mtrl_alpha = 2131165233;

	public static final int abc_list_focused_holo = 2131165234;

	public static final int abc_list_longpressed_holo = 2131165235;

	public static final int abc_list_pressed_holo_dark = 2131165236;

	public static final int abc_list_pressed_holo_light = 2131165237;

	public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

	public static final int abc_list_selector_background_transition_holo_light = 2131165239;

	public static final int abc_list_selector_disabled_holo_dark = 2131165240;

	public static final int abc_list_selector_disabled_holo_light = 2131165241;

	public static final int abc_list_selector_holo_dark = 2131165242;

	public static final int abc_list_selector_holo_light = 2131165243;

	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

	public static final int abc_popup_background_mtrl_mult = 2131165245;

	public static final int abc_ratingbar_indicator_material = 2131165246;

	public static final int abc_ratingbar_material = 2131165247;

	public static final int abc_ratingbar_small_material = 2131165248;

	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

	public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

	public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

	public static final int abc_seekbar_thumb_material = 2131165254;

	public static final int abc_seekbar_tick_mark_material = 2131165255;

	public static final int abc_seekbar_track_material = 2131165256;

	public static final int abc_spinner_mtrl_am_alpha = 2131165257;

	public static final int abc_spinner_textfield_background_material = 2131165258;

	public static final int abc_switch_thumb_material = 2131165259;

	public static final int abc_switch_track_mtrl_alpha = 2131165260;

	public static final int abc_tab_indicator_material = 2131165261;

	public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

	public static final int abc_text_cursor_material = 2131165263;

	public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;

	public static final int abc_text_select_handle_left_mtrl_light = 2131165265;

	public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;

	public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;

	public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;

	public static final int abc_text_select_handle_right_mtrl_light = 2131165269;

	public static final int abc_textfield_activated_mtrl_alpha = 2131165270;

	public static final int abc_textfield_default_mtrl_alpha = 2131165271;

	public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

	public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;

	public static final int abc_textfield_search_material = 2131165274;

	public static final int abc_vector_test = 2131165275;

	/**
	 * The values jump by 34 here, from 2131165275 to 2131165309, so the 33 values between them
	 * belong to no name in this class; this pair then takes 2131165309 and 2131165310.
	 */
	public static final int avd_hide_password = 2131165309;

	public static final int avd_show_password = 2131165310;

	/**
	 * A jump of 70 from the pair above. The four checkbox fields run 2131165380 to 2131165383, and
	 * the radio fields resume at 2131165387, leaving 2131165384 to 2131165386 unused here.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131165380;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165381;

	public static final int btn_checkbox_unchecked_mtrl = 2131165382;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165383;

	public static final int btn_radio_off_mtrl = 2131165387;

	public static final int btn_radio_off_to_on_mtrl_animation = 2131165388;

	public static final int btn_radio_on_mtrl = 2131165389;

	public static final int btn_radio_on_to_off_mtrl_animation = 2131165390;

	/**
	 * Six contiguous values, 2131165427 through 2131165432, after a jump of 37 from 2131165390.
	 */
	public static final int design_bottom_navigation_item_background = 2131165427;

	public static final int design_fab_background = 2131165428;

	public static final int design_ic_visibility = 2131165429;

	public static final int design_ic_visibility_off = 2131165430;

	public static final int design_password_eye = 2131165431;

	public static final int design_snackbar_background = 2131165432;

	/**
	 * This run is not contiguous: values go 2131165585, 2131165594, 2131165597, 2131165601 and
	 * 2131165602, then 2131165604 through 2131165609 step by one, so a new field here needs a
	 * value checked against both neighbours.
	 */
	public static final int ic_calendar_black_24dp = 2131165585;

	public static final int ic_clear_black_24dp = 2131165594;

	public static final int ic_edit_black_24dp = 2131165597;

	public static final int ic_keyboard_arrow_left_black_24dp = 2131165601;

	public static final int ic_keyboard_arrow_right_black_24dp = 2131165602;

	public static final int ic_menu_arrow_down_black_24dp = 2131165604;

	public static final int ic_menu_arrow_up_black_24dp = 2131165605;

	public static final int ic_mtrl_checked_circle = 2131165606;

	public static final int ic_mtrl_chip_checked_black = 2131165607;

	public static final int ic_mtrl_chip_checked_circle = 2131165608;

	public static final int ic_mtrl_chip_close_circle = 2131165609;

	/**
	 * Nine contiguous values from 2131165721 to 2131165729, continued without a break by
	 * navigation_empty_icon at 2131165730.
	 */
	public static final int mtrl_dialog_background = 2131165721;

	public static final int mtrl_dropdown_arrow = 2131165722;

	public static final int mtrl_ic_arrow_drop_down = 2131165723;

	public static final int mtrl_ic_arrow_drop_up = 2131165724;

	public static final int mtrl_ic_cancel = 2131165725;

	public static final int mtrl_ic_error = 2131165726;

	public static final int mtrl_popupmenu_background = 2131165727;

	public static final int mtrl_popupmenu_background_dark = 2131165728;

	public static final int mtrl_tabs_default_indicator = 2131165729;

	public static final int navigation_empty_icon = 2131165730;

	/**
	 * Twelve fields from 2131165739 to 2131165750, one apart, so 2131165750 minus 2131165739 plus
	 * one gives the field count of this run.
	 */
	public static final int notification_action_background = 2131165739;

	public static final int notification_bg = 2131165740;

	public static final int notification_bg_low = 2131165741;

	public static final int notification_bg_low_normal = 2131165742;

	public static final int notification_bg_low_pressed = 2131165743;

	public static final int notification_bg_normal = 2131165744;

	public static final int notification_bg_normal_pressed = 2131165745;

	public static final int notification_icon_background = 2131165746;

	public static final int notification_template_icon_bg = 2131165747;

	public static final int notification_template_icon_low_bg = 2131165748;

	public static final int notification_tile_bg = 2131165749;

	public static final int notify_panel_notification_icon_bg = 2131165750;

	/**
	 * Thirty-three fields cover 2131165806 through 2131165838 with no gap, counting
	 * qmui_icon_scroll_bar, whose value is set in the static block rather than on its own line.
	 */
	public static final int qmui_divider = 2131165806;

	public static final int qmui_divider_bottom_bitmap = 2131165807;

	public static final int qmui_divider_top_bitmap = 2131165808;

	public static final int qmui_icon_checkbox_checked = 2131165809;

	public static final int qmui_icon_checkbox_normal = 2131165810;

	public static final int qmui_icon_checkmark = 2131165811;

	public static final int qmui_icon_chevron = 2131165812;

	public static final int qmui_icon_notify_done = 2131165813;

	public static final int qmui_icon_notify_error = 2131165814;

	public static final int qmui_icon_notify_info = 2131165815;

	public static final int qmui_icon_popup_close = 2131165816;

	public static final int qmui_icon_popup_close_with_bg = 2131165817;

	public static final int qmui_icon_pull_down = 2131165818;

	public static final int qmui_icon_quick_action_more_arrow_left = 2131165819;

	public static final int qmui_icon_quick_action_more_arrow_right = 2131165820;

	/**
	 * It has no initializer on this line, so Java's definite-assignment rules require the static
	 * block below to assign it exactly once. Because it is not a constant variable, it cannot
	 * serve as a switch case label, and reading it from another class first runs this class's
	 * initialization.
	 */
	public static final int qmui_icon_scroll_bar;

	public static final int qmui_icon_switch_checked = 2131165822;

	public static final int qmui_icon_switch_normal = 2131165823;

	public static final int qmui_icon_tip_new = 2131165824;

	public static final int qmui_icon_topbar_back = 2131165825;

	public static final int qmui_popup_arrow_down = 2131165826;

	public static final int qmui_popup_bg = 2131165827;

	public static final int qmui_s_checkbox = 2131165828;

	public static final int qmui_s_icon_switch = 2131165829;

	public static final int qmui_s_list_item_bg_1 = 2131165830;

	public static final int qmui_s_list_item_bg_2 = 2131165831;

	public static final int qmui_s_switch_thumb = 2131165832;

	public static final int qmui_s_switch_track = 2131165833;

	public static final int qmui_switch_thumb = 2131165834;

	public static final int qmui_switch_thumb_checked = 2131165835;

	public static final int qmui_switch_track = 2131165836;

	public static final int qmui_switch_track_checked = 2131165837;

	public static final int qmui_tips_point = 2131165838;

	/**
	 * After qmui_tips_point at 2131165838 the values jump by 130 to 2131165968, the largest gap in
	 * the class.
	 */
	public static final int test_custom_background = 2131165968;

	/**
	 * These last two follow a jump of 5 from 2131165968 and sit one apart at 2131165973 and
	 * 2131165974, the highest values declared.
	 */
	public static final int tooltip_frame_dark = 2131165973;

	public static final int tooltip_frame_light = 2131165974;

	// Assigned at class initialization, so it is not a compile-time constant
	static {
		// 2131165821 falls between qmui_icon_quick_action_more_arrow_right at 2131165820 and
		// qmui_icon_switch_checked at 2131165822, so the unbroken run from 2131165806 to
		// 2131165838 and the strictly rising order of the class hold with this value. The field
		// gets its value only when this block runs, which happens once, at class initialization.
		qmui_icon_scroll_bar = 2131165821;
	}
}
