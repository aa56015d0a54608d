/*
 * Process-wide static settings for a custom offerwall: column counts and spacing per orientation,
 * a height, layout resource ids and item view ids. The fields are public and mutable, so any code
 * may change them, and init puts every field back to the value its declaration gives.
 */
package com.igaworks.adpopcorn.style;

/**
 * Set the Custom Layout and Item Layout include ids that developer want to be applied.
 */
public class APCustomOfferwallLayout {
    public static int height = 0;

    /**
     * Portrait defaults to one column and landscape to two, and init restores these same values.
     */
    public static int portraitNumColumns = 1;
    public static int landscapeNumColumns = 2;

    public static int portraitVerticalSpacing = 0;
    public static int portraitHorizontalSpacing = 0;

    public static int landscapeVerticalSpacing = 0;
    public static int landscapeHorizontalSpacing = 0;

    public static int layoutResId = 0;

    public static int backgroundLayoutResId = 0;

    //Item Layout id
    public static int campaignIconIvResId = 0;
    public static int videoIconIvResId = 0;
    public static int badgeIconIvResId = 0;
    public static int titleTvResId = 0;
    public static int scheduleTvResId = 0;
    public static int rewardTvResId = 0;
    public static int partiTypeTvResId = 0;
    public static int conditionTvResId = 0;

    public static boolean specialOfferVisibility = false;

    /**
     * init value of CustomOfferwallLayout
     */
    public static void init() {
        // Each value here must match its field initializer, or a reset would differ from a fresh
        // class load; a new field needs adding in both places.
        height = 0;

        portraitNumColumns = 1;
        landscapeNumColumns = 2;

        portraitVerticalSpacing = 0;
        portraitHorizontalSpacing = 0;

        landscapeVerticalSpacing = 0;
        landscapeHorizontalSpacing = 0;

        layoutResId = 0;

        backgroundLayoutResId = 0;

        //Item Layout id
        campaignIconIvResId = 0;
        videoIconIvResId = 0;
        badgeIconIvResId = 0;
        titleTvResId = 0;
        scheduleTvResId = 0;
        rewardTvResId = 0;
        partiTypeTvResId = 0;
        conditionTvResId = 0;

        specialOfferVisibility = false;
    }
}
