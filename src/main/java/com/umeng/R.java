package com.umeng;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 0x7f0700b3;
        public static final int umeng_socialize_btn_bg = 0x7f0700b4;
        public static final int umeng_socialize_copy = 0x7f0700b5;
        public static final int umeng_socialize_copyurl = 0x7f0700b6;
        public static final int umeng_socialize_delete = 0x7f0700b7;
        public static final int umeng_socialize_edit_bg = 0x7f0700b8;
        public static final int umeng_socialize_menu_default = 0x7f0700ba;
        public static final int umeng_socialize_more = 0x7f0700bb;
        public static final int umeng_socialize_share_music = 0x7f0700be;
        public static final int umeng_socialize_share_video = 0x7f0700bf;
        public static final int umeng_socialize_share_web = 0x7f0700c0;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 0x7f0800ed;
        public static final int root = 0x7f08010a;
        public static final int socialize_image_view = 0x7f080142;
        public static final int socialize_text_view = 0x7f080143;
        public static final int umeng_back = 0x7f080185;
        public static final int umeng_del = 0x7f080186;
        public static final int umeng_image_edge = 0x7f080187;
        public static final int umeng_share_btn = 0x7f080188;
        public static final int umeng_share_icon = 0x7f080189;
        public static final int umeng_socialize_follow = 0x7f08018a;
        public static final int umeng_socialize_follow_check = 0x7f08018b;
        public static final int umeng_socialize_share_bottom_area = 0x7f08018c;
        public static final int umeng_socialize_share_edittext = 0x7f08018d;
        public static final int umeng_socialize_share_titlebar = 0x7f08018e;
        public static final int umeng_socialize_share_word_num = 0x7f08018f;
        public static final int umeng_socialize_titlebar = 0x7f080190;
        public static final int umeng_title = 0x7f080191;
        public static final int umeng_web_title = 0x7f080192;
        public static final int webView = 0x7f0801a2;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f0b004d;
        public static final int umeng_socialize_oauth_dialog = 0x7f0b0056;
        public static final int umeng_socialize_share = 0x7f0b0057;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0029;
        public static final int umeng_socialize_sharetodouban = 0x7f0e0042;
        public static final int umeng_socialize_sharetolinkin = 0x7f0e0043;
        public static final int umeng_socialize_sharetorenren = 0x7f0e0044;
        public static final int umeng_socialize_sharetosina = 0x7f0e0045;
        public static final int umeng_socialize_sharetotencent = 0x7f0e0046;
        public static final int umeng_socialize_sharetotwitter = 0x7f0e0047;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 0x7f0f0167;
        public static final int umeng_socialize_popup_dialog = 0x7f0f01fc;

        private style() {
        }
    }
}
