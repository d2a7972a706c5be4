/*
 * Fixed integer ids for the raw resources: guidance entries with locale-like suffixes,
 * guidance_beep, gtm_analytics, bike_mode_ringtone, no_sound and the turn-off entries. They are
 * literal numbers rather than references to generated ids, so each one is correct only while the
 * packaged raw resource carries that same id.
 */
package com.samsung.android.app.bikemode;

/**
 * Resource ids for the raw resources
 */
public final class RawResourceIds {
    /**
     * The values run without gaps from bike_mode_ringtone (2131165184) to
     * s_bike_mode_turn_off_vi_vn (2131165210), in alphabetical order of the names. Any change to
     * the set of raw resources means checking every value here.
     */
    public static final int guidance_ur_pk = 2131165200;
    public static final int guidance_en_us = 2131165189;
    public static final int guidance_as_in = 2131165186;
    public static final int guidance_bn_in = 2131165188;
    public static final int guidance_gu_in = 2131165190;
    public static final int guidance_hi_in = 2131165191;
    public static final int guidance_kn_in = 2131165192;
    public static final int guidance_ml_in = 2131165193;
    public static final int guidance_mr_in = 2131165194;
    public static final int guidance_ne_in = 2131165195;
    public static final int guidance_or_in = 2131165196;
    public static final int guidance_pa_in = 2131165197;
    public static final int guidance_ta_in = 2131165198;
    public static final int guidance_te_in = 2131165199;
    public static final int guidance_beep = 2131165187;
    public static final int gtm_analytics = 2131165185;
    public static final int bike_mode_ringtone = 2131165184;
    public static final int no_sound = 2131165201;
    public static final int s_bike_mode_turn_off = 2131165202;
    public static final int s_bike_mode_turn_off_fil_ph = 2131165203;
    public static final int s_bike_mode_turn_off_in_id = 2131165204;
    public static final int s_bike_mode_turn_off_km_kh = 2131165205;
    public static final int s_bike_mode_turn_off_lo_la = 2131165206;
    public static final int s_bike_mode_turn_off_ms_my = 2131165207;
    public static final int s_bike_mode_turn_off_my_mm = 2131165208;
    public static final int s_bike_mode_turn_off_th_th = 2131165209;
    public static final int s_bike_mode_turn_off_vi_vn = 2131165210;
}
