/*
 * Checks that ActivityWeb loads the address passed in its "url" extra into the R.id.webView
 * WebView, and copies the page title that its WebChromeClient receives into R.id.text_title.
 */
package com.veltalor.e7langapp.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebTest extends AppTest {

    @Test
    public void thePageOfThePushedUrlLoadsAndItsTitleShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class);
        // The activity reads the address from the "url" extra. setup() takes it through create,
        // start and resume, so the load has been asked for before the first assertion.
        intent.putExtra("url", "http://act.example/1");
        ActivityWeb activity = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertEquals("http://act.example/1", shadowOf(web).getLastLoadedUrl());

        // the page's title as the web view reports it
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "周末活动");
        assertEquals("周末活动", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
    }
}
