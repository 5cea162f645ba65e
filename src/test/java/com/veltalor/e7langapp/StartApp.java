/*
 * A single test makes two users into gods with open rooms, runs the launcher and starts the
 * activity it launches. It waits for the room list, then lays the window out at a fixed size. It
 * prints the tab, filter and room texts and draws the screen into a PNG. Nothing is asserted
 * beyond the waits, so the output is meant to be read.
 */
package com.veltalor.e7langapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltalor.e7langapp.activity.loading.ActivityLoading;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.MetalIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README "Start"): the launcher against the backend replacement seeded with two
 * gods' rooms, followed to the main screen; prints the tabs and the room rows, writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        State.User a = backend.addUser("13800000001", "阿狸");
        backend.verifyGod(a.id, "王者50星");
        // The level mask is allFlags, 127, which covers every rank.
        backend.openRoom(a.id, 1, 0, MetalIds.allFlags(), 5, true);
        State.User b = backend.addUser("13800000002", "小乔");
        backend.verifyGod(b.id, "星耀一");
        // levelFlag5 | levelFlag6 is 16 | 32 = 48, which covers two ranks only.
        backend.openRoom(b.id, 1, 1, MetalIds.levelFlag5 | MetalIds.levelFlag6, 3, false);

        ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        // The launcher's next intent is started by hand, because Robolectric records a started
        // activity without launching it.
        Intent next = shadowOf(loading).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.listview_okami);
        // The wait is for more than 2 rows, not 2, because the list can hold rows besides the two
        // rooms; the loop below skips rows without okami_name.
        waitUntil("the room list", () -> list.getAdapter().getCount() > 2);

        View root = main.getWindow().getDecorView();
        // Exact 480x800 measure and layout give the screen the same size as the bitmap drawn
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        System.out.println("== " + main.getClass().getSimpleName());
        RadioGroup tabs = main.findViewById(R.id.main_buttom_rg);
        StringBuilder line = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // The checked tab is printed in brackets.
            line.append(tab.isChecked() ? " [" + tab.getText() + "]" : " " + tab.getText());
        }
        System.out.println(line);
        System.out.println("filters: " + text(main, R.id.okami_platform) + " | "
                + text(main, R.id.okami_level) + " | " + text(main, R.id.okami_game_model));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only room rows contain okami_name.
            if (row.findViewById(R.id.okami_name) == null) continue;
            StringBuilder r = new StringBuilder("room:");
            for (int id : new int[]{R.id.okami_name, R.id.okami_ranking, R.id.okami_num,
                    R.id.isMaxtWin, R.id.isQQ, R.id.isWeiXin, R.id.isModel, R.id.okami_information}) {
                TextView t = row.findViewById(id);
                // Hidden or empty fields are left out, so each line lists only what the row shows.
                if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) r.append(' ').append(t.getText());
            }
            System.out.println(r);
        }

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which must already contain target or the
        // write fails.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
