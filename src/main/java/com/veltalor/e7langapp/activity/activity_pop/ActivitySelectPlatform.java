/*
 * Pop-up that lets the user pick a chat platform and hands the choice back to the caller through
 * setResult. WeChat maps to ToggleState.toggleOn and QQ to toggleOff, stored as the int extra
 * "resultPlat" with RESULT_OK. The caller receives the value only if it started this activity for
 * a result.
 */
package com.veltalor.e7langapp.activity.activity_pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.widget.RadioGroup;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.constants.ToggleState;

public class ActivitySelectPlatform extends BasePopActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_select_platform);

        RadioGroup group = (RadioGroup) findViewById(R.id.groupPlatform);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The choice is returned on the first check change, so no confirm button is
                // needed. A checkedId that matches neither button returns nothing and leaves the
                // dialog open.
                if(checkedId == R.id.platfromWeixin){
                    returnPlatform(ToggleState.toggleOn);
                }else if(checkedId == R.id.platfromQQ){
                    returnPlatform(ToggleState.toggleOff);
                }
            }
        });

    }

    // Back is ignored; the dialog closes only once a platform is picked.
    @Override
    public void onBackPressed() {

    }

    public void returnPlatform(int platform){
        Intent result = new Intent();
        result.putExtra("resultPlat",platform);
        setResult(Activity.RESULT_OK,result);
        finish();
    }

}
