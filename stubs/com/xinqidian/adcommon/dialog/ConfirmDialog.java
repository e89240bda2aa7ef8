// Stand-in for the maker's library com.xinqidian.adcommon: a confirm/cancel dialog.
package com.xinqidian.adcommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    private Context context;
    private String message;
    private String cancelText;
    private String confirmText;
    private String title;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText, String title) {
        this.context = context;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.title = title;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
