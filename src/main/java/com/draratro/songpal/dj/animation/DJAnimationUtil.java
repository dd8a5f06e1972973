package com.draratro.songpal.dj.animation;

/**
 * Shared animation durations. Changing a value here changes every animation that reads that
 * constant. Constants with equal values (several are 500) stay separate, so one can be retuned
 * without affecting the others.
 */
public class DJAnimationUtil {

    /**
     * Function translate animation time
     */
    public static final int Function_translate_animation_time = 500;

    /**
     * Function translate animation time (second)
     */
    public static final int Function_translate_animation_time2 = 800;

    /**
     * Animation time (DJC hide)
     */
    public static final int DJC_OFFMODE_FADE_ANIM_TIME = 500;
    /**
     * DJC item animation time (effect display)
     */
    public static final int DJC_ITEM_SHOW_FADE_ANIM_TIME = 600;

    /**
     * LT item animation time (effect display)
     */
    public static final int LT_ITEM_SHOW_FADE_ANIM_TIME = 600;

    /**
     * Rec2 items of Play animation time
     */
    public static final int Rec2Play_animation_time = 500;

    /**
     * Animation time (VP hide)
     */
    public static final int VP_OFFMODE_FADE_ANIM_TIME = 400;

    /**
     * Animation time (VP display)
     */
    public static final int VP_ITEM_SHOW_FADE_ANIM_TIME = 400;

    /**
     * Animation time (VP display)
     */
    public static final int VP_ITEM_SHOW_FADE_ANIM_TIME2 = 800;

    /**
     * Top image animation time
     */
    public static final int Top_image_animation_time = 500;
    /**
     * Top text animation time
     */
    public static final int Top_text_animation_time = 500;

}
