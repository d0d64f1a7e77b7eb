/*
 * Builds a wait dialog but does not show it; showing and dismissing it are left to the caller.
 */
package com.ixderex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixderex.vivancut.R;

public class LoadingDialog {

    /**
     * A spinning wait dialog with the given text.
     */
    public static Dialog getLoadingDialog(Context context, String text, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_loading = view.findViewById(R.id.tv_loading);
        tv_loading.setText(text);
        Dialog dialog = new Dialog(context, R.style.MyDialogOne);
        dialog.setContentView(view);
        // One flag drives both back-key and outside-touch cancelling, so false gives a dialog that
        // only code can close.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
