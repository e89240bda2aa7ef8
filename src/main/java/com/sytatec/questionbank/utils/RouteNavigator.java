package com.sytatec.questionbank.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Window styling shared by the screens, and opening a screen by its ARouter path.
 */
public class RouteNavigator {

    /** White status bar with dark icons and a white navigation bar. */
    public static void applyWindowStyle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.setNavigationBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Opens the activity routed at path with ARouter's @Route. */
    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }
}
