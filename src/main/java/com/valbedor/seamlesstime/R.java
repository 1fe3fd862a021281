package com.valbedor.seamlesstime;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int dayBackground = 0x7f010001;
        public static final int dayTextColor = 0x7f010002;
        public static final int displayHeader = 0x7f010004;
        public static final int dividerColor = 0x7f010000;
        public static final int headerTextColor = 0x7f010005;
        public static final int state_current_month = 0x7f010007;
        public static final int state_highlighted = 0x7f01000c;
        public static final int state_range_first = 0x7f010009;
        public static final int state_range_last = 0x7f01000b;
        public static final int state_range_middle = 0x7f01000a;
        public static final int state_selectable = 0x7f010006;
        public static final int state_today = 0x7f010008;
        public static final int titleTextColor = 0x7f010003;
    }
    public static final class style {
        public static final int AppTheme = 0x7f070000;
        public static final int ButtonStyle = 0x7f070001;
        public static final int CalendarCell = 0x7f070002;
        public static final int CalendarCell_CalendarDate = 0x7f070003;
        public static final int CalendarCell_DayHeader = 0x7f070004;
        public static final int CalendarTitle = 0x7f070005;
        public static final int EditTextStyle = 0x7f070006;
    }
    public static final class string {
        public static final int app_name = 0x7f040001;
        public static final int authorization_failed_caption = 0x7f040002;
        public static final int authorization_failed_text = 0x7f040003;
        public static final int com_crashlytics_android_build_id = 0x7f040000;
        public static final int connect_error_text = 0x7f040004;
        public static final int dash_actions_add_worktime = 0x7f040005;
        public static final int dash_actions_administrator = 0x7f040006;
        public static final int dash_actions_administrator_manage_departments = 0x7f040007;
        public static final int dash_actions_administrator_manage_employeers = 0x7f040008;
        public static final int dash_actions_administrator_manage_ibeacons = 0x7f040009;
        public static final int dash_actions_administrator_manage_locations = 0x7f04000a;
        public static final int dash_actions_logout = 0x7f04000b;
        public static final int dash_actions_my_profile = 0x7f04000c;
        public static final int dash_actions_superviser = 0x7f04000d;
        public static final int dash_actions_superviser_addnonwork_hours = 0x7f04000e;
        public static final int dash_actions_superviser_addwork_hours = 0x7f04000f;
        public static final int dash_actions_worktime_history = 0x7f040010;
        public static final int dash_command_add_another = 0x7f040011;
        public static final int dash_command_add_in = 0x7f040012;
        public static final int dash_command_add_out = 0x7f040013;
        public static final int dash_command_end_day = 0x7f040014;
        public static final int dash_command_resume_day = 0x7f040015;
        public static final int dash_command_show_history = 0x7f040016;
        public static final int dash_command_start_work = 0x7f040017;
        public static final int dash_command_update_in = 0x7f040018;
        public static final int dash_command_update_out = 0x7f040019;
        public static final int dash_finish_now = 0x7f04001a;
        public static final int dash_finish_time = 0x7f04001b;
        public static final int dash_resume = 0x7f04001c;
        public static final int dash_start_now = 0x7f04001d;
        public static final int dash_start_time = 0x7f04001e;
        public static final int dash_today_worktime = 0x7f04001f;
        public static final int day_name_format = 0x7f040020;
        public static final int error_caption = 0x7f040021;
        public static final int invalid_date = 0x7f040022;
        public static final int json_error_text = 0x7f040023;
        public static final int login = 0x7f040024;
        public static final int month_name_format = 0x7f040025;
        public static final int no_bluetooth_caption = 0x7f040026;
        public static final int no_bluetooth_text = 0x7f040027;
        public static final int no_network_caption = 0x7f040028;
        public static final int no_network_text = 0x7f040029;
        public static final int password = 0x7f04002a;
        public static final int remember_credentials = 0x7f04002b;
        public static final int sign_in = 0x7f04002c;
        public static final int title_activity_add_work_time = 0x7f04002d;
        public static final int title_activity_calendar = 0x7f04002e;
        public static final int title_activity_dashboard = 0x7f04002f;
    }
    public static final class styleable {
        public static final int[] CalendarPickerView = {
            0x010100d4, 0x7f010000, 0x7f010001, 0x7f010002,
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_dayBackground = 2;
        public static final int CalendarPickerView_dayTextColor = 3;
        public static final int CalendarPickerView_dividerColor = 1;
        public static final int CalendarPickerView_displayHeader = 5;
        public static final int CalendarPickerView_headerTextColor = 6;
        public static final int CalendarPickerView_titleTextColor = 4;
        public static final int[] calendar_cell = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_highlighted = 6;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_today = 2;
    }
    public static final class color {
        public static final int black = 0x7f050000;
        public static final int calendar_active_month_bg = 0x7f050001;
        public static final int calendar_bg = 0x7f050002;
        public static final int calendar_divider = 0x7f050003;
        public static final int calendar_highlighted_day_bg = 0x7f050004;
        public static final int calendar_inactive_month_bg = 0x7f050005;
        public static final int calendar_selected_day_bg = 0x7f050006;
        public static final int calendar_selected_range_bg = 0x7f050007;
        public static final int calendar_text_active = 0x7f050008;
        public static final int calendar_text_inactive = 0x7f050009;
        public static final int calendar_text_selected = 0x7f05000a;
        public static final int calendar_text_selector = 0x7f050013;
        public static final int calendar_text_unselectable = 0x7f05000b;
        public static final int gray_background = 0x7f05000c;
        public static final int gray_separator = 0x7f05000d;
        public static final int red_background = 0x7f05000e;
        public static final int red_background_end_gradient = 0x7f05000f;
        public static final int red_background_start_gradient = 0x7f050010;
        public static final int stroke = 0x7f050011;
        public static final int white_background = 0x7f050012;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int calendar_day_headers_paddingbottom = 0x7f060002;
        public static final int calendar_month_title_bottommargin = 0x7f060003;
        public static final int calendar_month_topmargin = 0x7f060004;
        public static final int calendar_text_medium = 0x7f060005;
        public static final int calendar_text_small = 0x7f060006;
    }
    public static final class drawable {
        public static final int add_event = 0x7f020000;
        public static final int admin = 0x7f020001;
        public static final int calendar_bg_selector = 0x7f020002;
        public static final int employee = 0x7f020003;
        public static final int history = 0x7f020004;
        public static final int logout = 0x7f020005;
        public static final int rememberme_switch = 0x7f020006;
        public static final int rounded_black_button = 0x7f020007;
        public static final int rounded_button = 0x7f020008;
        public static final int rounded_edittext = 0x7f020009;
        public static final int rounded_layout = 0x7f02000a;
        public static final int rounded_layout_red_background = 0x7f02000b;
        public static final int seamlesstime_icon = 0x7f02000c;
        public static final int supervisor = 0x7f02000d;
    }
    public static final class id {
        public static final int bAutoIn = 0x7f08001c;
        public static final int bAutoOut = 0x7f08001d;
        public static final int bFinishNow = 0x7f08001a;
        public static final int bResume = 0x7f08001b;
        public static final int bSignIn = 0x7f080028;
        public static final int bStartNow = 0x7f080018;
        public static final int buttonAbsentTime = 0x7f080009;
        public static final int buttonInTime = 0x7f080005;
        public static final int buttonLocation = 0x7f080001;
        public static final int buttonOutTime = 0x7f080007;
        public static final int buttonSelecDate = 0x7f080003;
        public static final int buttonSubmit = 0x7f08000d;
        public static final int buttonWorkTime = 0x7f08000a;
        public static final int calendar_grid = 0x7f08002b;
        public static final int calendar_view = 0x7f08000f;
        public static final int elvActions = 0x7f080021;
        public static final int etLogin = 0x7f080025;
        public static final int etPassword = 0x7f080026;
        public static final int imageView = 0x7f080023;
        public static final int layoutDate = 0x7f080002;
        public static final int layoutInTime = 0x7f080004;
        public static final int layoutLocation = 0x7f080000;
        public static final int layoutOutTime = 0x7f080006;
        public static final int layoutWorkTimeSelector = 0x7f080008;
        public static final int leftScrollView = 0x7f080014;
        public static final int linearLayout = 0x7f080024;
        public static final int primerdivisor = 0x7f080012;
        public static final int progressBar = 0x7f080027;
        public static final int progressBarDash = 0x7f08001e;
        public static final int progressPunch = 0x7f08000e;
        public static final int relativeLayout = 0x7f080010;
        public static final int rightScrollView = 0x7f080020;
        public static final int seekBarChangeTime = 0x7f08000c;
        public static final int slidingPanelLayout = 0x7f080013;
        public static final int swRememberCredentials = 0x7f080029;
        public static final int textView = 0x7f080022;
        public static final int textView01 = 0x7f08000b;
        public static final int title = 0x7f08002a;
        public static final int tv1 = 0x7f08001f;
        public static final int tvFinishTime = 0x7f080019;
        public static final int tvGreeting = 0x7f080011;
        public static final int tvStartTime = 0x7f080017;
        public static final int tvTodayWorkTime = 0x7f080015;
        public static final int tvWorkTimeValue = 0x7f080016;
    }
    public static final class layout {
        public static final int activity_add_work_time = 0x7f030000;
        public static final int activity_calendar = 0x7f030001;
        public static final int activity_dashboard = 0x7f030002;
        public static final int activity_dashboard_elvactions_child = 0x7f030003;
        public static final int activity_dashboard_elvactions_group = 0x7f030004;
        public static final int activity_signin = 0x7f030005;
        public static final int activity_splash_screen = 0x7f030006;
        public static final int month = 0x7f030007;
        public static final int week = 0x7f030008;
    }
}
