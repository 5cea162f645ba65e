/*
 * Wraps the myview ConfirmDialog with a message layout. Callers set a callback and a position,
 * then call showConfirm. It inflates the message and shows the dialog. When any button is pressed,
 * it dismisses the dialog and reports the button's result together with the position captured at
 * show time.
 */
package com.veltalor.e7langapp.utils.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.myview.StringCallback;

/**
 * 确认对话框：确定时回调空字符串，取消时回调按钮文字，index 为 setPosition 设置的值
 */
public class ConfirmDialog {

    private Context context;
    private ConfirmCallback callback;
    private int position;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void showConfirm(String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.dialogmessage)).setText(message);
        // The position is copied now, so a setPosition call while the dialog is open does not
        // change the index reported for this dialog.
        final int index = position;
        // A one-element array lets the click callback, which is built before the dialog exists,
        // reach the dialog and dismiss it.
        final com.veltalor.e7langapp.utils.myview.ConfirmDialog[] dialog = new com.veltalor.e7langapp.utils.myview.ConfirmDialog[1];
        dialog[0] = new com.veltalor.e7langapp.utils.myview.ConfirmDialog(context, view, "确定", "取消", new StringCallback() {
            @Override
            public void onResult(String text) {
                dialog[0].dismiss();
                // The callback is read at click time, so if it is null the press only dismisses
                // the dialog and reports nothing.
                if (callback != null) {
                    callback.onResult("确定".equals(text) ? "" : text, index);
                }
            }
        });
        dialog[0].show();
    }

    public interface ConfirmCallback {
        void onResult(String msg, int index);
    }
}
