/*
 * Shows a caller-supplied view inside a shared dialog frame that has a title, a close icon and up
 * to three text buttons. The constructors store the texts and the callback. The overridden
 * setContentView then inflates the frame, puts the caller's view into its content area, wires the
 * buttons and sizes the window. A button click passes that button's current text to the callback
 * and leaves the dialog open, while the close icon and the back key dismiss it. Any button whose
 * text is empty is hidden.
 */
package com.veltalor.e7langapp.utils.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalor.e7langapp.R;

public class ConfirmDialog extends Dialog {

    private String positiveText = "";
    private String negativeText = "";
    private String neutralText = "";
    private StringCallback callback;
    private Button positiveButton,neutralButton,negativeButton;
    private TextView titleView;
    private ImageView closeButton;
    private Context context ;

    public ConfirmDialog(Context context, View view, String positiveText, StringCallback callback) {
        // Omitted button texts default to empty strings, which hides those buttons.
        this(context, view, positiveText, "", callback);
    }

    public ConfirmDialog(Context context, View view, String positiveText, String negativeText, StringCallback callback) {
        this(context, view, positiveText, negativeText, "", callback);
    }

    public ConfirmDialog(Context context, View view, String positiveText, String negativeText,String neutralText,  StringCallback callback) {
        super(context, R.style.MyDialog);
        // These fields are assigned before setContentView because the override reads context and
        // the three texts while building the frame.
        this.context = context;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.callback = callback;
        this.setContentView(view);
        // The title defaults to the app name and can only be set once setContentView has run.
        this.setDialogTitle(context.getString(R.string.app_name));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setDialogTitle(String title) {
        // Must not be called before setContentView, since titleView is assigned only there.
        titleView.setText(title);
    }

    @Override
    public void setContentView(View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The frame is inflated fresh on each call, so every call replaces the title, buttons and
        // listeners held in the fields.
        View v = inflater.inflate(R.layout.dialog_parentlayoutthreebutton, null);
        LinearLayout contentWrapper = (LinearLayout) v.findViewById(R.id.content_layout);
        titleView = (TextView) v.findViewById(R.id.title);
        closeButton = (ImageView) v.findViewById(R.id.close_btn);
        positiveButton = (Button) v.findViewById(R.id.positivebutton);
        positiveButton.setText(positiveText);
        // TextUtils.isEmpty treats both null and an empty string as empty, so either one hides the
        // button.
        if(TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        }else{
            positiveButton.setVisibility(View.VISIBLE);
        }
        negativeButton = (Button) v.findViewById(R.id.negativebutton);
        negativeButton.setText(negativeText);
        if(TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        }else{
            negativeButton.setVisibility(View.VISIBLE);
        }
        neutralButton = (Button) v.findViewById(R.id.neutralbutton);
        neutralButton.setText(neutralText);
        if(TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        }else{
            neutralButton.setVisibility(View.VISIBLE);
        }
        // The listeners read the text fields at click time, so any texts changed later through
        // setButtonTexts are what the callback receives. The callback must be non-null by the time
        // a button is clicked.
        neutralButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onResult(neutralText);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onResult(negativeText);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onResult(positiveText);
            }
        });
        // Only the close icon and the back key dismiss the dialog; the text buttons do not.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The caller's view fills the frame's content_layout container in both directions.
        contentWrapper.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        super.setContentView(v);
        configureWindow(this.context);
    }

    /**
     * Changes the texts after construction, using the same empty-text rule for visibility.
     * setContentView must already have run, because it assigns the buttons.
     */
    public void setButtonTexts(String positiveText, String negativeText,String neutralText){
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        positiveButton.setText(positiveText);
        if(TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        }else{
            positiveButton.setVisibility(View.VISIBLE);
        }
        negativeButton.setText(negativeText);
        if(TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        }else{
            negativeButton.setVisibility(View.VISIBLE);
        }
        neutralButton.setText(neutralText);
        if(TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        }else{
            neutralButton.setVisibility(View.VISIBLE);
        }
    }


    private void configureWindow(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // This is integer math: on a display 1080 pixels wide, 1080 / 11 = 98, and 98 times 10
        // gives a width of 980 pixels.
        lp.width = display.getWidth() / 11 * 10;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        // 返回键关闭对话框
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The back key is matched on every key action, and dismiss() is called directly,
                // so the dialog closes on back whatever the cancelable flag says. Returning true
                // consumes the event, while other keys fall through to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }

        });
    }
}
