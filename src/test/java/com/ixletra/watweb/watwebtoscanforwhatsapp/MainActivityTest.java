/*
 * Checks MainActivity once the intro is done: the title, drawer and banner ad, the storage
 * permission request and orientation, the one-time Notice dialog, and the web client's address and
 * user agent. It also covers the offline toast, the interstitial counter, the menu actions and the
 * double-back exit. Each test launches the activity through start() and reads the result back
 * through Robolectric shadows and the options preferences. start() is package-private and static
 * so the other test classes reuse the same launch.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xwalk.core.XWalkView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The options preferences, which tests read after the activity has run to see the Counter and
     * AlertDialog values it stored.
     */
    private SharedPreferences options;

    @Before
    public void introDone() {
        // Storing first_time as false before each test stops MainActivity from handing off to
        // Intro and finishing, which IntroTest shows happens otherwise.
        options = RuntimeEnvironment.getApplication().getSharedPreferences("options", 0);
        options.edit().putBoolean("first_time", false).apply();
    }

    static MainActivity start() {
        // setup() runs create, start, resume and makes the activity visible. Idling then runs
        // anything posted to the main looper during startup, so callers see its effects.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainScreenStarts() {
        MainActivity activity = start();
        assertEquals("WatWeb Scanner", activity.getSupportActionBar().getTitle());
        ListView navList = activity.findViewById(R.id.navList);
        // These two entries are the clients that ProfileSelectorTest picks by index 0 and 1.
        assertEquals("Client One", navList.getAdapter().getItem(0));
        assertEquals("Client Two", navList.getAdapter().getItem(1));
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Robolectric records permission requests instead of prompting, so the request made during
        // startup can be read back.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        // Home-as-up must be on for the home item that drawerSelectsClientsUnderItsOwnTitle clicks
        // to open the drawer.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void noticeShowsOnceUntilOkay() {
        start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle());
        // The dialog is not cancelable, so only the positive button can dismiss it.
        assertFalse(shadowOf(notice).isCancelable());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        // The default of true means a missing key fails this check as well as a stored true.
        assertFalse(options.getBoolean("AlertDialog", true));
        // reset() clears the shadow's record of the last dialog, so a null after the second start
        // proves no new Notice appeared.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void webClientLoadsWithDesktopUserAgent() {
        XWalkView webView = start().findViewById(R.id.WebView);
        assertEquals("https://web.whatsapp.com/\uD83C\uDF10/en", shadowOf(webView).getLastLoadedUrl());
        // Only the substring Macintosh is checked, not the whole user agent.
        assertTrue(webView.getSettings().getUserAgentString().contains("Macintosh"));
    }

    @Test
    public void withoutNetworkToastsAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how the test simulates being offline. The activity is
        // expected to show a centred toast and load no URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        XWalkView webView = start().findViewById(R.id.WebView);
        assertEquals("Please make sure that you have internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void everyThirdPageLoadShowsAnInterstitial() {
        XWalkView webView = start().findViewById(R.id.WebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // getWebViewClient returns the client that the stub XWalkView.setResourceClient installs,
        // so this call reaches the app's onLoadFinished just as a finished page would.
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        // Counter is unchanged right after the call (3, or not yet stored) and reads 1 only after
        // the looper idles, so the update happens in posted work. The second load then moves it
        // from 1 to 2.
        assertEquals(3, options.getInt("Counter", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, options.getInt("Counter", 3));
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, options.getInt("Counter", 3));
    }

    @Test
    public void drawerSelectsClientsUnderItsOwnTitle() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening and closing without animation switches the title at once between Client Selector
        // and the app name.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals("Client Selector", activity.getSupportActionBar().getTitle());
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals("WatWeb Scanner", activity.getSupportActionBar().getTitle());
        // Home only starts an animated open. Idling one second moves the clock past the slide, and
        // computeScroll lets the drawer settle, so isDrawerOpen then reports true.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void menuSharesRatesAndRefreshes() {
        MainActivity activity = start();
        // Both the share text and the rate intent must end in this store address, which is built
        // from the running package name.
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("WatWeb Scanner", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals("Reload in progress", ShadowToast.getTextOfLatestToast());
        // The stub XWalkView's reload(mode) calls WebView.reload, which ShadowWebView counts, so
        // one refresh gives exactly one reload.
        assertEquals(1, shadowOf((XWalkView) activity.findViewById(R.id.WebView)).getReloadInvocations());
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        MainActivity activity = start();
        // The first back press only shows the toast. After 1001 ms that window has passed, so the
        // second press does not exit. The third press, right after it, finishes the activity.
        activity.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
