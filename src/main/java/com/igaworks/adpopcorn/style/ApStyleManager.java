/*
 * Static entry points for offerwall styling, all of which write into the shared OfferwallConfig
 * instance. setCustomOfferwallStyle passes a caller's map of CustomStyle keys to its putAll, and
 * clearCustomOfferwallStyle calls its reset. Each deprecated single-value setter builds a fresh
 * one- or two-entry map and passes it to putAll in the same way. The values are Objects, so ints
 * for colours and resource ids travel in the same map as Strings for text, and no type check
 * happens here. ThemeStyle holds three int colour constants, and CustomStyle holds the string
 * keys.
 */
package com.igaworks.adpopcorn.style;

import java.util.HashMap;

public class ApStyleManager {

    /**
     * Delegates entirely to reset on the shared config; what gets restored is decided there.
     */
    public static void clearCustomOfferwallStyle() {
        OfferwallConfig.getInstance().reset();
    }

    /**
     * Hands the caller's map straight to putAll without copying or checking it. The deprecated
     * setters below build their maps with the same CustomStyle keys.
     */
    public static void setCustomOfferwallStyle(HashMap<String, Object> customMap) {
        OfferwallConfig.getInstance().putAll(customMap);
    }

    /**
     * 오퍼월 상단 바의 텍스트 색상을 설정합니다.
     * @param titleColor
     * @deprecated 해당 메소드는 폐기 예정입니다.<br>
     * {@link CustomStyle#TOP_BAR_TEXT_COLOR}
     */
    @Deprecated
    public static void setOfferwallTitleColor(int titleColor) {
        // A new map is built per call, and the int colour is boxed into an Integer under
        // TOP_BAR_TEXT_COLOR.
        HashMap<String, Object> settingValue = new HashMap<String, Object>();
        settingValue.put(CustomStyle.TOP_BAR_TEXT_COLOR, titleColor);
        OfferwallConfig.getInstance().putAll(settingValue);
    }

    /**
     * 오퍼월 상단 바와 하단 바의 배경 색상을 설정합니다.
     * @param backgroundColor
     * @deprecated 해당 메소드는 폐기 예정입니다.<br>
     *   {@link CustomStyle#TOP_BAR_BG_COLOR}, {@link CustomStyle#BOTTOM_BAR_BG_COLOR}
     */
    @Deprecated
    public static void setOfferwallTitleBackgroundColor(int backgroundColor) {
        // One colour fills two keys, so the top and bottom bar backgrounds receive the same value
        // in a single putAll call.
        HashMap<String, Object> settingValue = new HashMap<String, Object>();
        settingValue.put(CustomStyle.TOP_BAR_BG_COLOR, backgroundColor);
        settingValue.put(CustomStyle.BOTTOM_BAR_BG_COLOR, backgroundColor);
        OfferwallConfig.getInstance().putAll(settingValue);
    }

    /**
     * 오퍼월 타이틀 로고 이미지 리소스를 설정합니다.
     * @param imgResourceId
     * @deprecated 해당 메소드는 폐기 예정입니다.<br>
     * {@link CustomStyle#OFFERWALL_TITLE_LOGO_RESOURCE_ID}
     */
    @Deprecated
    public static void setOfferwallTitleLogo(int imgResourceId) {
        // The resource id goes in as a boxed Integer, in the same way as the colour setters.
        HashMap<String, Object> settingValue = new HashMap<String, Object>();
        settingValue.put(CustomStyle.OFFERWALL_TITLE_LOGO_RESOURCE_ID, imgResourceId);
        OfferwallConfig.getInstance().putAll(settingValue);
    }

    /**
     * 오퍼월 타이틀 텍스트를 설정합니다.
     * @param title
     * @deprecated 해당 메소드는 폐기 예정입니다.<br>
     * {@link CustomStyle#OFFERWALL_TITLE_TEXT}
     */
    @Deprecated
    public static void setOfferwallTitle(String title) {
        // This is the only deprecated setter that stores a String, and HashMap accepts a null
        // title as a null value.
        HashMap<String, Object> settingValue = new HashMap<String, Object>();
        settingValue.put(CustomStyle.OFFERWALL_TITLE_TEXT, title);
        OfferwallConfig.getInstance().putAll(settingValue);
    }

    /**
     * 오퍼월 테마 색상을 설정합니다.
     * @param themeColor
     * @deprecated 해당 메소드는 폐기 예정입니다.<br>
     * {@link CustomStyle#OFFERWALL_THEME_COLOR}
     */
    @Deprecated
    public static void setThemeColor(int themeColor) {
        // Any int is accepted, and the ThemeStyle constants are ints that can be passed here.
        HashMap<String, Object> settingValue = new HashMap<String, Object>();
        settingValue.put(CustomStyle.OFFERWALL_THEME_COLOR, themeColor);
        OfferwallConfig.getInstance().putAll(settingValue);
    }

    /**
     * As a non-static inner class, it can declare static fields before Java 16 only if they are
     * compile-time constants, which all three are; they are read without any instance.
     */
    public class ThemeStyle {
        public static final int BLUE_THEME = 0xFF3D7CAF;
        public static final int YELLOW_THEME = 0xFFFFBA03;
        public static final int RED_THEME = 0xFF9D261C;
    }

    /**
     * Each key's string equals its constant's name, so a map built with literal strings matches
     * one built with these constants.
     */
    public class CustomStyle{
        public static final String OFFERWALL_THEME_COLOR = "OFFERWALL_THEME_COLOR";
        public static final String OFFERWALL_TITLE_TEXT = "OFFERWALL_TITLE_TEXT";
        public static final String TERMS_OF_USE_OFFERWALL = "TERMS_OF_USE_OFFERWALL";
        public static final String OFFERWALL_TITLE_LOGO_RESOURCE_ID = "OFFERWALL_TITLE_LOGO_RESOURCE_ID";

        //[TOP BAR]
        public static final String TOP_BAR_BG_COLOR = "TOP_BAR_BG_COLOR";
        public static final String TOP_BAR_TEXT_COLOR = "TOP_BAR_TEXT_COLOR";
        public static final String TOP_BAR_TEXT_SIZE_DP = "TOP_BAR_TEXT_SIZE_DP";
        public static final String TOP_BAR_TEXT_BOLD = "TOP_BAR_TEXT_BOLD";
        public static final String TOP_BAR_CLOSE_BTN_RESOURCE_ID = "TOP_BAR_CLOSE_BTN_RESOURCE_ID";
        public static final String TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH = "TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH";
        public static final String TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT = "TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT";
        public static final String TOP_BAR_SHADOW = "TOP_BAR_SHADOW";
        public static final String TOP_BAR_HEIGHT = "TOP_BAR_HEIGHT";

        //[BOTTOM BAR]
        public static final String BOTTOM_BAR_BG_COLOR = "BOTTOM_BAR_BG_COLOR";
        public static final String BOTTOM_BAR_TEXT_COLOR = "BOTTOM_BAR_TEXT_COLOR";
        public static final String BOTTOM_BAR_ICON_COLOR = "BOTTOM_BAR_ICON_COLOR";
        public static final String BOTTOM_BAR_HEIGHT = "BOTTOM_BAR_HEIGHT";

        //[Offerwall Item]
        public static final String REWARD_VIEW_LINE_COLOR = "REWARD_VIEW_LINE_COLOR";
        public static final String REWARD_VIEW_TEXT_COLOR = "REWARD_VIEW_TEXT_COLOR";
        public static final String REWARD_VIEW_CHECKED_TEXT_COLOR = "REWARD_VIEW_CHECKED_TEXT_COLOR";

        /**
         * The badge keys come in pairs, one fill or line colour and one text colour, for each of
         * the install, execute, other and coming-soon badges.
         */
        public static final String INSTALL_TYPE_BADGE_COLOR = "INSTALL_TYPE_BADGE_COLOR";
        public static final String EXECUTE_TYPE_BADGE_COLOR = "EXECUTE_TYPE_BADGE_COLOR";
        public static final String OTHER_TYPE_BADGE_COLOR = "OTHER_TYPE_BADGE_COLOR";
        public static final String COMING_SOON_BADGE_LINE_COLOR = "COMING_SOON_BADGE_LINE_COLOR";

        public static final String INSTALL_TYPE_BADGE_TEXT_COLOR = "INSTALL_TYPE_BADGE_TEXT_COLOR";
        public static final String EXECUTE_TYPE_BADGE_TEXT_COLOR = "EXECUTE_TYPE_BADGE_TEXT_COLOR";
        public static final String OTHER_TYPE_BADGE_TEXT_COLOR = "OTHER_TYPE_BADGE_TEXT_COLOR";
        public static final String COMING_SOON_BADGE_TEXT_COLOR = "COMING_SOON_BADGE_TEXT_COLOR";

        //[Common Dialog]
        public static final String COMMON_DIALOG_POSITIVE_BTN_BG_COLOR = "COMMON_DIALOG_POSITIVE_BTN_BG_COLOR";
        public static final String COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR = "COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR";
        public static final String COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR = "COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR";
        public static final String COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR = "COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR";
        public static final String COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR = "COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR";

        //[Campaign Dialog]
        public static final String CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR = "CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR";
        public static final String CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR = "CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR";
        public static final String CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR = "CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR";
        public static final String CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR = "CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR";
        public static final String CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR = "CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR";

        /**
         * From here on, the campaign dialog has keys with no common-dialog counterpart. Its five
         * button keys mirror the five common-dialog ones, but the strings differ, so setting one
         * dialog's key leaves the other's untouched.
         */
        public static final String CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR = "CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR";
        public static final String CAMPAIGN_DIALOG_TITLE_TEXT_COLOR = "CAMPAIGN_DIALOG_TITLE_TEXT_COLOR";

        public static final String CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR = "CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR";
        public static final String CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR = "CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR";
        public static final String CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR = "CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR";
    }
}
