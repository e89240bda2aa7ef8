// Stand-in for the maker's library com.xinqidian.adcommon: short toasts.
package com.xinqidian.adcommon.util;

import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(AppStateUtil.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
