/*
 * Shows the splash layout, subscribes the device to a Firebase Cloud Messaging topic, and after a
 * two-second delay opens MainActivity and finishes itself. onCreate must subscribe and create the
 * single-thread scheduler before initializeActivityProcesses runs, because that method schedules
 * on the scheduler field. onDestroy shuts the same scheduler down. The hand-off runs on the
 * scheduler's worker thread, not on the main thread. A separate method builds three dynamic
 * launcher shortcuts on API 25 and later.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Loading Screen displayed when the application first launches
 */
@SuppressWarnings("ConstantConditions")
public class SplashActivity extends Activity {

    /**
     * Single-thread scheduler created in onCreate and null until then, so onDestroy depends on
     * onCreate having run first.
     */
    private ScheduledExecutorService taskExecuter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initializeFirebaseTopicSubscriptions();
        // Created before initializeActivityProcesses is called, since that method schedules its
        // task on this field.
        taskExecuter = Executors.newScheduledThreadPool(1);
        initializeActivityProcesses();
    }

    /**
     * Schedules task to be executed
     */
    private void initializeActivityProcesses() {
        // Runs on the scheduler's worker thread, so startActivity and finish are called from there
        // rather than from the main thread.
        final Runnable activityRunnable = new Runnable() {
            public void run() {
                startMainActivity();
            }
        };
        //delaying the activity for 2 sec so that loading screen is displayed
        taskExecuter.schedule(activityRunnable, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Leaving the splash (Back, or a rotation that creates it again) cancels the pending hand-off
     * and ends the scheduler's thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskExecuter.shutdownNow();
    }

    /**
     * Used for navigation to {@link MainActivity} class
     */
    private void startMainActivity() {
        // finish takes the splash off the back stack, so pressing Back in MainActivity does not
        // return here.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Initializes firebase cloud messaging subscriptions
     */
    private void initializeFirebaseTopicSubscriptions() {
        // getToken can return null while the instance ID is not yet ready, and only whether it is
        // null is logged, not the token itself.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        // The subscription is requested every time this screen is created, and it completes
        // asynchronously.
        FirebaseMessaging.getInstance().subscribeToTopic("rohanielaj");
        Log.e("NOTIFICATION_TOKEN", fcmToken != null ? "received" : "null");
    }

    /**
     * Replaces the app's dynamic shortcuts with three entries, keyed by the IDs "shortcut 1" to
     * "shortcut 3", each opening the same web address with ACTION_VIEW. Below API 25 the list
     * stays empty and nothing is set.
     */
    private void addShortcuts() {
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // ShortcutManager exists only from API 25 (N_MR1), so the lookup and every shortcut call
        // stay inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            shortcuts.add(new ShortcutInfo.Builder(this, "shortcut 1")
                    .setShortLabel(getString(R.string.short_click_1))
                    .setLongLabel(getString(R.string.long_click_1))
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/")))
                    .build());
            shortcuts.add(new ShortcutInfo.Builder(this, "shortcut 2")
                    .setShortLabel(getString(R.string.short_click_2))
                    .setLongLabel(getString(R.string.long_click_2))
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/")))
                    .build());

            shortcuts.add(new ShortcutInfo.Builder(this, "shortcut 3")
                    .setShortLabel(getString(R.string.short_click_3))
                    .setLongLabel(getString(R.string.long_click_3))
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                    .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/")))
                    .build());
            shortcutManager.setDynamicShortcuts(shortcuts);


        }
    }
}
