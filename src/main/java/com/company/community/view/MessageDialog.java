/*
 * Builds and shows a non-cancelable dialog from one of two layouts. initDialog inflates the
 * layout, fills the title and message, and forwards the three clicks to the listener. An
 * initMessageView variant must run before showDialog or closeDialog, because the dialog field
 * stays null until then.
 */
package com.company.community.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.company.community.R;

/**
 * A modal dialog with a title, a message and two buttons. It never closes itself: the listener
 * calls closeDialog.
 */
public class MessageDialog {

    /**
     * Each init call replaces this dialog, so closeDialog only reaches the latest one.
     */
    private Dialog dialog;

    public interface onDialogClickListener {
        /** The confirm button. */
        void click(View v);

        /** The cancel button. */
        void cancel(View v);

        /** A tap on the message. */
        void content(View v);
    }

    /**
     * The consent form: the buttons read 同意并使用 and 不同意并退出.
     */
    public void initMessageView(Context context, String title, Spanned content, onDialogClickListener listener) {
        // A Spanned message keeps its styling and spans.
        initDialog(context, R.layout.layout_dialog_message2, title, content, listener);
    }

    public void initMessageView(Context context, String title, String content, String confirmText, String cancelText, onDialogClickListener listener) {
        View view = initDialog(context, R.layout.layout_dialog_message, title, content, listener);
        ((TextView) view.findViewById(R.id.btn_submit)).setText(confirmText);
        ((TextView) view.findViewById(R.id.btn_cancel)).setText(cancelText);
    }

    private View initDialog(Context context, int layoutId, String title, CharSequence content, final onDialogClickListener listener) {
        // With no parent, the inflated root's layout attributes are ignored.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(v);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel(v);
            }
        });
        view.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.content(v);
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close it, so the user must choose a button.
        dialog.setCancelable(false);
        return view;
    }

    public void showDialog() {
        dialog.show();
    }

    public void closeDialog() {
        dialog.dismiss();
    }
}
