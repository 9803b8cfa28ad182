/*
 * Wraps a shopping website in a full-screen WebView. The WebView sits behind an animated splash
 * screen and above a native six-tab bottom bar. onCreate binds the views, starts the splash
 * animations, configures the WebView and loads the site URL. The WebViewClient then hides the
 * WebView during each load, dismisses the splash on the first finish or error, retries failed
 * main-frame loads with growing delays, and injects a large script that restyles the page and
 * builds search, category, deals and account overlays. The tab buttons call functions that script
 * publishes on window; away from the home page they queue the function name in pendingOverlay for
 * the next finished load. The page reports back through console messages (script errors and cart
 * counts) and through the AppNative bridge used for sharing.
 */
package com.qualadex.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Single activity that keeps every piece of state in fields: the WebView and its pull-to-refresh
 * wrapper, the splash views and their looping animators, the load-status flags and the pending
 * overlay name. The WebView callbacks and click handlers run on the main thread. AppBridge.share
 * is called on a WebView background thread and hops back with runOnUiThread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Log tag, used only when no installed app can open an off-site link.
     */
    private static final String TAG = "QualaDex";
    /**
     * Script placed before every tab action so the page never shows two panels at once. It removes
     * the open class from the four overlay elements the injected script creates. It then calls the
     * site's closeCart and closeWishlist, and the typeof checks let it run without throwing when
     * those functions are absent.
     */
    private static final String CLOSE_ALL_OVERLAYS_JS =
        "(function(){" +
        "['appSearchOverlay','appCatOverlay','appDealsOverlay','appAcctOverlay'].forEach(function(id){" +
        "var el=document.getElementById(id);if(el)el.classList.remove('open');});" +
        "if(typeof closeCart==='function'){closeCart();}" +
        "if(typeof closeWishlist==='function'){closeWishlist();}" +
        "})();";

    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Callback that WebView handed to onShowFileChooser and that has not been answered yet. Only
     * one is kept at a time. WebView expects each callback to receive exactly one value, so it is
     * answered (with files, or with null for cancel) and then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Registered at construction time, because the Activity Result API requires registration
     * before the activity is started. The result handler turns the picker's reply into the Uri
     * array WebView wants: a multi-select reply carries ClipData, a single pick carries getData,
     * and a cancelled or empty reply yields null. Example: choosing three images returns ClipData
     * with three items, so the array has length three.
     */
    private final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Nothing to answer when the callback was already cleared, for example after the
                // launch failed in onShowFileChooser.
                if (filePathCallback == null) return;
                Uri[] results = null;
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    ClipData clip = result.getData().getClipData();
                    Uri uri = result.getData().getData();
                    // ClipData is checked first so that every selected item is returned when
                    // several are picked; getData is only the fallback for single-item replies.
                    if (clip != null) {
                        results = new Uri[clip.getItemCount()];
                        for (int i = 0; i < results.length; i++) results[i] = clip.getItemAt(i).getUri();
                    } else if (uri != null) results = new Uri[]{uri};
                }
                // Null tells WebView the selection was cancelled, so the page's file input stays
                // empty instead of waiting. Clearing the field afterward lets the next
                // onShowFileChooser start fresh.
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            });

    /**
     * Splash views, each looked up once in onCreate. The intro and loop animations below drive
     * their alpha, scale, translation and rotation.
     */
    private View splashOverlay;
    private View splashLogo;
    private View splashGlow;
    private View splashPulseRing;
    private View splashAppName;
    private View splashTagline;
    private View splashDivider;
    private View splashSlogan;
    private View splashDots;
    private View splashDot1, splashDot2, splashDot3;
    private View splashShimmer;
    /**
     * The sixteen particle views, kept in layout-ID order. A particle's index sets its brightness
     * and its fade-in delay.
     */
    private final List<View> splashParticles = new ArrayList<>();
    /**
     * Each repeating splash animator is added here when it starts, so hideSplashOverlay and
     * onDestroy can cancel it. Infinite animators would otherwise keep running after the overlay
     * is gone.
     */
    private final List<Animator> splashLoopAnimators = new ArrayList<>();
    /**
     * Set once, when the splash starts fading out. End actions and listeners that would start or
     * restart loops check it, because their callbacks can still fire after the loops were
     * cancelled.
     */
    private boolean splashDismissed = false;

    /**
     * True when the current main-frame load reported an error. onPageStarted clears it, and
     * onPageFinished reads it to skip script injection on the error page.
     */
    private boolean mainFrameFailed = false;
    /**
     * Final step of showing the WebView: a 180 ms fade to full opacity. coverWebView posts it as a
     * 10 s fallback, and revealWebViewSoon runs it wrapped together with stopping the spinner.
     */
    private final Runnable revealRunnable = () -> {
        if (webView != null) webView.animate().alpha(1f).setDuration(180).start();
    };

    /**
     * Hides the WebView at the start of every page load, so half-styled content is not seen before
     * the injected script runs.
     */
    private void coverWebView() {
        if (webView == null) return;
        // Drops any earlier 10 s fallback and any running fade, so a page that starts mid-fade
        // ends up at alpha 0 instead of being raised again.
        webView.removeCallbacks(revealRunnable);
        webView.animate().cancel();
        webView.setAlpha(0f);
        // Safety net: if no finish or error callback reveals the page, it still becomes visible 10
        // seconds after the load started.
        webView.postDelayed(revealRunnable, 10000L);
        // While the page is hidden, the pull-to-refresh spinner doubles as the load indicator.
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
    }

    /**
     * Replaces the 10 s fallback with a reveal after delayMs that also stops the spinner.
     * onPageFinished passes 900 ms so the injected styles apply first; onReceivedError passes 0 so
     * the error page shows at once.
     */
    private void revealWebViewSoon(long delayMs) {
        if (webView == null) return;
        webView.removeCallbacks(revealRunnable);
        webView.postDelayed(() -> {
            revealRunnable.run();
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        }, delayMs);
    }

    /**
     * Counts consecutive main-frame failures. It selects the next retry delay in onReceivedError
     * and returns to 0 after a load finishes without error.
     */
    private int retryCount = 0;
    /**
     * Name of a global JavaScript function to call after the next error-free page finish, set when
     * a tab is tapped away from the home page. Null means nothing is queued, and a newer tap
     * overwrites an older one.
     */
    private String pendingOverlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        splashOverlay = findViewById(R.id.splashOverlay);
        splashLogo = findViewById(R.id.splashLogo);
        splashGlow = findViewById(R.id.splashGlow);
        splashPulseRing = findViewById(R.id.splashPulseRing);
        splashAppName = findViewById(R.id.splashAppName);
        splashTagline = findViewById(R.id.splashTagline);
        splashDivider = findViewById(R.id.splashDivider);
        splashSlogan = findViewById(R.id.splashSlogan);
        splashDots = findViewById(R.id.splashDots);
        splashDot1 = findViewById(R.id.splashDot1);
        splashDot2 = findViewById(R.id.splashDot2);
        splashDot3 = findViewById(R.id.splashDot3);
        splashShimmer = findViewById(R.id.splashShimmer);
        int[] particleIds = {
            R.id.splashParticle1, R.id.splashParticle2, R.id.splashParticle3, R.id.splashParticle4,
            R.id.splashParticle5, R.id.splashParticle6, R.id.splashParticle7, R.id.splashParticle8,
            R.id.splashParticle9, R.id.splashParticle10, R.id.splashParticle11, R.id.splashParticle12,
            R.id.splashParticle13, R.id.splashParticle14, R.id.splashParticle15, R.id.splashParticle16
        };
        for (int id : particleIds) splashParticles.add(findViewById(id));
        // Turns off the edge glow when the page is pulled past its ends.
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Started before the page load, so the splash is already animating while the site
        // downloads.
        playSplashIntroAnimation();
        // Camera permission is requested at launch with request code 1001, but only when it has
        // not already been granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        }
        // Settings, clients and the bridge must be in place before the first loadUrl below.
        // Otherwise the first page would load without the client that covers it, injects the
        // script and dismisses the splash.
        setupWebView();
        // Empties the WebView cache, disk files included, on every launch; flush writes cookies to
        // storage. The injected script also unregisters service workers and deletes Cache Storage
        // entries after each load, so each launch fetches the site again.
        webView.clearCache(true);
        CookieManager.getInstance().flush();
        // Pull-to-refresh reloads the current URL. onPageStarted then shows the spinner and hides
        // the page, as for any other load.
        swipeRefresh.setOnRefreshListener(() -> webView.reload());
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.brand_accent, getTheme()));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.brand_bg, getTheme()));
        // A saved Bundle, as after rotation or process death, is tried first. restoreState returns
        // null when nothing could be restored, and then, as on a fresh start, the site URL is
        // loaded.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) webView.loadUrl(getString(R.string.site_url));
        // Wired after the load is queued; setupBottomNav also marks Home as the active tab.
        setupBottomNav();
        View bottomNav = findViewById(R.id.bottomNav);
        // Adds the system bars' bottom inset as bottom padding, so the tab icons sit above the
        // gesture or button bar. Example: a 48 px navigation bar gives 48 px of bottom padding,
        // and the other three paddings are kept. The insets are returned unchanged, so other views
        // still see them.
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav, (v, insets) -> {
            int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), navBarHeight);
            return insets;
        });
    }

    /**
     * Staggers the entrance: glow at 80 ms, logo at 120 ms, name at 380 ms, tagline at 500 ms,
     * divider at 680 ms, slogan at 780 ms and dots at 950 ms. Each view animates toward full
     * alpha, unit scale and zero translation from whatever values it starts with. The three
     * background effects start at once.
     */
    private void playSplashIntroAnimation() {
        startBackgroundColorBreathing();
        startParticleField();
        startShimmerSweep();
        // The glow's fade ends at about 580 ms (80 + 500). Only then does it hand over to the
        // repeating pulse, so the two never fight over alpha.
        splashGlow.animate().alpha(1f).setStartDelay(80).setDuration(500)
                .withEndAction(this::startGlowPulse).start();
        // OvershootInterpolator with tension 1.6 carries the logo past scale 1 before it settles,
        // giving a small pop.
        splashLogo.animate().scaleX(1f).scaleY(1f).alpha(1f).setStartDelay(120)
                .setDuration(650).setInterpolator(new OvershootInterpolator(1.6f)).start();
        splashAppName.animate().translationY(0f).alpha(1f).setStartDelay(380)
                .setDuration(450).setInterpolator(new DecelerateInterpolator()).start();
        splashTagline.animate().translationY(0f).alpha(1f).setStartDelay(500)
                .setDuration(450).setInterpolator(new DecelerateInterpolator()).start();
        splashDivider.animate().scaleX(1f).alpha(1f).setStartDelay(680)
                .setDuration(350).setInterpolator(new DecelerateInterpolator()).start();
        // The slogan's end action, at about 1230 ms (780 + 450), starts the ring pulse and the dot
        // bounce.
        splashSlogan.animate().translationY(0f).alpha(1f).setStartDelay(780)
                .setDuration(450).setInterpolator(new DecelerateInterpolator())
                .withEndAction(this::startSplashLoopAnimations).start();
        splashDots.animate().alpha(1f).setStartDelay(950).setDuration(350).start();
    }

    /**
     * Makes the splash background breathe between the two brand colors. ArgbEvaluator blends the
     * colors channel by channel; a 4200 ms run goes one way and the REVERSE repeat comes back,
     * until the animator is cancelled.
     */
    private void startBackgroundColorBreathing() {
        int start = getResources().getColor(R.color.brand_bg, getTheme());
        int end = getResources().getColor(R.color.brand_bg_light, getTheme());
        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        bgAnim.setDuration(4200);
        bgAnim.setRepeatCount(ValueAnimator.INFINITE);
        bgAnim.setRepeatMode(ValueAnimator.REVERSE);
        bgAnim.setInterpolator(new DecelerateInterpolator());
        // After dismissal the listener stops writing colors, so a frame delivered after the flag
        // is set does not repaint the fading overlay.
        bgAnim.addUpdateListener(animation -> {
            if (!splashDismissed) {
                splashOverlay.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        bgAnim.start();
        splashLoopAnimators.add(bgAnim);
    }

    /**
     * Fades each particle in with a 110 ms stagger, then hands it to startParticleDrift.
     */
    private void startParticleField() {
        for (int i = 0; i < splashParticles.size(); i++) {
            final View particle = splashParticles.get(i);
            // Even indexes fade to 0.55 and odd ones to 0.4, so brightness alternates between
            // neighbors.
            float targetAlpha = (i % 2 == 0) ? 0.55f : 0.4f;
            // Particle 0 starts at 80 ms and particle 15 at 80 + 15 × 110 = 1730 ms.
            long fadeDelay = 80 + (i * 110L);
            // The end action checks the flag because a fade can finish after the splash is
            // dismissed. Without the check, drift loops would start on a hidden overlay after
            // hideSplashOverlay had already emptied the list, and only onDestroy would cancel
            // them.
            particle.animate().alpha(targetAlpha).setStartDelay(fadeDelay).setDuration(800)
                    .withEndAction(() -> {
                        if (!splashDismissed) startParticleDrift(particle, targetAlpha);
                    })
                    .start();
        }
    }

    /**
     * Gives one particle four independent infinite loops with randomized timing, so particles do
     * not move in step. Ranges: drift 3800–6399 ms rising 28 up to 50 px, sway 2800–4799 ms across
     * ±11 up to ±22 px, and one full turn every 9000–14999 ms. A twinkle runs between half and
     * full base alpha at half the drift period.
     */
    private void startParticleDrift(View particle, float baseAlpha) {
        long driftDur = 3800 + (long)(Math.random() * 2600);
        long swayDur = 2800 + (long)(Math.random() * 2000);
        long spinDur = 9000 + (long)(Math.random() * 6000);
        float riseDistance = 28 + (float)(Math.random() * 22);
        float swayDistance = 11 + (float)(Math.random() * 11);
        ObjectAnimator drift = ObjectAnimator.ofFloat(particle, View.TRANSLATION_Y, 0f, -riseDistance);
        drift.setDuration(driftDur);
        drift.setRepeatCount(ValueAnimator.INFINITE);
        drift.setRepeatMode(ValueAnimator.REVERSE);
        drift.setInterpolator(new AccelerateDecelerateInterpolator());
        drift.start();
        splashLoopAnimators.add(drift);
        // Sway runs from −swayDistance to +swayDistance, so the particle swings around its layout
        // position while the drift lifts it.
        ObjectAnimator sway = ObjectAnimator.ofFloat(particle, View.TRANSLATION_X, -swayDistance, swayDistance);
        sway.setDuration(swayDur);
        sway.setRepeatCount(ValueAnimator.INFINITE);
        sway.setRepeatMode(ValueAnimator.REVERSE);
        sway.setInterpolator(new AccelerateDecelerateInterpolator());
        sway.start();
        splashLoopAnimators.add(sway);
        // Rotation uses the default RESTART mode with a linear interpolator. The jump from 360°
        // back to 0° looks identical, which gives a smooth, continuous spin.
        ObjectAnimator spin = ObjectAnimator.ofFloat(particle, View.ROTATION, 0f, 360f);
        spin.setDuration(spinDur);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.start();
        splashLoopAnimators.add(spin);
        // Example: a particle that faded in to 0.55 twinkles between 0.275 and 0.55, and with a
        // 5000 ms drift each twinkle leg takes 2500 ms.
        ObjectAnimator twinkle = ObjectAnimator.ofFloat(particle, View.ALPHA, baseAlpha * 0.5f, baseAlpha);
        twinkle.setDuration(driftDur / 2);
        twinkle.setRepeatCount(ValueAnimator.INFINITE);
        twinkle.setRepeatMode(ValueAnimator.REVERSE);
        twinkle.start();
        splashLoopAnimators.add(twinkle);
    }

    /**
     * Sweeps the shimmer strip across the splash, from 90% of the screen width off the left edge
     * to 120% past the right, and restarts each 3600 ms pass from the left. Example: on a 1080 px
     * wide screen it travels from −972 px to 1296 px.
     */
    private void startShimmerSweep() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The start position is set before the delay, so during the first 900 ms the strip waits
        // off screen rather than at its layout position.
        splashShimmer.setTranslationX(-screenWidth * 0.9f);
        splashShimmer.setAlpha(1f);
        ObjectAnimator sweep = ObjectAnimator.ofFloat(splashShimmer, View.TRANSLATION_X,
                -screenWidth * 0.9f, screenWidth * 1.2f);
        sweep.setDuration(3600);
        // The 900 ms start delay applies to the first run only; later repeats follow each other
        // without a pause.
        sweep.setStartDelay(900);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.setInterpolator(new AccelerateDecelerateInterpolator());
        sweep.start();
        splashLoopAnimators.add(sweep);
    }

    /**
     * Runs once the glow has faded in, and the flag check covers a dismissal that happened during
     * that fade. Scale swings between 0.9 and 1.15 and alpha between 0.55 and 0.9, 2400 ms each
     * way.
     */
    private void startGlowPulse() {
        if (splashDismissed) return;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1.15f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1.15f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.55f, 0.9f);
        ObjectAnimator glowPulse = ObjectAnimator.ofPropertyValuesHolder(splashGlow, scaleX, scaleY, alpha);
        glowPulse.setDuration(2400);
        glowPulse.setRepeatCount(ValueAnimator.INFINITE);
        glowPulse.setRepeatMode(ValueAnimator.REVERSE);
        glowPulse.setInterpolator(new AccelerateDecelerateInterpolator());
        glowPulse.start();
        splashLoopAnimators.add(glowPulse);
    }

    /**
     * Starts the ring pulse and the three bouncing dots after the text entrance. Returns early
     * when the splash was already dismissed, since nothing before onDestroy would cancel these
     * loops.
     */
    private void startSplashLoopAnimations() {
        if (splashDismissed) return;
        ObjectAnimator ringScaleX = ObjectAnimator.ofFloat(splashPulseRing, View.SCALE_X, 0.75f, 1.25f);
        ObjectAnimator ringScaleY = ObjectAnimator.ofFloat(splashPulseRing, View.SCALE_Y, 0.75f, 1.25f);
        ObjectAnimator ringAlpha = ObjectAnimator.ofFloat(splashPulseRing, View.ALPHA, 0.55f, 0f);
        // AnimatorSet has no repeat count, so the ring loops by restarting itself from its end
        // listener.
        AnimatorSet pulseSet = new AnimatorSet();
        pulseSet.playTogether(ringScaleX, ringScaleY, ringAlpha);
        pulseSet.setDuration(1800);
        pulseSet.setInterpolator(new DecelerateInterpolator());
        pulseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an AnimatorSet also ends it and calls onAnimationEnd.
                // hideSplashOverlay sets the flag before cancelling, and this check is what stops
                // the set from restarting itself at that moment.
                if (splashDismissed) return;
                // Puts the ring back to where each pulse begins, because every pulse grows it from
                // 0.75 to 1.25 while fading it from 0.55 to 0.
                splashPulseRing.setScaleX(0.75f);
                splashPulseRing.setScaleY(0.75f);
                splashPulseRing.setAlpha(0.55f);
                animation.start();
            }
        });
        pulseSet.start();
        splashLoopAnimators.add(pulseSet);
        // The 150 ms offsets make the three dots peak one after another.
        startDotBounce(splashDot1, 0);
        startDotBounce(splashDot2, 150);
        startDotBounce(splashDot3, 300);
    }

    /**
     * Each keyframed cycle starts and ends at scale 1 and alpha 0.5, so the RESTART repeat loops
     * without a jump. The delay offsets only the first cycle.
     */
    private void startDotBounce(View dot, long delay) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.6f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.6f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 1f, 0.5f);
        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(dot, scaleX, scaleY, alpha);
        bounce.setDuration(1100);
        bounce.setStartDelay(delay);
        bounce.setRepeatCount(ValueAnimator.INFINITE);
        bounce.setInterpolator(new DecelerateInterpolator());
        bounce.start();
        splashLoopAnimators.add(bounce);
    }

    /**
     * Fades the splash out and stops every registered splash loop. Both onPageFinished and
     * onReceivedError call it, often more than once, so the flag turns later calls into no-ops.
     */
    private void hideSplashOverlay() {
        if (splashDismissed) return;
        // Set before the loops are cancelled, so callbacks fired by cancel, such as the ring
        // pulse's onAnimationEnd, see it and restart nothing.
        splashDismissed = true;
        for (Animator loopAnim : splashLoopAnimators) loopAnim.cancel();
        splashLoopAnimators.clear();
        // GONE at the end takes the overlay out of layout and touch handling. At alpha 0 alone it
        // would still cover the WebView and take its touches.
        splashOverlay.animate().alpha(0f).setDuration(320)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> splashOverlay.setVisibility(View.GONE))
                .start();
    }

    /**
     * Saves the WebView's back-forward list into the same Bundle that onCreate passes to
     * restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Cancels splash loops that are still registered, for example when the activity is destroyed
     * before any page finished loading.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Animator loopAnim : splashLoopAnimators) loopAnim.cancel();
        splashLoopAnimators.clear();
    }

    /**
     * Opens one of the injected overlays, given the name of its global open function. On the home
     * page it closes every panel and calls the function at once. Elsewhere it queues the name and
     * loads the home URL, and onPageFinished calls the function after that page finishes and the
     * script has run.
     */
    private void openOverlay(String openFnName) {
        String homeUrl = getString(R.string.site_url);
        String url = webView.getUrl();
        // A URL counts as home when it starts with the site URL minus its index.php, except the
        // login and form pages. Example: for a site URL ending in /shop/index.php, a current URL
        // ending in /shop/index.php?product=5 is home, but one ending in /shop/login.php is not. A
        // null URL, before anything has loaded, is not home.
        boolean onHome = url != null && url.startsWith(homeUrl.replace("index.php", "")) && !url.contains("login.php") && !url.contains("form.php");
        if (onHome) {
            // The typeof check makes a page without that function do nothing instead of throwing.
            webView.evaluateJavascript(CLOSE_ALL_OVERLAYS_JS + "if(typeof " + openFnName + "==='function'){" + openFnName + "();}", null);
        } else {
            pendingOverlay = openFnName;
            webView.loadUrl(homeUrl);
        }
    }

    /**
     * Wires the six tabs, and each click first highlights its own tab. Home scrolls or loads;
     * Search, Categories, Deals and Profile go through openOverlay; Cart repeats openOverlay's
     * home test with the site's own openCart.
     */
    private void setupBottomNav() {
        findViewById(R.id.navHome).setOnClickListener(v -> {
            setActiveTab(R.id.navHome);
            String homeUrl = getString(R.string.site_url);
            String url = webView.getUrl();
            // Same home test as openOverlay. On home, the panels are closed and the page scrolls
            // smoothly to the top; elsewhere, the home URL is loaded.
            boolean onHome = url != null && url.startsWith(homeUrl.replace("index.php", "")) && !url.contains("login.php") && !url.contains("form.php");
            if (onHome) webView.evaluateJavascript(CLOSE_ALL_OVERLAYS_JS + "window.scrollTo({top:0,behavior:'smooth'});", null);
            else webView.loadUrl(homeUrl);
        });
        findViewById(R.id.navSearch).setOnClickListener(v -> { setActiveTab(R.id.navSearch); openOverlay("openAppSearch"); });
        findViewById(R.id.navCategories).setOnClickListener(v -> { setActiveTab(R.id.navCategories); openOverlay("openAppCategories"); });
        findViewById(R.id.navDeals).setOnClickListener(v -> { setActiveTab(R.id.navDeals); openOverlay("openAppDeals"); });
        findViewById(R.id.navProfile).setOnClickListener(v -> { setActiveTab(R.id.navProfile); openOverlay("openAppAccount"); });
        findViewById(R.id.navCart).setOnClickListener(v -> {
            setActiveTab(R.id.navCart);
            String homeUrl = getString(R.string.site_url);
            String url = webView.getUrl();
            boolean onHome = url != null && url.startsWith(homeUrl.replace("index.php", "")) && !url.contains("login.php") && !url.contains("form.php");
            if (onHome) webView.evaluateJavascript(CLOSE_ALL_OVERLAYS_JS + "if(typeof openCart==='function'){openCart();}", null);
            else { pendingOverlay = "openCart"; webView.loadUrl(homeUrl); }
        });
        // Home is highlighted when the bar is first set up.
        setActiveTab(R.id.navHome);
    }

    /**
     * Recolors all six tabs on each call. The chosen tab gets the accent color and bold text, and
     * the rest get the grey color and normal text.
     */
    private void setActiveTab(int activeId) {
        // The three arrays are parallel: index i in each must describe the same tab. Adding,
        // removing or reordering a tab means changing all three together.
        int[] tabs = {R.id.navHome, R.id.navSearch, R.id.navCategories, R.id.navDeals, R.id.navProfile, R.id.navCart};
        int[] icons = {R.id.navHomeIcon, R.id.navSearchIcon, R.id.navCategoriesIcon, R.id.navDealsIcon, R.id.navProfileIcon, R.id.navCartIcon};
        int[] texts = {R.id.navHomeText, R.id.navSearchText, R.id.navCategoriesText, R.id.navDealsText, R.id.navProfileText, R.id.navCartText};
        int activeColor = android.graphics.Color.parseColor("#1A73E8");
        int inactiveColor = android.graphics.Color.parseColor("#5F6368");
        // An activeId that is not in tabs leaves every tab grey.
        for (int i = 0; i < tabs.length; i++) {
            boolean isActive = (tabs[i] == activeId);
            ImageView icon = findViewById(icons[i]);
            TextView text = findViewById(texts[i]);
            int color = isActive ? activeColor : inactiveColor;
            icon.setColorFilter(color);
            text.setTextColor(color);
            text.setTypeface(null, isActive ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }

    /**
     * Decides whether a link stays inside the WebView. Matching ignores case and accepts the site
     * host itself or any subdomain of it. Example: for site host shop.test, SHOP.test and
     * m.shop.test match, but myshop.test does not, because the suffix match needs the leading dot.
     */
    private static boolean isSiteHost(String host, String siteHost) {
        // A URL without a host, such as a mailto: or tel: link, never matches, and neither does
        // any host when the configured one is empty. Such links are handed to other apps.
        if (host == null || siteHost == null || siteHost.isEmpty()) return false;
        String h = host.toLowerCase(java.util.Locale.ROOT);
        String site = siteHost.toLowerCase(java.util.Locale.ROOT);
        return h.equals(site) || h.endsWith("." + site);
    }

    /**
     * Configures the WebView once, before the first load: page settings, the user agent, the
     * AppNative bridge, the WebViewClient that drives load handling and script injection, and the
     * WebChromeClient that handles console messages, alerts and file pickers.
     */
    private void setupWebView() {
        WebSettings s = webView.getSettings();
        // The injected script needs JavaScript and DOM storage: it keeps recent searches in
        // localStorage and reads the site's cart and wishlist from it.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        // A wide viewport with overview mode lays the page out at its declared width and fits it
        // to the screen. Zoom is off, matching the viewport meta tag that the script sets with
        // user-scalable=no.
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        // Compatibility mode leaves it to WebView to decide which http subresources may load
        // inside an https page.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Media may start without a tap, and text zoom is pinned at 100% so the system font size
        // does not change the page layout.
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setTextZoom(100);
        // Removes the WebView markers from the default user agent: '; wv)' becomes ')' and the
        // 'Version/4.0 ' token is dropped, so the string reads like a regular mobile browser's.
        // The step is skipped when WebView reports no user agent.
        String ua = s.getUserAgentString();
        if (ua != null) {
            ua = ua.replace("; wv)", ")").replace("Version/4.0 ", "");
            s.setUserAgentString(ua);
        }
        // 0 keeps WebView's default initial scaling, which together with overview mode fits the
        // page width.
        webView.setInitialScale(0);
        // Exposes an AppBridge instance as window.AppNative. The script's share buttons call
        // AppNative.share when it exists and fall back to navigator.share.
        webView.addJavascriptInterface(new AppBridge(), "AppNative");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                String host = Uri.parse(url).getHost();
                String siteHost = getString(R.string.site_host);
                // The site host comes from a string resource, read again on every navigation.
                if (isSiteHost(host, siteHost)) return false;
                // startActivity throws when no installed app handles the URI. That is logged and
                // shown as a short toast instead of crashing.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Log.e(TAG, "No app found to handle: " + url, e);
                    Toast.makeText(MainActivity.this, "Couldn't open link", Toast.LENGTH_SHORT).show();
                }
                // True tells WebView the app handled the URL, so the current page stays as it was.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mainFrameFailed = false;
                coverWebView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the spinner straight away; revealWebViewSoon stops it again when the fade
                // runs.
                swipeRefresh.setRefreshing(false);
                hideSplashOverlay();
                // The 900 ms gives the injected script time to restyle the page before the fade-in
                // starts.
                revealWebViewSoon(900);
                // After a main-frame error WebView shows its own error page, which has no site DOM
                // to modify. Returning here also keeps the retry counter counting and leaves
                // pendingOverlay queued for a later load.
                if (mainFrameFailed) return;
                // A clean finish ends the retry series, so the next failure starts again from the
                // 2 s delay.
                retryCount = 0;
                // The injected program is one immediately-invoked function whose body sits in a
                // try/catch. Any exception is logged with the APPJS_ERROR prefix and shown as a
                // dialog by onConsoleMessage. It forces a fixed, non-zoomable viewport and appends
                // a style sheet that hides the hero slider and pads the body by 64 px for the
                // native tab bar. It then inserts a welcome bar before the slider and hangs
                // home-screen rows off it. Builders that need the page's global products array, or
                // elements rendered later, retry every 400 ms for a limited number of attempts.
                String js = "(function(){" +
                        "try{" +
                        "var vp=document.querySelector('meta[name=viewport]');" +
                        "if(!vp){vp=document.createElement('meta');vp.name='viewport';document.head.appendChild(vp);}" +
                        "vp.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no');" +
                        "var s=document.createElement('style');" +
                        "s.innerHTML='html,body{width:100% !important;max-width:100% !important;margin:0 !important;}" +
                        ".hero-slider,.hero-slide{width:100% !important;max-width:100% !important;left:0 !important;right:0 !important;margin-left:0 !important;margin-right:0 !important;}" +
                        ".hero-slider{display:none !important;}" +
                        ".hero-content{display:none !important;}" +
                        "#appWelcomeBar{background:linear-gradient(135deg,#064e3b,#065f46);color:#fff;padding:22px 20px;text-align:center;}" +
                        "#appWelcomeBar img{width:56px;height:56px;border-radius:50%;border:2px solid #d4af37;margin-bottom:8px;}" +
                        "#appWelcomeBar h2{margin:0;font-family:Playfair Display,serif;font-size:1.3rem;}" +
                        "#appWelcomeBar p{margin:4px 0 12px;font-size:0.8rem;opacity:0.85;}" +
                        "#appWelcomeBar button{background:#d4af37;color:#1a1a1a;border:none;padding:10px 28px;border-radius:24px;font-weight:700;font-size:0.9rem;}" +
                        ".toast-container{bottom:80px !important;}" +
                        ".hero-slide{transform:scale(1) !important;}" +
                        "@keyframes kenBurns{0%{transform:scale(1);}100%{transform:scale(1.03);}}" +
                        // Product card title 2-line clamp
                        ".product-info h3{height:auto !important;min-height:2.6em !important;overflow:visible !important;line-height:1.3 !important;display:-webkit-box !important;-webkit-line-clamp:2 !important;-webkit-box-orient:vertical !important;}" +
                        // Quick-view modal title
                        ".qv-title{font-size:1.3rem !important;line-height:1.4 !important;}" +
                        // Product page container h2
                        ".product-page-container h2{font-size:1.6rem !important;line-height:1.3 !important;margin:0.5rem 0 !important;}" +
                        // Smaller hero slider prev/next arrows
                        "button[onclick=\"prevSlide()\"],button[onclick=\"nextSlide()\"]{width:34px !important;height:34px !important;}" +
                        "button[onclick=\"prevSlide()\"]{left:10px !important;}" +
                        "button[onclick=\"nextSlide()\"]{right:10px !important;}" +
                        "button[onclick=\"prevSlide()\"] ion-icon,button[onclick=\"nextSlide()\"] ion-icon{font-size:1.1rem !important;}" +
                        // Cart form labels + Proceed to Checkout button
                        ".cart-items label{display:block !important;margin:16px 0 6px !important;font-weight:600 !important;font-size:0.9rem !important;}" +
                        ".cart-items .form-control{margin-bottom:2px !important;}" +
                        "button[onclick=\"showCheckout()\"]{padding:0.85rem !important;font-size:0.95rem !important;}" +
                        // Hide Contact quick link
                        "a[href=\"form.php\"]{display:none !important;}" +
                        // App-like behaviour (tap highlight, text selection, overscroll, scrollbars)
                        "*{-webkit-tap-highlight-color:transparent !important;-webkit-touch-callout:none !important;}" +
                        "body{-webkit-user-select:none !important;user-select:none !important;-webkit-overflow-scrolling:touch !important;}" +
                        "input,textarea{-webkit-user-select:text !important;user-select:text !important;}" +
                        "::-webkit-scrollbar{display:none !important;}" +
                        // Bottom-nav spacing (64px reserved height)
                        "body{padding-bottom:64px !important;}" +
                        ".cart-sidebar.open,#cartSidebar.open,#wishlistSidebar.open{height:calc(100% - 64px) !important;}" +
                        // Search bar width and native search overlay (appSearch)
                        ".search-bar{min-width:180px !important;flex:1 1 180px !important;}" +
                        "#appSearchOverlay{position:fixed;inset:0;background:#fff;z-index:99999;display:none;flex-direction:column;}" +
                        "#appSearchOverlay.open{display:flex;}" +
                        "#appSearchBar{display:flex;align-items:center;gap:10px;padding:14px;background:var(--primary,#064e3b);}" +
                        "#appSearchInput{flex:1;border:none;border-radius:10px;padding:12px 16px;font-size:16px;outline:none;}" +
                        "#appSearchClose{color:#fff;font-size:22px;background:none;border:none;padding:4px 8px;}" +
                        "#appSearchResults{flex:1;overflow-y:auto;padding:8px;}" +
                        ".appSearchItem{display:flex;gap:12px;align-items:center;padding:10px;border-bottom:1px solid #eee;}" +
                        ".appSearchItem img{width:52px;height:52px;object-fit:cover;border-radius:8px;flex-shrink:0;}" +
                        ".appSearchItem .n{font-size:14px;font-weight:600;color:#222;margin:0;}" +
                        ".appSearchItem .p{font-size:13px;color:#B12704;font-weight:700;margin:2px 0 0;}" +
                        "#appSearchEmpty{text-align:center;color:#999;padding:40px 20px;font-size:14px;}" +
                        "#appSearchLanding{padding:16px;overflow-y:auto;}" +
                        ".appSearchSectionTitle{display:flex;justify-content:space-between;align-items:center;font-size:14px;font-weight:700;color:#222;margin:8px 0 12px;}" +
                        ".appSearchSectionTitle span.edit{font-size:12px;font-weight:600;color:var(--primary,#064e3b);}" +
                        "#appRecentRow{display:flex;gap:14px;overflow-x:auto;padding-bottom:6px;margin-bottom:22px;}" +
                        ".appRecentItem{flex-shrink:0;width:64px;text-align:center;}" +
                        ".appRecentItem img{width:64px;height:64px;object-fit:cover;border-radius:10px;background:#f5f5f5;}" +
                        ".appRecentItem p{font-size:11px;color:#444;margin:4px 0 0;display:-webkit-box;-webkit-line-clamp:2;-webkit-box-orient:vertical;overflow:hidden;}" +
                        "#appTrendingRow{display:flex;flex-wrap:wrap;gap:10px 18px;}" +
                        ".appTrendingTag{font-size:13px;color:#333;display:flex;align-items:center;gap:4px;}" +
                        ".appTrendingTag b{color:#888;font-weight:400;}" +
                        // Native categories overlay (appCat)
                        "#appCatOverlay{position:fixed;inset:0;background:#fff;z-index:99998;display:none;flex-direction:column;}" +
                        "#appCatOverlay.open{display:flex;}" +
                        "#appCatHeader{display:flex;align-items:center;gap:10px;padding:14px;background:var(--primary,#064e3b);color:#fff;font-weight:700;font-size:16px;}" +
                        "#appCatClose{color:#fff;font-size:22px;background:none;border:none;padding:4px 8px;margin-left:auto;}" +
                        "#appCatChips{display:flex;align-items:center;gap:8px;padding:12px;border-bottom:1px solid #eee;font-size:14px;font-weight:600;color:var(--primary,#064e3b);}" +
                        "#appCatTiles{display:grid;grid-template-columns:1fr 1fr 1fr;gap:14px;padding:16px;overflow-y:auto;}" +
                        ".appCatTile{display:flex;flex-direction:column;align-items:center;text-align:center;gap:6px;}" +
                        ".appCatTile img{width:100%;aspect-ratio:1/1;object-fit:cover;border-radius:12px;background:#f5f5f5;}" +
                        ".appCatTile span{font-size:12px;font-weight:600;color:#333;text-transform:capitalize;}" +
                        "#appCatGrid{flex:1;overflow-y:auto;display:none;grid-template-columns:1fr 1fr;gap:10px;padding:12px;}" +
                        "#appCatGrid.show{display:grid;}" +
                        ".appCatCard{border:1px solid #eee;border-radius:10px;overflow:hidden;}" +
                        ".appCatCard img{width:100%;height:110px;object-fit:cover;}" +
                        ".appCatCard .n{font-size:13px;font-weight:600;color:#222;margin:6px 8px 2px;display:-webkit-box;-webkit-line-clamp:2;-webkit-box-orient:vertical;overflow:hidden;}" +
                        ".appCatCard .p{font-size:13px;color:#B12704;font-weight:700;margin:0 8px 8px;}" +
                        // Lift WhatsApp + music floating icons above the bottom nav
                        ".wa-float{bottom:85px !important;}" +
                        "#musicToggle{bottom:85px !important;}" +
                        // Native Flash Sale deals overlay
                        "#appDealsOverlay{position:fixed;inset:0;background:#fff;z-index:99997;display:none;flex-direction:column;}" +
                        "#appDealsOverlay.open{display:flex;}" +
                        "#appDealsHeader{display:flex;align-items:center;gap:10px;padding:14px;background:#ef4444;color:#fff;font-weight:700;font-size:16px;}" +
                        "#appDealsClose{color:#fff;font-size:22px;background:none;border:none;padding:4px 8px;margin-left:auto;}" +
                        "#appDealsGrid{flex:1;overflow-y:auto;display:grid;grid-template-columns:1fr 1fr;gap:10px;padding:12px;}" +
                        ".appDealsCard{border:1px solid #eee;border-radius:10px;overflow:hidden;position:relative;}" +
                        ".appDealsCard .badge{position:absolute;top:8px;left:8px;background:#ef4444;color:#fff;font-size:10px;font-weight:700;padding:3px 8px;border-radius:4px;}" +
                        ".appDealsCard img{width:100%;height:120px;object-fit:cover;}" +
                        ".appDealsCard .n{font-size:13px;font-weight:600;color:#222;margin:6px 8px 2px;display:-webkit-box;-webkit-line-clamp:2;-webkit-box-orient:vertical;overflow:hidden;}" +
                        ".appDealsCard .p{font-size:13px;color:#B12704;font-weight:700;margin:0 8px 8px;}" +
                        ".appDealsCard .old{font-size:11px;color:#999;text-decoration:line-through;margin-left:4px;font-weight:400;}" +
                        // Native account overlay (profile, wishlist, order history, logout)
                        "#appAcctOverlay{position:fixed;inset:0;background:#f7f7f7;z-index:99996;display:none;flex-direction:column;overflow-y:auto;}" +
                        "#appAcctOverlay.open{display:flex;}" +
                        "#appAcctHeader{display:flex;align-items:center;gap:10px;padding:14px;background:var(--primary,#064e3b);color:#fff;font-weight:700;font-size:16px;position:sticky;top:0;z-index:2;}" +
                        "#appAcctClose{color:#fff;font-size:22px;background:none;border:none;padding:4px 8px;margin-left:auto;}" +
                        "#appAcctProfile{background:#fff;margin:14px;padding:18px;border-radius:14px;display:flex;align-items:center;gap:14px;}" +
                        "#appAcctAvatar{width:52px;height:52px;border-radius:50%;background:var(--primary,#064e3b);color:#fff;display:flex;align-items:center;justify-content:center;font-size:20px;font-weight:700;flex-shrink:0;}" +
                        "#appAcctProfile .nm{font-size:15px;font-weight:700;color:#222;margin:0;}" +
                        "#appAcctProfile .em{font-size:12px;color:#888;margin:2px 0 0;}" +
                        ".appAcctSection{background:#fff;margin:0 14px 14px;padding:14px;border-radius:14px;}" +
                        ".appAcctSectionTitle{font-size:14px;font-weight:700;color:#222;margin:0 0 10px;}" +
                        "#appAcctWishRow{display:flex;gap:12px;overflow-x:auto;}" +
                        ".appAcctWishItem{flex-shrink:0;width:56px;text-align:center;}" +
                        ".appAcctWishItem img{width:56px;height:56px;object-fit:cover;border-radius:8px;background:#f5f5f5;}" +
                        ".appAcctOrder{background:#f8f9fa;padding:12px;border-radius:10px;margin-bottom:8px;border:1px solid #eee;font-size:12px;}" +
                        ".appAcctOrder .row{display:flex;justify-content:space-between;margin-bottom:4px;}" +
                        "#appAcctLogout{margin:6px 14px 24px;padding:13px;border:none;border-radius:10px;background:#fee2e2;color:#ef4444;font-weight:700;font-size:14px;width:calc(100% - 28px);}" +
                        // Empty cart + recently viewed, home category row
                        "#appEmptyCartBox{text-align:center;padding:2rem 1.5rem 1rem;}" +
                        "#appEmptyCartBox .ic{font-size:3.2rem;margin-bottom:10px;}" +
                        "#appEmptyCartBox h4{margin:0 0 4px;font-size:16px;color:#222;}" +
                        "#appEmptyCartBox p{margin:0 0 18px;font-size:13px;color:#888;}" +
                        "#appEmptyCartBox button{background:#111;color:#fff;border:none;padding:12px 28px;border-radius:8px;font-weight:700;font-size:14px;}" +
                        "#appRecentViewedBox{padding:0 1.5rem 1.5rem;text-align:left;}" +
                        "#appRecentViewedBox h5{font-size:13px;font-weight:700;color:#222;margin:0 0 10px;}" +
                        "#appRecentViewedRow{display:flex;gap:10px;overflow-x:auto;}" +
                        ".appRVItem{flex-shrink:0;width:80px;text-align:center;}" +
                        ".appRVItem img{width:80px;height:80px;object-fit:cover;border-radius:8px;background:#f5f5f5;border:1px solid #eee;}" +
                        ".appRVItem p{font-size:10px;color:#444;margin:4px 0 0;display:-webkit-box;-webkit-line-clamp:2;-webkit-box-orient:vertical;overflow:hidden;}" +
                        "#appHomeCatRow{display:flex;gap:16px;overflow-x:auto;padding:16px 16px 18px;background:#fff;-webkit-overflow-scrolling:touch;scrollbar-width:none;}" +
                        "#appHomeCatRow::-webkit-scrollbar{display:none;}" +
                        ".appHomeCatItem{flex-shrink:0;width:62px;text-align:center;background:none;border:none;padding:0;font:inherit;}" +
                        ".appHomeCatItem .circle{width:60px;height:60px;border-radius:50%;overflow:hidden;display:flex;align-items:center;justify-content:center;background:#f3f3f3;border:2px solid transparent;}" +
                        ".appHomeCatItem.active .circle{border-color:var(--primary,#064e3b);}" +
                        ".appHomeCatItem.all .circle{background:var(--primary,#064e3b);}" +
                        ".appHomeCatItem img{width:100%;height:100%;object-fit:cover;}" +
                        ".appHomeCatItem span{display:block;font-size:11px;margin-top:6px;color:#333;font-weight:600;text-transform:capitalize;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;max-width:62px;}" +
                        ".appHomeCatItem.active span{color:var(--primary,#064e3b);}" +
                        "';" +
                        "document.head.appendChild(s);" +
                        // Branded welcome bar inserted before the (hidden) hero slider
                        "if(!document.getElementById('appWelcomeBar')){" +
                        "var hs=document.getElementById('hero-slider')||document.querySelector('.hero-slider');" +
                        "if(hs&&hs.parentNode){" +
                        "var wb=document.createElement('div');wb.id='appWelcomeBar';" +
                        "wb.innerHTML='<img src=\"logo.jpg\" onerror=\"this.style.display=\\'none\\'\"><h2>Al Badhusha</h2><p style=\"margin:2px 0 4px;\">Online Shopping</p><p style=\"font-size:0.72rem;letter-spacing:0.3px;\">Discover a world of Islamic goods, delivered to your doorstep</p><button onclick=\"document.getElementById(\\'products\\').scrollIntoView({behavior:\\'smooth\\'})\">Shop Now</button>';" +
                        "hs.parentNode.insertBefore(wb, hs);" +
                        "}}" +
                        // Home screen extras: trust strip, section cleanup, top-selling marquee, share buttons, language row, pill bar removal
                        "(function(){function buildHomeCatRow(attempt){if(document.getElementById('appHomeCatRow'))return;var anchor=document.getElementById('appWelcomeBar');if(!anchor||!anchor.parentNode)return;var list=(typeof products!=='undefined'?products:[])||[];if(list.length===0){if(attempt<10)setTimeout(function(){buildHomeCatRow(attempt+1);},400);return;}function pImg(p){return p.image||p.img||p.photo||p.thumbnail||p.thumb||p.picture||p.imageUrl||p.image_url||(p.images&&p.images.length?p.images[0]:null)||(p.gallery&&p.gallery.length?p.gallery[0]:null)||null;}var map={};list.forEach(function(p){var c=(p.category||'others').toString().toLowerCase().trim();if(!map[c])map[c]=pImg(p);});var cats=Object.keys(map);if(cats.length===0)return;var row=document.createElement('div');row.id='appHomeCatRow';var allIcon='<svg width=\"26\" height=\"26\" viewBox=\"0 0 24 24\" fill=\"none\"><rect x=\"3\" y=\"3\" width=\"7\" height=\"7\" rx=\"1.5\" fill=\"#fff\"/><rect x=\"14\" y=\"3\" width=\"7\" height=\"7\" rx=\"1.5\" fill=\"#fff\"/><rect x=\"3\" y=\"14\" width=\"7\" height=\"7\" rx=\"1.5\" fill=\"#fff\"/><rect x=\"14\" y=\"14\" width=\"7\" height=\"7\" rx=\"1.5\" fill=\"#fff\"/></svg>';var html='<button class=\"appHomeCatItem all active\" onclick=\"window.openAppCategories&&window.openAppCategories();document.querySelectorAll(\\'.appHomeCatItem\\').forEach(function(x){x.classList.remove(\\'active\\');});this.classList.add(\\'active\\');\"><span class=\"circle\">'+allIcon+'</span><span>All</span></button>';cats.forEach(function(c){var img=(map[c]||'logo.jpg').replace(/\"/g,'&quot;');var label=c.replace(/\\b\\w/g,function(ch){return ch.toUpperCase();});html+='<button class=\"appHomeCatItem\" data-cat=\"'+c+'\" onclick=\"window.openAppCategories&&window.openAppCategories();window.selectAppCat&&window.selectAppCat(\\''+c.replace(/'/g,\"\\\\'\")+'\\');document.querySelectorAll(\\'.appHomeCatItem\\').forEach(function(x){x.classList.remove(\\'active\\');});this.classList.add(\\'active\\');\"><span class=\"circle\"><img src=\"'+img+'\" onerror=\"this.src=\\'logo.jpg\\'\"></span><span>'+label+'</span></button>';});row.innerHTML=html;anchor.parentNode.insertBefore(row, anchor.nextSibling);}buildHomeCatRow(0);" +
                        "function buildTrustStrip(){if(document.getElementById('appHomeTrust'))return;var a=document.getElementById('appWelcomeBar');if(!a||!a.parentNode)return;var d=document.createElement('div');d.id='appHomeTrust';d.style.cssText='display:flex;justify-content:space-around;gap:6px;padding:14px 10px;background:#fff;border-bottom:1px solid #eee;';var items=[['\\uD83D\\uDE9A','Fast Delivery'],['\\u2705','Authentic Products'],['\\uD83D\\uDD12','Secure Payment'],['\\uD83E\\uDD1D','Friendly Support']];var h='';items.forEach(function(it){h+='<div style=\"flex:1;text-align:center;font-size:11px;font-weight:600;color:#064e3b;line-height:1.3;\"><div style=\"font-size:22px;margin-bottom:4px;\">'+it[0]+'</div>'+it[1]+'</div>';});d.innerHTML=h;a.parentNode.insertBefore(d,a.nextSibling);}buildTrustStrip();" +
                        "function hideArrowStrip(attempt){var wb=document.getElementById('appWelcomeBar');if(!wb)return;var ref=document.getElementById('appHomeTrust')||wb;var refBottom=ref.getBoundingClientRect().bottom+window.scrollY;var btns=document.querySelectorAll('body button, body [role=button], body a');for(var i=0;i<btns.length;i++){var b=btns[i];var p=b.parentElement;if(!p||p.closest('#appHomeTrust')||p.closest('#appWelcomeBar'))continue;if((b.innerText||'').trim().length>1)continue;if(p.children.length>4)continue;if((p.innerText||'').trim().length>2||p.querySelector('img'))continue;var rb=b.getBoundingClientRect();if(rb.width<=0||rb.height<=0||rb.width>90)continue;var r=p.getBoundingClientRect();var top=r.top+window.scrollY;if(r.height>170||top<refBottom-12||top>refBottom+380)continue;var onlyBtns=true;var visCount=0;for(var ci=0;ci<p.children.length;ci++){var cc=p.children[ci];if(getComputedStyle(cc).display==='none')continue;visCount++;if(!(cc.tagName==='BUTTON'||cc.tagName==='A'||cc.getAttribute('role')==='button'))onlyBtns=false;}if(!onlyBtns||visCount<2)continue;p.style.setProperty('display','none','important');return;}if(attempt<25)setTimeout(function(){hideArrowStrip(attempt+1);},400);}hideArrowStrip(0);" +
                        "function styleOurProducts(attempt){var all=document.querySelectorAll('h1,h2,h3,h4,h5,h6,p,span,div,a,b,strong');var done=false;for(var i=0;i<all.length;i++){var el=all[i];if(el.children.length>0)continue;var t=(el.textContent||'').replace(/\\s+/g,' ').trim().toLowerCase();if(t!=='our products')continue;if(el.closest('nav,header,footer,aside,[role=navigation],#appSearchOverlay,#appCatOverlay,#appDealsOverlay,#appAcctOverlay'))continue;var rr=el.getBoundingClientRect();if(rr.width<=0||rr.height<=0)continue;el.style.setProperty('display','none','important');done=true;}if(!done&&attempt<40)setTimeout(function(){styleOurProducts(attempt+1);},400);}styleOurProducts(0);" +
                        "function ensureOurTitle(){if(document.getElementById('appOurTitle')&&document.getElementById('appOurTitle').isConnected)return;var grid=document.getElementById('products');if(!grid){var t0=document.querySelector('[data-abt]');var cur=t0;for(var h=0;cur&&h<6;h++){var par=cur.parentElement;if(par&&par.children.length>=2&&par.children[0].className===par.children[1].className&&par.children[0].className){grid=par;break;}cur=par;}}if(!grid)return;var d=document.createElement('div');d.id='appOurTitle';d.textContent='Our Products';d.style.cssText='grid-column:1/-1;flex:0 0 100%;width:100%;box-sizing:border-box;text-align:center;font-family:\"Playfair Display\",Georgia,serif;font-size:24px;font-weight:700;color:#064e3b;padding:18px 0 14px;position:relative;';var ln=document.createElement('div');ln.style.cssText='width:56px;height:3px;background:#d4af37;border-radius:2px;margin:8px auto 0;';d.appendChild(ln);grid.insertBefore(d,grid.firstChild);}ensureOurTitle();" +
                        "function markFlash(){if(document.querySelector('[data-abflash]'))return true;var c=document.querySelectorAll('h1,h2,h3,h4,h5,h6,p,span,div,a,b,strong,button');for(var i=0;i<c.length;i++){var e=c[i];if(e.closest('nav,header,footer,aside,#appSearchOverlay,#appCatOverlay,#appDealsOverlay,#appAcctOverlay,#appLangRow'))continue;var t=(e.textContent||'').replace(/\\s+/g,' ').trim().toLowerCase();if(t.indexOf('flash sale')===-1||t.length>24)continue;var ch=false;for(var k=0;k<e.children.length;k++){if((e.children[k].textContent||'').toLowerCase().indexOf('flash sale')>-1){ch=true;break;}}if(ch)continue;var r=e.getBoundingClientRect();if(r.width<=0||r.height<=0)continue;e.setAttribute('data-abflash','1');return true;}return false;}if(!markFlash()&&!window.__abFlashObs){window.__abFlashObs=new MutationObserver(function(){if(markFlash()){window.__abFlashObs.disconnect();}});window.__abFlashObs.observe(document.body,{childList:true,subtree:true});setTimeout(function(){try{window.__abFlashObs.disconnect();}catch(er){}},20000);}" +
                        "function buildTopSelling(attempt){var list=(typeof products!=='undefined'?products:[])||[];if(document.getElementById('appTopTab')||document.getElementById('appTopSell'))return;if(!list.length){if(attempt<25)setTimeout(function(){buildTopSelling(attempt+1);},400);return;}var keys=['top_selling','topselling','top_sell','topSelling','is_top_selling','top_seller','bestseller','best_seller','bestSeller','is_bestseller','best_selling','bestselling','is_top','top','featured','is_featured','trending','popular','hot'];function on(v){if(v===true||v===1)return true;if(typeof v==='string'){var s=v.trim().toLowerCase();return s==='1'||s==='yes'||s==='true'||s==='y'||s==='on';}return false;}var top=list.filter(function(p){if(!p)return false;for(var i=0;i<keys.length;i++){if(on(p[keys[i]]))return true;}var pk=Object.keys(p);for(var j=0;j<pk.length;j++){if(/trend|top.?sell|best.?sell|featured/i.test(pk[j])&&on(p[pk[j]]))return true;}var tg=(p.tag||p.tags||p.badge||p.label||'');if(typeof tg==='string'&&/top\\s*sell|best\\s*sell/i.test(tg))return true;return false;});if(!top.length)return;var label=document.querySelector('[data-abflash]');var cand=document.querySelectorAll('h1,h2,h3,h4,h5,h6,p,span,div,a,b,strong,button');for(var i=0;i<cand.length&&!label;i++){var e=cand[i];if(e.closest('nav,header,footer,aside,#appSearchOverlay,#appCatOverlay,#appDealsOverlay,#appAcctOverlay,#appLangRow'))continue;var t=(e.textContent||'').replace(/\\s+/g,' ').trim().toLowerCase();if(t.indexOf('flash sale')===-1||t.length>24)continue;var childHas=false;for(var c=0;c<e.children.length;c++){if((e.children[c].textContent||'').toLowerCase().indexOf('flash sale')>-1){childHas=true;break;}}if(childHas)continue;var rr=e.getBoundingClientRect();if(rr.width<=0||rr.height<=0)continue;label=e;}var card=null,hdr=null;if(label){card=label.parentElement;hdr=label;for(var h=0;card&&h<6;h++){if(card.querySelectorAll('img').length>=2)break;hdr=card;card=card.parentElement;}if(card&&card.querySelectorAll('img').length<2)card=null;}if(!card&&attempt<25){setTimeout(function(){buildTopSelling(attempt+1);},400);return;}var row=document.createElement('div');row.style.cssText='overflow:hidden;padding:4px 0 8px;';var track=document.createElement('div');track.style.cssText='display:flex;gap:12px;width:max-content;';row.appendChild(track);var sets=Math.max(3,Math.ceil(8/top.length)+1);for(var si=0;si<sets;si++)top.forEach(function(p){var im=p.image||p.img||p.photo||p.thumbnail||(p.images&&p.images.length?p.images[0]:'')||'logo.jpg';var cd=document.createElement('div');cd.style.cssText='flex:0 0 140px;width:140px;background:#fff;border:1px solid #eee;border-radius:12px;padding:8px;box-sizing:border-box;';var ig=document.createElement('img');ig.src=im;ig.onerror=function(){this.onerror=null;this.src='logo.jpg';};ig.style.cssText='width:100%;height:120px;object-fit:cover;border-radius:8px;display:block;';var nm=document.createElement('div');nm.textContent=p.name||'';nm.style.cssText='font-size:13px;font-weight:600;color:#222;margin-top:8px;line-height:1.3;display:-webkit-box;-webkit-line-clamp:2;-webkit-box-orient:vertical;overflow:hidden;min-height:2.6em;';var pr=document.createElement('div');pr.textContent='\\u20B9'+(p.price!=null?p.price:'');pr.style.cssText='font-size:14px;font-weight:800;color:#064e3b;margin-top:4px;';cd.appendChild(ig);cd.appendChild(nm);cd.appendChild(pr);cd.addEventListener('click',function(){if(window.showQuickView)window.showQuickView(p.id);});track.appendChild(cd);});var per=152*top.length;if(!document.getElementById('appMarqCss')){var ms=document.createElement('style');ms.id='appMarqCss';ms.textContent='@keyframes abMarq{from{transform:translateX(calc(-1*var(--per)));}to{transform:translateX(0);}}';document.head.appendChild(ms);}track.style.setProperty('--per',per+'px');track.style.animation='abMarq '+Math.max(8,Math.round(per/40))+'s linear infinite';row.addEventListener('touchstart',function(){track.style.animationPlayState='paused';},{passive:true});row.addEventListener('touchend',function(){track.style.animationPlayState='running';},{passive:true});row.addEventListener('touchcancel',function(){track.style.animationPlayState='running';},{passive:true});if(!card){var anchor=document.getElementById('products');if(!anchor||!anchor.parentNode)return;var sec=document.createElement('div');sec.id='appTopSell';sec.style.cssText='background:#fff;margin:10px 0;padding:14px 16px 16px;';var hd=document.createElement('div');hd.style.cssText='font-family:\"Playfair Display\",Georgia,serif;font-size:20px;font-weight:700;color:#064e3b;padding-bottom:10px;';hd.textContent='\\u2605 Top Selling Products';sec.appendChild(hd);sec.appendChild(row);anchor.parentNode.insertBefore(sec,anchor);return;}var cs=getComputedStyle(label);var tab=document.createElement('button');tab.id='appTopTab';tab.textContent='\\u2605 TOP SELLING';tab.style.cssText='margin-right:8px;border:none;border-radius:'+(cs.borderRadius||'8px')+';padding:'+(cs.padding&&cs.padding!=='0px'?cs.padding:'6px 12px')+';font-size:'+cs.fontSize+';font-weight:800;line-height:'+cs.lineHeight+';background:#064e3b;color:#fff;display:inline-block;vertical-align:middle;opacity:.8;';if(cs.display==='block')label.style.setProperty('display','inline-block','important');label.style.cursor='pointer';label.parentNode.insertBefore(tab,label);var panel=document.createElement('div');panel.style.cssText='display:none;padding:10px 0 0;';panel.appendChild(row);card.insertBefore(panel,hdr.nextSibling);function show(isTop){for(var k=0;k<card.children.length;k++){var ch=card.children[k];if(ch===hdr||ch===panel)continue;if(isTop){if(ch.__abd===undefined)ch.__abd=ch.style.display;ch.style.setProperty('display','none','important');}else{ch.style.removeProperty('display');if(ch.__abd)ch.style.display=ch.__abd;ch.__abd=undefined;}}panel.style.display=isTop?'block':'none';label.style.opacity=isTop?'.5':'1';tab.style.opacity=isTop?'1':'.8';}tab.addEventListener('click',function(ev){ev.preventDefault();show(true);});label.addEventListener('click',function(){show(false);});}buildTopSelling(0);" +
                        "function fixProductTitles(){var list=(typeof products!=='undefined'?products:[])||[];if(!list.length)return;var names={};list.forEach(function(p){if(p&&p.name)names[String(p.name).replace(/\\s+/g,' ').trim().toLowerCase()]=1;});var els=document.querySelectorAll('h1,h2,h3,h4,h5,h6,p,a,span,div');for(var i=0;i<els.length;i++){var e=els[i];if(e.children.length>0||e.getAttribute('data-abt'))continue;var tx=(e.textContent||'').replace(/\\s+/g,' ').trim().toLowerCase();if(!tx||tx.length>160||!names[tx])continue;if(e.closest('#appSearchOverlay,#appCatOverlay,#appDealsOverlay,#appAcctOverlay'))continue;e.setAttribute('data-abt','1');var ts={'display':'-webkit-box','-webkit-line-clamp':'2','-webkit-box-orient':'vertical','overflow':'hidden','line-height':'1.3','max-height':'2.7em','white-space':'normal'};for(var k2 in ts){e.style.setProperty(k2,ts[k2],'important');}}var byName={};list.forEach(function(p){if(p&&p.name)byName[String(p.name).replace(/\\s+/g,' ').trim().toLowerCase()]=p;});function shareLink(prod){return location.origin+'/index.php?product='+encodeURIComponent(prod.id);}var shEls=document.querySelectorAll('[data-abt]');for(var q=0;q<shEls.length;q++){var te=shEls[q];var tn=(te.textContent||'').replace(/\\s+/g,' ').trim().toLowerCase();var pr=byName[tn];if(!pr)continue;if(te.getAttribute('data-abshare'))continue;te.setAttribute('data-abshare','1');te.style.setProperty('position','relative','important');te.style.setProperty('padding-right','40px','important');var sb=document.createElement('button');sb.className='notranslate';sb.setAttribute('aria-label','Share');sb.innerHTML='<svg width=\"16\" height=\"16\" viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"#064e3b\" stroke-width=\"2\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><circle cx=\"18\" cy=\"5\" r=\"3\"/><circle cx=\"6\" cy=\"12\" r=\"3\"/><circle cx=\"18\" cy=\"19\" r=\"3\"/><line x1=\"8.6\" y1=\"13.5\" x2=\"15.4\" y2=\"17.5\"/><line x1=\"15.4\" y1=\"6.5\" x2=\"8.6\" y2=\"10.5\"/></svg>';sb.style.cssText='position:absolute;top:0;right:0;width:32px;height:32px;border-radius:50%;border:1px solid #d9e6e0;background:#f3f8f5;display:flex;align-items:center;justify-content:center;padding:0;';(function(prod,el){sb.addEventListener('click',function(ev){ev.preventDefault();ev.stopPropagation();var txt=prod.name+' - \\u20B9'+prod.price+'\\nShop at Al Badhusha Islamic Shop:\\n'+shareLink(prod);if(window.AppNative&&window.AppNative.share)window.AppNative.share(txt);else if(navigator.share)navigator.share({text:txt});});})(pr,te);te.appendChild(sb);}}fixProductTitles();" +
                        "if(!window.__abTitleObs){var tmr=null;window.__abTitleObs=new MutationObserver(function(){if(tmr)return;tmr=setTimeout(function(){tmr=null;fixProductTitles();ensureOurTitle();styleOurProducts(99);},250);});window.__abTitleObs.observe(document.body,{childList:true,subtree:true});}" +
                        "(function(){var isTa=/(^|;\\s*)googtrans=\\/en\\/ta/.test(document.cookie);if(!document.getElementById('appGTcss')){var gs=document.createElement('style');gs.id='appGTcss';gs.textContent='.goog-te-banner-frame,.goog-te-balloon-frame,#goog-gt-tt,.goog-tooltip{display:none!important;}body{top:0!important;}.skiptranslate>iframe{display:none!important;}';document.head.appendChild(gs);}if(isTa&&!window.__gtLoaded){window.__gtLoaded=1;var gd=document.createElement('div');gd.id='appGT';gd.style.cssText='position:absolute;left:-9999px;top:0;';document.body.appendChild(gd);window.googleTranslateElementInit=function(){new google.translate.TranslateElement({pageLanguage:'en',includedLanguages:'ta,en',autoDisplay:false},'appGT');};var gsx=document.createElement('script');gsx.src='https://translate.google.com/translate_a/element.js?cb=googleTranslateElementInit';document.body.appendChild(gsx);}function setLang(l){var host=location.hostname;var past='; expires=Thu, 01 Jan 1970 00:00:00 GMT';if(l==='ta'){document.cookie='googtrans=/en/ta;path=/';document.cookie='googtrans=/en/ta;path=/;domain='+host;}else{document.cookie='googtrans=;path=/'+past;document.cookie='googtrans=;path=/;domain='+host+past;}location.reload();}function buildLang(){if(document.getElementById('appLangRow'))return;var a=document.getElementById('appHomeTrust')||document.getElementById('appWelcomeBar');if(!a||!a.parentNode)return;var r=document.createElement('div');r.id='appLangRow';r.className='notranslate';r.style.cssText='display:flex;justify-content:space-between;align-items:center;gap:8px;padding:10px 14px 0;background:#fff;';var rv=document.createElement('a');rv.id='appRevLink';rv.textContent='\\u2605 Rate us on Google';rv.style.cssText='display:none;font-size:12px;font-weight:700;color:#c9a227;text-decoration:underline;';r.appendChild(rv);var rbox=document.createElement('div');rbox.style.cssText='display:flex;gap:8px;align-items:center;';r.appendChild(rbox);var tries=0;(function findRev(){var as=document.querySelectorAll('a[href]');for(var i=0;i<as.length;i++){var hf=as[i].getAttribute('href')||'';if(/g\\.page\\/|maps\\.app\\.goo\\.gl|search\\.google\\.com\\/local|google\\.[a-z.]+\\/maps|goo\\.gl\\/maps|writereview/i.test(hf)){rv.setAttribute('href',hf);rv.setAttribute('target','_blank');rv.style.display='inline';return;}}if(++tries<25)setTimeout(findRev,400);})();function btn(label,code,active){var b=document.createElement('button');b.textContent=label;b.style.cssText='border:1.5px solid #064e3b;border-radius:16px;padding:5px 14px;font-size:13px;font-weight:700;'+(active?'background:#064e3b;color:#fff;':'background:#fff;color:#064e3b;');b.addEventListener('click',function(){if(!active)setLang(code);});return b;}rbox.style.marginLeft='auto';rbox.appendChild(btn('English','en',!isTa));rbox.appendChild(btn('\\u0BA4\\u0BAE\\u0BBF\\u0BB4\\u0BCD','ta',isTa));a.parentNode.insertBefore(r,a);}buildLang();})();" +
                        "function normt(s){return (s||'').replace(/\\s+/g,' ').trim().toLowerCase();}function hidePillBar(attempt){if(!document.getElementById('appWelcomeBar'))return false;var all=document.querySelectorAll('body *');for(var i=0;i<all.length;i++){var el=all[i];if(el.closest('#appHomeCatRow')||el.closest('#appWelcomeBar'))continue;if(el.children.length>0)continue;var t=normt(el.textContent);if(t==='all store'){var bar=el;var hops=0;while(bar.parentElement&&hops<4){if(bar.parentElement.children.length>1){bar=bar.parentElement;break;}bar=bar.parentElement;hops++;}if(bar.querySelectorAll('img').length<3&&normt(bar.textContent).length<300&&!bar.querySelector('#products,#appHomeCatRow,#appWelcomeBar')&&!bar.contains(document.getElementById('appHomeCatRow'))){bar.style.setProperty('display','none','important');var pnode=bar.parentElement;var phops=0;while(pnode&&pnode.tagName!=='BODY'&&phops<6){phops++;var hasVis=false;for(var pi=0;pi<pnode.children.length;pi++){var pch=pnode.children[pi];var pcs=getComputedStyle(pch);if(pcs.display!=='none'&&(pch.offsetWidth>0||pch.offsetHeight>0)){hasVis=true;break;}}if(hasVis)break;pnode.style.setProperty('display','none','important');pnode=pnode.parentElement;}}return true;}}if(attempt<8)setTimeout(function(){hidePillBar(attempt+1);},400);return false;}hidePillBar(0);})();" +
                        // Hide the site's tagline text and restyle the shop heading
                        "document.querySelectorAll('h1,h2,h3,h4,h5,p,span,div,a').forEach(function(el){if(el.id==='appWelcomeBar'||el.closest('#appWelcomeBar'))return;if(el.children.length>0)return;var t=(el.textContent||'').trim();if(/ONLINE SHOPPING|DISCOVER A WORLD OF ISLAMIC/i.test(t) && t.length<200){el.style.display='none';}});" +
                        "document.querySelectorAll('h1,h2').forEach(function(el){var t2=(el.textContent||'').trim();if(/^Al Badhusha$/i.test(t2)){el.style.setProperty('font-size','1.7rem','important');el.style.setProperty('white-space','nowrap','important');el.style.setProperty('line-height','1.3','important');}});" +
                        // Hide "Write a Review on Google" + "Islamic Hub: Sunnah & Quiz" modules
                        "(function(){" +
                        "function norm(s){return (s||'').replace(/\\s+/g,' ').trim().toLowerCase();}" +
                        "function containsAll(el,phrasesLower){var t=norm(el.textContent);for(var i=0;i<phrasesLower.length;i++){if(t.indexOf(phrasesLower[i])===-1)return false;}return true;}" +
                        "function collapseEmptyAncestors(startEl){" +
                        "var node=startEl.parentElement;var hops=0;" +
                        "while(node && node.tagName!=='BODY' && hops<6){" +
                        "hops++;" +
                        "var hasVisibleChild=false;" +
                        "for(var i=0;i<node.children.length;i++){var ch=node.children[i];var cs=getComputedStyle(ch);if(cs.display!=='none' && (ch.offsetWidth>0||ch.offsetHeight>0)){hasVisibleChild=true;break;}}" +
                        "if(hasVisibleChild)break;" +
                        "var ownText='';for(var k=0;k<node.childNodes.length;k++){var cn=node.childNodes[k];if(cn.nodeType===3)ownText+=cn.textContent;}" +
                        "if(norm(ownText).length>0)break;" +
                        "node.style.setProperty('display','none','important');" +
                        "node=node.parentElement;" +
                        "}}" +
                        "function hideSmallestMatch(phrases){" +
                        "var phrasesLower=phrases.map(norm);" +
                        "var all=document.querySelectorAll('body *');" +
                        "for(var i=0;i<all.length;i++){" +
                        "var el=all[i];" +
                        "if(el.offsetParent===null && getComputedStyle(el).display==='none')continue;" +
                        "if(!containsAll(el,phrasesLower))continue;" +
                        "var smallerFound=false;" +
                        "for(var c=0;c<el.children.length;c++){if(containsAll(el.children[c],phrasesLower)){smallerFound=true;break;}}" +
                        "if(!smallerFound){el.style.setProperty('display','none','important');collapseEmptyAncestors(el);return true;}" +
                        "}return false;}" +
                        "function tryHideAll(){" +
                        "hideSmallestMatch(['write a review on google']) || hideSmallestMatch(['write a review','verified google reviews']) || hideSmallestMatch(['write a review']) || hideSmallestMatch(['verified google reviews']);" +
                        "hideSmallestMatch(['islamic hub','sunnah','quiz']) || hideSmallestMatch(['sunnah of the day','islamic knowledge quiz']) || hideSmallestMatch(['islamic hub']) || hideSmallestMatch(['sunnah of the day']);" +
                        "}" +
                        "tryHideAll();" +
                        "if(!window.__abHideObserver){var tries=0;window.__abHideObserver=new MutationObserver(function(){tries++;tryHideAll();if(tries>60){window.__abHideObserver.disconnect();}});window.__abHideObserver.observe(document.body,{childList:true,subtree:true});setTimeout(function(){if(window.__abHideObserver)window.__abHideObserver.disconnect();},20000);}" +
                        "})();" +
                        // Pin the rating breakdown popup below the header and give it a close button
                        "if(!window.__ratingPopupObserved){window.__ratingPopupObserved=true;new MutationObserver(function(){var rp=document.getElementById('ratingBreakdownPopup');if(rp){rp.style.setProperty('top','76px','important');rp.style.setProperty('left','16px','important');rp.style.setProperty('right','16px','important');rp.style.setProperty('width','auto','important');if(!document.getElementById('ratingPopupClose')){rp.style.position='fixed';var closeBtn=document.createElement('button');closeBtn.id='ratingPopupClose';closeBtn.innerHTML='&times;';closeBtn.style.cssText='position:absolute;top:8px;right:10px;background:none;border:none;font-size:22px;color:#888;line-height:1;padding:4px;';closeBtn.onclick=function(){rp.remove();};rp.appendChild(closeBtn);var reviewBtns=rp.querySelectorAll('button');reviewBtns.forEach(function(btn){if(/See Customer Reviews/i.test(btn.textContent||'')){btn.onclick=function(e){e.preventDefault();rp.remove();var target=document.getElementById('liveReviewsList');if(target){target.scrollIntoView({behavior:'smooth',block:'start'});}};}});}}}).observe(document.body,{childList:true});}" +
                        // Native search overlay DOM
                        "if(!document.getElementById('appSearchOverlay')){" +
                        "var ov=document.createElement('div');ov.id='appSearchOverlay';" +
                        "ov.innerHTML='<div id=\"appSearchBar\"><input id=\"appSearchInput\" type=\"text\" placeholder=\"Search products...\"><button id=\"appSearchClose\">&times;</button></div>'" +
                        "+'<div id=\"appSearchLanding\"><div class=\"appSearchSectionTitle\">Recently searched<span class=\"edit\" id=\"appRecentClear\" style=\"padding:10px 12px;margin:-10px -12px;cursor:pointer;\">Clear</span></div><div id=\"appRecentRow\"></div>'" +
                        "+'<div class=\"appSearchSectionTitle\">Trending searches</div><div id=\"appTrendingRow\"></div></div>'" +
                        "+'<div id=\"appSearchResults\"></div>';" +
                        "document.body.appendChild(ov);" +
                        "var aInput=document.getElementById('appSearchInput');" +
                        "var aResults=document.getElementById('appSearchResults');" +
                        "var aLanding=document.getElementById('appSearchLanding');" +
                        "function getRecent(){try{return JSON.parse(localStorage.getItem('appRecentSearches')||'[]');}catch(e){return [];}}" +
                        "function addRecent(p){var r=getRecent().filter(function(x){return x.id!==p.id;});r.unshift({id:p.id,name:p.name,image:p.image});localStorage.setItem('appRecentSearches',JSON.stringify(r.slice(0,8)));}" +
                        "window.clearAppRecent=function(){localStorage.removeItem('appRecentSearches');renderLanding();};" +
                        "function renderLanding(){" +
                        "var recent=getRecent();var recentRow=document.getElementById('appRecentRow');" +
                        "if(recent.length===0){recentRow.innerHTML='<p style=\"font-size:12px;color:#999;\">No recent searches</p>';}" +
                        "else{recentRow.innerHTML=recent.map(function(p){return '<div class=\"appRecentItem\" onclick=\"closeAppSearch();showQuickView('+p.id+')\">' +" +
                        "'<img src=\"'+p.image+'\" onerror=\"this.src=\\'logo.jpg\\'\">' +" +
                        "'<p>'+p.name+'</p></div>';}).join('');}" +
                        "var trending=((typeof products!=='undefined'?products:[])||[]).slice(0,6);" +
                        "document.getElementById('appTrendingRow').innerHTML=trending.map(function(p){return '<span class=\"appTrendingTag\" onclick=\"aInput.value=\\''+p.name.replace(/'/g,\"\")+'\\';renderAppSearch(aInput.value);\"><b>&#8599;</b> '+p.name+'</span>';}).join('');}" +
                        "function renderAppSearch(q){if(!q){aResults.style.display='none';aLanding.style.display='block';renderLanding();return;}aLanding.style.display='none';aResults.style.display='block';" +
                        "var list=((typeof products!=='undefined'?products:[])||[]).filter(function(p){return p.name && p.name.toLowerCase().indexOf(q.toLowerCase())>-1;});" +
                        "if(list.length===0){aResults.innerHTML='<div id=\"appSearchEmpty\">No products found for \"'+q+'\"</div>';return;}" +
                        "aResults.innerHTML=list.map(function(p){return '<div class=\"appSearchItem\" data-id=\"'+p.id+'\">' +" +
                        "'<img src=\"'+p.image+'\" onerror=\"this.src=\\'logo.jpg\\'\">' +" +
                        "'<div><p class=\"n\">'+p.name+'</p><p class=\"p\">\\u20B9'+p.price+'</p></div>'+'</div>';}).join('');" +
                        "aResults.querySelectorAll('.appSearchItem').forEach(function(el){el.addEventListener('click',function(){" +
                        "var id=parseInt(el.getAttribute('data-id'));" +
                        "var p=((typeof products!=='undefined'?products:[])||[]).find(function(x){return x.id===id;});" +
                        "if(p)addRecent(p);" +
                        "closeAppSearch();showQuickView(id);});});}" +
                        "aInput.addEventListener('input',function(){renderAppSearch(this.value);});window.aInput=aInput;window.renderAppSearch=renderAppSearch;" +
                        "document.getElementById('appSearchClose').addEventListener('click',function(){if(aInput.value){aInput.value='';renderAppSearch('');aInput.focus();}else{closeAppSearch();}});" +
                        "var rc=document.getElementById('appRecentClear');if(rc){rc.addEventListener('click',function(e){e.preventDefault();e.stopPropagation();try{localStorage.removeItem('appRecentSearches');}catch(er){}renderLanding();});}" +
                        "window.openAppSearch=function(){document.getElementById('appSearchOverlay').classList.add('open');aInput.value='';renderAppSearch('');setTimeout(function(){aInput.focus();},200);};" +
                        "window.closeAppSearch=function(){document.getElementById('appSearchOverlay').classList.remove('open');};" +
                        "var headerSearch=document.getElementById('searchInput');" +
                        "if(headerSearch){headerSearch.addEventListener('focus',function(e){headerSearch.blur();openAppSearch();});headerSearch.setAttribute('readonly','readonly');}" +
                        "}" +
                        // Native categories overlay DOM
                        "if(!document.getElementById('appCatOverlay')){" +
                        "var co=document.createElement('div');co.id='appCatOverlay';" +
                        "co.innerHTML='<div id=\"appCatHeader\">Categories<button id=\"appCatClose\">&times;</button></div>'" +
                        "+'<div id=\"appCatChips\"></div><div id=\"appCatTiles\"></div><div id=\"appCatGrid\"></div>';" +
                        "document.body.appendChild(co);" +
                        "var catChips=document.getElementById('appCatChips');" +
                        "var catTiles=document.getElementById('appCatTiles');" +
                        "var catGrid=document.getElementById('appCatGrid');" +
                        "var activeCat=null;" +
                        "function catPImg(p){return p.image||p.img||p.photo||p.thumbnail||p.thumb||p.picture||p.imageUrl||p.image_url||(p.images&&p.images.length?p.images[0]:null)||(p.gallery&&p.gallery.length?p.gallery[0]:null)||null;}" +
                        "function getCatList(){var map={};((typeof products!=='undefined'?products:[])||[]).forEach(function(p){var c=(p.category||'others').toLowerCase().trim();if(!map[c])map[c]=catPImg(p);});return map;}" +
                        "function renderCatTiles(){var map=getCatList();catTiles.innerHTML=Object.keys(map).map(function(c){return '<div class=\"appCatTile\" onclick=\"selectAppCat(\\''+c.replace(/'/g,\"\\\\'\")+'\\')\">' +'<img src=\"'+map[c]+'\" onerror=\"this.src=\\'logo.jpg\\'\">' +'<span>'+c+'</span></div>';}).join('');catTiles.style.display='grid';catGrid.classList.remove('show');catChips.innerHTML='';}" +
                        "function renderCatGrid(){var list=((typeof products!=='undefined'?products:[])||[]).filter(function(p){var pc=(p.category||'others').toLowerCase().trim();return pc===activeCat;});" +
                        "catChips.innerHTML='<span onclick=\"renderCatTiles()\" style=\"cursor:pointer;\">&larr; All Categories &middot; <span style=\"text-transform:capitalize;\">'+activeCat+'</span></span>';" +
                        "if(list.length===0){catGrid.innerHTML='<div style=\"grid-column:1/-1;text-align:center;color:#999;padding:40px 20px;\">No products in this category</div>';}" +
                        "else{catGrid.innerHTML=list.map(function(p){return '<div class=\"appCatCard\" onclick=\"closeAppCategories();showQuickView('+p.id+')\">' +'<img src=\"'+p.image+'\" onerror=\"this.src=\\'logo.jpg\\'\">' +'<p class=\"n\">'+p.name+'</p><p class=\"p\">\\u20B9'+p.price+'</p>'+'</div>';}).join('');}" +
                        "catTiles.style.display='none';catGrid.classList.add('show');}" +
                        "window.selectAppCat=function(c){activeCat=c;renderCatGrid();};" +
                        "window.renderCatTiles=renderCatTiles;" +
                        "document.getElementById('appCatClose').addEventListener('click',function(){closeAppCategories();});" +
                        "window.openAppCategories=function(){document.getElementById('appCatOverlay').classList.add('open');renderCatTiles();};" +
                        "window.closeAppCategories=function(){document.getElementById('appCatOverlay').classList.remove('open');};" +
                        "}" +
                        // Native Flash Sale deals overlay DOM
                        "if(!document.getElementById('appDealsOverlay')){" +
                        "var deo=document.createElement('div');deo.id='appDealsOverlay';" +
                        "deo.innerHTML='<div id=\"appDealsHeader\">\\u26A1 Deals<button id=\"appDealsClose\">&times;</button></div><div id=\"appDealsGrid\"></div>';" +
                        "document.body.appendChild(deo);" +
                        "document.getElementById('appDealsClose').addEventListener('click',function(){closeAppDeals();});" +
                        "window.openAppDeals=function(){" +
                        "var grid=document.getElementById('appDealsGrid');" +
                        "var list=((typeof products!=='undefined'?products:[])||[]).filter(function(p){return p.isFlashSale;});" +
                        "if(list.length===0){grid.innerHTML='<div style=\"grid-column:1/-1;text-align:center;color:#999;padding:40px 20px;\">No active deals right now</div>';}" +
                        "else{grid.innerHTML=list.map(function(p){var old=p.oldPrice?'<span class=\"old\">\\u20B9'+p.oldPrice+'</span>':'';return '<div class=\"appDealsCard\" onclick=\"closeAppDeals();showQuickView('+p.id+')\">' +" +
                        "'<span class=\"badge\">FLASH DEAL</span>' +" +
                        "'<img src=\"'+p.image+'\" onerror=\"this.src=\\'logo.jpg\\'\">' +" +
                        "'<p class=\"n\">'+p.name+'</p><p class=\"p\">\\u20B9'+p.price+old+'</p>'+'</div>';}).join('');}" +
                        "document.getElementById('appDealsOverlay').classList.add('open');};" +
                        "window.closeAppDeals=function(){document.getElementById('appDealsOverlay').classList.remove('open');};" +
                        "}" +
                        // Native account overlay — profile, wishlist, order history, logout
                        "if(!document.getElementById('appAcctOverlay')){" +
                        "var aco=document.createElement('div');aco.id='appAcctOverlay';" +
                        "aco.innerHTML='<div id=\"appAcctHeader\">My Account<button id=\"appAcctClose\">&times;</button></div><div id=\"appAcctBody\"></div>';" +
                        "document.body.appendChild(aco);" +
                        "document.getElementById('appAcctClose').addEventListener('click',function(){closeAppAccount();});" +
                        "window.openAppAccount=function(){" +
                        "var user=(typeof getCurrentUser==='function')?getCurrentUser():null;" +
                        "var body=document.getElementById('appAcctBody');" +
                        "if(!user){window.location.href='login.php';return;}" +
                        "var name=user.name||(user.email?user.email.split('@')[0]:'Guest');" +
                        "var email=user.email||user.user_email||'Not available';" +
                        "var initial=name.charAt(0).toUpperCase();" +
                        "var wishIds=[];try{wishIds=JSON.parse(localStorage.getItem('qualadex_wishlist')||'[]');}catch(e){}" +
                        "var wishItems=((typeof products!=='undefined'?products:[])||[]).filter(function(p){return wishIds.indexOf(p.id)>-1;});" +
                        "var wishHtml=wishItems.length===0?'<p style=\"font-size:12px;color:#999;\">No items yet</p>':wishItems.map(function(p){return '<div class=\"appAcctWishItem\" onclick=\"closeAppAccount();showQuickView('+p.id+')\">' +'<img src=\"'+p.image+'\" onerror=\"this.src=\\'logo.jpg\\'\"></div>';}).join('');" +
                        "body.innerHTML='<div id=\"appAcctProfile\"><div id=\"appAcctAvatar\">'+initial+'</div><div><p class=\"nm\">'+name+'</p><p class=\"em\">'+email+'</p></div></div>'" +
                        "+'<div class=\"appAcctSection\"><p class=\"appAcctSectionTitle\">My Wishlist</p><div id=\"appAcctWishRow\">'+wishHtml+'</div></div>'" +
                        "+'<div class=\"appAcctSection\"><p class=\"appAcctSectionTitle\">Order History</p><div id=\"appAcctOrders\"><p style=\"font-size:12px;color:#999;\">Loading...</p></div></div>'" +
                        "+'<button id=\"appAcctLogout\" onclick=\"logout()\">Logout</button>';" +
                        "document.getElementById('appAcctOverlay').classList.add('open');" +
                        "fetch('api/get_my_orders.php').then(function(r){return r.json();}).then(function(data){" +
                        "var oc=document.getElementById('appAcctOrders');if(!oc)return;" +
                        "if(data.status!=='success'||!data.orders||data.orders.length===0){oc.innerHTML='<p style=\"font-size:12px;color:#999;\">No orders yet</p>';return;}" +
                        "oc.innerHTML=data.orders.map(function(o){return '<div class=\"appAcctOrder\"><div class=\"row\"><b>'+o.orderRef+'</b><span>'+(o.status||'Pending')+'</span></div>' +" +
                        "'<div class=\"row\"><span>\\u20B9'+parseFloat(o.grand_total||0).toLocaleString()+'</span></div></div>';}).join('');" +
                        "})['catch'](function(){var oc=document.getElementById('appAcctOrders');if(oc)oc.innerHTML='<p style=\"font-size:12px;color:#999;\">Couldn\\'t load orders</p>';});" +
                        "};" +
                        "window.closeAppAccount=function(){document.getElementById('appAcctOverlay').classList.remove('open');};" +
                        "}" +
                        // Reserve space for the native bottom nav (64px) in the cart sidebar
                        "if(typeof openCart==='function' && !window.__openCartWrapped){window.__openCartWrapped=true;" +
                        "var origOpenCart=openCart;" +
                        "window.openCart=function(){origOpenCart();var cs=document.getElementById('cartSidebar');if(cs)cs.style.setProperty('height','calc(100% - 64px)','important');};" +
                        "}" +
                        // Empty cart + recently viewed (wrap updateCartUI once it exists)
                        "if(typeof updateCartUI==='function' && !window.__cartUIWrapped){window.__cartUIWrapped=true;" +
                        "var origUpdateCartUI=updateCartUI;" +
                        "window.updateCartUI=function(){origUpdateCartUI();" +
                        // Badge count — read from the site's own #cartCount first,
                        // fall back to localStorage, then report to native via console.log
                        "var count=0;" +
                        "var cc=document.getElementById('cartCount');" +
                        "if(cc && cc.textContent){count=parseInt(cc.textContent)||0;}" +
                        "else{try{var cartArr=JSON.parse(localStorage.getItem('qualadex_cart')||'[]');count=cartArr.reduce(function(s,i){return s+(i.qty||i.quantity||1);},0);}catch(e){}}" +
                        "console.log('APP_CART_COUNT:'+count);" +
                        "var ci=document.getElementById('cartItems');if(!ci||ci.innerHTML.indexOf('basket is empty')===-1)return;" +
                        "var recent=[];try{recent=JSON.parse(localStorage.getItem('appRecentSearches')||'[]');}catch(e){}" +
                        "var rvHtml='';" +
                        "if(recent.length>0){rvHtml='<div id=\"appRecentViewedBox\"><h5>Items you previously viewed</h5><div id=\"appRecentViewedRow\">'+recent.map(function(p){return '<div class=\"appRVItem\" onclick=\"closeCart();showQuickView('+p.id+')\">' +'<img src=\"'+p.image+'\" onerror=\"this.src=\\'logo.jpg\\'\"><p>'+p.name+'</p></div>';}).join('')+'</div></div>';}" +
                        "ci.innerHTML='<div id=\"appEmptyCartBox\"><div class=\"ic\">\\uD83D\\uDED2</div><h4>Your shopping cart is empty</h4><p>What are you waiting for?</p><button onclick=\"closeCart();closeAppSearch();closeAppCategories();closeAppDeals();closeAppAccount();\">Start Shopping</button></div>'+rvHtml;" +
                        "};" +
                        "updateCartUI();" +
                        "}" +
                        "if('serviceWorker' in navigator){navigator.serviceWorker.getRegistrations().then(function(regs){regs.forEach(function(r){r.unregister();});});if(window.caches){caches.keys().then(function(keys){keys.forEach(function(k){caches.delete(k);});});}}" +
                        "}catch(appErr){console.error('APPJS_ERROR: '+appErr.message+' | '+appErr.stack);}" +
                        "})()";
                // Other parts hide sections matched by their visible text and watch the DOM with
                // MutationObservers, some of which disconnect after 20 s. The search, category,
                // deals and account overlays are built only when their ids are missing, and the
                // script publishes openAppSearch, openAppCategories, openAppDeals and
                // openAppAccount on window. Window flags keep the openCart and updateCartUI
                // wrappers and the observers from stacking. The top-selling marquee repeats its
                // cards max(3, ceil(8/n)+1) times and moves 152 px per card each cycle: for n = 2
                // that is 5 sets, a 304 px cycle and max(8, round(304/40)) = 8 seconds.
                view.evaluateJavascript(js, null);
                // A tab tapped away from home queued an open function. It is copied and cleared
                // first, so a later page finish does not call it again. It then runs 300 ms later,
                // queued behind the script above, and the typeof check skips it if the function is
                // still missing.
                if (pendingOverlay != null) {
                    String fn = pendingOverlay;
                    pendingOverlay = null;
                    view.postDelayed(() -> view.evaluateJavascript("if(typeof " + fn + "==='function'){" + fn + "();}", null), 300);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
                handler.cancel();
                Toast.makeText(MainActivity.this, "Secure connection error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shows whatever WebView displays for the failure right away: the splash goes, the
                // reveal has no delay and the spinner stops.
                if (request.isForMainFrame()) {
                    mainFrameFailed = true;
                    hideSplashOverlay();
                    revealWebViewSoon(0);
                    swipeRefresh.setRefreshing(false);
                    // Retries the site URL up to five times with doubling delays. 2000 <<
                    // retryCount gives 2 s, 4 s, 8 s and 16 s, and the fifth delay, 32 s, is
                    // capped at 20 s. After that a longer toast points to pull-to-refresh.
                    // retryCount stays at 5 until a load finishes cleanly, so further failures
                    // before then go straight to that toast.
                    if (retryCount < 5) {
                        long delay = Math.min(2000L << retryCount, 20000L);
                        retryCount++;
                        Toast.makeText(MainActivity.this, "Couldn't load the page, retrying...", Toast.LENGTH_SHORT).show();
                        // Each retry loads the site URL, not the URL that failed, so a failing
                        // inner page falls back to the home page.
                        view.postDelayed(() -> view.loadUrl(getString(R.string.site_url)), delay);
                    } else {
                        Toast.makeText(MainActivity.this, "Server not responding. Pull down to try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Routes the page's console output, alerts and file pickers to native code; the progress
        // callback is overridden with an empty body.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {}

            // Cart counts come from the script's wrapper around the site's updateCartUI, which
            // logs APP_CART_COUNT:n after each cart update. Returning true marks each console
            // message as handled, including messages without a known prefix.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Surfaces errors caught by the injected script's try/catch
                // so they are visible on-device.
                String msg = cm.message();
                // The dialog shows the whole message, which carries both the error text and its
                // stack trace.
                if (msg != null && msg.startsWith("APPJS_ERROR")) {
                    runOnUiThread(() -> new AlertDialog.Builder(MainActivity.this)
                            .setTitle("App script error")
                            .setMessage(msg)
                            .setPositiveButton("OK", null)
                            .show());
                } else if (msg != null && msg.startsWith("APP_CART_COUNT:")) {
                    // Native cart badge count, reported by the injected script via console.log
                    int count = 0;
                    // A malformed count leaves 0, which hides the badge. Examples:
                    // APP_CART_COUNT:7 shows 7, APP_CART_COUNT:120 shows 99+, and
                    // APP_CART_COUNT:abc hides the badge.
                    try { count = Integer.parseInt(msg.substring("APP_CART_COUNT:".length()).trim()); } catch (NumberFormatException ignored) {}
                    final int finalCount = count;
                    // The badge is looked up on the main thread, and a layout without the badge
                    // view is skipped.
                    runOnUiThread(() -> {
                        TextView badge = findViewById(R.id.navCartBadge);
                        if (badge == null) return;
                        if (finalCount > 0) {
                            badge.setText(finalCount > 99 ? "99+" : String.valueOf(finalCount));
                            badge.setVisibility(View.VISIBLE);
                        } else {
                            badge.setVisibility(View.GONE);
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
                runOnUiThread(() -> new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Al Badhusha")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", (d, w) -> result.confirm())
                        .show());
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // Answers any still-pending callback with null before storing the new one, so an
                // older file input is not left waiting.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = callback;
                // createIntent builds a picker intent from the input's accepted types and its
                // multiple-selection flag.
                Intent intent = fileChooserParams.createIntent();
                try {
                    fileChooserLauncher.launch(intent);
                } catch (Exception e) {
                    filePathCallback = null;
                    Toast.makeText(MainActivity.this, "Cannot open file chooser", Toast.LENGTH_SHORT).show();
                    // Returning false after clearing the field tells WebView that no chooser was
                    // shown.
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back closes an open overlay first, then navigates back or finishes
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // Closes at most one injected overlay per press, checking search, categories, deals
            // and then account. The site's cart and wishlist panels are not checked.
            webView.evaluateJavascript(
                "(function(){" +
                "var s=document.getElementById('appSearchOverlay');if(s&&s.classList.contains('open')){s.classList.remove('open');return 'closed';}" +
                "var c=document.getElementById('appCatOverlay');if(c&&c.classList.contains('open')){c.classList.remove('open');return 'closed';}" +
                "var d=document.getElementById('appDealsOverlay');if(d&&d.classList.contains('open')){d.classList.remove('open');return 'closed';}" +
                "var a=document.getElementById('appAcctOverlay');if(a&&a.classList.contains('open')){a.classList.remove('open');return 'closed';}" +
                "return 'none';" +
                "})();",
                value -> {
                    // The result arrives JSON-encoded, with quotes around closed, which is why
                    // contains is used rather than equals. Null or any other value means nothing
                    // was open, so the WebView goes back in history, or the activity finishes on
                    // the first page.
                    if (value == null || !value.contains("closed")) {
                        runOnUiThread(() -> {
                            if (webView.canGoBack()) webView.goBack();
                            else finish();
                        });
                    }
                }
            );
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AppBridge {
        @JavascriptInterface
        public void share(String text) {
            // Bridge calls arrive on a WebView background thread, so the share sheet is started on
            // the UI thread. The chooser offers every app that accepts plain text.
            runOnUiThread(() -> {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(i, "Share product"));
            });
        }
    }
}
