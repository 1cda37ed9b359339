/*
 * Mutable per-variant ad settings with field defaults: link strings, loop and end-banner flags,
 * badge and region text, vleft to vbottom integers, an install animation type, roll_out 100,
 * "cached" loading, a close delay, and close_location starting null.
 */
package com.welvolia.inhouseads;

class CrossElementVariant{
    public String app_link = "";
    public String image_link = "";
    public String video_link = "";
    public String icon_link = "";
    public String market_link = "";
    public boolean loop_video = true;
    public boolean banner_at_end = false;
    public String badge_type = "";
    public String region_ads = "";
    public int vleft = 0;
    public int vtop = 0;
    public int vright = 0;
    public int vbottom = 0;
    public int type_install_animation = 0;
    public int roll_out = 100;
    public String loading_type = "cached";
    public float time_show_close = 0f;
    public String close_location;

    public CrossElementVariant(){

    }
}
