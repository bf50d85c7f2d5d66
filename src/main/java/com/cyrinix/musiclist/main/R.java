package com.cyrinix.musiclist.main;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int music_icon=0x7f020002;
        public static final int music_icon_bg=0x7f020003;
        public static final int music_list=0x7f020004;
        public static final int next=0x7f020005;
        public static final int next_disable=0x7f020006;
        public static final int pause=0x7f020007;
        public static final int play=0x7f020008;
        public static final int pressed_seek=0x7f020009;
        public static final int previous=0x7f02000a;
        public static final int previous_disable=0x7f02000b;
        public static final int progress_play=0x7f02000c;
        public static final int progress_unplay=0x7f02000d;
        public static final int seek=0x7f02000e;
        public static final int seekbar_img=0x7f02000f;
        public static final int thumb=0x7f020010;
        public static final int title_bg=0x7f020011;
    }
    public static final class id {
        public static final int SecondaryProgress=0x01010000;
        public static final int btn_next=0x7f050009;
        public static final int btn_play=0x7f050007;
        public static final int btn_previous=0x7f050008;
        public static final int list_content=0x7f05000b;
        public static final int music_bg=0x7f050000;
        public static final int music_icon=0x7f050006;
        public static final int music_icon_bg=0x7f050005;
        public static final int music_list=0x7f050003;
        public static final int music_name=0x7f050002;
        public static final int music_seek=0x7f050004;
        public static final int music_title=0x7f050001;
        public static final int title_musiclist=0x7f05000a;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int music_list=0x7f030001;
        public static final int music_list_item=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int button_ok=0x7f040004;
        public static final int demo_message=0x7f040003;
        public static final int demo_title=0x7f040002;
        public static final int hello=0x7f040000;
    }
}
