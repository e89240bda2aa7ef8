/*
 * Runs once per process start: initialises the ARouter router and then the local app state
 * utility, before any activity uses them.
 */
package com.sytatec.questionbank;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xinqidian.adcommon.util.AppStateUtil;

/**
 * 初始化路由（VipActivity 的 @Route 与 RouteNavigator.navigate 依赖它）和本地状态。
 */
public class QuestionBankApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        AppStateUtil.init(this);
    }
}
