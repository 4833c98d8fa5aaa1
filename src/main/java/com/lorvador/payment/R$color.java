/*
 * Maps each color resource name of the application package to the integer ID that Android resource
 * lookups take. Every ID packs three fields into one int: the top byte 0x7f marks the
 * application's own package, the next byte 0x05 marks the color type, and the low 16 bits number
 * the entries. Numbering starts at zero and rises by one per name, in byte order of the names,
 * with no gaps and no two names sharing an ID. The class holds no state and no behaviour: callers
 * read a field and hand the int to a lookup. Because the numbers must match the resource table the
 * app is packaged with, a field's value cannot be changed here by hand without that table changing
 * too.
 */
package com.lorvador.payment;

/**
 * Holds 549 static final int fields, and nothing else apart from the private constructor. The
 * fields are compile-time constants, so Java copies each value into every class that reads it. A
 * class compiled against an older copy of this table keeps the old numbers until it is recompiled.
 * A mismatch like that does not fail at compile time; it shows up at run time as the wrong color
 * or a missing resource. The '$' in the class name is an ordinary Java identifier character, so
 * code refers to the class by that exact name.
 */
public final class R$color {
  /**
   * Entry 0 of the color type, so its value is exactly the type base 0x7f050000, or 2131034112 in
   * decimal. It comes ahead of every lowercase name because ordering is by character code: 'C' is
   * 0x43 and 'a' is 0x61. Giving this name a lowercase first letter would move it to a different
   * slot and shift every entry between the old and new positions.
   */
  public static final int C_white = 0x7f050000;

  /**
   * Entry 1 (0x7f050001 = 2131034113). Names sharing a prefix, such as the ab_face_ group, sit
   * next to each other only because of the sort order. The numbers themselves carry no grouping,
   * so code must never work out one color's ID by adding an offset to another's.
   */
  public static final int ab_face_color_alpha40white = 0x7f050001;

  public static final int ab_face_color_c_white = 0x7f050002;

  public static final int ab_face_color_red = 0x7f050003;

  public static final int ab_face_color_white = 0x7f050004;

  public static final int ab_face_dialog_content = 0x7f050005;

  public static final int ab_face_dialog_negative = 0x7f050006;

  public static final int ab_face_dialog_positive = 0x7f050007;

  /**
   * Comes right after the ab_face_ entries because, when two names share "ab", the next characters
   * are compared: '_' is 0x5F and 'c' is 0x63. Every ab_ name therefore ranks before every abc_
   * name. This block runs from entry 8 to entry 32 (0x7f050008 to 0x7f050020).
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f050008;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f050009;

  public static final int abc_btn_colored_borderless_text_material = 0x7f05000a;

  public static final int abc_btn_colored_text_material = 0x7f05000b;

  public static final int abc_color_highlight_material = 0x7f05000c;

  public static final int abc_decor_view_status_guard = 0x7f05000d;

  public static final int abc_decor_view_status_guard_light = 0x7f05000e;

  public static final int abc_hint_foreground_material_dark = 0x7f05000f;

  public static final int abc_hint_foreground_material_light = 0x7f050010;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f050011;

  public static final int abc_primary_text_disable_only_material_light = 0x7f050012;

  public static final int abc_primary_text_material_dark = 0x7f050013;

  public static final int abc_primary_text_material_light = 0x7f050014;

  public static final int abc_search_url_text = 0x7f050015;

  public static final int abc_search_url_text_normal = 0x7f050016;

  public static final int abc_search_url_text_pressed = 0x7f050017;

  public static final int abc_search_url_text_selected = 0x7f050018;

  public static final int abc_secondary_text_material_dark = 0x7f050019;

  public static final int abc_secondary_text_material_light = 0x7f05001a;

  public static final int abc_tint_btn_checkable = 0x7f05001b;

  public static final int abc_tint_default = 0x7f05001c;

  public static final int abc_tint_edittext = 0x7f05001d;

  public static final int abc_tint_seek_thumb = 0x7f05001e;

  public static final int abc_tint_spinner = 0x7f05001f;

  public static final int abc_tint_switch_track = 0x7f050020;

  /**
   * Entry 0x21 = 33. From here the table moves out of the abc_ prefix into names starting "acc".
   * Shared prefixes are what keep related resources next to each other, and the IDs just count up
   * through the sorted list.
   */
  public static final int accent_material_dark = 0x7f050021;

  public static final int accent_material_light = 0x7f050022;

  public static final int activity_bg = 0x7f050023;

  public static final int aliceblue = 0x7f050024;

  public static final int alpha40white = 0x7f050025;

  public static final int androidx_core_ripple_material_light = 0x7f050026;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f050027;

  public static final int antiquewhite = 0x7f050028;

  public static final int aqua = 0x7f050029;

  public static final int aquamarine = 0x7f05002a;

  public static final int azure = 0x7f05002b;

  public static final int background_floating_material_dark = 0x7f05002c;

  public static final int background_floating_material_light = 0x7f05002d;

  public static final int background_material_dark = 0x7f05002e;

  public static final int background_material_light = 0x7f05002f;

  /**
   * Entry 0x30 = 48, placed after the four background_ names because "ban" ranks after "bac" ('n'
   * is greater than 'c'). The ID comes only from the entry's position in the sorted list.
   * Characters inside the name affect nothing but that position.
   */
  public static final int bank_FF6C6C6C = 0x7f050030;

  public static final int bank_bg01 = 0x7f050031;

  public static final int bank_bg02 = 0x7f050032;

  public static final int beige = 0x7f050033;

  public static final int bgd_app = 0x7f050034;

  public static final int bgd_app_a = 0x7f050035;

  public static final int bgd_btn_a = 0x7f050036;

  public static final int bgd_frame = 0x7f050037;

  public static final int bgd_line = 0x7f050038;

  public static final int bgd_list = 0x7f050039;

  public static final int bgd_main = 0x7f05003a;

  public static final int bgd_picture = 0x7f05003b;

  public static final int bgd_search = 0x7f05003c;

  public static final int bgd_txt = 0x7f05003d;

  public static final int bisque = 0x7f05003e;

  /**
   * Entry 0x3f = 63 (decimal value 2131034175). Short plain names are placed among the longer
   * prefixed ones purely by character order, never by meaning. This is why black sits between
   * bisque and blanchedalmond rather than near white at the end of the table.
   */
  public static final int black = 0x7f05003f;

  public static final int blanchedalmond = 0x7f050040;

  public static final int blue = 0x7f050041;

  public static final int blueviolet = 0x7f050042;

  public static final int bottom_bg = 0x7f050043;

  public static final int bright_foreground_disabled_material_dark = 0x7f050044;

  public static final int bright_foreground_disabled_material_light = 0x7f050045;

  public static final int bright_foreground_inverse_material_dark = 0x7f050046;

  public static final int bright_foreground_inverse_material_light = 0x7f050047;

  public static final int bright_foreground_material_dark = 0x7f050048;

  public static final int bright_foreground_material_light = 0x7f050049;

  public static final int brown = 0x7f05004a;

  public static final int btn_cancel_color = 0x7f05004b;

  public static final int btn_confirm_color = 0x7f05004c;

  public static final int btn_filled_blue_bg_disabled = 0x7f05004d;

  public static final int btn_filled_blue_bg_normal = 0x7f05004e;

  public static final int btn_filled_blue_bg_pressed = 0x7f05004f;

  public static final int btn_ghost_blue_border_disabled = 0x7f050050;

  public static final int btn_ghost_blue_border_normal = 0x7f050051;

  public static final int btn_ghost_blue_border_pressed = 0x7f050052;

  public static final int btn_ghost_blue_text_disabled = 0x7f050053;

  public static final int btn_ghost_blue_text_normal = 0x7f050054;

  public static final int btn_ghost_blue_text_pressed = 0x7f050055;

  public static final int burlywood = 0x7f050056;

  public static final int button_material_dark = 0x7f050057;

  public static final int button_material_light = 0x7f050058;

  public static final int cadetblue = 0x7f050059;

  public static final int cardview_dark_background = 0x7f05005a;

  public static final int cardview_light_background = 0x7f05005b;

  public static final int cardview_shadow_end_color = 0x7f05005c;

  public static final int cardview_shadow_start_color = 0x7f05005d;

  public static final int chartreuse = 0x7f05005e;

  public static final int checkbox_themeable_attribute_color = 0x7f05005f;

  public static final int chocolate = 0x7f050060;

  /**
   * Entry 0x61 = 97, placed before color_text_01 because 'A' (0x41) ranks below '_' (0x5F).
   * Capitals inside a name sort ahead of underscores and lowercase letters at the same position.
   * Renaming with a different case would therefore reorder entries, not just relabel one.
   */
  public static final int colorAccent = 0x7f050061;

  public static final int colorPrimary = 0x7f050062;

  public static final int colorPrimaryDark = 0x7f050063;

  public static final int color_text_01 = 0x7f050064;

  public static final int color_text_02 = 0x7f050065;

  public static final int color_text_03 = 0x7f050066;

  public static final int common_province_background = 0x7f050067;

  public static final int common_selection_item_bar = 0x7f050068;

  public static final int common_text = 0x7f050069;

  public static final int common_text_light_dark_color = 0x7f05006a;

  public static final int common_white_button_pressed = 0x7f05006b;

  public static final int common_white_color = 0x7f05006c;

  public static final int coral = 0x7f05006d;

  public static final int cornflowerblue = 0x7f05006e;

  public static final int cornsilk = 0x7f05006f;

  /**
   * The cp_ block runs from entry 0x70 to 0x78. It follows the plain "co" and "cr"-free names
   * because "cp" ranks after "co". Within the block, cp_colorAccent comes before cp_color_gray by
   * the same capital-before-underscore rule as colorAccent.
   */
  public static final int cp_colorAccent = 0x7f050070;

  public static final int cp_colorPrimary = 0x7f050071;

  public static final int cp_colorPrimaryDark = 0x7f050072;

  public static final int cp_color_gray = 0x7f050073;

  public static final int cp_color_gray_dark = 0x7f050074;

  public static final int cp_color_gray_deep = 0x7f050075;

  public static final int cp_color_gray_light = 0x7f050076;

  public static final int cp_color_grid_item_bg = 0x7f050077;

  public static final int cp_color_section_bg = 0x7f050078;

  public static final int crimson = 0x7f050079;

  public static final int cyan = 0x7f05007a;

  public static final int darkblue = 0x7f05007b;

  public static final int darkcyan = 0x7f05007c;

  public static final int darkgoldenrod = 0x7f05007d;

  /**
   * The darkgray / darkgrey spelling pair does not share one ID, and the two are not even
   * adjacent. darkgray is entry 0x7e, darkgreen falls between them at 0x7f, and darkgrey is 0x80.
   * Each spelling is its own resource, so swapping one for the other in code selects a different
   * entry.
   */
  public static final int darkgray = 0x7f05007e;

  public static final int darkgreen = 0x7f05007f;

  public static final int darkgrey = 0x7f050080;

  public static final int darkkhaki = 0x7f050081;

  public static final int darkmagenta = 0x7f050082;

  public static final int darkolivegreen = 0x7f050083;

  public static final int darkorange = 0x7f050084;

  public static final int darkorchid = 0x7f050085;

  public static final int darkred = 0x7f050086;

  public static final int darksalmon = 0x7f050087;

  public static final int darkseagreen = 0x7f050088;

  public static final int darkslateblue = 0x7f050089;

  public static final int darkslategray = 0x7f05008a;

  public static final int darkslategrey = 0x7f05008b;

  public static final int darkturquoise = 0x7f05008c;

  public static final int darkviolet = 0x7f05008d;

  public static final int deeppink = 0x7f05008e;

  public static final int deepskyblue = 0x7f05008f;

  /**
   * The design_ block runs from entry 0x90 to 0xb5. Its dark_default names come before the plain
   * default names because 'a' ranks below 'e' at the fifth character after "design_d". Adding a
   * color anywhere inside this range would shift every later ID, including all the design_ entries
   * that follow it.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f050090;

  public static final int design_box_stroke_color = 0x7f050091;

  public static final int design_dark_default_color_background = 0x7f050092;

  public static final int design_dark_default_color_error = 0x7f050093;

  public static final int design_dark_default_color_on_background = 0x7f050094;

  public static final int design_dark_default_color_on_error = 0x7f050095;

  public static final int design_dark_default_color_on_primary = 0x7f050096;

  public static final int design_dark_default_color_on_secondary = 0x7f050097;

  public static final int design_dark_default_color_on_surface = 0x7f050098;

  public static final int design_dark_default_color_primary = 0x7f050099;

  public static final int design_dark_default_color_primary_dark = 0x7f05009a;

  public static final int design_dark_default_color_primary_variant = 0x7f05009b;

  public static final int design_dark_default_color_secondary = 0x7f05009c;

  public static final int design_dark_default_color_secondary_variant = 0x7f05009d;

  public static final int design_dark_default_color_surface = 0x7f05009e;

  public static final int design_default_color_background = 0x7f05009f;

  public static final int design_default_color_error = 0x7f0500a0;

  public static final int design_default_color_on_background = 0x7f0500a1;

  public static final int design_default_color_on_error = 0x7f0500a2;

  public static final int design_default_color_on_primary = 0x7f0500a3;

  public static final int design_default_color_on_secondary = 0x7f0500a4;

  public static final int design_default_color_on_surface = 0x7f0500a5;

  public static final int design_default_color_primary = 0x7f0500a6;

  public static final int design_default_color_primary_dark = 0x7f0500a7;

  public static final int design_default_color_primary_variant = 0x7f0500a8;

  public static final int design_default_color_secondary = 0x7f0500a9;

  public static final int design_default_color_secondary_variant = 0x7f0500aa;

  public static final int design_default_color_surface = 0x7f0500ab;

  public static final int design_error = 0x7f0500ac;

  public static final int design_fab_shadow_end_color = 0x7f0500ad;

  public static final int design_fab_shadow_mid_color = 0x7f0500ae;

  public static final int design_fab_shadow_start_color = 0x7f0500af;

  public static final int design_fab_stroke_end_inner_color = 0x7f0500b0;

  public static final int design_fab_stroke_end_outer_color = 0x7f0500b1;

  public static final int design_fab_stroke_top_inner_color = 0x7f0500b2;

  public static final int design_fab_stroke_top_outer_color = 0x7f0500b3;

  public static final int design_icon_tint = 0x7f0500b4;

  public static final int design_snackbar_background_color = 0x7f0500b5;

  /**
   * Entry 0xb6 = 182. The name is kept exactly as spelled, because the spelling decides where it
   * sorts. Correcting the spelling would move the entry to a different position in the table and
   * renumber the names in between.
   */
  public static final int detile_parent_normalbg = 0x7f0500b6;

  public static final int detile_parent_rp_upperbodybg = 0x7f0500b7;

  public static final int dialog_title = 0x7f0500b8;

  public static final int dim_foreground_disabled_material_dark = 0x7f0500b9;

  public static final int dim_foreground_disabled_material_light = 0x7f0500ba;

  public static final int dim_foreground_material_dark = 0x7f0500bb;

  public static final int dim_foreground_material_light = 0x7f0500bc;

  public static final int dimgray = 0x7f0500bd;

  public static final int dimgrey = 0x7f0500be;

  public static final int dodgerblue = 0x7f0500bf;

  public static final int error_color_material_dark = 0x7f0500c0;

  public static final int error_color_material_light = 0x7f0500c1;

  public static final int faceCaptchaTip = 0x7f0500c2;

  public static final int faceCaptchaTipSuccess = 0x7f0500c3;

  public static final int firebrick = 0x7f0500c4;

  public static final int floralwhite = 0x7f0500c5;

  public static final int foreground_material_dark = 0x7f0500c6;

  public static final int foreground_material_light = 0x7f0500c7;

  public static final int forestgreen = 0x7f0500c8;

  public static final int frame_blue = 0x7f0500c9;

  public static final int fuchsia = 0x7f0500ca;

  public static final int gainsboro = 0x7f0500cb;

  public static final int gap_line = 0x7f0500cc;

  public static final int ghostwhite = 0x7f0500cd;

  public static final int gold = 0x7f0500ce;

  public static final int goldenrod = 0x7f0500cf;

  public static final int gray = 0x7f0500d0;

  public static final int gray_a30 = 0x7f0500d1;

  public static final int gray_light = 0x7f0500d2;

  public static final int green = 0x7f0500d3;

  public static final int greenyellow = 0x7f0500d4;

  public static final int grey = 0x7f0500d5;

  public static final int highlighted_text_material_dark = 0x7f0500d6;

  public static final int highlighted_text_material_light = 0x7f0500d7;

  public static final int honeydew = 0x7f0500d8;

  public static final int hotpink = 0x7f0500d9;

  /**
   * Entry 0xda = 218. The three identity_ names are consecutive (0xda, 0xdb, 0xdc) only because
   * nothing else sorts between "identity_p" and "identity_w". The order inside the group is
   * alphabetical: primary, transparent, white.
   */
  public static final int identity_primary = 0x7f0500da;

  public static final int identity_transparent = 0x7f0500db;

  public static final int identity_white = 0x7f0500dc;

  public static final int indianred = 0x7f0500dd;

  public static final int indicator_color = 0x7f0500de;

  public static final int indigo = 0x7f0500df;

  public static final int input_stock = 0x7f0500e0;

  public static final int ivory = 0x7f0500e1;

  public static final int khaki = 0x7f0500e2;

  public static final int lavender = 0x7f0500e3;

  public static final int lavenderblush = 0x7f0500e4;

  public static final int lawngreen = 0x7f0500e5;

  public static final int lemonchiffon = 0x7f0500e6;

  public static final int lightblue = 0x7f0500e7;

  public static final int lightcoral = 0x7f0500e8;

  public static final int lightcyan = 0x7f0500e9;

  public static final int lightgoldenrodyellow = 0x7f0500ea;

  public static final int lightgray = 0x7f0500eb;

  public static final int lightgreen = 0x7f0500ec;

  public static final int lightgrey = 0x7f0500ed;

  public static final int lightpink = 0x7f0500ee;

  public static final int lightsalmon = 0x7f0500ef;

  public static final int lightseagreen = 0x7f0500f0;

  public static final int lightskyblue = 0x7f0500f1;

  public static final int lightslategray = 0x7f0500f2;

  public static final int lightslategrey = 0x7f0500f3;

  public static final int lightsteelblue = 0x7f0500f4;

  public static final int lightyellow = 0x7f0500f5;

  public static final int liji_c_blue = 0x7f0500f6;

  public static final int liji_material_blue_500 = 0x7f0500f7;

  public static final int liji_material_blue_700 = 0x7f0500f8;

  public static final int liji_material_red_500 = 0x7f0500f9;

  public static final int liji_material_red_700 = 0x7f0500fa;

  public static final int lime = 0x7f0500fb;

  public static final int limegreen = 0x7f0500fc;

  /**
   * Entry 0xfd = 253, placed ahead of line_color (0xfe) because 'B' (0x42) ranks below '_' (0x5F).
   * Case-sensitive order is applied at every character position, not just the first.
   */
  public static final int lineBgd = 0x7f0500fd;

  public static final int line_color = 0x7f0500fe;

  /**
   * Entry 0xff = 255, the last index that fits in one byte. The next name, list_bgd, gets 0x100 =
   * 256, and the value 0x7f050100 keeps the same package and type bytes. That is because the entry
   * field is the whole low 16 bits, which can hold up to 65536 entries per type.
   */
  public static final int linen = 0x7f0500ff;

  public static final int list_bgd = 0x7f050100;

  /**
   * Entry 0x101 = 257. The table has now passed the one-byte boundary with no gap and no change to
   * the upper half of the value. It follows that the difference between any two fields here is
   * exactly their distance in sorted order.
   */
  public static final int location_circle_bg = 0x7f050101;

  public static final int lucky_bgd = 0x7f050102;

  public static final int magenta = 0x7f050103;

  public static final int maroon = 0x7f050104;

  public static final int material_blue_grey_800 = 0x7f050105;

  public static final int material_blue_grey_900 = 0x7f050106;

  public static final int material_blue_grey_950 = 0x7f050107;

  public static final int material_deep_teal_200 = 0x7f050108;

  public static final int material_deep_teal_500 = 0x7f050109;

  public static final int material_grey_100 = 0x7f05010a;

  public static final int material_grey_300 = 0x7f05010b;

  public static final int material_grey_50 = 0x7f05010c;

  public static final int material_grey_600 = 0x7f05010d;

  public static final int material_grey_800 = 0x7f05010e;

  public static final int material_grey_850 = 0x7f05010f;

  public static final int material_grey_900 = 0x7f050110;

  /**
   * The material_on_ names run from entry 0x111 to 0x119 in sets of three for background, primary
   * and surface. Within each set, disabled comes before emphasis because 'd' ranks below 'e'.
   */
  public static final int material_on_background_disabled = 0x7f050111;

  public static final int material_on_background_emphasis_high_type = 0x7f050112;

  public static final int material_on_background_emphasis_medium = 0x7f050113;

  public static final int material_on_primary_disabled = 0x7f050114;

  public static final int material_on_primary_emphasis_high_type = 0x7f050115;

  public static final int material_on_primary_emphasis_medium = 0x7f050116;

  public static final int material_on_surface_disabled = 0x7f050117;

  public static final int material_on_surface_emphasis_high_type = 0x7f050118;

  public static final int material_on_surface_emphasis_medium = 0x7f050119;

  public static final int mediumaquamarine = 0x7f05011a;

  public static final int mediumblue = 0x7f05011b;

  public static final int mediumorchid = 0x7f05011c;

  public static final int mediumpurple = 0x7f05011d;

  public static final int mediumseagreen = 0x7f05011e;

  public static final int mediumslateblue = 0x7f05011f;

  public static final int mediumspringgreen = 0x7f050120;

  public static final int mediumturquoise = 0x7f050121;

  public static final int mediumvioletred = 0x7f050122;

  public static final int midnightblue = 0x7f050123;

  public static final int mintcream = 0x7f050124;

  public static final int mistyrose = 0x7f050125;

  public static final int moccasin = 0x7f050126;

  /**
   * The mtrl_ block spans entries 0x127 to 0x15a, 52 IDs in a row. It is the largest single-prefix
   * run in the table. Any addition or removal inside this range moves the IDs of every name from
   * there to the final entry.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f050127;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f050128;

  public static final int mtrl_bottom_nav_item_tint = 0x7f050129;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f05012a;

  public static final int mtrl_btn_bg_color_selector = 0x7f05012b;

  public static final int mtrl_btn_ripple_color = 0x7f05012c;

  public static final int mtrl_btn_stroke_color_selector = 0x7f05012d;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f05012e;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f05012f;

  public static final int mtrl_btn_text_color_disabled = 0x7f050130;

  public static final int mtrl_btn_text_color_selector = 0x7f050131;

  public static final int mtrl_btn_transparent_bg_color = 0x7f050132;

  public static final int mtrl_calendar_item_stroke_color = 0x7f050133;

  public static final int mtrl_calendar_selected_range = 0x7f050134;

  public static final int mtrl_card_view_foreground = 0x7f050135;

  public static final int mtrl_card_view_ripple = 0x7f050136;

  public static final int mtrl_chip_background_color = 0x7f050137;

  public static final int mtrl_chip_close_icon_tint = 0x7f050138;

  public static final int mtrl_chip_ripple_color = 0x7f050139;

  public static final int mtrl_chip_surface_color = 0x7f05013a;

  public static final int mtrl_chip_text_color = 0x7f05013b;

  public static final int mtrl_choice_chip_background_color = 0x7f05013c;

  public static final int mtrl_choice_chip_ripple_color = 0x7f05013d;

  public static final int mtrl_choice_chip_text_color = 0x7f05013e;

  public static final int mtrl_error = 0x7f05013f;

  public static final int mtrl_extended_fab_bg_color_selector = 0x7f050140;

  public static final int mtrl_extended_fab_ripple_color = 0x7f050141;

  public static final int mtrl_extended_fab_text_color_selector = 0x7f050142;

  public static final int mtrl_fab_ripple_color = 0x7f050143;

  public static final int mtrl_filled_background_color = 0x7f050144;

  public static final int mtrl_filled_icon_tint = 0x7f050145;

  public static final int mtrl_filled_stroke_color = 0x7f050146;

  public static final int mtrl_indicator_text_color = 0x7f050147;

  public static final int mtrl_navigation_item_background_color = 0x7f050148;

  public static final int mtrl_navigation_item_icon_tint = 0x7f050149;

  public static final int mtrl_navigation_item_text_color = 0x7f05014a;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f05014b;

  public static final int mtrl_outlined_icon_tint = 0x7f05014c;

  public static final int mtrl_outlined_stroke_color = 0x7f05014d;

  public static final int mtrl_popupmenu_overlay_color = 0x7f05014e;

  public static final int mtrl_scrim_color = 0x7f05014f;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f050150;

  public static final int mtrl_tabs_icon_color_selector = 0x7f050151;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f050152;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f050153;

  public static final int mtrl_tabs_ripple_color = 0x7f050154;

  public static final int mtrl_text_btn_text_color_selector = 0x7f050155;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f050156;

  public static final int mtrl_textinput_disabled_color = 0x7f050157;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f050158;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f050159;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f05015a;

  /**
   * Entry 0x15b = 347. The table leaves the mtrl_ prefix at this point because "na" ranks after
   * "mt" at the first character ('n' is greater than 'm').
   */
  public static final int navajowhite = 0x7f05015b;

  public static final int navy = 0x7f05015c;

  public static final int noteTxt_color = 0x7f05015d;

  public static final int notification_action_color_filter = 0x7f05015e;

  public static final int notification_icon_bg_color = 0x7f05015f;

  public static final int notification_material_background_media_default_color = 0x7f050160;

  public static final int occupied = 0x7f050161;

  public static final int oldlace = 0x7f050162;

  public static final int olive = 0x7f050163;

  public static final int olivedrab = 0x7f050164;

  public static final int orange = 0x7f050165;

  public static final int orangered = 0x7f050166;

  public static final int orchid = 0x7f050167;

  public static final int palegoldenrod = 0x7f050168;

  public static final int palegreen = 0x7f050169;

  public static final int paleturquoise = 0x7f05016a;

  public static final int palevioletred = 0x7f05016b;

  public static final int papayawhip = 0x7f05016c;

  public static final int peachpuff = 0x7f05016d;

  /**
   * The permissionx_ names occupy entries 0x16e to 0x171. They sit between peachpuff and peru
   * because "pep" ranks before "per", and "perm" in turn ranks before "peru".
   */
  public static final int permissionx_default_dialog_bg = 0x7f05016e;

  public static final int permissionx_split_line = 0x7f05016f;

  public static final int permissionx_text_color = 0x7f050170;

  public static final int permissionx_tint_color = 0x7f050171;

  public static final int peru = 0x7f050172;

  /**
   * The pickerview_ block runs from 0x173 to 0x17b. Its bgColor_ names come before bg_topbar
   * because 'C' ranks below '_'. This is the same case rule that governs the rest of the table.
   */
  public static final int pickerview_bgColor_default = 0x7f050173;

  public static final int pickerview_bgColor_overlay = 0x7f050174;

  public static final int pickerview_bg_topbar = 0x7f050175;

  public static final int pickerview_timebtn_nor = 0x7f050176;

  public static final int pickerview_timebtn_pre = 0x7f050177;

  public static final int pickerview_topbar_title = 0x7f050178;

  public static final int pickerview_wheelview_textcolor_center = 0x7f050179;

  public static final int pickerview_wheelview_textcolor_divider = 0x7f05017a;

  public static final int pickerview_wheelview_textcolor_out = 0x7f05017b;

  public static final int pink = 0x7f05017c;

  public static final int plum = 0x7f05017d;

  public static final int possible_result_points = 0x7f05017e;

  public static final int powderblue = 0x7f05017f;

  public static final int primary_dark_material_dark = 0x7f050180;

  public static final int primary_dark_material_light = 0x7f050181;

  public static final int primary_material_dark = 0x7f050182;

  public static final int primary_material_light = 0x7f050183;

  public static final int primary_text_default_material_dark = 0x7f050184;

  public static final int primary_text_default_material_light = 0x7f050185;

  public static final int primary_text_disabled_material_dark = 0x7f050186;

  public static final int primary_text_disabled_material_light = 0x7f050187;

  public static final int province_line_border = 0x7f050188;

  public static final int purple = 0x7f050189;

  /**
   * The qmui_ block spans entries 0x18a to 0x1b4. Inside it, names are sorted character by
   * character, so qmui_config_color_10_ names come before _15_, _25_ and _50_. The digits are
   * compared as characters, not as numbers.
   */
  public static final int qmui_btn_blue_bg = 0x7f05018a;

  public static final int qmui_btn_blue_border = 0x7f05018b;

  public static final int qmui_btn_blue_text = 0x7f05018c;

  /**
   * Entry 0x18d = 397. In qmui_config_color_10_pure_black versus qmui_config_color_10_white, the
   * 'p' of "pure" ranks below 'w', so the black entry comes first. This alternating pattern
   * repeats for each numeric prefix that has both names.
   */
  public static final int qmui_config_color_10_pure_black = 0x7f05018d;

  public static final int qmui_config_color_10_white = 0x7f05018e;

  public static final int qmui_config_color_15_pure_black = 0x7f05018f;

  public static final int qmui_config_color_15_white = 0x7f050190;

  public static final int qmui_config_color_25_pure_black = 0x7f050191;

  public static final int qmui_config_color_25_white = 0x7f050192;

  public static final int qmui_config_color_50_blue = 0x7f050193;

  public static final int qmui_config_color_50_pure_black = 0x7f050194;

  public static final int qmui_config_color_50_white = 0x7f050195;

  public static final int qmui_config_color_60_pure_black = 0x7f050196;

  public static final int qmui_config_color_75_pure_black = 0x7f050197;

  public static final int qmui_config_color_75_white = 0x7f050198;

  public static final int qmui_config_color_background = 0x7f050199;

  public static final int qmui_config_color_background_pressed = 0x7f05019a;

  public static final int qmui_config_color_black = 0x7f05019b;

  public static final int qmui_config_color_blue = 0x7f05019c;

  public static final int qmui_config_color_gray_1 = 0x7f05019d;

  public static final int qmui_config_color_gray_2 = 0x7f05019e;

  public static final int qmui_config_color_gray_3 = 0x7f05019f;

  public static final int qmui_config_color_gray_4 = 0x7f0501a0;

  public static final int qmui_config_color_gray_5 = 0x7f0501a1;

  public static final int qmui_config_color_gray_6 = 0x7f0501a2;

  public static final int qmui_config_color_gray_7 = 0x7f0501a3;

  public static final int qmui_config_color_gray_8 = 0x7f0501a4;

  public static final int qmui_config_color_gray_9 = 0x7f0501a5;

  public static final int qmui_config_color_link = 0x7f0501a6;

  public static final int qmui_config_color_pressed = 0x7f0501a7;

  public static final int qmui_config_color_pure_black = 0x7f0501a8;

  public static final int qmui_config_color_red = 0x7f0501a9;

  public static final int qmui_config_color_separator = 0x7f0501aa;

  public static final int qmui_config_color_separator_darken = 0x7f0501ab;

  public static final int qmui_config_color_transparent = 0x7f0501ac;

  public static final int qmui_config_color_white = 0x7f0501ad;

  public static final int qmui_drawable_color_list_pressed = 0x7f0501ae;

  public static final int qmui_drawable_color_list_separator = 0x7f0501af;

  public static final int qmui_s_link_color = 0x7f0501b0;

  public static final int qmui_s_list_item_text_color = 0x7f0501b1;

  public static final int qmui_s_switch_text_color = 0x7f0501b2;

  public static final int qmui_s_transparent = 0x7f0501b3;

  public static final int qmui_topbar_text_color = 0x7f0501b4;

  public static final int qr_blue = 0x7f0501b5;

  /**
   * Entry 0x1b6 = 438. Plain color names like this one are ordinary entries whose position depends
   * only on spelling. Two different words always produce two different IDs here, even where the
   * colors they name may look alike.
   */
  public static final int red = 0x7f0501b6;

  public static final int result_view = 0x7f0501b7;

  public static final int ripple_material_dark = 0x7f0501b8;

  public static final int ripple_material_light = 0x7f0501b9;

  public static final int rosybrown = 0x7f0501ba;

  public static final int royalblue = 0x7f0501bb;

  public static final int saddlebrown = 0x7f0501bc;

  public static final int salmon = 0x7f0501bd;

  public static final int sandybrown = 0x7f0501be;

  public static final int seagreen = 0x7f0501bf;

  public static final int seal_bg = 0x7f0501c0;

  public static final int seashell = 0x7f0501c1;

  public static final int secondary_text_default_material_dark = 0x7f0501c2;

  public static final int secondary_text_default_material_light = 0x7f0501c3;

  public static final int secondary_text_disabled_material_dark = 0x7f0501c4;

  public static final int secondary_text_disabled_material_light = 0x7f0501c5;

  public static final int select_color = 0x7f0501c6;

  public static final int selector_text_color_tab = 0x7f0501c7;

  public static final int short_line = 0x7f0501c8;

  public static final int sienna = 0x7f0501c9;

  public static final int silver = 0x7f0501ca;

  public static final int skyblue = 0x7f0501cb;

  public static final int slateblue = 0x7f0501cc;

  public static final int slategray = 0x7f0501cd;

  public static final int slategrey = 0x7f0501ce;

  public static final int snow = 0x7f0501cf;

  /**
   * Entry 0x1d0 = 464. As with every name in the table, the spelling here is what decides the
   * slot, so it has to stay exactly as written for the numbering to hold.
   */
  public static final int sort_catagory = 0x7f0501d0;

  public static final int split_line = 0x7f0501d1;

  public static final int split_line_bootom_color = 0x7f0501d2;

  public static final int split_line_color = 0x7f0501d3;

  public static final int springgreen = 0x7f0501d4;

  public static final int steelblue = 0x7f0501d5;

  public static final int switch_color = 0x7f0501d6;

  public static final int switch_green = 0x7f0501d7;

  public static final int switch_thumb_disabled_material_dark = 0x7f0501d8;

  public static final int switch_thumb_disabled_material_light = 0x7f0501d9;

  public static final int switch_thumb_material_dark = 0x7f0501da;

  public static final int switch_thumb_material_light = 0x7f0501db;

  public static final int switch_thumb_normal_material_dark = 0x7f0501dc;

  public static final int switch_thumb_normal_material_light = 0x7f0501dd;

  public static final int tabs_click = 0x7f0501de;

  public static final int tan = 0x7f0501df;

  public static final int teal = 0x7f0501e0;

  /**
   * The two test_mtrl_calendar_ entries (0x1e1 and 0x1e2) are regular color IDs. They have the
   * same format and the same lookup rules as every other field in the table.
   */
  public static final int test_mtrl_calendar_day = 0x7f0501e1;

  public static final int test_mtrl_calendar_day_selected = 0x7f0501e2;

  public static final int text_color_02 = 0x7f0501e3;

  public static final int thistle = 0x7f0501e4;

  public static final int titleColor_black = 0x7f0501e5;

  public static final int toastBgd = 0x7f0501e6;

  public static final int tomato = 0x7f0501e7;

  public static final int tooltip_background_dark = 0x7f0501e8;

  public static final int tooltip_background_light = 0x7f0501e9;

  /**
   * The translucence_ and transparen names run consecutively from 0x1ea to 0x1ee. "transl" ranks
   * before "transp" ('l' is less than 'p'). Within the transparency names, the one with no suffix
   * comes before transparency_65, because a shorter name that is a prefix of a longer one sorts
   * first.
   */
  public static final int translucence_black = 0x7f0501ea;

  public static final int translucence_white = 0x7f0501eb;

  public static final int transparency = 0x7f0501ec;

  public static final int transparency_65 = 0x7f0501ed;

  public static final int transparent = 0x7f0501ee;

  public static final int turquoise = 0x7f0501ef;

  /**
   * Entry 0x1f0 = 496. It sorts ahead of every txt_ name because 'B' (0x42) and the later 'G' and
   * 'R' capitals all rank below '_' (0x5F). As a result, txtBlue_b, the txtGray_ series and
   * txtRed_b all come before txt_blue.
   */
  public static final int txtBlue_b = 0x7f0501f0;

  public static final int txtGray_a = 0x7f0501f1;

  public static final int txtGray_b = 0x7f0501f2;

  public static final int txtGray_c = 0x7f0501f3;

  public static final int txtGray_d = 0x7f0501f4;

  public static final int txtGray_e = 0x7f0501f5;

  public static final int txtGray_f = 0x7f0501f6;

  public static final int txtGray_g = 0x7f0501f7;

  public static final int txtGray_h = 0x7f0501f8;

  public static final int txtGray_i = 0x7f0501f9;

  public static final int txtGray_j = 0x7f0501fa;

  public static final int txtGray_k = 0x7f0501fb;

  public static final int txtGray_l = 0x7f0501fc;

  public static final int txtGray_m = 0x7f0501fd;

  public static final int txtGray_n = 0x7f0501fe;

  public static final int txtGray_o = 0x7f0501ff;

  /**
   * Entry 0x200 = 512 (value 2131034624). The single-letter suffixes a through q make txtGray_ a
   * run of 17 consecutive IDs, from 0x1f1 to 0x201. Letter order sets their order, so inserting a
   * new suffix letter would renumber every later entry.
   */
  public static final int txtGray_p = 0x7f050200;

  public static final int txtGray_q = 0x7f050201;

  public static final int txtGreen_b = 0x7f050202;

  public static final int txtRed_b = 0x7f050203;

  public static final int txt_blue = 0x7f050204;

  public static final int txt_checked = 0x7f050205;

  public static final int txt_checked_a = 0x7f050206;

  public static final int txt_color = 0x7f050207;

  public static final int txt_color_a = 0x7f050208;

  public static final int txt_cyan = 0x7f050209;

  public static final int txt_gray = 0x7f05020a;

  public static final int txt_green = 0x7f05020b;

  public static final int txt_green_a = 0x7f05020c;

  public static final int txt_orange = 0x7f05020d;

  public static final int txt_purple = 0x7f05020e;

  public static final int txt_red = 0x7f05020f;

  public static final int txt_red_a = 0x7f050210;

  public static final int txt_white = 0x7f050211;

  /**
   * Entry 0x212 = 530. The txtb_ through txtg_ names come after all txt_ names because 'b' (0x62)
   * ranks above '_' (0x5F). This is the same comparison that put txtBlue_b before txt_blue, but in
   * the opposite direction.
   */
  public static final int txtb_color = 0x7f050212;

  public static final int txtc_color = 0x7f050213;

  public static final int txtd_color = 0x7f050214;

  public static final int txte_color = 0x7f050215;

  public static final int txtf_color = 0x7f050216;

  public static final int txtg_color = 0x7f050217;

  /**
   * The viewfinder_ names are entries 0x218 to 0x21a, ordered frame, laser, mask by plain
   * alphabetical order of their suffixes.
   */
  public static final int viewfinder_frame = 0x7f050218;

  public static final int viewfinder_laser = 0x7f050219;

  public static final int viewfinder_mask = 0x7f05021a;

  public static final int violet = 0x7f05021b;

  public static final int wheat = 0x7f05021c;

  public static final int white = 0x7f05021d;

  public static final int whitesmoke = 0x7f05021e;

  /**
   * The wifi_ names a through e are five consecutive IDs, 0x21f to 0x223. Their order follows the
   * suffix letter alone.
   */
  public static final int wifi_a = 0x7f05021f;

  public static final int wifi_b = 0x7f050220;

  public static final int wifi_c = 0x7f050221;

  public static final int wifi_d = 0x7f050222;

  public static final int wifi_e = 0x7f050223;

  /**
   * The final entry, 0x224 = 548, with decimal value 2131034660. With numbering starting at zero,
   * that makes 549 color IDs, which matches the field count. Since yellow sorts last, a new name
   * placed anywhere before it pushes this value up by one. Every class holding an inlined copy
   * would then have to be rebuilt.
   */
  public static final int yellow = 0x7f050224;

  /**
   * Private, so no instance of the class can be made. Together with the final class modifier, this
   * means the table can only be read through its static fields.
   */
  private R$color() {}
}
