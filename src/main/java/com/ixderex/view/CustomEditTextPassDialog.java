/*
 * A single-field input dialog whose views exist right after construction, so the title and both
 * listeners can be set before or after show(). The caller reads the typed text through
 * getEditText().
 */
package com.ixderex.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.vivancut.R;

/**
 * Asks for one line of text, with a sure and a cancel button.
 */
public class CustomEditTextPassDialog extends Dialog {

    private TextView tv_title;
    private EditText ed_text;
    private Button bt_sure, bt_cancel;

    public CustomEditTextPassDialog(Activity activity) {
        super(activity, R.style.MyDialogOne);
        setContentView(R.layout.dialog_edit_text);
        tv_title = findViewById(R.id.tv_title);
        ed_text = findViewById(R.id.ed_text);
        bt_sure = findViewById(R.id.bt_sure);
        bt_cancel = findViewById(R.id.bt_cancel);
    }

    public EditText getEditText() {
        return ed_text;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * The buttons only run the given listener and neither one closes the dialog, so the listener
     * must dismiss it itself.
     */
    public void setOnSureListener(View.OnClickListener listener) {
        bt_sure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        bt_cancel.setOnClickListener(listener);
    }
}
