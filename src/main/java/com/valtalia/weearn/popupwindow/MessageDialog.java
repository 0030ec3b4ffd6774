/*
 * Base dialog for the app's prompts. The constructor sets dialog_message as the content so the
 * setters can find their views at once, and each setter returns the dialog for chaining.
 * Subclasses fill in the message and buttons in their own constructors.
 */
package com.valtalia.weearn.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtalia.weearn.R;

/**
 * A message with up to two buttons; each button closes the dialog after its listener, if any.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_message);
    }

    public MessageDialog setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        return this;
    }

    public MessageDialog setLeft(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_left, text, listener);
    }

    public MessageDialog setRight(String text, View.OnClickListener listener) {
        return setButton(R.id.btn_right, text, listener);
    }

    /**
     * Makes the button visible and replaces any earlier click listener. The caller's listener, if
     * given, runs first, and then the dialog is dismissed, whichever button was pressed.
     */
    private MessageDialog setButton(int id, String text, final View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }
}
