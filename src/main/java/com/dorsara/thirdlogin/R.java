package com.dorsara.thirdlogin;

public final class R {
    private R(){}
    public static final class string{
        public static final int gamm_third_app_name = 0x7f1000ae;
        private string(){}
    }
    public static final class layout{
        public static final int gamm_thirdlogin_download = 0x7f0c00bb;
        private layout(){}
    }
    public static final class id{
        public static final int gamm_thirdlogin_download = 0x7f090345;
        private id(){}
    }
    public static final class drawable{
        public static final int gamm_thirdlogin_button_bg = 0x7f08025a;
        public static final int gamm_thirdlogin_logo = 0x7f08025b;
        private drawable(){}
    }
}
