/*
 * A dialog that shows the caller's view in a centered window 10/11 of the screen wide. Touching
 * outside does not close it, but the Back key does through a key listener.
 */
package com.veltalor.e7langapp.utils.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltalor.e7langapp.R;

public class ContentDialog extends Dialog {
    private Context context;

    public ContentDialog(Context context, View view) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(view);
        initWindow(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initWindow(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Integer math divides before multiplying, e.g. a 1080-pixel display gives 1080/11 = 98,
        // then 98*10 = 980.
        layoutParams.width = display.getWidth() / 11 * 10;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // setCancelable(false) blocks outside touches and default Back handling, so the key
        // listener below is the only way Back closes the dialog.
        setCancelable(false);

        OnKeyListener keyListener = new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Returns true only for Back, so every other key reaches the dialog as usual.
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
