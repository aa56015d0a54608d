/*
 * Keeps offerwall styling settings in one string-keyed map, filled with defaults and read back
 * through typed getters. The defaults are packed color ints, sizes, flags and strings. Callers
 * override entries with putAll, and reset restores the defaults. Several color keys hold -100 to
 * mean "use OFFERWALL_THEME_COLOR", and getColor and getColorHex resolve that when a value is
 * read, so a later theme change reaches them. Each getter catches exceptions and returns 0, false
 * or an empty string when a key is missing or its value has the wrong type.
 */
package com.igaworks.adpopcorn.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OfferwallConfig {
    /**
     * Shared instance, created on the first getInstance call; the constructor is public, so
     * separate instances can also exist.
     */
    private static OfferwallConfig instance = null;
    /**
     * Raw map from setting name to a boxed Integer, Boolean or String. Getters cast the value, so
     * a value of the wrong type for its getter ends in the catch and yields the fallback.
     */
    private HashMap values;
    
    public OfferwallConfig() {
        super();
        this.values = new HashMap();
        try {
            if(this.values == null) this.values = new HashMap();
            this.values.clear();
            
            // Fills the just-cleared map, so a fresh instance starts with every default key
            // present.
            this.loadDefaults();
        }
        catch(Exception e) {
            
        }
    }

    private void loadDefaults() {
        // Colors are packed as 0xAARRGGBB ints. Literals with alpha FF are negative int values,
        // for example 0xFFFFFFFF is -1.
        this.values.put("OFFERWALL_THEME_COLOR", 0xFF1DB7FF);
        this.values.put("OFFERWALL_TITLE_TEXT", "");
        this.values.put("OFFERWALL_TITLE_LOGO_RESOURCE_ID", -100);  // 디폴트
        this.values.put("TOP_BAR_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("TOP_BAR_TEXT_SIZE_DP", 22);
        this.values.put("TOP_BAR_TEXT_BOLD", false);
        this.values.put("TOP_BAR_BG_COLOR", 0xFF2F3A3E);
        this.values.put("TOP_BAR_HEIGHT", 48);
        this.values.put("TOP_BAR_CLOSE_BTN_RESOURCE_ID", -100); // 디폴트
        this.values.put("TOP_BAR_CLOSE_BTN_RESOURCE_WIDTH", 28);
        this.values.put("TOP_BAR_CLOSE_BTN_RESOURCE_HEIGHT", 28);
        this.values.put("TOP_BAR_SHADOW", false);
        this.values.put("BOTTOM_BAR_BG_COLOR", 0xFF2F3A3E);
        this.values.put("BOTTOM_BAR_HEIGHT", 30);
        this.values.put("BOTTOM_BAR_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("BOTTOM_BAR_ICON_COLOR", 0xFFFFFFFF);
        // getColor and getColorHex swap -100 here for the current OFFERWALL_THEME_COLOR value when
        // it is read.
        this.values.put("REWARD_VIEW_LINE_COLOR", -100); // -100일 경우 기본값
        this.values.put("REWARD_VIEW_TEXT_COLOR", -100); // -100일 경우 기본값
        this.values.put("REWARD_VIEW_CHECKED_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("INSTALL_TYPE_BADGE_COLOR", 0xFFFE5A59);
        this.values.put("INSTALL_TYPE_BADGE_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("EXECUTE_TYPE_BADGE_COLOR", 0xFF3B8BEE);
        this.values.put("EXECUTE_TYPE_BADGE_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("OTHER_TYPE_BADGE_COLOR", 0xFFFF993E);
        this.values.put("OTHER_TYPE_BADGE_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("COMING_SOON_BADGE_LINE_COLOR", 0xFFFF0000);
        this.values.put("COMING_SOON_BADGE_TEXT_COLOR", 0xFFFF0000);
        
        this.values.put("CAMPAIGN_DIALOG_TOP_LAYOUT_BG_COLOR", 0xFFF1F3F5);
        this.values.put("CAMPAIGN_DIALOG_BOTTOM_LAYOUT_BG_COLOR", 0xFFFFFFFF);
        this.values.put("CAMPAIGN_DIALOG_TITLE_TEXT_COLOR", 0xFF495057);
        this.values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR", -100);
        this.values.put("CAMPAIGN_DIALOG_POSITIVE_BTN_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR", -100);
        // Alpha 00 makes this background fully transparent.
        this.values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_BG_COLOR", 0x00FFFFFF);
        this.values.put("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR", -100);
        this.values.put("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR", -100);
        this.values.put("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR", -100);
        
        this.values.put("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR", -100);
        this.values.put("COMMON_DIALOG_POSITIVE_BTN_TEXT_COLOR", 0xFFFFFFFF);
        this.values.put("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR", -100);
        this.values.put("COMMON_DIALOG_NEGATIVE_BTN_BG_COLOR", 0x00FFFFFF);
        this.values.put("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR", -100);
        
        // String value, readable as text only through getColorHex; getColor on it yields 0.
        this.values.put("TERMS_OF_USE_OFFERWALL" , "");
    }
    
    public static OfferwallConfig getInstance() {
        if(instance == null) instance = new OfferwallConfig();
        
        return instance;
    }
    
    /**
     * Returns the stored int, or 0 when the key is absent or not an Integer. For the listed keys,
     * -100 becomes the theme color: the default REWARD_VIEW_LINE_COLOR returns 0xFF1DB7FF, but
     * after putAll sets it to 0xFF000000 it returns that.
     */
    public int getColor(String key) {
        int color = 0;
        try {
            if(values.containsKey(key)) {
                // these keys fall back to the theme color when set to -100
                if(
                        key.equals("REWARD_VIEW_LINE_COLOR") ||
                        key.equals("REWARD_VIEW_TEXT_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR") || 
                        key.equals("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR") ||
                        key.equals("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR") ||
                        key.equals("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR")
                        ) {
                    color = (Integer)values.get(key);
                    color = color == -100 ? (Integer)values.get("OFFERWALL_THEME_COLOR") : (Integer)values.get(key);
                }
                else {
                    // Boolean or String keys fail this cast and fall into the catch, leaving color
                    // at 0.
                    color = (Integer)values.get(key);
                }
            }
        }
        catch(Exception e) {
            
        }
        
        return color;
    }
    
    /**
     * Copies each entry over the current values, overwriting defaults with the same key. Iteration
     * runs over a list snapshot of the entry set. A non-String key stops the loop in the catch,
     * keeping entries copied before it. A null map changes nothing.
     */
    public void putAll(HashMap offerwallConfig) {
        try {
            Set set = offerwallConfig.entrySet();
            Iterator iter = new ArrayList(set).iterator();
            while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            values.put((String)entry.getKey(), entry.getValue());
            }
        }
        catch(Exception e) {
            
        }
    }
    
    /**
     * Drops every override made by putAll and reloads the defaults.
     */
    public void reset() {
        try {
            if(this.values == null) this.values = new HashMap();
            this.values.clear();
            
            this.loadDefaults();
        }
        catch(Exception e) {
            
        }
    }
    
    /**
     * Returns false for a missing key, a non-Boolean value or a null value, since each of those
     * throws inside the try.
     */
    public boolean getBoolean(String key) {
        try {
            if(values.containsKey(key)) {
                return (Boolean)values.get(key);
            }
        }
        catch(Exception e) {
            
        }
        
        return false;
    }
    
    /**
     * Returns the two text keys as stored, and every other key as "#" plus the lowercase hex of
     * getColor. For example, the default theme color 0xFF1DB7FF gives "#ff1db7ff".
     * Integer.toHexString drops leading zeros, so 0x00FFFFFF gives "#ffffff".
     */
    public String getColorHex(String key) {
        try {
            if(values.containsKey(key)) {    
                if(
                    key.equals("OFFERWALL_TITLE_TEXT") ||
                    key.equals("TERMS_OF_USE_OFFERWALL")
                    ) {
                    return (String)values.get(key);
                }
                else if(
                        key.equals("REWARD_VIEW_LINE_COLOR") ||
                        key.equals("REWARD_VIEW_TEXT_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_POSITIVE_BTN_BG_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_LINE_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_NEGATIVE_BTN_TEXT_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_LINE_COLOR") ||
                        key.equals("CAMPAIGN_DIALOG_REWARD_VIEW_TEXT_COLOR") ||
                        key.equals("COMMON_DIALOG_POSITIVE_BTN_BG_COLOR") ||
                        key.equals("COMMON_DIALOG_NEGATIVE_BTN_LINE_COLOR") ||
                        key.equals("COMMON_DIALOG_NEGATIVE_BTN_TEXT_COLOR")
                        ) {
                    // A -100 value maps to the theme color's hex, so the default
                    // REWARD_VIEW_TEXT_COLOR yields "#ff1db7ff".
                    return (Integer)values.get(key) == -100 ? "#" + Integer.toHexString(getColor("OFFERWALL_THEME_COLOR")) : "#" + Integer.toHexString(getColor(key));
                }
                return "#" + Integer.toHexString(getColor(key));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        // Reached for a missing key or after any exception.
        return "";
    }
    
}
