/*
 * Base for pop-up activities: each finish call is followed by overridePendingTransition, so every
 * close plays the slide animations.
 */
package com.veltalor.e7langapp.activity.activity_pop;

import android.app.Activity;

import com.veltalor.e7langapp.R;

public class BasePopActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(
                R.anim.slide_big_in,
                R.anim.slide_smil_out
        );
    }

}
