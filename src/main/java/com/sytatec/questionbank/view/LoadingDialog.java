/*
 * Back presses and outside touches are both turned off, so only code can close it.
 */
package com.sytatec.questionbank.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.sytatec.questionbank.R;

/**
 * A small "加载中..." dialog that the user cannot cancel.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
