package com.qualadex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app as a user does and saves what it shows; run with mvn -q test -Dtest=Launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launch {
    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qualadex.app");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        pass(2000);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("loaded " + url);
        save(activity, "target/splash.png");

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        pass(2000);
        boolean gone = activity.findViewById(R.id.splashOverlay).getVisibility() == View.GONE;
        System.out.println(gone ? "splash gone" : "splash still showing");
        System.out.println("page script " + shadowOf(webView).getLastEvaluatedJavascript().length() + " chars");
        save(activity, "target/screen.png");
    }

    /** Lets time pass a frame at a time, so that the animations run as on a phone. */
    private static void pass(long ms) {
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static void save(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
