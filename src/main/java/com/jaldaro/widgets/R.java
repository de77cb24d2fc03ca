package com.jaldaro.widgets;

/** Resource identifiers used by the compiled APK. */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int app_icon = 0x7f020000;
        public static int app_icon_maskable = 0x7f020001;
        public static int key_background = 0x7f020002;
        public static int key_paper = 0x7f020003;
        public static int key_slate = 0x7f020004;
        public static int widget_background = 0x7f020005;
        public static int widget_graphite_translucent = 0x7f020006;
        public static int widget_paper = 0x7f020007;
        public static int widget_paper_translucent = 0x7f020008;
        public static int widget_slate = 0x7f020009;
        public static int widget_slate_translucent = 0x7f02000a;
    }
    public static final class layout {
        private layout() {}

        public static int widget_clock = 0x7f040001;
        public static int widget_focus = 0x7f040002;
        public static int widget_calculator = 0x7f040000;
        public static int widget_game = 0x7f040003;
    }
    public static final class id {
        private id() {}

        public static int clock_date = 0x7f030009;
        public static int clock_time = 0x7f03000a;
        public static int mode = 0x7f03001e;
        public static int timer = 0x7f030021;
        public static int toggle = 0x7f030022;
        public static int reset = 0x7f030020;
        public static int display = 0x7f03000b;
        public static int key_0 = 0x7f03000e;
        public static int key_1 = 0x7f03000f;
        public static int key_2 = 0x7f030016;
        public static int key_3 = 0x7f030017;
        public static int key_4 = 0x7f030018;
        public static int key_5 = 0x7f030019;
        public static int key_6 = 0x7f03001a;
        public static int key_7 = 0x7f03001b;
        public static int key_8 = 0x7f03001c;
        public static int key_9 = 0x7f03001d;
        public static int key_10 = 0x7f030010;
        public static int key_11 = 0x7f030011;
        public static int key_12 = 0x7f030012;
        public static int key_13 = 0x7f030013;
        public static int key_14 = 0x7f030014;
        public static int key_15 = 0x7f030015;
        public static int equals = 0x7f03000c;
        public static int game_status = 0x7f03000d;
        public static int cell_0 = 0x7f030000;
        public static int cell_1 = 0x7f030001;
        public static int cell_2 = 0x7f030002;
        public static int cell_3 = 0x7f030003;
        public static int cell_4 = 0x7f030004;
        public static int cell_5 = 0x7f030005;
        public static int cell_6 = 0x7f030006;
        public static int cell_7 = 0x7f030007;
        public static int cell_8 = 0x7f030008;
        public static int new_game = 0x7f03001f;
        public static int widget_root = 0x7f030024;
        public static int widget_label = 0x7f030023;
        public static int widget_settings = 0x7f030025;
    }
    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f070000;
        public static int WidgetText = 0x7f070002;
        public static int WidgetKey = 0x7f070001;
    }
    public static final class string {
        private string() {}

        public static int clock_description = 0x7f060001;
        public static int focus_description = 0x7f060002;
        public static int calculator_description = 0x7f060000;
        public static int game_description = 0x7f060003;
    }
    public static final class color {
        private color() {}

        public static int app_background = 0x7f010000;
    }
    public static final class xml {
        private xml() {}

        public static int clock_widget = 0x7f080001;
        public static int focus_widget = 0x7f080002;
        public static int calculator_widget = 0x7f080000;
        public static int game_widget = 0x7f080003;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f050000;
    }
}
