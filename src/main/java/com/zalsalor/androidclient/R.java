package com.zalsalor.androidclient;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int slide_in_right = 0x7f010010;
        public static int slide_out_left = 0x7f010011;

        private anim() {
        }
    }

    public static final class color {
        public static int accent = 0x7f050018;
        public static int accentBackgroundText = 0x7f050019;
        public static int accent_button_color = 0x7f05001a;
        public static int accent_button_text_color = 0x7f05001b;
        public static int accent_pop_up_text_color = 0x7f05001e;
        public static int iconLauncherBackground = 0x7f05004a;
        public static int listViewDividerColor = 0x7f05004b;
        public static int messageIncomingBackground = 0x7f050058;
        public static int messageOutgoingBackground = 0x7f050059;
        public static int messagesEditTextViewBackground = 0x7f05005a;
        public static int messagesIncomingText = 0x7f05005b;
        public static int messagesInterfaceText = 0x7f05005c;
        public static int messagesOutgoingText = 0x7f05005d;
        public static int messagesViewBackground = 0x7f05005e;
        public static int messagesViewBorder = 0x7f05005f;
        public static int popUpAccent = 0x7f05007c;
        public static int popUpBackground = 0x7f05007d;
        public static int popUpDisabledText = 0x7f05007e;
        public static int popUpPrimary = 0x7f05007f;
        public static int popUpPrimaryText = 0x7f050080;
        public static int primary = 0x7f050081;
        public static int primaryText = 0x7f050082;
        public static int scrollbar = 0x7f05008d;
        public static int secondaryText = 0x7f05008e;
        public static int shade0Background = 0x7f050093;
        public static int shade1Background = 0x7f050094;
        public static int textBoxHint = 0x7f05009b;
        public static int translucentBackground = 0x7f05009e;

        private color() {
        }
    }

    public static final class dimen {
        public static int accessibility_permission_request_dialog_layout_steps_message_text_size = 0x7f06004b;
        public static int accessibility_permission_request_dialog_layout_steps_text_view_bottom_margin = 0x7f06004c;
        public static int accessibility_permission_request_dialog_layout_steps_title_text_size = 0x7f06004d;
        public static int home_layout_banner_bottom_margin = 0x7f060092;
        public static int home_layout_connections_button_bottom_margin = 0x7f060093;
        public static int home_layout_no_url_and_sign_up_button_layout_bottom_margin = 0x7f060094;
        public static int home_layout_url_auto_complete_text_view_bottom_margin = 0x7f060095;
        public static int home_layout_widget_border_width = 0x7f060096;
        public static int home_layout_widget_corner_radius = 0x7f060097;
        public static int text_box_with_icon_padding = 0x7f0600da;
        public static int text_box_with_icon_text_and_icon_separation = 0x7f0600db;
        public static int url_text_box_text_size = 0x7f0600e4;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int accessibility_installed_apps = 0x7f07005a;
        public static int accessibility_toggle_button = 0x7f07005b;
        public static int activity_indicator = 0x7f07005c;
        public static int add_access_connection = 0x7f07005d;
        public static int background = 0x7f070060;
        public static int background_tiled = 0x7f070061;
        public static int banner = 0x7f070062;
        public static int double_tap_and_hold_gesture = 0x7f070069;
        public static int double_tap_gesture = 0x7f07006a;
        public static int essentials = 0x7f07006b;
        public static int go_button_background = 0x7f07006c;
        public static int guest = 0x7f07006d;
        public static int host = 0x7f07006e;
        public static int keyboard = 0x7f070072;
        public static int long_press_gesture = 0x7f070073;
        public static int magnifying_glass = 0x7f070074;
        public static int messages = 0x7f070075;
        public static int mouse = 0x7f070076;
        public static int no_active_connections = 0x7f07007a;
        public static int open_active_connections_button_background = 0x7f070087;
        public static int overflow = 0x7f070088;
        public static int post_notifications_toggle_button = 0x7f070089;
        public static int recent_url_icon = 0x7f07008a;
        public static int screenshot_not_available = 0x7f07008b;
        public static int single_tap_gesture = 0x7f07008c;
        public static int slide_two_fingers_gesture = 0x7f07008d;
        public static int status_bar_icon = 0x7f07008e;
        public static int submenu_presence_indicator_arrow = 0x7f07008f;
        public static int tap_with_two_fingers_gesture = 0x7f070090;
        public static int toolbox = 0x7f070091;
        public static int url_auto_complete_text_view_drop_down_divider = 0x7f070094;
        public static int url_text_box_background = 0x7f070095;
        public static int url_text_box_hint_icon = 0x7f070096;

        private drawable() {
        }
    }

    public static final class fraction {
        public static int set_up_access_dialog_minimum_width_landscape = 0x7f080000;
        public static int set_up_access_dialog_minimum_width_portrait = 0x7f080001;

        private fraction() {
        }
    }

    public static final class id {
        public static int acquire_wake_lock_switch = 0x7f090006;
        public static int actions_button = 0x7f090019;
        public static int additional_info_view = 0x7f09001c;
        public static int banner_and_url_text_box_container_layout = 0x7f090022;
        public static int banner_image_view = 0x7f090023;
        public static int base_view = 0x7f090024;
        public static int blank_guest_monitor_switch = 0x7f090026;
        public static int block_guest_input_switch = 0x7f090027;
        public static int center_mouse = 0x7f090032;
        public static int clear_credentials_menu_item = 0x7f090036;
        public static int connections_button = 0x7f09003a;
        public static int connections_layout_y_axis_center_divider_line = 0x7f09003b;
        public static int connections_view = 0x7f09003c;
        public static int content_layout = 0x7f090040;
        public static int create_access_session_button = 0x7f090042;
        public static int dialog_description_view = 0x7f09004c;
        public static int dialog_primary_message_view = 0x7f09004d;
        public static int dialog_step1_message_view = 0x7f09004e;
        public static int dialog_step1_title_view = 0x7f09004f;
        public static int dialog_step1_view = 0x7f090050;
        public static int dialog_step2_imageview = 0x7f090051;
        public static int dialog_step2_message_view = 0x7f090052;
        public static int dialog_step2_title_view = 0x7f090053;
        public static int dialog_title_view = 0x7f090054;
        public static final int disconnect_connection = 0x7f090056;
        public static int do_not_ask_checkbox = 0x7f090057;
        public static int double_left_click = 0x7f090058;
        public static int double_tap_and_hold_image_view = 0x7f090059;
        public static int double_tap_gesture_image_view = 0x7f09005a;
        public static int double_tap_gesture_layout = 0x7f09005b;
        public static int edit_text = 0x7f09005d;
        public static int empty_state_description_view = 0x7f09005e;
        public static int empty_state_image_view = 0x7f09005f;
        public static int empty_state_title_view = 0x7f090060;
        public static int essentials_menu = 0x7f090064;
        public static int essentials_menu_items_container_layout = 0x7f090065;
        public static int extended_keyboard = 0x7f090069;
        public static int go_button = 0x7f090071;
        public static int home_layout_y_axis_center_divider_line = 0x7f090075;
        public static int host_url_text_box = 0x7f090076;
        public static int key_alt = 0x7f09007e;
        public static int key_ctrl = 0x7f09007f;
        public static int key_delete = 0x7f090080;
        public static int key_down = 0x7f090081;
        public static int key_end = 0x7f090082;
        public static int key_esc = 0x7f090083;
        public static int key_extended = 0x7f090084;
        public static int key_f1 = 0x7f090085;
        public static int key_f10 = 0x7f090086;
        public static int key_f11 = 0x7f090087;
        public static int key_f12 = 0x7f090088;
        public static int key_f2 = 0x7f090089;
        public static int key_f3 = 0x7f09008a;
        public static int key_f4 = 0x7f09008b;
        public static int key_f5 = 0x7f09008c;
        public static int key_f6 = 0x7f09008d;
        public static int key_f7 = 0x7f09008e;
        public static int key_f8 = 0x7f09008f;
        public static int key_f9 = 0x7f090090;
        public static int key_home = 0x7f090091;
        public static int key_insert = 0x7f090092;
        public static int key_left = 0x7f090093;
        public static int key_page_down = 0x7f090094;
        public static int key_page_up = 0x7f090095;
        public static int key_right = 0x7f090096;
        public static int key_tab = 0x7f090097;
        public static int key_up = 0x7f090098;
        public static int key_windows = 0x7f090099;
        public static int keyboard_view = 0x7f09009a;
        public static int list_view = 0x7f0900a2;
        public static int long_press_gesture_image_view = 0x7f0900a3;
        public static int manage_credentials_menu_item_layout = 0x7f0900a4;
        public static int manage_credentials_menu_item_title_view = 0x7f0900a5;
        public static int manage_credentials_submenu_items_container_layout = 0x7f0900a6;
        public static int message_text_view = 0x7f0900a9;
        public static int messages = 0x7f0900aa;
        public static int mouse_view = 0x7f0900ad;
        public static int move_mouse_cursor = 0x7f0900ae;
        public static int no_selectable_logon_sessions_available_menu_item = 0x7f0900b4;
        public static int no_url_text_view = 0x7f0900b5;
        public static final int open_connection = 0x7f0900bb;
        public static final int open_connection_messages = 0x7f0900bc;
        public static int open_mouse_mode_menu = 0x7f0900bd;
        public static int pan_button_down = 0x7f0900bf;
        public static int pan_button_left = 0x7f0900c0;
        public static int pan_button_right = 0x7f0900c1;
        public static int pan_button_up = 0x7f0900c2;
        public static int pan_layout_subtitle_view = 0x7f0900c3;
        public static int progress_indicator = 0x7f0900ca;
        public static int prompt_for_credentials_storage_menu_item = 0x7f0900cb;
        public static int reboot_and_reconnect_menu_item_layout = 0x7f0900cd;
        public static int reboot_and_reconnect_menu_item_title_view = 0x7f0900ce;
        public static int reboot_and_reconnect_submenu_items_container_layout = 0x7f0900cf;
        public static int reboot_to_normal_mode_menu_item = 0x7f0900d0;
        public static int reboot_to_safe_mode_menu_item = 0x7f0900d1;
        public static int request_permission_button = 0x7f0900d2;
        public static int screen_view = 0x7f0900da;
        public static int select_logon_session_menu_item_layout = 0x7f0900eb;
        public static int select_logon_session_menu_item_title_view = 0x7f0900ec;
        public static int select_screen_quality_menu_item_layout = 0x7f0900ed;
        public static int select_screen_quality_menu_item_title_view = 0x7f0900ee;
        public static int select_screen_quality_radio_group = 0x7f0900ef;
        public static int select_sound_capture_mode_menu_item_layout = 0x7f0900f0;
        public static int select_sound_capture_mode_menu_item_title_view = 0x7f0900f1;
        public static int select_sound_capture_mode_radio_group = 0x7f0900f2;
        public static int select_trackpad_mode_button = 0x7f0900f3;
        public static int select_trackpad_mode_layout = 0x7f0900f4;
        public static int select_virtual_mouse_mode_button = 0x7f0900f5;
        public static int select_virtual_mouse_mode_layout = 0x7f0900f6;
        public static int selectable_logon_sessions_radio_group = 0x7f0900f7;
        public static int send_button = 0x7f0900f9;
        public static int send_clipboard_text_menu_item = 0x7f0900fa;
        public static int send_credentials_to_screen_menu_item = 0x7f0900fb;
        public static int send_system_key_code_menu_item = 0x7f0900fc;
        public static int server_url_view = 0x7f0900fd;
        public static int session_name_view = 0x7f0900fe;
        public static int set_screen_quality_high_radio_button = 0x7f0900ff;
        public static int set_screen_quality_low_radio_button = 0x7f090100;
        public static int set_screen_quality_medium_radio_button = 0x7f090101;
        public static int set_sound_capture_mode_all_microphones_radio_button = 0x7f090102;
        public static int set_sound_capture_mode_host_microphone_radio_button = 0x7f090103;
        public static int set_sound_capture_mode_silent_radio_button = 0x7f090104;
        public static int set_sound_capture_mode_speakers_radio_button = 0x7f090105;
        public static int show_mouse_mode_menu_on_startup_switch = 0x7f09010a;
        public static int sign_up_button = 0x7f09010b;
        public static int single_left_click = 0x7f09010c;
        public static int single_right_click = 0x7f09010d;
        public static int single_tap_gesture_image_view = 0x7f09010e;
        public static int single_tap_gesture_layout = 0x7f09010f;
        public static int skip_button = 0x7f090110;
        public static int slide_two_fingers_gesture_image_view = 0x7f090111;
        public static int status_layout = 0x7f09011d;
        public static int status_view = 0x7f09011e;
        public static int steps_image_view = 0x7f09011f;
        public static int steps_text_view = 0x7f090120;
        public static int tap_with_two_fingers_gesture_image_view = 0x7f090128;
        public static int tap_with_two_fingers_gesture_layout = 0x7f090129;
        public static int title_text_view = 0x7f090137;
        public static int toggle_keyboard = 0x7f090138;
        public static int toggle_mouse_mode = 0x7f090139;
        public static int tool_bar = 0x7f09013a;
        public static int toolbar = 0x7f09013b;
        public static int toolbox_menu = 0x7f09013c;
        public static int trackpad_mode_additional_description_label_view = 0x7f090140;
        public static int trackpad_mode_title_label_view = 0x7f090141;
        public static int url_text_box = 0x7f09014a;
        public static int virtual_mouse_mode_title_label_view = 0x7f09014d;
        public static int web_view = 0x7f09014f;
        public static int zoom = 0x7f090152;
        public static int zoom_pan_alert_dialog_title_view = 0x7f090153;
        public static int zoom_panel_layout = 0x7f090154;
        public static int zoom_panel_subtitle_view = 0x7f090155;
        public static int zoom_seek_bar = 0x7f090156;

        private id() {
        }
    }

    public static final class layout {
        public static int accessibility_permission_request_dialog_layout = 0x7f0c001c;
        public static int connection_layout = 0x7f0c001f;
        public static int connections_layout = 0x7f0c0020;
        public static int essentials_menu_content_view_layout = 0x7f0c002f;
        public static int home_layout = 0x7f0c0030;
        public static int keyboard_layout = 0x7f0c0031;
        public static int main_layout = 0x7f0c0032;
        public static int manage_credentials_submenu_content_view_layout = 0x7f0c0033;
        public static int message_layout = 0x7f0c0034;
        public static int messages_layout = 0x7f0c0035;
        public static int mouse_mode_menu_content_view_layout = 0x7f0c0036;
        public static int post_notifications_permission_request_prompt_layout = 0x7f0c003f;
        public static int reboot_and_reconnect_submenu_content_view_layout = 0x7f0c0040;
        public static int select_logon_session_submenu_content_view_layout = 0x7f0c0044;
        public static int select_screen_quality_submenu_content_view_layout = 0x7f0c0045;
        public static int select_sound_mode_submenu_content_view_layout = 0x7f0c0046;
        public static int set_up_access_dialog_layout = 0x7f0c0047;
        public static int url_autocompletetextview_drop_down_row = 0x7f0c0049;
        public static int web_layout = 0x7f0c004a;
        public static int zoom_and_pan_alert_dialog_content_view_layout = 0x7f0c004b;

        private layout() {
        }
    }

    public static final class menu {
        public static int connection_popup_menu = 0x7f0d0000;
        public static int main_menu = 0x7f0d0001;
        public static int mouse_action_context_menu = 0x7f0d0002;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int icon_launcher = 0x7f0e0000;
        public static int icon_launcher_foreground = 0x7f0e0001;
        public static int icon_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int accessibility_permission_request_dialog_button_accept = 0x7f0f0027;
        public static int accessibility_permission_request_dialog_button_decline = 0x7f0f0028;
        public static int accessibility_permission_request_dialog_message = 0x7f0f0029;
        public static int accessibility_permission_request_dialog_step_1_message = 0x7f0f002a;
        public static int accessibility_permission_request_dialog_step_1_title = 0x7f0f002b;
        public static int accessibility_permission_request_dialog_step_2_message = 0x7f0f002c;
        public static int accessibility_permission_request_dialog_step_2_title = 0x7f0f002d;
        public static int accessibility_service_description = 0x7f0f002e;
        public static int accessibility_service_summary = 0x7f0f002f;
        public static int alt_key_text = 0x7f0f0030;
        public static int authentication_dialog_password = 0x7f0f0032;
        public static int authentication_dialog_user_name = 0x7f0f0033;
        public static int button_connection_actions = 0x7f0f0035;
        public static int center_mouse_menu_item_title = 0x7f0f0036;
        public static int command_share_my_desktop_guest = 0x7f0f0039;
        public static int command_share_my_desktop_host = 0x7f0f003a;
        public static int command_unshare_my_desktop_guest = 0x7f0f003b;
        public static int command_unshare_my_desktop_host = 0x7f0f003c;
        public static int connection_layout_session_name_text_view_content_format = 0x7f0f003d;
        public static int connections_activity_title = 0x7f0f003e;
        public static int connections_layout_empty_state_description = 0x7f0f003f;
        public static int connections_layout_empty_state_title = 0x7f0f0040;
        public static int control_key_text = 0x7f0f0041;
        public static int dangerous_permissions_request_error_dialog_button_ok = 0x7f0f0042;
        public static int dangerous_permissions_request_error_message_reason_invalid_request_values = 0x7f0f0043;
        public static int default_participant_name = 0x7f0f0044;
        public static int delete_key_text = 0x7f0f0045;
        public static int double_left_click_menu_item_title = 0x7f0f0046;
        public static int down_arrow = 0x7f0f0047;
        public static int elm_leading_dialog_button_accept = 0x7f0f0048;
        public static int elm_leading_dialog_button_decline = 0x7f0f0049;
        public static int elm_leading_dialog_text = 0x7f0f004a;
        public static int end_key_text = 0x7f0f004b;
        public static int end_point_status_Connected_title = 0x7f0f004c;
        public static int end_point_status_Connecting_title = 0x7f0f004d;
        public static int end_point_status_Negotiating_title = 0x7f0f004e;
        public static int end_point_status_RefusedConsent_description = 0x7f0f004f;
        public static int end_point_status_RefusedConsent_title = 0x7f0f0050;
        public static int end_point_status_SleepingForFreeLicense_description = 0x7f0f0051;
        public static int end_point_status_SleepingForFreeLicense_title = 0x7f0f0052;
        public static int end_point_status_SleepingForFreeSlot_description = 0x7f0f0053;
        public static int end_point_status_SleepingForFreeSlot_title = 0x7f0f0054;
        public static int end_point_status_SleepingForRetry_description = 0x7f0f0055;
        public static int end_point_status_SleepingForRetry_title = 0x7f0f0056;
        public static int end_point_status_Stopped_description = 0x7f0f0057;
        public static int end_point_status_Stopped_title = 0x7f0f0058;
        public static int end_point_status_WaitingForCapture_description = 0x7f0f0059;
        public static int end_point_status_WaitingForCapture_title = 0x7f0f005a;
        public static int end_point_status_WaitingForConsent_description = 0x7f0f005b;
        public static int end_point_status_WaitingForConsent_title = 0x7f0f005c;
        public static int end_point_status_WaitingForGuest_description = 0x7f0f005d;
        public static int end_point_status_WaitingForGuest_title = 0x7f0f005e;
        public static int end_point_status_WaitingForHost_description = 0x7f0f005f;
        public static int end_point_status_WaitingForHost_title = 0x7f0f0060;
        public static int escape_key_text = 0x7f0f0061;
        public static int f10_key_text = 0x7f0f0062;
        public static int f11_key_text = 0x7f0f0063;
        public static int f12_key_text = 0x7f0f0064;
        public static int f1_key_text = 0x7f0f0065;
        public static int f2_key_text = 0x7f0f0066;
        public static int f3_key_text = 0x7f0f0067;
        public static int f4_key_text = 0x7f0f0068;
        public static int f5_key_text = 0x7f0f0069;
        public static int f6_key_text = 0x7f0f006a;
        public static int f7_key_text = 0x7f0f006b;
        public static int f8_key_text = 0x7f0f006c;
        public static int f9_key_text = 0x7f0f006d;
        public static int gesture_result_double_click = 0x7f0f0070;
        public static int gesture_result_grab_and_drag = 0x7f0f0071;
        public static int gesture_result_open_mouse_action_menu = 0x7f0f0072;
        public static int gesture_result_right_click = 0x7f0f0073;
        public static int gesture_result_scroll = 0x7f0f0074;
        public static int gesture_result_single_click = 0x7f0f0075;
        public static int guest_anonymous_name = 0x7f0f0076;
        public static int home_key_text = 0x7f0f0078;
        public static int home_layout_banner_content_description = 0x7f0f0079;
        public static int home_layout_go_button_title = 0x7f0f007a;
        public static int home_layout_no_url_text_view_content = 0x7f0f007b;
        public static int home_layout_open_active_connections_button_title = 0x7f0f007c;
        public static int home_layout_sign_up_button_title = 0x7f0f007d;
        public static int host_consent_dialog_consent_button_text = 0x7f0f007e;
        public static int host_consent_dialog_refuse_button_text = 0x7f0f007f;
        public static int host_consent_dialog_text = 0x7f0f0080;
        public static int host_consent_dialog_title = 0x7f0f0081;
        public static int info_panel_gallery_capture_mode_description = 0x7f0f0082;
        public static int info_panel_gallery_capture_mode_title = 0x7f0f0083;
        public static int info_panel_live_capture_mode_description = 0x7f0f0084;
        public static int info_panel_live_capture_mode_title = 0x7f0f0085;
        public static int info_panel_share_guest_title = 0x7f0f0086;
        public static int info_panel_share_host_title = 0x7f0f0087;
        public static int insert_key_text = 0x7f0f0088;
        public static int knox_enterprise_license_manager_error_indicator = 0x7f0f0089;
        public static int left_arrow = 0x7f0f008a;
        public static int legacy_knox_enterprise_license_manager_error_indicator = 0x7f0f008b;
        public static int license_activation_error_dialog_button_ok = 0x7f0f008c;
        public static int license_activation_error_dialog_title = 0x7f0f008d;
        public static int license_activation_error_message_internal = 0x7f0f008e;
        public static int license_activation_error_message_internal_server = 0x7f0f008f;
        public static int license_activation_error_message_invalid_license = 0x7f0f0090;
        public static int license_activation_error_message_invalid_package_name = 0x7f0f0091;
        public static int license_activation_error_message_license_deactivated = 0x7f0f0092;
        public static int license_activation_error_message_license_expired = 0x7f0f0093;
        public static int license_activation_error_message_license_quantity_exhausted = 0x7f0f0094;
        public static int license_activation_error_message_license_terminated = 0x7f0f0095;
        public static int license_activation_error_message_network_disconnected = 0x7f0f0096;
        public static int license_activation_error_message_network_general = 0x7f0f0097;
        public static int license_activation_error_message_not_current_date = 0x7f0f0098;
        public static int license_activation_error_message_null_params = 0x7f0f0099;
        public static int license_activation_error_message_signature_mismatch = 0x7f0f009a;
        public static int license_activation_error_message_unknown_error = 0x7f0f009b;
        public static int license_activation_error_message_unknown_error_code = 0x7f0f009c;
        public static int license_activation_error_message_user_disagrees_license_agreement = 0x7f0f009d;
        public static int license_activation_error_message_version_code_mismatch = 0x7f0f009e;
        public static int mailto_scheme = 0x7f0f009f;
        public static int menu_acquire_wake_lock = 0x7f0f00a0;
        public static int menu_add_access_connection = 0x7f0f00a1;
        public static int menu_all_microphones = 0x7f0f00a2;
        public static int menu_blank_guest_monitor = 0x7f0f00a3;
        public static int menu_block_guest_input = 0x7f0f00a4;
        public static int menu_clear_credentials = 0x7f0f00a5;
        public static int menu_disconnect_connection = 0x7f0f00a6;
        public static int menu_essentials = 0x7f0f00a7;
        public static int menu_go_to_connection = 0x7f0f00a8;
        public static int menu_go_to_connection_messages = 0x7f0f00a9;
        public static int menu_high = 0x7f0f00aa;
        public static int menu_host_microphone = 0x7f0f00ab;
        public static int menu_keyboard = 0x7f0f00ac;
        public static int menu_low = 0x7f0f00ad;
        public static int menu_manage_credentials = 0x7f0f00ae;
        public static int menu_medium = 0x7f0f00af;
        public static int menu_messages = 0x7f0f00b0;
        public static int menu_mouse_mode = 0x7f0f00b1;
        public static int menu_no_items = 0x7f0f00b2;
        public static int menu_prompt_for_storage = 0x7f0f00b3;
        public static int menu_reboot_and_reconnect = 0x7f0f00b4;
        public static int menu_select_logon_session = 0x7f0f00b5;
        public static int menu_select_screen_quality = 0x7f0f00b6;
        public static int menu_select_sound_capture_mode = 0x7f0f00b7;
        public static int menu_send_clipboard_text = 0x7f0f00b8;
        public static int menu_send_system_key_code = 0x7f0f00b9;
        public static int menu_send_to_screen = 0x7f0f00ba;
        public static int menu_silent = 0x7f0f00bb;
        public static int menu_speakers = 0x7f0f00bc;
        public static int menu_to_normal_mode = 0x7f0f00bd;
        public static int menu_to_safe_mode = 0x7f0f00be;
        public static int menu_toolbox = 0x7f0f00bf;
        public static int menu_zoom = 0x7f0f00c0;
        public static int messages_layout_send_message_button_text = 0x7f0f00c1;
        public static int messages_layout_type_message_hint = 0x7f0f00c2;
        public static int move_mouse_cursor_menu_item_title = 0x7f0f00c3;
        public static int notification_channel_name = 0x7f0f00c5;
        public static int notification_content_text_multiple_connections = 0x7f0f00c6;
        public static int notification_content_text_single_connection = 0x7f0f00c7;
        public static int notification_content_title = 0x7f0f00c8;
        public static int open_mouse_mode_menu_menu_item_title = 0x7f0f00c9;
        public static int page_down_key_text = 0x7f0f00ca;
        public static int page_up_key_text = 0x7f0f00cb;
        public static int post_notifications_permission_request_prompt_do_not_ask_checkbox_text = 0x7f0f00d1;
        public static int post_notifications_permission_request_prompt_message = 0x7f0f00d2;
        public static int post_notifications_permission_request_prompt_positive_button_text = 0x7f0f00d3;
        public static int post_notifications_permission_request_prompt_skip_button_text = 0x7f0f00d4;
        public static int post_notifications_permission_request_prompt_step = 0x7f0f00d5;
        public static int post_notifications_permission_request_prompt_step_image_description = 0x7f0f00d6;
        public static int post_notifications_permission_request_prompt_title = 0x7f0f00d7;
        public static int request_overlay_permission_dialog_button_accept = 0x7f0f00d8;
        public static int request_overlay_permission_dialog_button_decline = 0x7f0f00d9;
        public static int request_overlay_permission_dialog_message = 0x7f0f00da;
        public static int request_overlay_permission_dialog_title = 0x7f0f00db;
        public static int right_arrow = 0x7f0f00dc;
        public static int set_up_access_dialog_button_add = 0x7f0f00de;
        public static int set_up_access_dialog_button_cancel = 0x7f0f00df;
        public static int set_up_access_dialog_description = 0x7f0f00e0;
        public static int set_up_access_dialog_title = 0x7f0f00e1;
        public static int set_up_access_error_button_more_info = 0x7f0f00e2;
        public static int set_up_access_error_dialog_button_ok = 0x7f0f00e3;
        public static int set_up_access_error_dialog_title = 0x7f0f00e4;
        public static int set_up_access_error_format = 0x7f0f00e5;
        public static int set_up_access_success_format = 0x7f0f00e6;
        public static int show_mouse_mode_menu_on_startup_switch_title = 0x7f0f00e7;
        public static int single_left_click_menu_item_title = 0x7f0f00e8;
        public static int single_right_click_menu_item_title = 0x7f0f00e9;
        public static int tab_key_text = 0x7f0f00eb;
        public static int toolbox_dialog_title_inside_subdirectory_format = 0x7f0f00ec;
        public static int toolbox_dialog_title_on_top_level_directory = 0x7f0f00ed;
        public static int trackpad_mode_additional_description = 0x7f0f00ee;
        public static int trackpad_mode_title = 0x7f0f00ef;
        public static int up_arrow = 0x7f0f00f0;
        public static int url_scheme = 0x7f0f00f1;
        public static int url_text_box_hint = 0x7f0f00f2;
        public static int virtual_mouse_mode_additional_description = 0x7f0f00f3;
        public static int virtual_mouse_mode_title = 0x7f0f00f4;
        public static int windows_key_text = 0x7f0f00f5;
        public static int zoom_pan_dialog_pan = 0x7f0f00f6;
        public static int zoom_pan_dialog_title = 0x7f0f00f7;
        public static int zoom_pan_dialog_zoom = 0x7f0f00f8;

        private string() {
        }
    }

    public static final class style {
        public static int AddUnattendedAccessAlertDialogTheme = 0x7f100000;
        public static int AlertDialogTheme = 0x7f100003;
        public static int AlertDialogThemeDark = 0x7f100004;
        public static int Base_Theme_Custom_Light = 0x7f10004f;
        public static int Base_Theme_Custom_popUp = 0x7f100050;
        public static int DarkButton = 0x7f1000ca;
        public static int EssentialsMenuPopupWindowItem = 0x7f1000cb;
        public static int EssentialsMenuPopupWindowRadioButton = 0x7f1000cc;
        public static int EssentialsMenuPopupWindowSubmenuPresenceIndicatorArrowImage = 0x7f1000cd;
        public static int EssentialsSubmenuPopupWindowRootLayout = 0x7f1000ce;
        public static int EssentialsSubmenuPopupWindowTitle = 0x7f1000cf;
        public static int ExtendedKeyboardTableLayoutButtonBase = 0x7f1000d0;
        public static int ExtendedKeyboardTableLayoutButtonLargeText = 0x7f1000d1;
        public static int ExtendedKeyboardTableLayoutButtonNoText = 0x7f1000d2;
        public static int ExtendedKeyboardTableLayoutButtonRegularText = 0x7f1000d3;
        public static int KeyboardToolBarSwitch = 0x7f1000d4;
        public static int MainActivityAlertDialogTitle = 0x7f1000d5;
        public static int MenuPopupWindowRootLayoutTheme = 0x7f1000d6;
        public static int PopupMenuTheme = 0x7f1000e5;
        public static int PostNotificationsPermissionRequestPromptButtonText = 0x7f1000e6;
        public static int RadioButtonTheme = 0x7f1000e7;
        public static int Theme_AppCompat_Light_EdgeToEdgeOptOut = 0x7f10015b;
        public static int Theme_AppCompat_NoActionBar_EdgeToEdgeOptOut = 0x7f10015e;
        public static int Theme_Custom_ActionBar = 0x7f10015f;
        public static int Theme_Custom_Light = 0x7f100160;
        public static int Theme_Custom_Light_DifferentColorActionBar = 0x7f100161;
        public static int Theme_Custom_Light_NoActionBar = 0x7f100162;
        public static int Theme_Custom_NoActionBar = 0x7f100163;
        public static int Theme_Custom_NoActionBar_LightAlertDialog = 0x7f100164;
        public static int UrlAutoCompleteTextViewDropdown = 0x7f100193;
        public static int UrlAutoCompleteTextViewStyle = 0x7f100194;
        public static int UrlAutoCompleteTextViewTheme = 0x7f100195;
        public static int ZoomPanAlertDialogPanSubpanelLinearLayoutButton = 0x7f10020f;
        public static int ZoomPanAlertDialogSubtitle = 0x7f100210;

        private style() {
        }
    }

    public static final class xml {
        public static int file_provider_accessible_directories = 0x7f120000;
        public static int zalsalor_accessibility_service = 0x7f120001;

        private xml() {
        }
    }
}
