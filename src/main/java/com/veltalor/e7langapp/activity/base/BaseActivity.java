/*
 * Base for screens that need short toasts and one lazily created loading dialog, which is reused
 * and never shown twice at once.
 */
package com.veltalor.e7langapp.activity.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.veltalor.e7langapp.utils.myview.LoadingDialog;

public class BaseActivity extends FragmentActivity {

    private LoadingDialog progressDialog;

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeated calls while the dialog is showing do nothing, so one dismiss closes it however many
     * times it was requested.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            // LoadingDialog always shows its own progress layout
            progressDialog.setContentView(null);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
