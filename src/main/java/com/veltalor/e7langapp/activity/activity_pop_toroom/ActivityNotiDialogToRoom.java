/*
 * Extends the generic notice dialog so that the message renders as HTML and confirming also
 * removes the floating room window.
 */
package com.veltalor.e7langapp.activity.activity_pop_toroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.activity_pop.ActivityNotiDialog;
import com.veltalor.e7langapp.utils.floatwindow.FlowView;
import com.veltalor.e7langapp.utils.model.LinkConfig;

/**
 * Room notice pop-up (a user joined or left the room). The LinkConfig in the "data" extra
 * carries the HTML text in imagePath; Sure closes the floating window and goes back to the room.
 */
public class ActivityNotiDialogToRoom extends ActivityNotiDialog {

    /**
     * Launchers must put a LinkConfig with imagePath under "data", because the text is read from
     * it unconditionally.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notice text is HTML, e.g. the joining user's name in colour.
        LinkConfig notiData = (LinkConfig) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.notiContext)).setText(Html.fromHtml(notiData.imagePath));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            // Back to the room, so the floating window is no longer needed.
            FlowView.getInstance().remove();
        }
        // The parent handles every click after this, Sure included, so the base dialog's own
        // reaction to each button is kept.
        super.onClick(v);
    }
}
