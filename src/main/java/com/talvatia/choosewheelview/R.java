package com.talvatia.choosewheelview;

public final class R {

    public static final class color {
        public static final int top_bar = 2131099915;
    }

    public static final class drawable {
        public static final int wheel_background = 2131231190;
        public static final int wheel_val_ = 2131231193;
    }

    public static final class id {
        public static final int centerView = 2131296484;
        public static final int noView = 2131296922;
        public static final int okView = 2131296943;
        public static final int titleTv = 2131297351;
        public static final int tv = 2131297409;
        public static final int wheelRootView = 2131297486;
        public static final int wheelViewLl = 2131297487;
        public static final int wv1 = 2131297493;
        public static final int wv2 = 2131297494;
        public static final int wv3 = 2131297495;
        public static final int wv4 = 2131297496;
        public static final int wv5 = 2131297497;
        public static final int wv6 = 2131297498;
    }

    public static final class layout {
        public static final int item_wheel_tv = 2131493085;
        public static final int wheel_pop_view = 2131493172;
    }

    public static final class string {
        public static final int app_name = 2131689503;
    }
}
