/*
 * A two-button confirm dialog that is configured through chained setters before show(). Its views
 * are looked up and filled only in onCreate, which runs once. Title, message and listener
 * therefore wait in fields until then, and a setTitle or setMessage after the first show changes
 * only the field, not the text on screen.
 */
package com.ixderex.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderex.vivancut.R;

/**
 * A tip dialog with a title, a message and a positive and a negative button.
 */
public class CommonDialog extends Dialog {

    private TextView tv_title, tv_message;
    private Button bt_positive, bt_negative;
    private String title, message;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Activity activity) {
        super(activity, R.style.MyDialogOne);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Touches outside do not close it, but cancelable is left at its default, so the back key
        // still cancels.
        setCanceledOnTouchOutside(false);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        bt_positive = findViewById(R.id.bt_positive);
        bt_negative = findViewById(R.id.bt_negative);
        tv_title.setText(title);
        tv_message.setText(message);
        // Neither button dismisses the dialog by itself; closing it is up to the listener. With no
        // listener set, a tap does nothing.
        bt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        bt_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Implementers get one callback per button and decide there whether to dismiss the dialog.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
