/*
 * A progress dialog in a centered square one third of the screen width on each side. The content
 * and window setup happen in setContentView, which always inflates the progress layout. After that
 * the dialog ignores outside touches, and the Back key dismisses it through a key listener.
 */
package com.veltalor.e7langapp.utils.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.veltalor.e7langapp.R;

public class LoadingDialog extends Dialog {
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // The passed view is ignored; the progress layout is always shown
    @Override
    public void setContentView(View view) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        super.setContentView(view);

        // initWindow runs only from here. Sizing and the Back handling apply only after a caller
        // invokes setContentView with a View, and each call inflates a fresh layout and reapplies
        // them.
        initWindow(context);
    }

    private void initWindow(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is used for both sides so the window is square, e.g. 1080 / 3 = 360 by 360 pixels.
        layoutParams.width = display.getWidth() / 3;
        layoutParams.height = display.getWidth() / 3;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // With cancel turned off, the key listener below is what lets Back close the dialog.
        setCancelable(false);

        OnKeyListener keyListener = new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    flag = true;
                }
                return flag;
            }
        };
        setOnKeyListener(keyListener);
    }
}
