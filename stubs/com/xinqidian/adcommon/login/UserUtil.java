// Stand-in for the maker's library com.xinqidian.adcommon: sign-in and billing are stand-ins,
// no real service is reached.
package com.xinqidian.adcommon.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.base.BaseFragment;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.util.ArrayList;
import java.util.List;

public class UserUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    // Only a test sets this; orders answer unpaid otherwise.
    private static boolean testPayResult = false;

    public interface CallBack {
        void onSuccess();

        void onFail();

        void loginFial();
    }

    public interface UserinfoCallBack {
        void getUserInfo(UserModel.DataBean dataBean);
    }

    public static void login(String mobile, CallBack callBack) {
        AppStateUtil.saveUserMobile(mobile);
        callBack.onSuccess();
    }

    /** Answers at once with the signed-in user; nothing when signed out. */
    public static void getUserInfoCallBack(UserinfoCallBack callBack) {
        if (!AppStateUtil.isLoggedIn()) {
            return;
        }
        String mobile = AppStateUtil.getUserMobile();
        callBack.getUserInfo(new UserModel.DataBean(mobile, String.valueOf(AppStateUtil.getVipExpire(mobile))));
    }

    public static void exitLogin() {
        AppStateUtil.clearLoginState();
    }

    /** Closes the account: signs out. */
    public static void UserClean(CallBack callBack) {
        AppStateUtil.clearLoginState();
        callBack.onSuccess();
    }

    public static void setTestPayResult(boolean paid) {
        testPayResult = paid;
    }

    public static void alipayOrder(String period, String price, int months, Activity activity, CallBack callBack) {
        if (!AppStateUtil.isLoggedIn()) {
            callBack.loginFial();
            return;
        }
        if (!testPayResult) {
            callBack.onFail();
            return;
        }
        AppStateUtil.saveVipExpire(AppStateUtil.getUserMobile(), System.currentTimeMillis() + months * 30L * DAY_MILLIS);
        callBack.onSuccess();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setAlipaySuccess(true);
        } else if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPayResult(true);
                }
            }
        }
    }
}
