/*
 * Switches the browser between two saved profiles by moving a data directory in this package's
 * private storage to and from two folders on external storage. The confirm methods read the
 * select_open flag to tell which client is active, ask for confirmation and start a
 * ProfileCopyTask. The task creates the folders, saves the live data into the folder of the client
 * being left, refills it from the chosen client's folder and flips select_open. On success it
 * schedules a restart of MainActivity and ends the process.
 */
package com.ixletra.watweb.watwebtoscanforwhatsapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class ProfileSelector {
    /**
     * This is its own "ProfileSelect" file, separate from "options"; select_open true means client
     * one is active, and the true default means client one counts as active before any switch.
     */
    private SharedPreferences prefs;

    ProfileSelector(Context context) {
        prefs = context.getSharedPreferences("ProfileSelect", Context.MODE_PRIVATE);
    }

    /**
     * Returns early with a toast when client one is already active; otherwise Continue starts the
     * copy tagged "client_one" and Cancel does nothing.
     */
    void confirmClientOne(final Context context, final Activity activity) throws IOException {

        if (prefs.getBoolean("select_open", true)) {
            Toast.makeText(context, "Already Selected", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Change Profile");
        alertBuilder.setMessage("Warning: To return to the previous profile simply select the profile in the side menu");
        alertBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProfileCopyTask task = new ProfileCopyTask(context, activity);
                // context and activity go to both the constructor and the execute params;
                // copyClientProfile reads the params, while the dialog and the restart use the
                // fields.
                task.execute(context, activity, "client_one");
            }
        }).setNegativeButton("Cancel", new CancelClickListener());
        alertBuilder.create();
        alertBuilder.show();

    }

    /**
     * Same flow as confirmClientOne with the test inverted: the dialog appears only while
     * select_open is true, that is while client one is active.
     */
    void confirmClientTwo(final Context context, final Activity activity) throws IOException {
        if (prefs.getBoolean("select_open", true)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle("Change Profile");
            alertBuilder.setMessage("Warning: To return to the previous profile simply select the profile in the side menu");
            alertBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ProfileCopyTask task = new ProfileCopyTask(context, activity);
                    task.execute(context, activity, "client_two");
                }
            }).setNegativeButton("Cancel", new CancelClickListener());
            alertBuilder.create();
            alertBuilder.show();
        } else {
            Toast.makeText(context, "Has already been Selected", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Returns true when the permission is already held or not needed below API 23 (M). Otherwise
     * it starts the system request with request code 1 and returns false at once, without waiting
     * for the user's answer.
     */
    boolean requestStoragePermission(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;
        } else {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }

    }

    /**
     * Creates "WatWeb Scanner" and then Client1 and Client2 inside it, parent first because mkdir
     * makes one level only; both branches of each if build the same path, so a failed mkdir never
     * changes what is tried next.
     */
    private void createClientFolders() {
        File externalStoragePublicWatWebAppDir = new File(Environment.getExternalStorageDirectory() + "/" + "WatWeb Scanner");
        File clientOneStorageDir;
        if (!externalStoragePublicWatWebAppDir.exists() && !externalStoragePublicWatWebAppDir.mkdir()) {
            clientOneStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + "WatWeb Scanner" + "/" + "Client1");
        } else {
            clientOneStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + "WatWeb Scanner" + "/" + "Client1");
        }
        File clientTwoStorageDir;
        if (!clientOneStorageDir.exists() && !clientOneStorageDir.mkdir()) {
            clientTwoStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + "WatWeb Scanner" + "/" + "Client2");
        } else {
            clientTwoStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + "WatWeb Scanner" + "/" + "Client2");
        }
        if (!clientTwoStorageDir.exists()) {
            clientTwoStorageDir.mkdir();
        }
    }


    /**
     * onPreExecute runs on the main thread to create the folders and show a progress dialog,
     * doInBackground does the copying, and onPostExecute passes the string result to showResult.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProfileCopyTask extends AsyncTask {
        private final Context context;
        private final Activity activity;
        File externalStorage = Environment.getExternalStorageDirectory();
        /**
         * This is the directory swapped in and out, built under the system data directory from a
         * fixed package name.
         */
        final File appCacheDir = new File(Environment.getDataDirectory(), "/data/com.ixletra.watweb.watwebtoscanforwhatsapp/app_xwalkcore/");
        final File client1Dir = new File(externalStorage, "/WatWeb Scanner/Client1/");
        final File client2Dir = new File(externalStorage, "/WatWeb Scanner/Client2/");
        /**
         * Set in onPreExecute and dismissed inside copyClientProfile on success or in showResult
         * on failure.
         */
        ProgressDialog progressDialog;

        protected Object doInBackground(Object[] params) {
            return copyClientProfile(params);
        }

        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        ProfileCopyTask(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        protected void onPreExecute() {
            createClientFolders();
            progressDialog = ProgressDialog.show(context, "", "Loading. Please wait...");
        }

        /**
         * For client_one, the live directory is copied to Client2, deleted, refilled from Client1,
         * and select_open becomes true; client_two swaps the folders and stores false. A failed
         * save returns "False" while the live directory still exists, so nothing is deleted, but a
         * failed restore is only logged and still returns "Done".
         */
        protected String copyClientProfile(Object... params) {
            Context context = (Context) params[0];
            Activity activity = (Activity) params[1];
            if (((String) params[2]).equals("client_one")) {
                // Without permission this branch only triggers the request and falls through to
                // the final "False".
                if (requestStoragePermission(context, activity)) {
                    try {
                        FileUtils.copyRecursive(appCacheDir, client2Dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (appCacheDir.exists()) {
                            return "False";
                        }
                    }
                    // The live directory is deleted before the restore so it ends up with only the
                    // chosen client's files, not a merge with the client being left.
                    FileUtils.deleteRecursive(appCacheDir);
                    try {
                        FileUtils.copyRecursive(client1Dir, appCacheDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Written only after both copies, so the flag matches the data now in place.
                    prefs.edit().putBoolean("select_open", true).apply();
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    return "Done";
                }
            } else {
                if (requestStoragePermission(context, activity)) {
                    try {
                        FileUtils.copyRecursive(appCacheDir, client1Dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (appCacheDir.exists()) {
                            return "False";
                        }
                    }
                    FileUtils.deleteRecursive(appCacheDir);
                    try {
                        FileUtils.copyRecursive(client2Dir, appCacheDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    prefs.edit().putBoolean("select_open", false).apply();
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    return "Done";
                }
            }
            return "False";
        }

        /**
         * On "Done" a restart is scheduled so the app comes back up with the swapped data; any
         * other result dismisses the dialog and shows an error toast.
         */
        protected void showResult(String result) {
            if (result.equals("Done")) {
                restartApp(context, activity);
                Toast.makeText(context, "App Will Restart Automatically", Toast.LENGTH_LONG).show();
            } else {
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
                Toast.makeText(context, "Something goes wrong please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Schedules MainActivity with an RTC alarm 10 ms from now and ends the process after 3000 ms.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code. If the
     * alarm service is missing, the app only exits.
     */
    private void restartApp(Context context, final Activity activity) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 10,
                    PendingIntent.getActivity(context, 123456, new Intent(context, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // System.exit ends the process, so the activity comes back only through the
                // scheduled alarm.
                System.exit(0);
                activity.finish();
            }
        }, 3000);

    }

    /**
     * No-op listener for Cancel; the dialog button dismisses the dialog by itself.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
