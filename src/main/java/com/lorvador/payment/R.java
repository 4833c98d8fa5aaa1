package com.lorvador.payment;

public final class R {
  private R() {}

  public static final class layout {
    public static final int aaaa_ceshi = 0x7f0b0000;

    public static final int abc_action_bar_title_item = 0x7f0b0001;

    public static final int abc_action_bar_up_container = 0x7f0b0002;

    public static final int abc_action_menu_item_layout = 0x7f0b0003;

    public static final int abc_action_menu_layout = 0x7f0b0004;

    public static final int abc_action_mode_bar = 0x7f0b0005;

    public static final int abc_action_mode_close_item_material = 0x7f0b0006;

    public static final int abc_activity_chooser_view = 0x7f0b0007;

    public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;

    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;

    public static final int abc_alert_dialog_material = 0x7f0b000a;

    public static final int abc_alert_dialog_title_material = 0x7f0b000b;

    public static final int abc_cascading_menu_item_layout = 0x7f0b000c;

    public static final int abc_dialog_title_material = 0x7f0b000d;

    public static final int abc_expanded_menu_layout = 0x7f0b000e;

    public static final int abc_list_menu_item_checkbox = 0x7f0b000f;

    public static final int abc_list_menu_item_icon = 0x7f0b0010;

    public static final int abc_list_menu_item_layout = 0x7f0b0011;

    public static final int abc_list_menu_item_radio = 0x7f0b0012;

    public static final int abc_popup_menu_header_item_layout = 0x7f0b0013;

    public static final int abc_popup_menu_item_layout = 0x7f0b0014;

    public static final int abc_screen_content_include = 0x7f0b0015;

    public static final int abc_screen_simple = 0x7f0b0016;

    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0017;

    public static final int abc_screen_toolbar = 0x7f0b0018;

    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0019;

    public static final int abc_search_view = 0x7f0b001a;

    public static final int abc_select_dialog_material = 0x7f0b001b;

    public static final int abc_tooltip = 0x7f0b001c;

    public static final int activity_about_us = 0x7f0b001d;

    public static final int activity_account_details = 0x7f0b001e;

    public static final int activity_activate = 0x7f0b001f;

    public static final int activity_activities_area = 0x7f0b0020;

    public static final int activity_activities_details = 0x7f0b0021;

    public static final int activity_added_agent = 0x7f0b0022;

    public static final int activity_added_earn = 0x7f0b0023;

    public static final int activity_added_list = 0x7f0b0024;

    public static final int activity_added_merchant = 0x7f0b0025;

    public static final int activity_added_terminal = 0x7f0b0026;

    public static final int activity_agent_web = 0x7f0b0027;

    public static final int activity_ali_identification = 0x7f0b0028;

    public static final int activity_applicant_info = 0x7f0b0029;

    public static final int activity_apply_adjust = 0x7f0b002a;

    public static final int activity_apply_official = 0x7f0b002b;

    public static final int activity_apply_record = 0x7f0b002c;

    public static final int activity_bank_branch = 0x7f0b002d;

    public static final int activity_bank_list = 0x7f0b002e;

    public static final int activity_benefit_details = 0x7f0b002f;

    public static final int activity_beta_active_alert = 0x7f0b0030;

    public static final int activity_bill_details = 0x7f0b0031;

    public static final int activity_bill_list = 0x7f0b0032;

    public static final int activity_billing_information = 0x7f0b0033;

    public static final int activity_business_development = 0x7f0b0034;

    public static final int activity_buy_now = 0x7f0b0035;

    public static final int activity_cancel_account = 0x7f0b0036;

    public static final int activity_card_loans = 0x7f0b0037;

    public static final int activity_card_loans_explain = 0x7f0b0038;

    public static final int activity_certification = 0x7f0b0039;

    public static final int activity_certification_protocol = 0x7f0b003a;

    public static final int activity_change_card = 0x7f0b003b;

    public static final int activity_change_login_pwd = 0x7f0b003c;

    public static final int activity_change_mobile = 0x7f0b003d;

    public static final int activity_city_list_select = 0x7f0b003e;

    public static final int activity_city_selection = 0x7f0b003f;

    public static final int activity_citylist = 0x7f0b0040;

    public static final int activity_cloud_merchants = 0x7f0b0041;

    public static final int activity_commodity_details = 0x7f0b0042;

    public static final int activity_common_problems = 0x7f0b0043;

    public static final int activity_contacts = 0x7f0b0044;

    public static final int activity_conversation = 0x7f0b0045;

    public static final int activity_conversation_list = 0x7f0b0046;

    public static final int activity_create_address = 0x7f0b0047;

    public static final int activity_crop = 0x7f0b0048;

    public static final int activity_customer_service = 0x7f0b0049;

    public static final int activity_daily_earnings = 0x7f0b004a;

    public static final int activity_deal_details = 0x7f0b004b;

    public static final int activity_demotion = 0x7f0b004c;

    public static final int activity_direction = 0x7f0b004d;

    public static final int activity_dividend = 0x7f0b004e;

    public static final int activity_dividend_detail = 0x7f0b004f;

    public static final int activity_earnings_detail = 0x7f0b0050;

    public static final int activity_earnings_filter = 0x7f0b0051;

    public static final int activity_earnings_list = 0x7f0b0052;

    public static final int activity_earnings_query = 0x7f0b0053;

    public static final int activity_edit_address = 0x7f0b0054;

    public static final int activity_employees_add = 0x7f0b0055;

    public static final int activity_employees_list = 0x7f0b0056;

    public static final int activity_employees_performance = 0x7f0b0057;

    public static final int activity_employees_setting = 0x7f0b0058;

    public static final int activity_enterprise_certification = 0x7f0b0059;

    public static final int activity_event_schedule = 0x7f0b005a;

    public static final int activity_expend_details = 0x7f0b005b;

    public static final int activity_face_biometrics_dialog_contract = 0x7f0b005c;

    public static final int activity_face_detect = 0x7f0b005d;

    public static final int activity_face_detect_v3100 = 0x7f0b005e;

    public static final int activity_face_dialog_widget_contract = 0x7f0b005f;

    public static final int activity_face_liveness = 0x7f0b0060;

    public static final int activity_face_liveness_v3100 = 0x7f0b0061;

    public static final int activity_face_online_check = 0x7f0b0062;

    public static final int activity_facilitator = 0x7f0b0063;

    public static final int activity_facilitator_accredit = 0x7f0b0064;

    public static final int activity_facilitator_amount = 0x7f0b0065;

    public static final int activity_facilitator_banner = 0x7f0b0066;

    public static final int activity_facilitator_detail = 0x7f0b0067;

    public static final int activity_facilitator_trading = 0x7f0b0068;

    public static final int activity_feedback = 0x7f0b0069;

    public static final int activity_firm_order = 0x7f0b006a;

    public static final int activity_forget_password = 0x7f0b006b;

    public static final int activity_goods_details = 0x7f0b006c;

    public static final int activity_group_manage = 0x7f0b006d;

    public static final int activity_groups = 0x7f0b006e;

    public static final int activity_guidance = 0x7f0b006f;

    public static final int activity_history_bill = 0x7f0b0070;

    public static final int activity_history_earnings = 0x7f0b0071;

    public static final int activity_img_sel = 0x7f0b0072;

    public static final int activity_individual_income = 0x7f0b0073;

    public static final int activity_information_register = 0x7f0b0074;

    public static final int activity_init_level = 0x7f0b0075;

    public static final int activity_invoice_add = 0x7f0b0076;

    public static final int activity_invoice_details = 0x7f0b0077;

    public static final int activity_invoice_manage = 0x7f0b0078;

    public static final int activity_join_alliance = 0x7f0b0079;

    public static final int activity_jpush_protocol = 0x7f0b007a;

    public static final int activity_king_progress = 0x7f0b007b;

    public static final int activity_king_show = 0x7f0b007c;

    public static final int activity_level = 0x7f0b007d;

    public static final int activity_level_record = 0x7f0b007e;

    public static final int activity_login = 0x7f0b007f;

    public static final int activity_logistics = 0x7f0b0080;

    public static final int activity_lucky_task = 0x7f0b0081;

    public static final int activity_lucky_turntable = 0x7f0b0082;

    public static final int activity_machine_details = 0x7f0b0083;

    public static final int activity_machine_manage = 0x7f0b0084;

    public static final int activity_machine_record = 0x7f0b0085;

    public static final int activity_machine_record_details = 0x7f0b0086;

    public static final int activity_machine_transfer = 0x7f0b0087;

    public static final int activity_machine_type = 0x7f0b0088;

    public static final int activity_machinery_apply = 0x7f0b0089;

    public static final int activity_machines_find = 0x7f0b008a;

    public static final int activity_machines_manage = 0x7f0b008b;

    public static final int activity_main = 0x7f0b008c;

    public static final int activity_main_page = 0x7f0b008d;

    public static final int activity_materials_mall = 0x7f0b008e;

    public static final int activity_member_adjust = 0x7f0b008f;

    public static final int activity_member_benefits = 0x7f0b0090;

    public static final int activity_member_select = 0x7f0b0091;

    public static final int activity_merchant_details = 0x7f0b0092;

    public static final int activity_merchant_information = 0x7f0b0093;

    public static final int activity_merchant_list = 0x7f0b0094;

    public static final int activity_merchant_machines = 0x7f0b0095;

    public static final int activity_merchant_manage = 0x7f0b0096;

    public static final int activity_merchants_activated = 0x7f0b0097;

    public static final int activity_merchants_benefit = 0x7f0b0098;

    public static final int activity_merchants_deal = 0x7f0b0099;

    public static final int activity_merchants_detail = 0x7f0b009a;

    public static final int activity_merchants_maintain = 0x7f0b009b;

    public static final int activity_merchants_new = 0x7f0b009c;

    public static final int activity_merchants_remarks = 0x7f0b009d;

    public static final int activity_message_center = 0x7f0b009e;

    public static final int activity_message_details = 0x7f0b009f;

    public static final int activity_message_list = 0x7f0b00a0;

    public static final int activity_more_pos = 0x7f0b00a1;

    public static final int activity_my_earnings = 0x7f0b00a2;

    public static final int activity_my_grades = 0x7f0b00a3;

    public static final int activity_my_machine = 0x7f0b00a4;

    public static final int activity_my_merchant = 0x7f0b00a5;

    public static final int activity_my_team = 0x7f0b00a6;

    public static final int activity_my_wallet = 0x7f0b00a7;

    public static final int activity_newbie_guide = 0x7f0b00a8;

    public static final int activity_newbie_guide_details = 0x7f0b00a9;

    public static final int activity_notification_details = 0x7f0b00aa;

    public static final int activity_notification_list = 0x7f0b00ab;

    public static final int activity_notification_switch = 0x7f0b00ac;

    public static final int activity_open_address = 0x7f0b00ad;

    public static final int activity_open_category = 0x7f0b00ae;

    public static final int activity_open_classify = 0x7f0b00af;

    public static final int activity_open_history = 0x7f0b00b0;

    public static final int activity_open_into_bank = 0x7f0b00b1;

    public static final int activity_open_into_papers = 0x7f0b00b2;

    public static final int activity_open_into_photo = 0x7f0b00b3;

    public static final int activity_open_into_store = 0x7f0b00b4;

    public static final int activity_open_merchant = 0x7f0b00b5;

    public static final int activity_open_process = 0x7f0b00b6;

    public static final int activity_open_sn = 0x7f0b00b7;

    public static final int activity_open_type = 0x7f0b00b8;

    public static final int activity_open_verify = 0x7f0b00b9;

    public static final int activity_operate_buy = 0x7f0b00ba;

    public static final int activity_operating_buy = 0x7f0b00bb;

    public static final int activity_operating_center = 0x7f0b00bc;

    public static final int activity_operating_contacts = 0x7f0b00bd;

    public static final int activity_operating_details = 0x7f0b00be;

    public static final int activity_operating_inventory = 0x7f0b00bf;

    public static final int activity_operating_order = 0x7f0b00c0;

    public static final int activity_operating_record = 0x7f0b00c1;

    public static final int activity_operating_recruit = 0x7f0b00c2;

    public static final int activity_operating_search = 0x7f0b00c3;

    public static final int activity_operating_sn = 0x7f0b00c4;

    public static final int activity_operating_transfer = 0x7f0b00c5;

    public static final int activity_order_details = 0x7f0b00c6;

    public static final int activity_orders = 0x7f0b00c7;

    public static final int activity_orders_completion = 0x7f0b00c8;

    public static final int activity_partner_details = 0x7f0b00c9;

    public static final int activity_partner_list = 0x7f0b00ca;

    public static final int activity_partner_search = 0x7f0b00cb;

    public static final int activity_payment_code = 0x7f0b00cc;

    public static final int activity_people_management = 0x7f0b00cd;

    public static final int activity_performance_details = 0x7f0b00ce;

    public static final int activity_personal_data = 0x7f0b00cf;

    public static final int activity_picture = 0x7f0b00d0;

    public static final int activity_play_video = 0x7f0b00d1;

    public static final int activity_practice_notify = 0x7f0b00d2;

    public static final int activity_practice_questions = 0x7f0b00d3;

    public static final int activity_practice_result = 0x7f0b00d4;

    public static final int activity_practice_study = 0x7f0b00d5;

    public static final int activity_privacy_txt = 0x7f0b00d6;

    public static final int activity_promotion = 0x7f0b00d7;

    public static final int activity_promotion_advertorial = 0x7f0b00d8;

    public static final int activity_promotion_picture = 0x7f0b00d9;

    public static final int activity_purchase = 0x7f0b00da;

    public static final int activity_purchase_order = 0x7f0b00db;

    public static final int activity_qr_code = 0x7f0b00dc;

    public static final int activity_recruit_picture = 0x7f0b00dd;

    public static final int activity_register = 0x7f0b00de;

    public static final int activity_register_directly = 0x7f0b00df;

    public static final int activity_register_process = 0x7f0b00e0;

    public static final int activity_register_protocol = 0x7f0b00e1;

    public static final int activity_registration_process = 0x7f0b00e2;

    public static final int activity_reset_payment_pwd = 0x7f0b00e3;

    public static final int activity_save_shareapp = 0x7f0b00e4;

    public static final int activity_set_payment_pwd = 0x7f0b00e5;

    public static final int activity_setting = 0x7f0b00e6;

    public static final int activity_share_buy_detail = 0x7f0b00e7;

    public static final int activity_share_list = 0x7f0b00e8;

    public static final int activity_share_order = 0x7f0b00e9;

    public static final int activity_share_order_detail = 0x7f0b00ea;

    public static final int activity_shipping_address = 0x7f0b00eb;

    public static final int activity_signature = 0x7f0b00ec;

    public static final int activity_support_already = 0x7f0b00ed;

    public static final int activity_support_bill = 0x7f0b00ee;

    public static final int activity_support_five = 0x7f0b00ef;

    public static final int activity_support_four = 0x7f0b00f0;

    public static final int activity_support_limit = 0x7f0b00f1;

    public static final int activity_support_list = 0x7f0b00f2;

    public static final int activity_support_money = 0x7f0b00f3;

    public static final int activity_terminal_type = 0x7f0b00f4;

    public static final int activity_total_trade = 0x7f0b00f5;

    public static final int activity_total_trade_type = 0x7f0b00f6;

    public static final int activity_trader_deal = 0x7f0b00f7;

    public static final int activity_trader_list = 0x7f0b00f8;

    public static final int activity_trader_progress = 0x7f0b00f9;

    public static final int activity_trader_remark = 0x7f0b00fa;

    public static final int activity_trader_type = 0x7f0b00fb;

    public static final int activity_transfer = 0x7f0b00fc;

    public static final int activity_transfer_callback = 0x7f0b00fd;

    public static final int activity_transfer_choose = 0x7f0b00fe;

    public static final int activity_transfer_object = 0x7f0b00ff;

    public static final int activity_transfer_record = 0x7f0b0100;

    public static final int activity_upgrade_record = 0x7f0b0101;

    public static final int activity_using_help = 0x7f0b0102;

    public static final int activity_version_description = 0x7f0b0103;

    public static final int activity_webpage = 0x7f0b0104;

    public static final int activity_welcome = 0x7f0b0105;

    public static final int activity_wifi = 0x7f0b0106;

    public static final int activity_wifi_change = 0x7f0b0107;

    public static final int activity_wifi_data = 0x7f0b0108;

    public static final int activity_wifi_earnings = 0x7f0b0109;

    public static final int activity_wifi_earnings_search = 0x7f0b010a;

    public static final int activity_wifi_explain = 0x7f0b010b;

    public static final int activity_wifi_link = 0x7f0b010c;

    public static final int activity_wifi_link_search = 0x7f0b010d;

    public static final int activity_wifi_main = 0x7f0b010e;

    public static final int activity_withdraw_deposit = 0x7f0b010f;

    public static final int activity_withdrawal_success = 0x7f0b0110;

    public static final int activity_wx_entry = 0x7f0b0111;

    public static final int agentweb_error_page = 0x7f0b0112;

    public static final int alrealidentity_activity_rp_preview_photo = 0x7f0b0113;

    public static final int alrealidentity_activity_rp_take_photo = 0x7f0b0114;

    public static final int alrealidentity_activity_rph5 = 0x7f0b0115;

    public static final int alrealidentity_alert_dialog = 0x7f0b0116;

    public static final int alrealidentity_top_bar = 0x7f0b0117;

    public static final int banner_item = 0x7f0b0118;

    public static final int bd_ocr_activity_camera = 0x7f0b0119;

    public static final int bd_ocr_confirm_result = 0x7f0b011a;

    public static final int bd_ocr_crop = 0x7f0b011b;

    public static final int bd_ocr_take_picture = 0x7f0b011c;

    public static final int bga_banner_item_image = 0x7f0b011d;

    public static final int cp_dialog_city_picker = 0x7f0b011e;

    public static final int cp_empty_view = 0x7f0b011f;

    public static final int cp_grid_item_layout = 0x7f0b0120;

    public static final int cp_list_item_default_layout = 0x7f0b0121;

    public static final int cp_list_item_hot_layout = 0x7f0b0122;

    public static final int cp_list_item_location_layout = 0x7f0b0123;

    public static final int cp_search_view = 0x7f0b0124;

    public static final int custom_dialog = 0x7f0b0125;

    public static final int default_item_city = 0x7f0b0126;

    public static final int design_bottom_navigation_item = 0x7f0b0127;

    public static final int design_bottom_sheet_dialog = 0x7f0b0128;

    public static final int design_layout_snackbar = 0x7f0b0129;

    public static final int design_layout_snackbar_include = 0x7f0b012a;

    public static final int design_layout_tab_icon = 0x7f0b012b;

    public static final int design_layout_tab_text = 0x7f0b012c;

    public static final int design_menu_item_action_area = 0x7f0b012d;

    public static final int design_navigation_item = 0x7f0b012e;

    public static final int design_navigation_item_header = 0x7f0b012f;

    public static final int design_navigation_item_separator = 0x7f0b0130;

    public static final int design_navigation_item_subheader = 0x7f0b0131;

    public static final int design_navigation_menu = 0x7f0b0132;

    public static final int design_navigation_menu_item = 0x7f0b0133;

    public static final int design_text_input_end_icon = 0x7f0b0134;

    public static final int design_text_input_start_icon = 0x7f0b0135;

    public static final int dialog_agreement = 0x7f0b0136;

    public static final int dialog_alarm_ui = 0x7f0b0137;

    public static final int dialog_ally_recruit = 0x7f0b0138;

    public static final int dialog_belong = 0x7f0b0139;

    public static final int dialog_bill_more = 0x7f0b013a;

    public static final int dialog_bill_overdue = 0x7f0b013b;

    public static final int dialog_bind_sn = 0x7f0b013c;

    public static final int dialog_call_user = 0x7f0b013d;

    public static final int dialog_car_list = 0x7f0b013e;

    public static final int dialog_change_portrait = 0x7f0b013f;

    public static final int dialog_confirm = 0x7f0b0140;

    public static final int dialog_confirm_payment = 0x7f0b0141;

    public static final int dialog_contacts_mark = 0x7f0b0142;

    public static final int dialog_delete_address = 0x7f0b0143;

    public static final int dialog_deliver = 0x7f0b0144;

    public static final int dialog_discard_changes = 0x7f0b0145;

    public static final int dialog_fees = 0x7f0b0146;

    public static final int dialog_goods_notice = 0x7f0b0147;

    public static final int dialog_hint = 0x7f0b0148;

    public static final int dialog_machine_award = 0x7f0b0149;

    public static final int dialog_machine_confirm = 0x7f0b014a;

    public static final int dialog_machine_type = 0x7f0b014b;

    public static final int dialog_mute = 0x7f0b014c;

    public static final int dialog_new_transfer = 0x7f0b014d;

    public static final int dialog_open_more = 0x7f0b014e;

    public static final int dialog_operate_three = 0x7f0b014f;

    public static final int dialog_operating_contacts = 0x7f0b0150;

    public static final int dialog_operating_receipt = 0x7f0b0151;

    public static final int dialog_order_remind = 0x7f0b0152;

    public static final int dialog_pay_pwd = 0x7f0b0153;

    public static final int dialog_portrait = 0x7f0b0154;

    public static final int dialog_rate_select = 0x7f0b0155;

    public static final int dialog_real = 0x7f0b0156;

    public static final int dialog_referrer = 0x7f0b0157;

    public static final int dialog_search_user = 0x7f0b0158;

    public static final int dialog_select_bank = 0x7f0b0159;

    public static final int dialog_select_picture = 0x7f0b015a;

    public static final int dialog_share = 0x7f0b015b;

    public static final int dialog_share_app = 0x7f0b015c;

    public static final int dialog_share_process = 0x7f0b015d;

    public static final int dialog_share_serve = 0x7f0b015e;

    public static final int dialog_shipment = 0x7f0b015f;

    public static final int dialog_staging = 0x7f0b0160;

    public static final int dialog_toast = 0x7f0b0161;

    public static final int dialog_transfer_change = 0x7f0b0162;

    public static final int dialog_transfer_choose = 0x7f0b0163;

    public static final int dialog_transfer_notification = 0x7f0b0164;

    public static final int dialog_union = 0x7f0b0165;

    public static final int dialog_upgrade = 0x7f0b0166;

    public static final int dialog_urgent_message = 0x7f0b0167;

    public static final int dialog_warning = 0x7f0b0168;

    public static final int dialog_wifi_img = 0x7f0b0169;

    public static final int dialog_wifi_tool = 0x7f0b016a;

    public static final int dialog_wifi_type = 0x7f0b016b;

    public static final int dialog_withdraw_process = 0x7f0b016c;

    public static final int face_biometrics_dialog = 0x7f0b016d;

    public static final int face_dialog = 0x7f0b016e;

    public static final int face_dialog_widget_detectaction = 0x7f0b016f;

    public static final int face_liveness_activity = 0x7f0b0170;

    public static final int face_liveness_dialog = 0x7f0b0171;

    public static final int face_widget_detectaction_biometrics = 0x7f0b0172;

    public static final int face_widget_detectactionresult = 0x7f0b0173;

    public static final int face_widget_guide = 0x7f0b0174;

    public static final int face_widget_predetectaction = 0x7f0b0175;

    public static final int face_widget_titlebar = 0x7f0b0176;

    public static final int fragment_activities_area = 0x7f0b0177;

    public static final int fragment_cart = 0x7f0b0178;

    public static final int fragment_cloud_merchants = 0x7f0b0179;

    public static final int fragment_contacts = 0x7f0b017a;

    public static final int fragment_data = 0x7f0b017b;

    public static final int fragment_home = 0x7f0b017c;

    public static final int fragment_home_data = 0x7f0b017d;

    public static final int fragment_img_sel = 0x7f0b017e;

    public static final int fragment_machinery = 0x7f0b017f;

    public static final int fragment_materials_mall = 0x7f0b0180;

    public static final int fragment_merchant_list = 0x7f0b0181;

    public static final int fragment_merchants_detail = 0x7f0b0182;

    public static final int fragment_merchants_maintain = 0x7f0b0183;

    public static final int fragment_message_center = 0x7f0b0184;

    public static final int fragment_mine = 0x7f0b0185;

    public static final int fragment_my_merchant = 0x7f0b0186;

    public static final int fragment_my_wallet = 0x7f0b0187;

    public static final int fragment_new_allies = 0x7f0b0188;

    public static final int fragment_open_history = 0x7f0b0189;

    public static final int fragment_orders = 0x7f0b018a;

    public static final int fragment_performance = 0x7f0b018b;

    public static final int fragment_practice_questions = 0x7f0b018c;

    public static final int fragment_promotion_advertorial = 0x7f0b018d;

    public static final int fragment_promotion_picture = 0x7f0b018e;

    public static final int fragment_upgrade_record = 0x7f0b018f;

    public static final int fragment_using_help = 0x7f0b0190;

    public static final int include_pickerview_topbar = 0x7f0b0191;

    public static final int item_add_picture = 0x7f0b0192;

    public static final int item_added = 0x7f0b0193;

    public static final int item_added_agent = 0x7f0b0194;

    public static final int item_added_merchant = 0x7f0b0195;

    public static final int item_added_terminal = 0x7f0b0196;

    public static final int item_apply_record = 0x7f0b0197;

    public static final int item_bill_details = 0x7f0b0198;

    public static final int item_bill_overdue = 0x7f0b0199;

    public static final int item_citylist = 0x7f0b019a;

    public static final int item_deal_details = 0x7f0b019b;

    public static final int item_dividend = 0x7f0b019c;

    public static final int item_dividend_detail = 0x7f0b019d;

    public static final int item_earnings_query = 0x7f0b019e;

    public static final int item_event_schedule = 0x7f0b019f;

    public static final int item_expend_details = 0x7f0b01a0;

    public static final int item_floating_kf = 0x7f0b01a1;

    public static final int item_group_manage = 0x7f0b01a2;

    public static final int item_history_bill = 0x7f0b01a3;

    public static final int item_home_button = 0x7f0b01a4;

    public static final int item_home_hot = 0x7f0b01a5;

    public static final int item_img_sel = 0x7f0b01a6;

    public static final int item_img_sel_folder = 0x7f0b01a7;

    public static final int item_img_sel_take_photo = 0x7f0b01a8;

    public static final int item_invoice_manage = 0x7f0b01a9;

    public static final int item_king_progress = 0x7f0b01aa;

    public static final int item_level = 0x7f0b01ab;

    public static final int item_level_record = 0x7f0b01ac;

    public static final int item_merchant_details = 0x7f0b01ad;

    public static final int item_merchant_list = 0x7f0b01ae;

    public static final int item_merchant_machines = 0x7f0b01af;

    public static final int item_merchant_manage = 0x7f0b01b0;

    public static final int item_merchants_benefit = 0x7f0b01b1;

    public static final int item_mine_btn = 0x7f0b01b2;

    public static final int item_operating_buy = 0x7f0b01b3;

    public static final int item_operating_car = 0x7f0b01b4;

    public static final int item_operating_center = 0x7f0b01b5;

    public static final int item_operating_details = 0x7f0b01b6;

    public static final int item_operating_goods = 0x7f0b01b7;

    public static final int item_operating_inventory = 0x7f0b01b8;

    public static final int item_operating_package = 0x7f0b01b9;

    public static final int item_operating_record = 0x7f0b01ba;

    public static final int item_operating_search = 0x7f0b01bb;

    public static final int item_operating_sn = 0x7f0b01bc;

    public static final int item_order = 0x7f0b01bd;

    public static final int item_pager_img_sel = 0x7f0b01be;

    public static final int item_popup_rate = 0x7f0b01bf;

    public static final int item_purchase = 0x7f0b01c0;

    public static final int item_rate = 0x7f0b01c1;

    public static final int item_record_picture = 0x7f0b01c2;

    public static final int item_schedule = 0x7f0b01c3;

    public static final int item_select_bank = 0x7f0b01c4;

    public static final int item_share_list = 0x7f0b01c5;

    public static final int item_share_order = 0x7f0b01c6;

    public static final int item_share_sn = 0x7f0b01c7;

    public static final int item_support_limit = 0x7f0b01c8;

    public static final int item_text = 0x7f0b01c9;

    public static final int item_trader_deal = 0x7f0b01ca;

    public static final int item_trader_list = 0x7f0b01cb;

    public static final int item_trader_progress = 0x7f0b01cc;

    public static final int item_transfer = 0x7f0b01cd;

    public static final int item_transfer_choose = 0x7f0b01ce;

    public static final int item_transfer_goods = 0x7f0b01cf;

    public static final int item_transfer_record = 0x7f0b01d0;

    public static final int item_upgrade_record = 0x7f0b01d1;

    public static final int item_wifi = 0x7f0b01d2;

    public static final int item_wifi_data = 0x7f0b01d3;

    public static final int item_wifi_earnings = 0x7f0b01d4;

    public static final int item_wifi_explain = 0x7f0b01d5;

    public static final int item_wifi_link = 0x7f0b01d6;

    public static final int jpush_inapp_banner = 0x7f0b01d7;

    public static final int jpush_popwin_layout = 0x7f0b01d8;

    public static final int jpush_webview_layout = 0x7f0b01d9;

    public static final int keyboard_dialog = 0x7f0b01da;

    public static final int keyboard_grid_item_image = 0x7f0b01db;

    public static final int keyboard_grid_item_text = 0x7f0b01dc;

    public static final int layout_basepickerview = 0x7f0b01dd;

    public static final int layout_custom_tab = 0x7f0b01de;

    public static final int layout_tab = 0x7f0b01df;

    public static final int layout_tab_bottom = 0x7f0b01e0;

    public static final int layout_tab_left = 0x7f0b01e1;

    public static final int layout_tab_right = 0x7f0b01e2;

    public static final int layout_tab_segment = 0x7f0b01e3;

    public static final int layout_tab_top = 0x7f0b01e4;

    public static final int lucky_view = 0x7f0b01e5;

    public static final int lucky_view_item = 0x7f0b01e6;

    public static final int mtrl_alert_dialog = 0x7f0b01e7;

    public static final int mtrl_alert_dialog_actions = 0x7f0b01e8;

    public static final int mtrl_alert_dialog_title = 0x7f0b01e9;

    public static final int mtrl_alert_select_dialog_item = 0x7f0b01ea;

    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0b01eb;

    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0b01ec;

    public static final int mtrl_calendar_day = 0x7f0b01ed;

    public static final int mtrl_calendar_day_of_week = 0x7f0b01ee;

    public static final int mtrl_calendar_days_of_week = 0x7f0b01ef;

    public static final int mtrl_calendar_horizontal = 0x7f0b01f0;

    public static final int mtrl_calendar_month = 0x7f0b01f1;

    public static final int mtrl_calendar_month_labeled = 0x7f0b01f2;

    public static final int mtrl_calendar_month_navigation = 0x7f0b01f3;

    public static final int mtrl_calendar_months = 0x7f0b01f4;

    public static final int mtrl_calendar_vertical = 0x7f0b01f5;

    public static final int mtrl_calendar_year = 0x7f0b01f6;

    public static final int mtrl_layout_snackbar = 0x7f0b01f7;

    public static final int mtrl_layout_snackbar_include = 0x7f0b01f8;

    public static final int mtrl_picker_actions = 0x7f0b01f9;

    public static final int mtrl_picker_dialog = 0x7f0b01fa;

    public static final int mtrl_picker_fullscreen = 0x7f0b01fb;

    public static final int mtrl_picker_header_dialog = 0x7f0b01fc;

    public static final int mtrl_picker_header_fullscreen = 0x7f0b01fd;

    public static final int mtrl_picker_header_selection_text = 0x7f0b01fe;

    public static final int mtrl_picker_header_title_text = 0x7f0b01ff;

    public static final int mtrl_picker_header_toggle = 0x7f0b0200;

    public static final int mtrl_picker_text_input_date = 0x7f0b0201;

    public static final int mtrl_picker_text_input_date_range = 0x7f0b0202;

    public static final int mz_banner_effect_layout = 0x7f0b0203;

    public static final int mz_banner_normal_layout = 0x7f0b0204;

    public static final int notification_action = 0x7f0b0205;

    public static final int notification_action_tombstone = 0x7f0b0206;

    public static final int notification_media_action = 0x7f0b0207;

    public static final int notification_media_cancel_action = 0x7f0b0208;

    public static final int notification_template_big_media = 0x7f0b0209;

    public static final int notification_template_big_media_custom = 0x7f0b020a;

    public static final int notification_template_big_media_narrow = 0x7f0b020b;

    public static final int notification_template_big_media_narrow_custom = 0x7f0b020c;

    public static final int notification_template_custom_big = 0x7f0b020d;

    public static final int notification_template_icon_group = 0x7f0b020e;

    public static final int notification_template_lines_media = 0x7f0b020f;

    public static final int notification_template_media = 0x7f0b0210;

    public static final int notification_template_media_custom = 0x7f0b0211;

    public static final int notification_template_part_chronometer = 0x7f0b0212;

    public static final int notification_template_part_time = 0x7f0b0213;

    public static final int pay_result = 0x7f0b0214;

    public static final int permissionx_default_dialog_layout = 0x7f0b0215;

    public static final int permissionx_permission_item = 0x7f0b0216;

    public static final int pickerview_options = 0x7f0b0217;

    public static final int pickerview_time = 0x7f0b0218;

    public static final int pop_citypicker = 0x7f0b0219;

    public static final int pop_jdcitypicker = 0x7f0b021a;

    public static final int pop_jdcitypicker_item = 0x7f0b021b;

    public static final int popup_rate = 0x7f0b021c;

    public static final int push_download_notification_layout = 0x7f0b021d;

    public static final int push_notification = 0x7f0b021e;

    public static final int push_notification_large = 0x7f0b021f;

    public static final int push_notification_middle = 0x7f0b0220;

    public static final int qmui_bottom_sheet_dialog = 0x7f0b0221;

    public static final int qmui_common_list_item = 0x7f0b0222;

    public static final int qmui_empty_view = 0x7f0b0223;

    public static final int qmui_group_list_section_layout = 0x7f0b0224;

    public static final int qr_camera = 0x7f0b0225;

    public static final int recycler_answer = 0x7f0b0226;

    public static final int recycler_direction = 0x7f0b0227;

    public static final int recycler_earnings_detail = 0x7f0b0228;

    public static final int recycler_employees_list = 0x7f0b0229;

    public static final int recycler_employees_performance = 0x7f0b022a;

    public static final int recycler_firm_order = 0x7f0b022b;

    public static final int recycler_goods_a = 0x7f0b022c;

    public static final int recycler_goods_b = 0x7f0b022d;

    public static final int recycler_goods_c = 0x7f0b022e;

    public static final int recycler_goods_d = 0x7f0b022f;

    public static final int recycler_goods_introduce = 0x7f0b0230;

    public static final int recycler_history_earnings = 0x7f0b0231;

    public static final int recycler_home_btn = 0x7f0b0232;

    public static final int recycler_home_card = 0x7f0b0233;

    public static final int recycler_home_goods = 0x7f0b0234;

    public static final int recycler_home_loans = 0x7f0b0235;

    public static final int recycler_logistics = 0x7f0b0236;

    public static final int recycler_machine_record = 0x7f0b0237;

    public static final int recycler_machine_transfer = 0x7f0b0238;

    public static final int recycler_machine_type = 0x7f0b0239;

    public static final int recycler_machines_manage = 0x7f0b023a;

    public static final int recycler_merchants_activated = 0x7f0b023b;

    public static final int recycler_message_list = 0x7f0b023c;

    public static final int recycler_my_machine = 0x7f0b023d;

    public static final int recycler_my_merchant = 0x7f0b023e;

    public static final int recycler_my_team = 0x7f0b023f;

    public static final int recycler_new_merchants = 0x7f0b0240;

    public static final int recycler_notification_list = 0x7f0b0241;

    public static final int recycler_open_history = 0x7f0b0242;

    public static final int recycler_open_merchant = 0x7f0b0243;

    public static final int recycler_open_sn = 0x7f0b0244;

    public static final int recycler_open_type = 0x7f0b0245;

    public static final int recycler_partner_list = 0x7f0b0246;

    public static final int recycler_picture = 0x7f0b0247;

    public static final int recycler_promotion_advertorial = 0x7f0b0248;

    public static final int recycler_promotion_picture = 0x7f0b0249;

    public static final int recycler_support_list = 0x7f0b024a;

    public static final int recycler_transfer_type = 0x7f0b024b;

    public static final int recycler_withdraw_detail = 0x7f0b024c;

    public static final int recyclerview_activate = 0x7f0b024d;

    public static final int recyclerview_activities_area = 0x7f0b024e;

    public static final int recyclerview_card_loans = 0x7f0b024f;

    public static final int recyclerview_cart = 0x7f0b0250;

    public static final int recyclerview_commodity_details = 0x7f0b0251;

    public static final int recyclerview_common_problems = 0x7f0b0252;

    public static final int recyclerview_common_problems_item = 0x7f0b0253;

    public static final int recyclerview_contacts = 0x7f0b0254;

    public static final int recyclerview_customer_service = 0x7f0b0255;

    public static final int recyclerview_facilitator_trading = 0x7f0b0256;

    public static final int recyclerview_facilitator_trading_item = 0x7f0b0257;

    public static final int recyclerview_grades_approach = 0x7f0b0258;

    public static final int recyclerview_grades_serve = 0x7f0b0259;

    public static final int recyclerview_merchants_detail = 0x7f0b025a;

    public static final int recyclerview_message_center = 0x7f0b025b;

    public static final int recyclerview_my_wallet = 0x7f0b025c;

    public static final int recyclerview_newbie_guide = 0x7f0b025d;

    public static final int recyclerview_newbie_guide_details = 0x7f0b025e;

    public static final int recyclerview_order_goods = 0x7f0b025f;

    public static final int recyclerview_orders = 0x7f0b0260;

    public static final int recyclerview_shipping_address = 0x7f0b0261;

    public static final int recyclerview_total_trade = 0x7f0b0262;

    public static final int select_dialog_item_material = 0x7f0b0263;

    public static final int select_dialog_multichoice_material = 0x7f0b0264;

    public static final int select_dialog_singlechoice_material = 0x7f0b0265;

    public static final int sortlistview_item = 0x7f0b0266;

    public static final int srl_classics_footer = 0x7f0b0267;

    public static final int srl_classics_header = 0x7f0b0268;

    public static final int support_simple_spinner_dropdown_item = 0x7f0b0269;

    public static final int test_action_chip = 0x7f0b026a;

    public static final int test_design_checkbox = 0x7f0b026b;

    public static final int test_reflow_chipgroup = 0x7f0b026c;

    public static final int test_toolbar = 0x7f0b026d;

    public static final int test_toolbar_custom_background = 0x7f0b026e;

    public static final int test_toolbar_elevation = 0x7f0b026f;

    public static final int test_toolbar_surface = 0x7f0b0270;

    public static final int text_view_with_line_height_from_appearance = 0x7f0b0271;

    public static final int text_view_with_line_height_from_layout = 0x7f0b0272;

    public static final int text_view_with_line_height_from_style = 0x7f0b0273;

    public static final int text_view_with_theme_line_height = 0x7f0b0274;

    public static final int text_view_without_line_height = 0x7f0b0275;

    public static final int toast_add_cart = 0x7f0b0276;

    public static final int toast_layout = 0x7f0b0277;

    public static final int waiting_dialog = 0x7f0b0278;

    private layout() {}
  }
}
