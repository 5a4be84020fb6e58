/*
 * Names the SharedPreferences key under which the opportunity setting flag is stored.
 */
package cn.sylarel.xinangou.app.opportunity.utils;

public interface SharedPreferencesKeys {
    String KEY_OPPORTUNITY_SETTING_FLAG = "KEY_OPPORTUNITY_SETTING_FLAG";
}
