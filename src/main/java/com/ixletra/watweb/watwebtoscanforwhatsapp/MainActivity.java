/*
 * Main screen that shows WhatsApp Web in a Crosswalk XWalkView with a desktop user agent, plus a
 * side drawer for switching between two saved browser profiles. Until the first_time flag is
 * cleared, onCreate sends the user to Intro; after that it sets up the banner ad, storage
 * permission, the drawer, a notice dialog and the page load. Drawer picks go to ProfileSelector,
 * which swaps profile data and restarts the app. Finished page loads are counted in the shared
 * "options" preferences to decide when to request an interstitial ad, and exiting needs two back
 * presses within one second.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate only when the package name matches; refresh checks it for null before
     * reloading.
     */
    XWalkView webView;
    /**
     * Kept as a field so the Okay button's listener can dismiss this dialog.
     */
    AlertDialog noticeDialog;
    SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Holds the activity label read in onCreate before setTitle replaces it; closing the drawer
     * puts this label back.
     */
    private String title;
    private ProfileSelector profileSelector;
    /**
     * True for one second after a back press that had no fragment to pop; a second press in that
     * window exits.
     */
    boolean backPressedOnce = false;

    /**
     * syncState runs after the activity state is restored, so the drawer indicator matches whether
     * the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Forwarded so the drawer toggle can adjust itself after a configuration change.
     */
    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        drawerToggle.onConfigurationChanged(config);
    }

/**
 * The order of setup matters: the Intro check comes before any view work, drawer views are found
 * before the list and toggle use them, and the web view is looked up before the network check
 * loads the page.
 */
@Override
        protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // first_time defaults to true, so a fresh install goes to Intro; finish and return skip
        // the rest of setup, which would otherwise inflate views and load the page behind the
        // tutorial.
        if (getSharedPreferences("options", MODE_PRIVATE).getBoolean("first_time", true)) {
            startActivity(new Intent(this, Intro.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

            // Instantiate a AdView object.
            AdView bannerAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            LinearLayout adContainer = findViewById(R.id.banner_container);

            // Add the ad view to your activity layout
            adContainer.addView(bannerAdView);

            // Request an ad
            bannerAdView.loadAd();


            // Portrait is locked only from O_MR1 (API 27) up; earlier versions keep the default
            // orientation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        profileSelector = new ProfileSelector(this);
        // Asks for write access to external storage at startup and ignores the result;
        // ProfileSelector checks the permission again before copying profiles.
        profileSelector.requestStoragePermission(this, this);

        // These lookups run only under this exact package name, while setupClientList and
        // setupDrawer use drawerList and drawerLayout directly, so they depend on these lookups
        // having run.
        if (getPackageName().equals("com.ixletra.watweb.watwebtoscanforwhatsapp")) {
            drawerLayout = findViewById(R.id.drawer_layout);
        }
        if (getPackageName().equals("com.ixletra.watweb.watwebtoscanforwhatsapp")) {
            drawerList = findViewById(R.id.navList);
        }

        // setupClientList calls requestLayout on drawerLayout, and setupDrawer must create
        // drawerToggle before onPostCreate calls syncState on it.
        setupClientList();

        setupDrawer();

        title = getTitle().toString();

        prefs = getSharedPreferences("options", MODE_PRIVATE);
        setTitle("WatWeb Scanner");
        // The AlertDialog flag defaults to true, so the notice appears on every start until Okay
        // is pressed and stores false; setCancelable(false) leaves that button as the only way
        // out.
        if (prefs.getBoolean("AlertDialog", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Notice");
            builder.setMessage("This Application is made for helping people to open WhatsApp Web on Mobile devices.\n" +
                    "we are not responsible for any bad use.").setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            noticeDialog.dismiss();
                            prefs.edit().putBoolean("AlertDialog", false).apply();

                        }
                    });
            noticeDialog = builder.create();
            noticeDialog.show();
        }
        if (getPackageName().equals("com.ixletra.watweb.watwebtoscanforwhatsapp")) {
            webView = findViewById(R.id.WebView);
        }
        // The network is checked only once, at creation; with no connection only a centered toast
        // is shown and nothing is loaded here.
        if (isNetworkAvailable()) {
            // A desktop Chrome user agent string, so the page sees a desktop browser instead of a
            // phone.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2227.1 Safari/537.36");
            webView.load("https://web.whatsapp.com/\uD83C\uDF10/en", "");
            // Attaching this client makes each finished page load run the interstitial counter
            // logic in PageLoadClient.
            webView.setResourceClient(new PageLoadClient(webView));

        } else {
            Toast toast = Toast.makeText(this, "Please make sure that you have internet connection", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }


    /**
     * While the drawer is open the bar reads "Client Selector", and on close the saved title
     * returns; invalidateOptionsMenu rebuilds the menu on each change.
     */
    private void setupDrawer() {


        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Client Selector");
                    invalidateOptionsMenu();
                }
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                    invalidateOptionsMenu();
                }
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Position 0 maps to client one and any other position to client two; ProfileSelector then
     * shows a confirmation dialog or an "already selected" toast depending on which profile is
     * active.
     */
    private void setupClientList() {
        String[] values = new String[]{
                "Client One",
                "Client Two"

        };

        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
        drawerList.setAdapter(nameAdapter);
        // bringToFront raises the list within its parent so it draws on top and takes touches
        // there.
        drawerList.bringToFront();
        drawerLayout.requestLayout();

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position == 0) {
                    try {
                        profileSelector.confirmClientOne(MainActivity.this, MainActivity.this);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        profileSelector.confirmClientTwo(MainActivity.this, MainActivity.this);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Returns true only when there is an active network that reports connected; a missing
     * ConnectivityManager counts as no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // A back press first pops the fragment back stack; the double-press exit logic runs only
        // when nothing was popped.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.backPressedOnce = true;
            Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();

            // Reset the exit flag if the second press does not come in time
            final Handler handler = new Handler();
            // After 1000 ms the flag resets, so presses more than one second apart each show the
            // toast again instead of exiting.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.backPressedOnce = false;
                }
            }, 1000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share, rate and refresh items from this menu are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.more_tab_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button tap first, opening or closing the drawer
        // before menu items are matched.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {

            case R.id.share:
                try {
                    // Plain-text share whose link is built from the package name; createChooser
                    // shows a picker each time, and any exception is only logged.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "WatWeb Scanner");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "\nNow you could open WhatsApp Web on Mobile Devices\n\n"
                                    + "https://play.google.com/store/apps/details?id="
                                    + getPackageName());
                    startActivity(Intent.createChooser(intent, "Choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.rate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                        + getPackageName()));
                startActivity(intent);
                return true;
            case R.id.refresh:
                if (webView != null) {
                    // Reloads the current page through the web view; the toast below shows even
                    // when webView is null.
                    webView.reload(XWalkView.RELOAD_NORMAL);
                }
                Toast.makeText(this, "Reload in progress", Toast.LENGTH_LONG).show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Counts finished page loads in the "Counter" value of the options preferences and requests an
     * interstitial when it reaches 3.
     */
    class PageLoadClient extends XWalkResourceClient {
        PageLoadClient(XWalkView xwalkView) {
            super(xwalkView);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            // Counter defaults to 3, so the first finished load requests an ad; once the ad shows,
            // Counter becomes 1, the next two loads raise it to 2 and then 3, and the fourth load
            // requests again. If the ad never loads, Counter stays 3 and every finished load makes
            // a new request.
            if (prefs.getInt("Counter", 3) == 3) {
                interstitialAd = new InterstitialAd(MainActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        try {
                            // The ad is shown directly from the loaded callback, and Counter
                            // resets only when show was actually reached.
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                                prefs.edit().putInt("Counter", 1).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                interstitialAd.loadAd();
            } else {
                prefs.edit().putInt("Counter", prefs.getInt("Counter", 3) + 1).apply();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
