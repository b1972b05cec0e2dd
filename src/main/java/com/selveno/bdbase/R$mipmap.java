/*
 * Mipmap image resource IDs, one per field, with names used as they stand. As with the other
 * holders here, each number must match the packaged resources.
 */
package com.selveno.bdbase;

public final class R$mipmap {
    public static final int pic_loading = 0x7f0f00f8;
    public static final int share_icon_collect_nor = 0x7f0f014c;
    public static final int share_icon_collect_sel = 0x7f0f014d;
    public static final int share_icon_copy = 0x7f0f014e;
    public static final int share_icon_pengyouquan = 0x7f0f0150;
    public static final int share_icon_refresh = 0x7f0f0151;
    public static final int share_icon_wechat = 0x7f0f0152;
    public static final int update_close = 0x7f0f0216;
    public static final int update_top = 0x7f0f0217;
    public static final int weather_cloud_icon = 0x7f0f022a;
    public static final int weather_fine_icon = 0x7f0f022b;
    public static final int weather_frog_icon = 0x7f0f022c;
    public static final int weather_haze_icon = 0x7f0f022d;
    public static final int weather_overcast_icon = 0x7f0f022e;
    public static final int weather_rain_icon = 0x7f0f022f;
    public static final int weather_sleet_icon = 0x7f0f0230;
    public static final int weather_snow_icon = 0x7f0f0231;
    public static final int weather_wind_iocn = 0x7f0f0232;

    /**
     * Not instantiable from outside; fields are read statically.
     */
    private R$mipmap() {
    }
}
