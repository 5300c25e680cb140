package com.df.leatherlock;

public final class R {
    public static final class array {
        public static final int lockscreen_bg_array=0x7f070003;
        public static final int lockscreen_bg_array_name=0x7f070002;
        public static final int lockscreen_category_array=0x7f070001;
        public static final int lockscreen_category_array_name=0x7f070000;
        public static final int name_font_size_array=0x7f070005;
        public static final int name_font_size_array_name=0x7f070004;
    }
    public static final class attr {
        public static final int backAlpha=0x7f010002;
        public static final int backColor=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int titleColor=0x7f010003;
    }
    public static final class color {
        public static final int lockscreen_clock_am_pm=0x7f050002;
        public static final int lockscreen_clock_background=0x7f050000;
        public static final int lockscreen_clock_foreground=0x7f050001;
        public static final int lockscreen_owner_info=0x7f050003;
        public static final int transparent=0x7f050004;
        public static final int yin_zhang_color=0x7f050005;
    }
    public static final class drawable {
        public static final int alarm=0x7f020000;
        public static final int bg_01=0x7f020001;
        public static final int bg_02=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int yin_bg=0x7f020004;
        public static final int zipper=0x7f020005;
        public static final int zipper_bg=0x7f020006;
        public static final int zipper_bg_mask=0x7f020007;
        public static final int zipper_left=0x7f020008;
        public static final int zipper_right=0x7f020009;
    }
    public static final class id {
        public static final int adview=0x7f09000d;
        public static final int alarm_status=0x7f090007;
        public static final int am_pm=0x7f090005;
        public static final int clock=0x7f090002;
        public static final int date=0x7f090006;
        public static final int first_letter=0x7f09000b;
        public static final int fourth_letter=0x7f09000a;
        public static final int main=0x7f090000;
        public static final int second_letter=0x7f09000c;
        public static final int third_letter=0x7f090009;
        public static final int timeDisplayBackground=0x7f090003;
        public static final int timeDisplayForeground=0x7f090004;
        public static final int unlock=0x7f090001;
        public static final int yin_zhang=0x7f090008;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int setting_layout=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int base_setting=0x7f060003;
        public static final int enable_lockscreen=0x7f060004;
        public static final int enable_lockscreen_summary=0x7f060005;
        public static final int enable_sign_setting=0x7f06000d;
        public static final int enable_sign_setting_summary=0x7f06000e;
        public static final int enable_staus_bar=0x7f060006;
        public static final int enable_staus_bar_summary=0x7f060007;
        public static final int enter_your_name=0x7f06000f;
        public static final int enter_your_name_summary=0x7f060010;
        public static final int hello=0x7f060000;
        public static final int lockscreen_bg=0x7f060009;
        public static final int lockscreen_category=0x7f060008;
        public static final int lockscreen_setting=0x7f060002;
        public static final int name_font_size=0x7f060011;
        public static final int sign_default=0x7f06000b;
        public static final int sign_setting=0x7f06000a;
        public static final int yin=0x7f06000c;
    }
    public static final class style {
        public static final int Transparent=0x7f080000;
    }
    public static final class styleable {
        public static final int[] AdView={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
        public static final int AdView_backAlpha=2;
        public static final int AdView_backColor=0;
        public static final int AdView_textColor=1;
        public static final int AdView_titleColor=3;
    }
    public static final class xml {
        public static final int setting=0x7f040000;
    }
}
