/*
 * Caches a premium-postback flag, together with the time it was stored, in the "commerceConfig"
 * SharedPreferences, and reports whether that cache is under 14 days old. setConfigCache writes
 * both values, using AdbrixDB_v2.DB_DATE_FORMAT for the timestamp. getConfigCacheModel reads them
 * back and parses the time with "yyyy-MM-dd HH:mm:ss", so stored text that doesn't fit that
 * pattern makes the cache count as invalid. A single shared instance is handed out by the
 * synchronized getInstance.
 */
package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.dao.AdbrixDB_v2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommerceConfig {
    private static CommerceConfig commerceConfig;

    private static String COMMERCE_CONFIG_SP = "commerceConfig";
    private static String IS_PREMIUM_KEY = "isPremiumPostBack";
    private static String LAST_GET_CONFIG_TIME_KEY = "lastGetConfigTime";

    /**
     * Snapshot of the cached values; isValidCache stays false unless the stored time parses and is
     * under 14 days old.
     */
    public class CommerceConfigCacheModel{
        public boolean isPremiumPostBack;
        public String lastLoginTimeStr;
        public boolean isValidCache;

        public CommerceConfigCacheModel(boolean isPremiumPostBack, String lastLoginTimeStr, boolean isValidCache){
            this.isPremiumPostBack = isPremiumPostBack;
            this.lastLoginTimeStr = lastLoginTimeStr;
            this.isValidCache = isValidCache;
        }
    }

    public static synchronized CommerceConfig getInstance(){
        if(commerceConfig == null){
            commerceConfig = new CommerceConfig();
        }

        return commerceConfig;
    }

    private CommerceConfig(){

    }

    /**
     * Builds the model as invalid, then sets it valid only when a stored time exists and is
     * recent. A time stored 10 days ago is valid, one stored 14 or more days ago is not, and an
     * empty string, meaning nothing was saved, skips parsing.
     */
    public CommerceConfigCacheModel getConfigCacheModel(Context context){
        CommerceConfigCacheModel returnModel = new CommerceConfigCacheModel(getConfigCache(context), getLastLoginTime(context), false);

        String lastGetConfigTime = returnModel.lastLoginTimeStr;

        try{
            if(!lastGetConfigTime.equals("")){
                Calendar oCalendar = Calendar.getInstance();
                oCalendar.setTime(new Date());

                Calendar oldTime = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                oldTime.setTime(sdf.parse(lastGetConfigTime));
                // Adding to DAY_OF_YEAR rolls over into the next year when needed.
                oldTime.add(Calendar.DAY_OF_YEAR, 14);

                // The comparison is strict, so exactly 14 days after saving already counts as
                // expired.
                if(oCalendar.getTimeInMillis() < oldTime.getTimeInMillis()){
                    returnModel.isValidCache = true;
                }
            }
        }
        catch (Exception e){
            IgawLogger.Logging(context, "IGAW_QA", "CommerceConfigCacheModel Error: " + e.getMessage(), 0, true);
            // A parse failure or any other error marks the cache invalid rather than throwing.
            returnModel.isValidCache = false;
        }

        return returnModel;
    }

    /**
     * Stamps the current time alongside the flag, which restarts the 14-day window. apply updates
     * the in-memory preferences at once and writes to disk in the background.
     */
    public void setConfigCache(Context context, boolean isPremiumPostBack){
        SharedPreferences UserPropertiesCache = context.getSharedPreferences(COMMERCE_CONFIG_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor mainEd = UserPropertiesCache.edit();

        mainEd.putBoolean(IS_PREMIUM_KEY, isPremiumPostBack);
        mainEd.putString(LAST_GET_CONFIG_TIME_KEY, AdbrixDB_v2.DB_DATE_FORMAT.format(new Date()));

        mainEd.apply();
    }

    private boolean getConfigCache(Context context){
        SharedPreferences configCacheSP = context.getSharedPreferences(COMMERCE_CONFIG_SP, Context.MODE_PRIVATE);

        return configCacheSP.getBoolean(IS_PREMIUM_KEY, false);
    }

    private String getLastLoginTime(Context context){
        SharedPreferences commerceConfigSP = context.getSharedPreferences(COMMERCE_CONFIG_SP, Context.MODE_PRIVATE);

        // The empty-string default is what getConfigCacheModel treats as "no cache".
        return commerceConfigSP.getString(LAST_GET_CONFIG_TIME_KEY, "");
    }
}
