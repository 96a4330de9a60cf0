/*
 * Tests switching between saved web clients. The live browser profile sits in the package's
 * app_xwalkcore data folder, and saved clients sit as Client1 and Client2 under WatWeb Scanner on
 * external storage. Picking the other client and confirming Change Profile should move the live
 * profile into Client1 and Client2's files into the live profile. It should also clear select_open
 * and schedule MainActivity to start again. Without the storage permission, or when a client
 * folder is a plain file, a failure toast is expected and the live files stay.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The live profile folder of this package under the data directory, where tests write the
     * current client's files.
     */
    private final File profile = new File(Environment.getDataDirectory(),
            "data/com.ixletra.watweb.watwebtoscanforwhatsapp/app_xwalkcore");
    /**
     * Saved clients are kept here as Client1 and Client2, as the paths in the tests show.
     */
    private final File clients = new File(Environment.getExternalStorageDirectory(), "WatWeb Scanner");

    @Before
    public void setUp() {
        // With both flags false, start() neither hands off to Intro nor shows the Notice dialog,
        // so later dialogs come only from picks.
        app.getSharedPreferences("options", 0).edit()
                .putBoolean("first_time", false).putBoolean("AlertDialog", false).apply();
        // AsyncTask background work now runs inline on the calling thread, so file moves finish
        // during the click. Results posted back to the main looper run at pick's idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileUtils.deleteRecursive(profile);
    }

    private static void write(File file, String text) throws Exception {
        // Creating missing parent folders lets nested paths such as Default/Cookies or
        // Client2/Local State be written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Picks a client from the drawer; when it asks "Change Profile", answers Continue. */
    private static void pick(MainActivity activity, int client) {
        ListView navList = activity.findViewById(R.id.navList);
        shadowOf(navList).performItemClick(client);
        // Any other latest dialog, such as the ProgressDialog left from an earlier switch, means
        // there is no confirmation to answer.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView title = confirm.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("Change Profile", title.getText().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchingToClientTwoSwapsTheStoredProfiles() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Client One's cookie is in the live profile, and Client Two's saved folder holds only
        // Local State.
        write(new File(profile, "Default/Cookies"), "client one");
        write(new File(clients, "Client2/Local State"), "client two");
        MainActivity activity = MainActivityTest.start();

        pick(activity, 1);
        // Trace of the swap: profile/Default/Cookies ends up as Client1/Default/Cookies, and
        // Client2/Local State becomes profile/Local State. profile/Default is gone, so the live
        // profile is replaced, not merged.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("client one", read(new File(clients, "Client1/Default/Cookies")));
        assertEquals("client two", read(new File(profile, "Local State")));
        assertFalse(new File(profile, "Default").exists());
        // The default of true means the key must actually be stored as false.
        assertFalse(app.getSharedPreferences("ProfileSelect", 0).getBoolean("select_open", true));
        assertEquals("App Will Restart Automatically", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart is read from the next scheduled alarm, whose PendingIntent must carry an
        // intent for MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // Picking Client Two again in the same activity gets a refusal toast instead of a second
        // swap.
        pick(activity, 1);
        assertEquals("Has already been Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentClientOrNoPermissionChangesNothing() {
        MainActivity activity = MainActivityTest.start();
        // No permission is granted here. Index 0 is the client in use and gets Already Selected.
        // Index 1 then fails, its dialog is closed, and select_open stays unset.
        pick(activity, 0);
        assertEquals("Already Selected", ShadowToast.getTextOfLatestToast());
        pick(activity, 1);
        assertEquals("Something goes wrong please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.getSharedPreferences("ProfileSelect", 0).getBoolean("select_open", true));
    }

    @Test
    public void aProfileThatCannotBeSavedIsKept() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(new File(profile, "Default/Cookies"), "client one");
        // Plain files stand where the Client1 and Client2 folders are expected.
        write(new File(clients, "Client1"), "not a folder");
        write(new File(clients, "Client2"), "not a folder");
        MainActivity activity = MainActivityTest.start();

        pick(activity, 1);
        // Storing select_open as false, the state a finished switch leaves, means the Client One
        // pick no longer gets Already Selected. It fails instead and must leave the live cookie in
        // place.
        app.getSharedPreferences("ProfileSelect", 0).edit().putBoolean("select_open", false).apply();
        pick(activity, 0);
        assertEquals("client one", read(new File(profile, "Default/Cookies")));
        assertEquals("Something goes wrong please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
