/*
 * Launches the app as a user would, under Robolectric with native graphics on a 411x891dp screen,
 * and prints what it sees while saving two PNG snapshots under target. It waits two simulated
 * seconds, prints the URL the WebView loaded and saves the splash screen. It then calls the
 * page-start and page-finish callbacks by hand and waits again. Finally it reports whether the
 * splash overlay is gone and how long the last evaluated script is, and saves the final screen.
 */
package com.qualadex.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a user does and saves what it shows; run with mvn -q test -Dtest=Launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        WebView webView = activity.findViewById(R.id.webView);
        MainActivityTest.pass(2000);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("loaded " + url);
        save(activity, "target/splash.png");

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Under Robolectric no page really loads, so this start-then-finish pair is what sets off
        // the activity's after-load work, such as hiding the splash and injecting script.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        MainActivityTest.pass(2000);
        boolean gone = activity.findViewById(R.id.splashOverlay).getVisibility() == View.GONE;
        System.out.println(gone ? "splash gone" : "splash still showing");
        System.out.println("page script " + shadowOf(webView).getLastEvaluatedJavascript().length() + " chars");
        save(activity, "target/screen.png");
    }

    private static void save(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG covers the whole window.
        // ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
