/*
 * Holds the int identifiers of mipmap image resources as constants with no logic. Several names
 * recur elsewhere with different values: channel_read_top_bg is 2131689528 here but 2131230928 in
 * R$drawable. digital_bg, no_data, program_month_left, program_month_right and
 * time_line_append_btn also appear in R$id as view ids. Because every value is a plain int, the
 * class prefix is the only thing that tells these apart.
 */
package com.selveno.bdarticles;

public final class R$mipmap {
    public static final int addr_loc = 2131689473;
    public static final int addr_loc_s = 2131689474;
    /**
     * anchor_fire_nor and anchor_fire_sel are 2131689477 and 2131689478;
     * R$drawable.anchor_fire_selector (2131230840) is a separate drawable id.
     */
    public static final int anchor_fire_nor = 2131689477;
    public static final int anchor_fire_sel = 2131689478;
    public static final int article_voice_top = 2131689486;
    public static final int asdk_ic_close_black = 2131689487;
    public static final int audio_read_icon = 2131689499;
    public static final int calender_icon = 2131689522;
    public static final int channel_read_top_bg = 2131689528;
    public static final int channel_read_top_icon_default = 2131689529;
    public static final int channel_top_back = 2131689531;
    public static final int comment_more = 2131689546;
    /**
     * The content_btn_* images come as _nor and _sel pairs for appreciate and collect, while
     * comment and forward have only a _nor entry here.
     */
    public static final int content_btn_appreciate_nor = 2131689551;
    public static final int content_btn_appreciate_sel = 2131689552;
    public static final int content_btn_collect_nor = 2131689553;
    public static final int content_btn_collect_sel = 2131689554;
    public static final int content_btn_comment_nor = 2131689555;
    public static final int content_btn_forward_nor = 2131689556;
    public static final int content_icon_comment = 2131689557;
    public static final int content_icon_comment_1 = 2131689558;
    public static final int dianzan_nor = 2131689562;
    public static final int dianzan_selr = 2131689563;
    /**
     * R$id.digital_bg (2131362244) shares this name; this 2131689564 identifies an image.
     */
    public static final int digital_bg = 2131689564;
    public static final int digital_close_icon = 2131689565;
    public static final int digital_collect = 2131689567;
    public static final int digital_commit = 2131689568;
    public static final int digital_content_bg = 2131689569;
    public static final int digital_flash_bg = 2131689570;
    public static final int digital_flash_icon = 2131689571;
    public static final int digital_float_close = 2131689572;
    public static final int digital_float_pic = 2131689573;
    public static final int digital_list = 2131689574;
    public static final int digital_list_bg = 2131689575;
    public static final int digital_list_bg_short = 2131689576;
    public static final int digital_list_bg_top = 2131689577;
    public static final int digital_list_content = 2131689578;
    public static final int digital_list_icon = 2131689579;
    public static final int digital_list_top = 2131689580;
    public static final int digital_more = 2131689581;
    public static final int digital_pic1 = 2131689582;
    public static final int digital_recommed = 2131689583;
    public static final int digital_scan = 2131689584;
    public static final int digital_share = 2131689585;
    public static final int digtal_search = 2131689586;
    public static final int element_right_arrow_white = 2131689598;
    public static final int fenxiang = 2131689601;
    public static final int ln_content_up_icon = 2131689652;
    public static final int media_area_element_bg = 2131689660;
    public static final int nav_btn_back_hei = 2131689692;
    public static final int nav_icon_search_gray = 2131689701;
    public static final int news_icon = 2131689705;
    /**
     * R$id.no_data (2131362887) shares this name but identifies a view.
     */
    public static final int no_data = 2131689708;
    public static final int not_logged_in_icon = 2131689709;
    public static final int pause_btn = 2131689716;
    public static final int pinglun = 2131689721;
    public static final int porfile_icon_arrow_right = 2131689723;
    public static final int program_calendar = 2131689751;
    /**
     * R$id.program_month_left and R$id.program_month_right (2131363046, 2131363047) share these
     * names as view ids.
     */
    public static final int program_month_left = 2131689752;
    public static final int program_month_right = 2131689753;
    public static final int program_play_icon = 2131689754;
    public static final int remark_bg = 2131689770;
    public static final int short_video_back = 2131689815;
    public static final int short_video_bucket = 2131689816;
    public static final int short_video_more = 2131689817;
    public static final int short_video_play_btn = 2131689818;
    public static final int short_video_search = 2131689819;
    public static final int short_video_share = 2131689820;
    /**
     * R$id.time_line_append_btn is 2131363397, a view id, against this image id 2131689857.
     */
    public static final int time_line_append_btn = 2131689857;
    public static final int time_line_bg = 2131689858;
    public static final int time_line_play_num_icon = 2131689859;
    public static final int tl_search_icon = 2131689860;
    /**
     * The viedio_* appreciate and collect icons come as _nor and _sel pairs at 2131690011 to
     * 2131690015.
     */
    public static final int viedio_appreciate_icon_nor = 2131690011;
    public static final int viedio_appreciate_icon_sel = 2131690012;
    public static final int viedio_btn_play = 2131690013;
    public static final int viedio_collect_icon_nor = 2131690014;
    public static final int viedio_collect_icon_sel = 2131690015;
    public static final int viedio_comment_btn_bai = 2131690016;
    public static final int viedio_icon_watch = 2131690020;

    private R$mipmap() {
    }
}
