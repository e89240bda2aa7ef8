// Stand-in for the maker's library com.xinqidian.adcommon: app state kept in one SharedPreferences file.
package com.xinqidian.adcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStateUtil {

    private static final String PREFS = "app_state";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_VIP_EXPIRE = "vip_expire_";
    private static final String KEY_COMPLETED = "completed_count";
    private static final String KEY_CORRECT = "correct_count";
    private static final String KEY_LAST_TITLE = "last_title";
    private static final String KEY_SWIPE_TIP = "swipe_tip_shown";

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        return prefs().contains(KEY_MOBILE);
    }

    public static void clearLoginState() {
        prefs().edit().remove(KEY_MOBILE).apply();
    }

    /** The signed-in mobile, null when signed out. */
    public static String getUserMobile() {
        return prefs().getString(KEY_MOBILE, null);
    }

    public static void saveUserMobile(String mobile) {
        prefs().edit().putString(KEY_MOBILE, mobile).apply();
    }

    /** VIP expiry in epoch millis for this mobile, 0 when none. */
    public static long getVipExpire(String mobile) {
        return prefs().getLong(KEY_VIP_EXPIRE + mobile, 0);
    }

    public static void saveVipExpire(String mobile, long expireMillis) {
        prefs().edit().putLong(KEY_VIP_EXPIRE + mobile, expireMillis).apply();
    }

    public static boolean isVip() {
        return isLoggedIn() && getVipExpire(getUserMobile()) > System.currentTimeMillis();
    }

    public static int getCompletedCount() {
        return prefs().getInt(KEY_COMPLETED, 0);
    }

    public static int getCorrectCount() {
        return prefs().getInt(KEY_CORRECT, 0);
    }

    public static void saveAnswerCounts(int completed, int correct) {
        prefs().edit().putInt(KEY_COMPLETED, completed).putInt(KEY_CORRECT, correct).apply();
    }

    public static String getLastTitle() {
        return prefs().getString(KEY_LAST_TITLE, "");
    }

    public static void saveLastTitle(String title) {
        prefs().edit().putString(KEY_LAST_TITLE, title).apply();
    }

    public static boolean isShowSwipeTip() {
        return !prefs().getBoolean(KEY_SWIPE_TIP, false);
    }

    public static void setSwipeTipShown() {
        prefs().edit().putBoolean(KEY_SWIPE_TIP, true).apply();
    }
}
