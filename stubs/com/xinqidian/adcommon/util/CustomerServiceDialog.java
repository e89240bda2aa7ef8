// Stand-in for the maker's library com.xinqidian.adcommon: customer service notice.
package com.xinqidian.adcommon.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class CustomerServiceDialog {

    private Context context;

    public CustomerServiceDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("联系客服")
                .setMessage("如有问题，请通过“我的”页面中的意见反馈联系我们，我们会尽快回复。")
                .setPositiveButton("确定", null)
                .show();
    }
}
