package com.qualadex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;

    @Before
    public void openFromLauncher() {
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qualadex.app");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    @Test
    public void openTheApp() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashOverlay).getVisibility());
        assertEquals(activity.getString(R.string.site_url), shadowOf(webView).getLastLoadedUrl());
    }
}
