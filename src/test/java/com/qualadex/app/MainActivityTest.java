/*
 * Tests MainActivity under Robolectric. Each test launches the activity from the package's
 * launcher intent and then drives the WebView's client, chrome client, JavaScript bridge and
 * native views directly. openFromLauncher runs before every test and pauses the Choreographer, so
 * animations and posted work only advance when pass() or idleFor steps the main looper clock. Page
 * life is simulated with onPageStarted/onPageFinished calls and console messages. Results are read
 * back as the last loaded URL, the last evaluated script, dialogs, toasts and started intents.
 * launch and pass are static so that Launch can reuse them.
 */
package com.qualadex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page the activity loads at start. Nav tabs also load it first whenever the WebView is on
     * another page.
     */
    private static final String HOME = "http://localhost:8080/index.php";
    private static final String LOGIN = "http://localhost:8080/login.php";
    /**
     * Label colours the nav test expects for the selected tab and for every other tab.
     */
    private static final int ACTIVE = Color.parseColor("#1A73E8");
    private static final int INACTIVE = Color.parseColor("#5F6368");

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void openFromLauncher() {
        activity = launch();
        webView = activity.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
        // pass(100) steps seven 16 ms frames (0 through 96), about 112 ms, so work posted during
        // setup has run before a test begins.
        pass(100);
    }

    /** Starts the app from its launcher entry, with the Choreographer paused. */
    static MainActivity launch() {
        // With the Choreographer paused, frames only arrive as the looper clock is advanced, which
        // keeps animation timing deterministic.
        ShadowChoreographer.setPaused(true);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qualadex.app");
        // Fails if the manifest's launcher entry resolves to another activity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lets time pass a frame at a time, so that animations run. */
    static void pass(long ms) {
        // Rounds up to whole 16 ms frames: pass(2000) runs 125 frames (2000 ms), while pass(1500)
        // runs 94 frames (1504 ms). A value of zero or less runs none.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Calls the two callbacks in the order a real load would produce them.
     */
    private void finishPage(String url) {
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void console(String message) {
        chrome.onConsoleMessage(new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    private TextView badge() {
        return activity.findViewById(R.id.navCartBadge);
    }

    private static TextView dialogText(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void openTheApp() {
        // Right after launch the splash covers the page, the home URL is loading, and camera
        // permission is requested with code 1001.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashOverlay).getVisibility());
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // After about 1.5 s of frames the splash logo has faded fully in.
        pass(1500);
        assertEquals(1f, activity.findViewById(R.id.splashLogo).getAlpha(), 0.01f);
        // Simulates a configuration change. An activity whose WebView history ends on the login
        // page saves its state into a bundle, and a new activity built from that bundle loads the
        // login page rather than HOME.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf((WebView) rotated.get().findViewById(R.id.webView)).pushEntryToHistory(LOGIN);
        Bundle saved = new Bundle();
        rotated.pause().stop().saveInstanceState(saved).destroy();
        WebView restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get().findViewById(R.id.webView);
        assertEquals(LOGIN, shadowOf(restored).getLastLoadedUrl());
    }

    @Test
    public void cameraAlreadyGrantedIsNotAskedAgain() {
        // With camera already granted, a fresh launch makes no permission request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void pageFinishedHidesSplashRevealsPageAndInjectsScript() {
        // One finished home load, followed by 1.5 s of frames, is enough to remove the splash,
        // fade the WebView to full alpha and inject the page script that reports APPJS_ERROR.
        finishPage(HOME);
        pass(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.splashOverlay).getVisibility());
        assertEquals(1f, webView.getAlpha(), 0.01f);
        assertTrue(lastJs().contains("APPJS_ERROR"));
    }

    @Test
    public void bottomNavTabRunsItsCallAndTurnsActive() {
        // A Search tap evaluates script that mentions appSearchOverlay and ends with a
        // typeof-guarded openAppSearch call, so a page without the function is left untouched.
        activity.findViewById(R.id.navSearch).performClick();
        assertTrue(lastJs().contains("appSearchOverlay"));
        assertTrue(lastJs().endsWith("if(typeof openAppSearch==='function'){openAppSearch();}"));
        int[] texts = {R.id.navHomeText, R.id.navSearchText, R.id.navCategoriesText,
                R.id.navDealsText, R.id.navProfileText, R.id.navCartText};
        // Exactly one label, Search, is in the active colour and bold. The other five are inactive
        // and not bold.
        for (int id : texts) {
            TextView text = activity.findViewById(id);
            boolean active = id == R.id.navSearchText;
            assertEquals(active ? ACTIVE : INACTIVE, text.getCurrentTextColor());
            assertEquals(active, text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD);
        }
        assertTrue(((ImageView) activity.findViewById(R.id.navSearchIcon)).getColorFilter() != null);
    }

    @Test
    public void tabsOnHomeCallTheirFunctionAndAwayLoadHomeThenCallOnce() {
        // While on HOME each tab runs its own call at once. Map.of has no set order, but each
        // check stands alone.
        Map<Integer, String> calls = Map.of(
                R.id.navHome, "window.scrollTo({top:0,behavior:'smooth'});",
                R.id.navCategories, "openAppCategories();}",
                R.id.navDeals, "openAppDeals();}",
                R.id.navProfile, "openAppAccount();}",
                R.id.navCart, "openCart();}");
        for (Map.Entry<Integer, String> call : calls.entrySet()) {
            activity.findViewById(call.getKey()).performClick();
            assertTrue(call.getValue(), lastJs().endsWith(call.getValue()));
        }

        // Away from HOME, tapping Profile first reloads HOME. After that page finishes, the
        // injected script runs at once and openAppAccount runs 300 ms later: at 299 ms the last
        // script is still the injected one, and at 300 ms it is the call.
        webView.loadUrl(LOGIN);
        activity.findViewById(R.id.navProfile).performClick();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        finishPage(HOME);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertTrue(lastJs().contains("APPJS_ERROR"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("if(typeof openAppAccount==='function'){openAppAccount();}", lastJs());
        // A second finish of HOME followed by 1000 ms leaves the injected script last, which shows
        // the pending tab call ran only once.
        finishPage(HOME);
        pass(1000);
        assertTrue(lastJs().contains("APPJS_ERROR"));

        // The same deferred call happens from any non-home page. Here the Cart tap loads HOME, and
        // 300 ms after it finishes openCart runs.
        webView.loadUrl("http://localhost:8080/form.php");
        activity.findViewById(R.id.navCart).performClick();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        finishPage(HOME);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("if(typeof openCart==='function'){openCart();}", lastJs());

        // Tapping Home from away reloads HOME and still moves the active colour to Home, clearing
        // it from Cart.
        webView.loadUrl(LOGIN);
        activity.findViewById(R.id.navHome).performClick();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals(ACTIVE, ((TextView) activity.findViewById(R.id.navHomeText)).getCurrentTextColor());
        assertEquals(INACTIVE, ((TextView) activity.findViewById(R.id.navCartText)).getCurrentTextColor());
    }

    @Test
    public void cartCountShowsOnTheBadge() {
        // APP_CART_COUNT:<n> sets the badge text and shows the badge.
        console("APP_CART_COUNT:3");
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("3", badge().getText().toString());
    }

    @Test
    public void cartBadgeHidesAtZeroCapsAt99AndTakesABadNumberAsZero() {
        // Counts over 99 read "99+", 0 hides the badge, and text that is not a number counts as 0,
        // so "lots" also hides it.
        console("APP_CART_COUNT:100");
        assertEquals("99+", badge().getText().toString());
        console("APP_CART_COUNT:0");
        assertEquals(View.GONE, badge().getVisibility());
        console("APP_CART_COUNT:lots");
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void scriptErrorOpensADialog() {
        // A console message starting with APPJS_ERROR opens a dialog titled "App script error"
        // that shows the full message.
        console("APPJS_ERROR: boom | stack");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App script error",
                dialogText(dialog, androidx.appcompat.R.id.alertTitle).getText().toString());
        assertEquals("APPJS_ERROR: boom | stack", dialogText(dialog, android.R.id.message).getText().toString());
    }

    @Test
    public void pageAlertOpensANativeDialogAndOkConfirms() {
        // A one-element array lets the lambda record the outcome.
        boolean[] confirmed = {false};
        // The receiver is called with the JsResult once the dialog confirms or cancels it.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // Returning true tells the WebView that the activity shows the alert itself.
        assertTrue(chrome.onJsAlert(webView, HOME, "Added to cart", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialogText(dialog, androidx.appcompat.R.id.alertTitle).getText().toString().isEmpty());
        assertEquals("Added to cart", dialogText(dialog, android.R.id.message).getText().toString());
        // The positive button confirms the result. The frames that follow let the click and
        // callback run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(confirmed[0]);
    }

    @Test
    public void siteLinksStayAndOthersOpenOutside() {
        // Links to the site's own host stay in the WebView (false). Any other host returns true
        // and goes out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/product.php?id=4"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://wa.me/123"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("https://wa.me/123"), out.getData());
    }

    @Test
    public void linkRulesSubdomainsLookalikesAndNoHandler() {
        // Host matching ignores case and accepts subdomains, but a host that merely ends in the
        // same letters, like notlocalhost, opens outside.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://shop.LOCALHOST/cart"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://notlocalhost/"));
        assertEquals(Uri.parse("http://notlocalhost/"), shadowOf(activity).getNextStartedActivity().getData());
        // checkActivities(true) makes startActivity fail when nothing can handle the intent, so
        // the mailto link ends in a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:shop@example.com"));
        assertEquals("Couldn't open link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheChooserWithTheText() throws Exception {
        // The bridge is found under the name AppNative and called by reflection. setAccessible
        // lets the call through even if the bridge class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("AppNative");
        Method share = bridge.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        share.invoke(bridge, "Look at this");
        // share wraps an ACTION_SEND intent carrying the text inside a chooser intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Minimal chooser parameters for opening one image. createIntent returns the GET_CONTENT
     * intent the upload tests expect the activity to start.
     */
    private static class Picker extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    /**
     * JUnit builds a new test instance for each test, so every test gets an empty list. The
     * callback simply records each value it gets.
     */
    private final List<Uri[]> received = new ArrayList<>();
    private final ValueCallback<Uri[]> callback = received::add;

    @Test
    public void uploadHandsThePickedFileToThePage() {
        // Returning true means the activity took over the chooser and will answer the callback.
        assertTrue(chrome.onShowFileChooser(webView, callback, new Picker()));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri photo = Uri.parse("content://media/photo/7");
        // An OK result whose data is one URI reaches the page as a one-element array, delivered
        // exactly once.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{photo}, received.get(0));
    }

    @Test
    public void uploadCancelSecondRequestAndPickerThatCannotStart() {
        List<Uri[]> first = new ArrayList<>();
        // A second chooser request while one is pending answers the first callback with null once,
        // so the page is not left waiting.
        chrome.onShowFileChooser(webView, first::add, new Picker());
        chrome.onShowFileChooser(webView, callback, new Picker());
        assertEquals(1, first.size());
        assertNull(first.get(0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling answers the callback with null.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, received.size());
        assertNull(received.get(0));

        // When no activity can take the picker, onShowFileChooser returns false, shows a toast and
        // leaves the new callback unanswered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(webView, callback, new Picker()));
        assertEquals("Cannot open file chooser", ShadowToast.getTextOfLatestToast());
        assertEquals(1, received.size());
    }

    /**
     * Stub request in which only the main-frame flag varies.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(HOME); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A name-resolution failure, standing in for an offline device.
     */
    private static final WebResourceError OFFLINE = new WebResourceError() {
        @Override public int getErrorCode() { return -2; }
        @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /** Fails a load and returns how long the app waits before it loads the home page again, or -1. */
    private long failAndTimeRetry(boolean mainFrame) {
        webView.loadUrl(LOGIN);
        client.onReceivedError(webView, request(mainFrame), OFFLINE);
        for (long t = 100; t <= 30000; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (HOME.equals(shadowOf(webView).getLastLoadedUrl())) return t;
        }
        return -1;
    }

    @Test
    public void loadFailureShowsThePageAndRetries() {
        // Starting a home load before the failure puts the activity on its main-page path.
        client.onPageStarted(webView, HOME, null);
        // The first main-frame failure retries after exactly 2000 ms and shows a retrying toast.
        assertEquals(2000, failAndTimeRetry(true));
        assertEquals("Couldn't load the page, retrying...", ShadowToast.getTextOfLatestToast());
        // Even after a failure the splash is removed and the page is shown.
        pass(500);
        assertEquals(View.GONE, activity.findViewById(R.id.splashOverlay).getVisibility());
        assertEquals(1f, webView.getAlpha(), 0.01f);
    }

    @Test
    public void retriesBackOffGiveUpResetOnSuccessAndIgnoreSubResources() {
        // Each consecutive failure waits longer: 2000, 4000, 8000 and 16000 ms, then 20000. The
        // sixth failure gets no retry within 30 s, only the pull-to-refresh toast.
        for (long delay : new long[]{2000, 4000, 8000, 16000, 20000}) {
            client.onPageStarted(webView, HOME, null);
            assertEquals(delay, failAndTimeRetry(true));
        }
        assertEquals(-1, failAndTimeRetry(true));
        assertEquals("Server not responding. Pull down to try again.", ShadowToast.getTextOfLatestToast());

        // A finished page resets the count. A sub-resource failure neither retries nor toasts, and
        // the next main-frame failure waits 2000 ms again.
        finishPage(HOME);
        int toasts = ShadowToast.shownToastCount();
        assertEquals(-1, failAndTimeRetry(false));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(2000, failAndTimeRetry(true));
    }

    @Test
    public void badCertificateCancelsTheLoad() {
        boolean[] cancelled = {false};
        // Only cancel is overridden and the SslError is null. The test checks that the load is
        // cancelled and a toast is shown.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals("Secure connection error", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a private SwipeRefreshLayout field by reflection.
     */
    private static Object field(SwipeRefreshLayout swipe, String name) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(swipe);
    }

    @Test
    public void pullDownReloadsWithBrandColours() throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // The first colour of the spinner's scheme is the app's brand_accent.
        assertEquals(activity.getColor(R.color.brand_accent),
                ((CircularProgressDrawable) field(swipe, "mProgress")).getColorSchemeColors()[0]);
        // Robolectric never ends the spinner's view animation, which is what calls the listener after a pull
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    /**
     * A back key evaluates overlay-checking script first. The test then plays the page's reply
     * back through the stored callback, as a quoted JSON string the way evaluateJavascript returns
     * values.
     */
    private void back(String overlayResult) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(lastJs().contains("appSearchOverlay"));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(overlayResult);
    }

    @Test
    public void backGoesBackInTheWebView() {
        // "none" with history available makes the WebView go back once, and the activity stays
        // open.
        shadowOf(webView).setCanGoBack(true);
        back("\"none\"");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesAnOverlayFirstAndFinishesWithoutHistory() {
        shadowOf(webView).setCanGoBack(true);
        // "closed" means the page shut an overlay, so back neither navigates nor finishes. With
        // "none" and no history left, the activity finishes.
        back("\"closed\"");
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        back("\"none\"");
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomNavIsPaddedByTheSystemBar() {
        View bottomNav = activity.findViewById(R.id.bottomNav);
        // A 48 px bottom system-bar inset becomes the nav bar's bottom padding.
        ViewCompat.dispatchApplyWindowInsets(bottomNav, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, 48)).build());
        assertEquals(48, bottomNav.getPaddingBottom());
    }
}
