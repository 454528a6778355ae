/*
 * Static helpers with no state of their own, each called on its own: a connectivity check,
 * conversion between epoch milliseconds and text in Constants.PATTERN_DATE_TIME_24, a blocking
 * image download, sharing a stored image through a chooser, deleting a file and a check on the
 * app's tasks. getTimeStamp and parseTimeStamp use the same pattern and Locale.US, so text written
 * by one is read back by the other.
 */
package com.telnero.Rohani_Ilaj_Istikhara.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: connectivity, date stamps in Constants.PATTERN_DATE_TIME_24, image download
 * and share, file delete and a running-activity check.
 */
public class Common {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The active network info is null when the device has no network, which also gives false.
        return info != null && info.isConnected();
    }

    /**
     * Now, e.g. "2024-03-05 14:07:09".
     */
    public static String getDayStamp() {
        return getTimeStamp(System.currentTimeMillis());
    }

    /**
     * Formats epoch milliseconds in the app's date pattern.
     */
    public static String getTimeStamp(long millis) {
        // A new SimpleDateFormat is made per call because that class is not safe to share between
        // threads. Locale.US keeps the digits ASCII whatever the device language. The device's
        // default time zone applies.
        return new SimpleDateFormat(Constants.PATTERN_DATE_TIME_24, Locale.US).format(new Date(millis));
    }

    /**
     * Parses a date in the app's pattern to epoch milliseconds; 0 for null or unparsable text.
     */
    public static long parseTimeStamp(String date) {
        // Null gives 0 before any parsing, so callers get 0 both for missing and for bad text and
        // must read 0 as no date.
        if (date == null) return 0;
        try {
            // DateFormat.parse reads from the start of the text, so a valid date followed by extra
            // characters still parses.
            return new SimpleDateFormat(Constants.PATTERN_DATE_TIME_24, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Blocking download and decode; call off the main thread. Returns null on any failure.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            // The catch below covers a malformed URL, any I/O error and a non-HTTP URL whose
            // connection is not an HttpURLConnection. BitmapFactory also returns null for bytes it
            // cannot decode.
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The stream is closed here, before finally disconnects the connection.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Shares a stored image with its title and the store links, as ImageGalleryActivity does.
     */
    public static void shareImage(String path, String title, boolean isStored, Context context) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(path);
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
        } else {
            if (isStored)
                uri = Uri.parse("file://" + path);
            else
                uri = Uri.parse(path);
        }

        if (uri != null) {
            String packageName = context.getPackageName();
            String appName = context.getResources().getString(R.string.app_name);
            String appAndroidName = appName + " Android App!"
                    + "\nPlease visit it on Play Store;\n"
                    + "https://play.google.com/store/apps/details?id=" + packageName;
            String appIOSName = appName + " IOS App!"
                    + "\nPlease visit it on App Store;\n"
                    + "https://apps.apple.com/us/app/online-rohani-ilaj-istikhara/id1537526395";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // Lets the receiving app read the content URI without holding a permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The body is the title, then the Android store message, a blank line and the iOS
            // store message.
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + appAndroidName + "\n\n" + appIOSName);
            Intent chooser = Intent.createChooser(intent, title);
            // startActivity from a context that is not an Activity throws unless the new-task flag
            // is set.
            if (!(context instanceof Activity))
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    /**
     * Deletes the file at path if it exists.
     */
    public static void deleteDownloadedFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * True when one of the app's tasks has the class as its base or top activity.
     */
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // getAppTasks lists only this app's own tasks. A task matches on the full class name at
        // either its base or its top, so MainActivity with another screen above it still counts.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && activityClass.getName().equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && activityClass.getName().equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
