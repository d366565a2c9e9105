/*
 * Named integer constants, grouped into nested static classes by the kind of item each names, so
 * other code can refer to a number by name. There are no methods, no mutable state and no call
 * order: callers only read fields such as R2.drawable.logo. Every value starts with the byte 0x7f.
 * Each nested class that holds constants uses its own third byte, so a value from one group never
 * equals a value from another. Within each non-empty group the low sixteen bits start at zero.
 */
package unnamed;

/**
 * R2 has no fields or methods of its own; everything is read as R2.group.name. Each field is
 * static final and set from an int literal, so it is a Java compile-time constant. The compiler
 * copies the number into every class that reads it, and a changed value only reaches those classes
 * when they are compiled again. The same simple name can appear in two groups with different
 * values, so the group name is what tells them apart.
 */
public final class R2 {
    /**
     * Ten values, 0x7f040000 through 0x7f040009, rising by one per entry in declaration order. So
     * alpha_in holds low half 0 and push_scale, the tenth entry, holds 9.
     */
    public static final class anim {
        public static final int alpha_in=0x7f040000;
        public static final int alpha_out=0x7f040001;
        /**
         * The three pophidden_ entries (bottom, left, right) sit just before the three matching
         * popshow_ entries, so each pair is three apart. For example, pophidden_bottom_anim is
         * 0x7f040002 and popshow_bottom_anim is 0x7f040005. Nothing here ties the two values
         * together beyond that position in the list.
         */
        public static final int pophidden_bottom_anim=0x7f040002;
        public static final int pophidden_left_anim=0x7f040003;
        public static final int pophidden_right_anim=0x7f040004;
        public static final int popshow_bottom_anim=0x7f040005;
        public static final int popshow_left_anim=0x7f040006;
        public static final int popshow_right_anim=0x7f040007;
        public static final int push_alpha_in=0x7f040008;
        public static final int push_scale=0x7f040009;
    }
    /**
     * Declared with no members, so R2.attr can be named but has no field to read, and any
     * reference such as R2.attr.x fails to compile. No constant in this class uses a third byte
     * for attr.
     */
    public static final class attr {
    }
    /**
     * Six values fill 0x7f060000 through 0x7f060005, but the entries are sorted by name, not by
     * value. transparent (0x7f060000) and white (0x7f060001) are declared last yet hold the two
     * lowest values, and black, declared first, is 0x7f060002. Position in this list says nothing
     * about the number.
     */
    public static final class color {
        public static final int black=0x7f060002;
        public static final int gray=0x7f060003;
        public static final int orange=0x7f060004;
        public static final int text_color=0x7f060005;
        /**
         * Its low half is zero, yet the whole int is 0x7f060000 = 2131099648, not 0. Every
         * constant in R2 begins with 0x7f, so none is zero or negative. A 0 or -1 kept elsewhere
         * to mean no value therefore cannot match one of them.
         */
        public static final int transparent=0x7f060000;
        public static final int white=0x7f060001;
    }
    /**
     * Eighteen values cover 0x7f050000 through 0x7f050011, each used exactly once, in name order
     * rather than number order. hdl_tv_btn (0x7f050000) and hdl_tv_btn_id (0x7f050001) hold the
     * lowest values though they are declared near the end. In all eight _btn/_btn_id pairs the _id
     * value is the _btn value plus one. hdl_air_btn has no _id partner, and scene_img stands alone
     * with the highest value, 0x7f050011.
     */
    public static final class control {
        public static final int hdl_air_btn=0x7f050004;
        public static final int hdl_curtain_btn=0x7f050005;
        public static final int hdl_curtain_btn_id=0x7f050006;
        public static final int hdl_dvd_btn=0x7f050007;
        public static final int hdl_dvd_btn_id=0x7f050008;
        /**
         * The hdplayer pair takes 0x7f05000f and 0x7f050010, above the tyj pair (0x7f05000d,
         * 0x7f05000e), although it is declared between dvd and media. Walking these values by
         * number meets the pairs in a different order than the listing.
         */
        public static final int hdl_hdplayer_btn=0x7f05000f;
        public static final int hdl_hdplayer_btn_id=0x7f050010;
        public static final int hdl_media_btn=0x7f050009;
        public static final int hdl_media_btn_id=0x7f05000a;
        public static final int hdl_pa_btn=0x7f05000b;
        public static final int hdl_pa_btn_id=0x7f05000c;
        public static final int hdl_satellite_btn=0x7f050002;
        public static final int hdl_satellite_btn_id=0x7f050003;
        public static final int hdl_tv_btn=0x7f050000;
        public static final int hdl_tv_btn_id=0x7f050001;
        public static final int hdl_tyj_btn=0x7f05000d;
        public static final int hdl_tyj_btn_id=0x7f05000e;
        public static final int scene_img=0x7f050011;
    }
    /**
     * Forty-three values fill 0x7f070000 through 0x7f07002a, each used once, again in name order
     * rather than number order. For example, bottom_item_width, the third entry, is 0x7f07000b,
     * while text_title_size, declared near the end, is 0x7f070002.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int bottom_item_width=0x7f07000b;
        public static final int btn_air_mode_width=0x7f070020;
        public static final int btn_margin_left=0x7f07001b;
        public static final int btn_vertical_top=0x7f07001a;
        public static final int btn_wind_height=0x7f07001f;
        public static final int btn_wind_width=0x7f07001e;
        public static final int button_height=0x7f07000d;
        public static final int button_width=0x7f07000c;
        public static final int close_margin_left=0x7f070008;
        public static final int curtain_half_seekbar_width=0x7f070023;
        public static final int curtain_seekbar_width=0x7f070022;
        public static final int curtain_width=0x7f070021;
        public static final int down_margin_left=0x7f070016;
        public static final int down_margin_top=0x7f070015;
        public static final int dvd_btn_margin_top=0x7f070024;
        public static final int frame_margin_left=0x7f070009;
        public static final int frame_margin_top=0x7f07000a;
        public static final int left_margin_left=0x7f070012;
        public static final int left_margin_top=0x7f070011;
        public static final int linear_padding_bottom=0x7f070019;
        /**
         * The number words in these names are not the stored numbers. margin_ten is 0x7f07001c and
         * margin_fifteen is 0x7f07001d, while margin_eight, margin_four and margin_five take
         * 0x7f070025, 0x7f070026 and 0x7f070027. Comparing or adding these ints says nothing about
         * the sizes the names mention.
         */
        public static final int margin_eight=0x7f070025;
        public static final int margin_fifteen=0x7f07001d;
        public static final int margin_five=0x7f070027;
        public static final int margin_four=0x7f070026;
        public static final int margin_ten=0x7f07001c;
        public static final int ok_margin_left=0x7f070018;
        public static final int ok_margin_top=0x7f070017;
        public static final int open_margin_top=0x7f07000e;
        public static final int right_margin_left=0x7f070014;
        public static final int right_margin_top=0x7f070013;
        /**
         * The six text_*size entries form one unbroken run of values even though name sorting
         * scatters them: text_title_size 0x7f070002, text_size 0x7f070003, text_list_size
         * 0x7f070004, text_num_size 0x7f070005, text_small_size 0x7f070006 and text_max_size
         * 0x7f070007. Small is not the lowest of them.
         */
        public static final int text_list_size=0x7f070004;
        public static final int text_max_size=0x7f070007;
        public static final int text_num_size=0x7f070005;
        public static final int text_size=0x7f070003;
        public static final int text_small_size=0x7f070006;
        public static final int text_title_size=0x7f070002;
        public static final int tv_btn_margin_top=0x7f070029;
        public static final int tv_open_margin_top=0x7f070028;
        public static final int tyj_linear_margin_top=0x7f07002a;
        public static final int up_margin_left=0x7f070010;
        public static final int up_margin_top=0x7f07000f;
    }
    /**
     * The largest group has 291 values, 0x7f020000 through 0x7f020122, and here declaration order
     * and value order agree: each entry is one more than the entry above. An entry's value is
     * therefore 0x7f020000 plus its zero-based position. btn_back, the sixteenth entry, is
     * 0x7f02000f.
     */
    public static final class drawable {
        public static final int add_room=0x7f020000;
        public static final int add_scene=0x7f020001;
        /**
         * Many names come as a base followed by _normal and _pressed forms on the next two values.
         * For example, air_down is 0x7f020002, air_down_normal 0x7f020003 and air_down_pressed
         * 0x7f020004. That spacing holds only where no other name sorts between them.
         */
        public static final int air_down=0x7f020002;
        public static final int air_down_normal=0x7f020003;
        public static final int air_down_pressed=0x7f020004;
        public static final int air_icon=0x7f020005;
        public static final int air_icon_open=0x7f020006;
        public static final int air_up=0x7f020007;
        public static final int air_up_normal=0x7f020008;
        public static final int air_up_pressed=0x7f020009;
        public static final int back_icon=0x7f02000a;
        public static final int back_icon_normal=0x7f02000b;
        public static final int back_icon_pressed=0x7f02000c;
        public static final int back_normal=0x7f02000d;
        public static final int back_pressed=0x7f02000e;
        public static final int btn_back=0x7f02000f;
        public static final int btn_bg=0x7f020010;
        public static final int btn_bg_normal=0x7f020011;
        public static final int btn_bg_pressed=0x7f020012;
        public static final int btn_bottom=0x7f020013;
        public static final int btn_bottom_normal=0x7f020014;
        public static final int btn_bottom_pressed=0x7f020015;
        /**
         * btn_circle (0x7f020016) shows where that spacing breaks. btn_circle_blue,
         * btn_circle_close, btn_circle_down, btn_circle_green and btn_circle_left with their forms
         * all sort before btn_circle_normal. So btn_circle_normal is 0x7f020026 and
         * btn_circle_pressed is 0x7f02002d, sixteen and twenty-three above the base.
         */
        public static final int btn_circle=0x7f020016;
        public static final int btn_circle_blue=0x7f020017;
        public static final int btn_circle_blue_normal=0x7f020018;
        public static final int btn_circle_blue_pressed=0x7f020019;
        public static final int btn_circle_close=0x7f02001a;
        public static final int btn_circle_close_normal=0x7f02001b;
        public static final int btn_circle_close_pressed=0x7f02001c;
        public static final int btn_circle_down=0x7f02001d;
        public static final int btn_circle_down_normal=0x7f02001e;
        public static final int btn_circle_down_pressed=0x7f02001f;
        public static final int btn_circle_green=0x7f020020;
        public static final int btn_circle_green_normal=0x7f020021;
        public static final int btn_circle_green_pressed=0x7f020022;
        public static final int btn_circle_left=0x7f020023;
        public static final int btn_circle_left_normal=0x7f020024;
        public static final int btn_circle_left_pressed=0x7f020025;
        public static final int btn_circle_normal=0x7f020026;
        public static final int btn_circle_ok=0x7f020027;
        public static final int btn_circle_ok_normal=0x7f020028;
        public static final int btn_circle_ok_pressed=0x7f020029;
        public static final int btn_circle_open=0x7f02002a;
        public static final int btn_circle_open_normal=0x7f02002b;
        public static final int btn_circle_open_pressed=0x7f02002c;
        public static final int btn_circle_pressed=0x7f02002d;
        public static final int btn_circle_red=0x7f02002e;
        public static final int btn_circle_red_normal=0x7f02002f;
        public static final int btn_circle_red_pressed=0x7f020030;
        public static final int btn_circle_right=0x7f020031;
        public static final int btn_circle_right_normal=0x7f020032;
        public static final int btn_circle_right_pressed=0x7f020033;
        public static final int btn_circle_up=0x7f020034;
        public static final int btn_circle_up_normal=0x7f020035;
        public static final int btn_circle_up_pressed=0x7f020036;
        public static final int btn_circle_yellow=0x7f020037;
        public static final int btn_circle_yellow_normal=0x7f020038;
        public static final int btn_circle_yellow_pressed=0x7f020039;
        public static final int btn_close_left=0x7f02003a;
        public static final int btn_close_right=0x7f02003b;
        public static final int btn_light=0x7f02003c;
        public static final int btn_light_bg=0x7f02003d;
        public static final int btn_light_normal=0x7f02003e;
        public static final int btn_light_pressed=0x7f02003f;
        public static final int btn_login=0x7f020040;
        public static final int btn_login_normal=0x7f020041;
        public static final int btn_login_pressed=0x7f020042;
        public static final int btn_ok=0x7f020043;
        public static final int btn_rec=0x7f020044;
        public static final int btn_rec_down=0x7f020045;
        public static final int btn_rec_down_normal=0x7f020046;
        public static final int btn_rec_down_pressed=0x7f020047;
        public static final int btn_rec_normal=0x7f020048;
        public static final int btn_rec_pressed=0x7f020049;
        public static final int btn_rec_up=0x7f02004a;
        public static final int btn_rec_up_normal=0x7f02004b;
        public static final int btn_rec_up_pressed=0x7f02004c;
        public static final int btn_top=0x7f02004d;
        public static final int btn_top_normal=0x7f02004e;
        public static final int btn_top_pressed=0x7f02004f;
        public static final int camera_icon=0x7f020050;
        public static final int camera_icon_open=0x7f020051;
        public static final int cav_logo=0x7f020052;
        public static final int circle_bg=0x7f020053;
        public static final int close1_normal=0x7f020054;
        public static final int close1_pressed=0x7f020055;
        public static final int close_normal=0x7f020056;
        public static final int close_pressed=0x7f020057;
        public static final int ctrlbg=0x7f020058;
        public static final int curation_close=0x7f020059;
        public static final int curation_open=0x7f02005a;
        public static final int curation_stop=0x7f02005b;
        public static final int curtain_bg=0x7f02005c;
        public static final int curtain_close_normal=0x7f02005d;
        public static final int curtain_close_pressed=0x7f02005e;
        public static final int curtain_icon=0x7f02005f;
        public static final int curtain_icon_close=0x7f020060;
        public static final int curtain_icon_open=0x7f020061;
        public static final int curtain_open_normal=0x7f020062;
        public static final int curtain_open_pressed=0x7f020063;
        public static final int curtain_stop_normal=0x7f020064;
        public static final int curtain_stop_pressed=0x7f020065;
        public static final int default_scene=0x7f020066;
        public static final int delete_item=0x7f020067;
        public static final int dvd_circle=0x7f020068;
        public static final int dvd_circle_bg=0x7f020069;
        public static final int dvd_circle_normal=0x7f02006a;
        public static final int dvd_circle_pressed=0x7f02006b;
        public static final int dvd_down=0x7f02006c;
        public static final int dvd_down_normal=0x7f02006d;
        public static final int dvd_down_pressed=0x7f02006e;
        public static final int dvd_icon=0x7f02006f;
        public static final int dvd_icon_open=0x7f020070;
        public static final int dvd_left=0x7f020071;
        public static final int dvd_left_normal=0x7f020072;
        public static final int dvd_left_pressed=0x7f020073;
        public static final int dvd_right=0x7f020074;
        public static final int dvd_right_normal=0x7f020075;
        public static final int dvd_right_pressed=0x7f020076;
        public static final int dvd_up=0x7f020077;
        public static final int dvd_up_normal=0x7f020078;
        public static final int dvd_up_pressed=0x7f020079;
        public static final int fast_forward=0x7f02007a;
        public static final int fast_forward_normal=0x7f02007b;
        public static final int fast_forward_pressed=0x7f02007c;
        public static final int fast_reverse=0x7f02007d;
        public static final int fast_reverse_normal=0x7f02007e;
        public static final int fast_reverse_pressed=0x7f02007f;
        public static final int hdplayer_icon=0x7f020080;
        public static final int hdplayer_icon_open=0x7f020081;
        public static final int home_icon=0x7f020082;
        public static final int ic_home=0x7f020083;
        public static final int ic_launcher=0x7f020084;
        public static final int icon_add=0x7f020085;
        public static final int icon_add_normal=0x7f020086;
        public static final int icon_add_pressed=0x7f020087;
        /**
         * icon_bg has extra numbered forms, so its block runs 0x7f020088 to 0x7f02008d.
         * icon_bg_pressed (0x7f02008c) lands between icon_bg_normal2 (0x7f02008b) and
         * icon_bg_pressed1 (0x7f02008d).
         */
        public static final int icon_bg=0x7f020088;
        public static final int icon_bg_normal=0x7f020089;
        public static final int icon_bg_normal1=0x7f02008a;
        public static final int icon_bg_normal2=0x7f02008b;
        public static final int icon_bg_pressed=0x7f02008c;
        public static final int icon_bg_pressed1=0x7f02008d;
        public static final int icon_down=0x7f02008e;
        public static final int icon_down_normal=0x7f02008f;
        public static final int icon_down_pressed=0x7f020090;
        public static final int icon_exit=0x7f020091;
        public static final int icon_info=0x7f020092;
        public static final int icon_left=0x7f020093;
        public static final int icon_left_normal=0x7f020094;
        public static final int icon_left_pressed=0x7f020095;
        public static final int icon_reduce=0x7f020096;
        public static final int icon_reduce_normal=0x7f020097;
        public static final int icon_reduce_pressed=0x7f020098;
        public static final int icon_right=0x7f020099;
        public static final int icon_right_normal=0x7f02009a;
        public static final int icon_right_pressed=0x7f02009b;
        public static final int icon_setting=0x7f02009c;
        public static final int icon_up=0x7f02009d;
        public static final int icon_up_normal=0x7f02009e;
        public static final int icon_up_pressed=0x7f02009f;
        public static final int icon_update=0x7f0200a0;
        public static final int img_down=0x7f0200a1;
        public static final int img_left=0x7f0200a2;
        public static final int img_right=0x7f0200a3;
        public static final int img_up=0x7f0200a4;
        public static final int kfg_logo=0x7f0200a5;
        public static final int left=0x7f0200a6;
        public static final int light_1=0x7f0200a7;
        public static final int light_2=0x7f0200a8;
        public static final int light_close=0x7f0200a9;
        public static final int light_icon=0x7f0200aa;
        public static final int light_icon_open=0x7f0200ab;
        public static final int light_open=0x7f0200ac;
        public static final int list_bg=0x7f0200ad;
        public static final int list_circulate=0x7f0200ae;
        public static final int list_circulate_normal=0x7f0200af;
        public static final int list_circulate_pressed=0x7f0200b0;
        public static final int list_icon=0x7f0200b1;
        public static final int list_item_bg=0x7f0200b2;
        public static final int list_line=0x7f0200b3;
        public static final int logo=0x7f0200b4;
        public static final int logo1=0x7f0200b5;
        public static final int main_bg=0x7f0200b6;
        public static final int main_bottom=0x7f0200b7;
        public static final int main_top=0x7f0200b8;
        public static final int media_icon=0x7f0200b9;
        public static final int media_icon_open=0x7f0200ba;
        public static final int menu_view_bg=0x7f0200bb;
        public static final int mode_close=0x7f0200bc;
        public static final int mode_open=0x7f0200bd;
        public static final int next=0x7f0200be;
        public static final int next_normal=0x7f0200bf;
        public static final int next_pressed=0x7f0200c0;
        public static final int num_bg=0x7f0200c1;
        public static final int order_play=0x7f0200c2;
        public static final int order_play_normal=0x7f0200c3;
        public static final int order_play_pressed=0x7f0200c4;
        public static final int out=0x7f0200c5;
        public static final int out_normal=0x7f0200c6;
        public static final int out_pressed=0x7f0200c7;
        public static final int pa_icon=0x7f0200c8;
        public static final int pa_icon_open=0x7f0200c9;
        public static final int page_indicator=0x7f0200ca;
        public static final int page_indicator_focused=0x7f0200cb;
        public static final int pause=0x7f0200cc;
        public static final int pause_normal=0x7f0200cd;
        public static final int pause_pressed=0x7f0200ce;
        public static final int play=0x7f0200cf;
        public static final int play_normal=0x7f0200d0;
        public static final int play_pressed=0x7f0200d1;
        public static final int popup_bg=0x7f0200d2;
        public static final int popup_context=0x7f0200d3;
        public static final int previous=0x7f0200d4;
        public static final int previous_normal=0x7f0200d5;
        public static final int previous_pressed=0x7f0200d6;
        public static final int progress_horizontal=0x7f0200d7;
        public static final int right=0x7f0200d8;
        public static final int room_bg=0x7f0200d9;
        public static final int room_down_icon=0x7f0200da;
        public static final int room_up_icon=0x7f0200db;
        /**
         * Numeric suffixes sort as text, so scene_100000 through scene_100013 fall between scene_1
         * (0x7f0200dc) and scene_2 (0x7f0200eb). The value of scene_N therefore cannot be found by
         * adding N to scene_1. scene_2 is fifteen above scene_1, while scene_100000 is only one
         * above it.
         */
        public static final int scene_1=0x7f0200dc;
        public static final int scene_100000=0x7f0200dd;
        public static final int scene_100001=0x7f0200de;
        public static final int scene_100002=0x7f0200df;
        public static final int scene_100003=0x7f0200e0;
        public static final int scene_100004=0x7f0200e1;
        public static final int scene_100005=0x7f0200e2;
        public static final int scene_100006=0x7f0200e3;
        public static final int scene_100007=0x7f0200e4;
        public static final int scene_100008=0x7f0200e5;
        public static final int scene_100009=0x7f0200e6;
        public static final int scene_100010=0x7f0200e7;
        public static final int scene_100011=0x7f0200e8;
        public static final int scene_100012=0x7f0200e9;
        public static final int scene_100013=0x7f0200ea;
        /**
         * scene_2 through scene_5 are consecutive again, 0x7f0200eb to 0x7f0200ee, since no other
         * name sorts between them.
         */
        public static final int scene_2=0x7f0200eb;
        public static final int scene_3=0x7f0200ec;
        public static final int scene_4=0x7f0200ed;
        public static final int scene_5=0x7f0200ee;
        public static final int seek_back=0x7f0200ef;
        public static final int seek_fill=0x7f0200f0;
        public static final int seek_thumb=0x7f0200f1;
        public static final int single_circulate=0x7f0200f2;
        public static final int single_circulate_normal=0x7f0200f3;
        public static final int single_circulate_pressed=0x7f0200f4;
        public static final int small_indicator=0x7f0200f5;
        public static final int small_indicator_focused=0x7f0200f6;
        public static final int stop=0x7f0200f7;
        public static final int stop_normal=0x7f0200f8;
        public static final int stop_pressed=0x7f0200f9;
        public static final int time_icon=0x7f0200fa;
        public static final int top_btn=0x7f0200fb;
        public static final int top_btn_normal=0x7f0200fc;
        public static final int top_btn_pressed=0x7f0200fd;
        public static final int top_line=0x7f0200fe;
        public static final int tv_icon=0x7f0200ff;
        public static final int tv_icon_open=0x7f020100;
        public static final int tv_title_bg=0x7f020101;
        public static final int tv_title_bg_normal=0x7f020102;
        public static final int tv_title_bg_pressed=0x7f020103;
        public static final int tyj_icon=0x7f020104;
        public static final int tyj_icon_open=0x7f020105;
        public static final int volume_channel=0x7f020106;
        public static final int volume_channel_normal=0x7f020107;
        public static final int volume_channel_pressed=0x7f020108;
        public static final int volume_down=0x7f020109;
        public static final int volume_down_normal=0x7f02010a;
        public static final int volume_down_pressed=0x7f02010b;
        public static final int volume_mute=0x7f02010c;
        public static final int volume_mute_normal=0x7f02010d;
        public static final int volume_mute_pressed=0x7f02010e;
        public static final int volume_up=0x7f02010f;
        public static final int volume_up_normal=0x7f020110;
        public static final int volume_up_pressed=0x7f020111;
        /**
         * The seventeen zone_ entries, a through q, are consecutive and end the group. zone_x
         * equals zone_a plus the letter's distance from a, so zone_q = 0x7f020112 + 16 =
         * 0x7f020122, the highest value in drawable.
         */
        public static final int zone_a=0x7f020112;
        public static final int zone_b=0x7f020113;
        public static final int zone_c=0x7f020114;
        public static final int zone_d=0x7f020115;
        public static final int zone_e=0x7f020116;
        public static final int zone_f=0x7f020117;
        public static final int zone_g=0x7f020118;
        public static final int zone_h=0x7f020119;
        public static final int zone_i=0x7f02011a;
        public static final int zone_j=0x7f02011b;
        public static final int zone_k=0x7f02011c;
        public static final int zone_l=0x7f02011d;
        public static final int zone_m=0x7f02011e;
        public static final int zone_n=0x7f02011f;
        public static final int zone_o=0x7f020120;
        public static final int zone_p=0x7f020121;
        public static final int zone_q=0x7f020122;
    }
    /**
     * 158 constants lie between 0x7f0b0000 (main) and 0x7f0b009d (action_settings), listed by name
     * rather than by value.
     */
    public static final class id {
        /**
         * ScrollLayoutTest is the only name here that starts with a capital letter, and it is
         * listed first although its value is 0x7f0b000a.
         */
        public static final int ScrollLayoutTest=0x7f0b000a;
        /**
         * action_settings also exists in string with a different value, 0x7f080018.
         * R2.id.action_settings and R2.string.action_settings are separate fields and are not
         * interchangeable. btn_back is likewise 0x7f0b0032 here but 0x7f02000f in drawable.
         */
        public static final int action_settings=0x7f0b009d;
        public static final int app_exit=0x7f0b0059;
        public static final int app_info=0x7f0b0057;
        public static final int app_update=0x7f0b0058;
        public static final int btn_3d=0x7f0b0087;
        public static final int btn_audio=0x7f0b006e;
        public static final int btn_auto=0x7f0b0022;
        public static final int btn_auto_wind=0x7f0b001a;
        public static final int btn_back=0x7f0b0032;
        public static final int btn_box=0x7f0b0089;
        public static final int btn_brightness=0x7f0b0093;
        public static final int btn_cd=0x7f0b005e;
        public static final int btn_change=0x7f0b0088;
        public static final int btn_channel_down=0x7f0b0068;
        public static final int btn_channel_up=0x7f0b0067;
        public static final int btn_close=0x7f0b0015;
        public static final int btn_computer=0x7f0b0095;
        public static final int btn_contrast=0x7f0b0096;
        public static final int btn_cool=0x7f0b001e;
        public static final int btn_delete_scene_device=0x7f0b0081;
        public static final int btn_done=0x7f0b002f;
        public static final int btn_down=0x7f0b0037;
        public static final int btn_drop=0x7f0b0092;
        public static final int btn_dry=0x7f0b0021;
        public static final int btn_dvd=0x7f0b005b;
        public static final int btn_eight=0x7f0b0079;
        public static final int btn_entertainment=0x7f0b0004;
        public static final int btn_exit=0x7f0b0066;
        public static final int btn_fan=0x7f0b0020;
        public static final int btn_fast_forward=0x7f0b0043;
        public static final int btn_fast_reverse=0x7f0b0042;
        public static final int btn_five=0x7f0b0076;
        public static final int btn_four=0x7f0b0075;
        public static final int btn_hdplayer=0x7f0b0094;
        public static final int btn_heat=0x7f0b001f;
        public static final int btn_help=0x7f0b0070;
        public static final int btn_high_wind=0x7f0b001b;
        public static final int btn_import=0x7f0b0053;
        public static final int btn_info=0x7f0b0071;
        public static final int btn_input=0x7f0b0044;
        public static final int btn_landscape=0x7f0b0098;
        public static final int btn_left=0x7f0b0035;
        public static final int btn_list_circulate=0x7f0b0054;
        public static final int btn_login=0x7f0b0052;
        public static final int btn_low_wind=0x7f0b001d;
        public static final int btn_media=0x7f0b0045;
        public static final int btn_menu=0x7f0b003d;
        public static final int btn_middle_wind=0x7f0b001c;
        public static final int btn_mode=0x7f0b005d;
        public static final int btn_mute=0x7f0b003a;
        public static final int btn_navigation=0x7f0b005c;
        public static final int btn_next=0x7f0b0041;
        public static final int btn_nine=0x7f0b007a;
        public static final int btn_ok=0x7f0b0036;
        /**
         * The ten digit buttons hold consecutive values, with one first and zero last: btn_one
         * 0x7f0b0072 up to btn_nine 0x7f0b007a, then btn_zero 0x7f0b007b. For a digit d from 1 to
         * 9 the value is btn_one + (d - 1), so 5 gives 0x7f0b0076, btn_five. Zero is btn_one + 9,
         * not btn_one - 1.
         */
        public static final int btn_one=0x7f0b0072;
        public static final int btn_open=0x7f0b0014;
        /**
         * btn_operation1 through btn_operation4 run 0x7f0b0069 to 0x7f0b006c, one apart in suffix
         * order.
         */
        public static final int btn_operation1=0x7f0b0069;
        public static final int btn_operation2=0x7f0b006a;
        public static final int btn_operation3=0x7f0b006b;
        public static final int btn_operation4=0x7f0b006c;
        public static final int btn_order_play=0x7f0b0056;
        public static final int btn_out=0x7f0b003e;
        public static final int btn_pause=0x7f0b0047;
        public static final int btn_play=0x7f0b0040;
        public static final int btn_previous=0x7f0b003f;
        public static final int btn_proportion=0x7f0b0086;
        public static final int btn_radio=0x7f0b006d;
        public static final int btn_retrieve=0x7f0b0085;
        public static final int btn_right=0x7f0b0038;
        public static final int btn_rise=0x7f0b0091;
        public static final int btn_satellite=0x7f0b008b;
        /**
         * The three btn_screen_ values follow neither their name order nor the order of the words:
         * btn_screen_stop is 0x7f0b009a, btn_screen_up 0x7f0b009b and btn_screen_down 0x7f0b009c.
         */
        public static final int btn_screen_down=0x7f0b009c;
        public static final int btn_screen_stop=0x7f0b009a;
        public static final int btn_screen_up=0x7f0b009b;
        public static final int btn_setting=0x7f0b0046;
        public static final int btn_seven=0x7f0b0078;
        public static final int btn_show=0x7f0b008a;
        public static final int btn_signal_source=0x7f0b0084;
        public static final int btn_single_circulate=0x7f0b0055;
        public static final int btn_six=0x7f0b0077;
        public static final int btn_sound_channel=0x7f0b0033;
        public static final int btn_stop=0x7f0b0029;
        public static final int btn_subtitle=0x7f0b003c;
        public static final int btn_text=0x7f0b006f;
        public static final int btn_three=0x7f0b0074;
        public static final int btn_tv=0x7f0b005a;
        public static final int btn_two=0x7f0b0073;
        public static final int btn_up=0x7f0b0034;
        public static final int btn_vertical=0x7f0b0099;
        public static final int btn_video=0x7f0b0097;
        public static final int btn_volume_down=0x7f0b003b;
        public static final int btn_volume_up=0x7f0b0039;
        public static final int btn_zero=0x7f0b007b;
        public static final int btn_zoom_in=0x7f0b008f;
        public static final int btn_zoom_out=0x7f0b0090;
        public static final int close_left=0x7f0b0061;
        public static final int close_right=0x7f0b0062;
        public static final int config_dialog_progress=0x7f0b0026;
        public static final int context=0x7f0b0083;
        public static final int delete=0x7f0b0031;
        public static final int dimmingLayout=0x7f0b004b;
        public static final int drag_list_item_image=0x7f0b0082;
        public static final int editText1=0x7f0b0063;
        public static final int edit_scene_name=0x7f0b002b;
        public static final int gv_box=0x7f0b008c;
        public static final int gv_satellite=0x7f0b008e;
        public static final int gv_show=0x7f0b008d;
        public static final int imageControl=0x7f0b002e;
        public static final int imageView1=0x7f0b0005;
        public static final int img_add=0x7f0b0080;
        public static final int img_bright=0x7f0b004f;
        public static final int img_down=0x7f0b0018;
        public static final int img_drak=0x7f0b004d;
        public static final int img_icon=0x7f0b0049;
        public static final int img_left=0x7f0b0048;
        public static final int img_light=0x7f0b0051;
        public static final int img_logo=0x7f0b0007;
        public static final int img_reduce=0x7f0b007f;
        public static final int img_right=0x7f0b004a;
        public static final int img_up=0x7f0b0016;
        public static final int life_activity=0x7f0b000e;
        public static final int life_news=0x7f0b000d;
        public static final int lightLayout=0x7f0b0050;
        public static final int linear=0x7f0b0060;
        public static final int linear_room=0x7f0b0064;
        public static final int linear_wind=0x7f0b0019;
        public static final int list_area=0x7f0b002c;
        public static final int list_ctrl=0x7f0b0030;
        public static final int list_device=0x7f0b002d;
        public static final int list_room=0x7f0b0065;
        /**
         * id.main is 0x7f0b0000 and menu.main is 0x7f0a0000. Because they share a simple name,
         * statically importing both makes a bare main ambiguous; the different third byte keeps
         * their values apart.
         */
        public static final int main=0x7f0b0000;
        public static final int mode_go_home=0x7f0b0011;
        public static final int mode_indoor=0x7f0b000f;
        public static final int mode_leave_home=0x7f0b0012;
        public static final int mode_outdoor=0x7f0b0010;
        public static final int myView=0x7f0b0009;
        public static final int name=0x7f0b007e;
        public static final int pageControl=0x7f0b000b;
        public static final int place=0x7f0b007d;
        public static final int popup_title=0x7f0b005f;
        public static final int popup_view=0x7f0b000c;
        public static final int regeditCode=0x7f0b0024;
        public static final int room_layout=0x7f0b0003;
        public static final int scroll_btn_layout=0x7f0b0001;
        public static final int scroll_view=0x7f0b0002;
        public static final int seek1=0x7f0b0027;
        public static final int seek2=0x7f0b0028;
        public static final int seekBar1=0x7f0b004e;
        public static final int select_room=0x7f0b0013;
        public static final int sort=0x7f0b007c;
        public static final int textProgress=0x7f0b004c;
        public static final int textTemperature=0x7f0b0017;
        public static final int textVersion=0x7f0b0023;
        public static final int textView2=0x7f0b002a;
        public static final int text_time=0x7f0b0006;
        public static final int title=0x7f0b0008;
        public static final int video_0=0x7f0b0025;
    }
    /**
     * Twenty-seven values, 0x7f030000 through 0x7f03001a, where declaration order and value order
     * agree. Each value is 0x7f030000 plus the entry's position, so list_item, the thirteenth
     * entry, is 0x7f03000c.
     */
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int air_contral_view=0x7f030001;
        public static final int app_info_view=0x7f030002;
        public static final int area_item=0x7f030003;
        public static final int camera_view=0x7f030004;
        public static final int check_update_dialog=0x7f030005;
        public static final int curtain_control_view=0x7f030006;
        public static final int dialog_scene_view=0x7f030007;
        public static final int dvd_control_view=0x7f030008;
        public static final int hdplayer_control_view=0x7f030009;
        public static final int image_control_view=0x7f03000a;
        public static final int light_control_view=0x7f03000b;
        public static final int list_item=0x7f03000c;
        public static final int login_view=0x7f03000d;
        public static final int media_control_view=0x7f03000e;
        public static final int menu_view=0x7f03000f;
        public static final int pa_control_view=0x7f030010;
        public static final int popup_view=0x7f030011;
        public static final int regedit_view=0x7f030012;
        public static final int room_view=0x7f030013;
        public static final int satellite_btn=0x7f030014;
        public static final int scene_device_info=0x7f030015;
        public static final int show_camera_view=0x7f030016;
        public static final int tv_btn=0x7f030017;
        public static final int tv_control_view=0x7f030018;
        public static final int tyj_control_view=0x7f030019;
        public static final int update_app_view=0x7f03001a;
    }
    /**
     * Holds a single constant, main, whose low half is zero.
     */
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    /**
     * 153 entries lie between 0x7f080000 (app_name) and 0x7f080098 (text_config_faile), listed by
     * name. app_name is declared second yet holds the lowest value.
     */
    public static final class string {
        public static final int action_settings=0x7f080018;
        public static final int app_name=0x7f080000;
        public static final int connect_fail=0x7f080032;
        public static final int connect_success=0x7f080031;
        public static final int get_ip_fail=0x7f080033;
        public static final int import_data_finish=0x7f080030;
        public static final int no_found_file=0x7f08002f;
        public static final int text_3d=0x7f080057;
        public static final int text_add_device=0x7f08002c;
        public static final int text_add_room=0x7f08002b;
        public static final int text_add_scene=0x7f08002d;
        public static final int text_app_info=0x7f080002;
        public static final int text_app_name=0x7f080006;
        public static final int text_appinfo_registration=0x7f080024;
        public static final int text_appinfo_title=0x7f080022;
        public static final int text_appinfo_version=0x7f080023;
        public static final int text_audio=0x7f08005d;
        public static final int text_auto=0x7f080064;
        public static final int text_back=0x7f08004b;
        public static final int text_box=0x7f080090;
        public static final int text_brightness=0x7f080085;
        public static final int text_cancel=0x7f080027;
        public static final int text_cd=0x7f080073;
        public static final int text_change=0x7f080049;
        /**
         * text_channel, text_channel_up and text_channel_down take 0x7f08004c to 0x7f08004e.
         * text_volume with its up and down forms takes 0x7f08004f to 0x7f080051. In each trio the
         * base comes first and up comes before down, while name sorting puts down before up.
         */
        public static final int text_channel=0x7f08004c;
        public static final int text_channel_down=0x7f08004e;
        public static final int text_channel_up=0x7f08004d;
        public static final int text_close=0x7f080037;
        public static final int text_computer=0x7f08007a;
        public static final int text_config_faile=0x7f080098;
        public static final int text_contrast=0x7f080084;
        public static final int text_cool=0x7f080060;
        public static final int text_copyright=0x7f080004;
        public static final int text_delete=0x7f080019;
        public static final int text_done=0x7f080028;
        public static final int text_down=0x7f080053;
        public static final int text_drop=0x7f08007c;
        public static final int text_dry=0x7f080063;
        public static final int text_dvd=0x7f080072;
        public static final int text_eight=0x7f080047;
        public static final int text_entertainment=0x7f080093;
        public static final int text_esc=0x7f080077;
        public static final int text_exit=0x7f08003f;
        public static final int text_exit_context=0x7f080026;
        public static final int text_exit_title=0x7f080025;
        public static final int text_fan=0x7f080062;
        public static final int text_fast_forward=0x7f08006b;
        public static final int text_fast_reverse=0x7f08006c;
        public static final int text_five=0x7f080044;
        public static final int text_four=0x7f080043;
        public static final int text_fullscreen=0x7f080079;
        public static final int text_go_home=0x7f080013;
        public static final int text_hdplayer=0x7f08007f;
        public static final int text_heat=0x7f080061;
        public static final int text_help=0x7f08005e;
        public static final int text_high_wind=0x7f080065;
        public static final int text_home=0x7f080001;
        public static final int text_import=0x7f08001b;
        public static final int text_import_context=0x7f08001c;
        public static final int text_importing=0x7f08001e;
        public static final int text_importing_context=0x7f08001d;
        public static final int text_indoor_protection=0x7f080014;
        public static final int text_indoor_removal=0x7f080016;
        public static final int text_info=0x7f080039;
        public static final int text_input=0x7f08003a;
        public static final int text_keep_left=0x7f080096;
        public static final int text_keep_right=0x7f080097;
        public static final int text_landscape=0x7f080086;
        public static final int text_leave_home=0x7f080012;
        public static final int text_left=0x7f080054;
        public static final int text_lift_activity=0x7f080011;
        public static final int text_lift_news=0x7f080010;
        public static final int text_lifting=0x7f080095;
        public static final int text_light=0x7f080035;
        public static final int text_list_circulate=0x7f08008a;
        public static final int text_login=0x7f08001a;
        public static final int text_low_wind=0x7f080067;
        public static final int text_media=0x7f080089;
        public static final int text_menu=0x7f080038;
        public static final int text_middle_wind=0x7f080066;
        public static final int text_mode=0x7f080075;
        public static final int text_mute=0x7f08003e;
        public static final int text_navigation=0x7f080071;
        public static final int text_network_context=0x7f080020;
        public static final int text_network_no_connect=0x7f080021;
        public static final int text_network_title=0x7f08001f;
        public static final int text_next=0x7f080069;
        public static final int text_nine=0x7f080048;
        public static final int text_no_data=0x7f080092;
        public static final int text_ok=0x7f080056;
        /**
         * Unlike the id digit buttons, the string digits do not run straight through to zero.
         * text_one 0x7f080040 to text_nine 0x7f080048 are consecutive, but 0x7f080049 is
         * text_change and text_zero sits at 0x7f08004a. So text_one + 9 gives text_change, not
         * text_zero.
         */
        public static final int text_one=0x7f080040;
        public static final int text_open=0x7f080036;
        public static final int text_open_close=0x7f080034;
        public static final int text_operation1=0x7f080059;
        public static final int text_operation2=0x7f08005a;
        public static final int text_operation3=0x7f08005b;
        public static final int text_operation4=0x7f08005c;
        public static final int text_options=0x7f080078;
        public static final int text_order_play=0x7f08008c;
        public static final int text_out=0x7f080070;
        public static final int text_outdoor_protection=0x7f080015;
        public static final int text_outdoor_removal=0x7f080017;
        public static final int text_pause=0x7f080088;
        public static final int text_play=0x7f08006d;
        public static final int text_previous=0x7f08006a;
        public static final int text_proportion=0x7f08003d;
        public static final int text_radio=0x7f080058;
        /**
         * text_regedit through text_regedit_success run 0x7f080007 to 0x7f08000a. The four
         * update_status_ strings then take 0x7f08000b to 0x7f08000e, and text_regedit_expired
         * comes after them at 0x7f08000f.
         */
        public static final int text_regedit=0x7f080007;
        public static final int text_regedit_code=0x7f080008;
        public static final int text_regedit_expired=0x7f08000f;
        public static final int text_regedit_fail=0x7f080009;
        public static final int text_regedit_success=0x7f08000a;
        public static final int text_retrieve=0x7f08003c;
        public static final int text_right=0x7f080055;
        public static final int text_rise=0x7f08007b;
        public static final int text_satellite=0x7f080091;
        public static final int text_scene_exist=0x7f08008e;
        public static final int text_scene_img=0x7f08002a;
        public static final int text_scene_mode=0x7f080029;
        public static final int text_scene_name=0x7f08002e;
        public static final int text_scene_no_null=0x7f08008d;
        public static final int text_screen_down=0x7f080083;
        public static final int text_screen_stop=0x7f080081;
        public static final int text_screen_up=0x7f080082;
        public static final int text_setting=0x7f080076;
        public static final int text_seven=0x7f080046;
        public static final int text_showtv_list=0x7f08008f;
        public static final int text_signal_source=0x7f08003b;
        public static final int text_single_circulate=0x7f08008b;
        public static final int text_six=0x7f080045;
        public static final int text_sound_channel=0x7f08006e;
        public static final int text_stop=0x7f080068;
        public static final int text_subtitle=0x7f08006f;
        public static final int text_text=0x7f08005f;
        public static final int text_three=0x7f080042;
        public static final int text_tv=0x7f080074;
        public static final int text_two=0x7f080041;
        public static final int text_up=0x7f080052;
        public static final int text_update=0x7f080003;
        public static final int text_update_app_name=0x7f080005;
        public static final int text_vertical=0x7f080087;
        public static final int text_video=0x7f080080;
        public static final int text_volume=0x7f08004f;
        public static final int text_volume_down=0x7f080051;
        public static final int text_volume_up=0x7f080050;
        public static final int text_zero=0x7f08004a;
        public static final int text_zoom=0x7f080094;
        public static final int text_zoom_in=0x7f08007d;
        public static final int text_zoom_out=0x7f08007e;
        /**
         * The update_status_ entries are declared fail, latest_version_soft, porgress, start, but
         * their values run the other way: start 0x7f08000b, porgress 0x7f08000c,
         * latest_version_soft 0x7f08000d, fail 0x7f08000e.
         */
        public static final int update_status_fail=0x7f08000e;
        public static final int update_status_latest_version_soft=0x7f08000d;
        public static final int update_status_porgress=0x7f08000c;
        public static final int update_status_start=0x7f08000b;
    }
    /**
     * Nine values, 0x7f090000 through 0x7f090008, each used once. Capitalised names are listed
     * first and the two lowercase ones last, and value order differs again: ButtonStyle, the third
     * entry, holds the highest value, 0x7f090008.
     */
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int ButtonStyle=0x7f090008;
        public static final int Dialog=0x7f090002;
        public static final int DragListViewStyle=0x7f090005;
        public static final int ListViewStyle=0x7f090004;
        public static final int Transparent=0x7f090003;
        /**
         * mypopwindow_anim_style (0x7f090006) and popmenu_anim_style (0x7f090007) are adjacent
         * values. Their lowercase first letters put them after every capitalised style name in the
         * listing.
         */
        public static final int mypopwindow_anim_style=0x7f090006;
        public static final int popmenu_anim_style=0x7f090007;
    }
}
