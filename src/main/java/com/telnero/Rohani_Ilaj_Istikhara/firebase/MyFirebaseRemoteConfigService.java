/*
 * Reads force-update settings held by Firebase Remote Config and tells a listener when the
 * installed app should be updated. Callers start with with(context), optionally set the listener
 * on the Builder, then call build or check. check reads the values the Remote Config instance
 * already holds and does not fetch new ones itself. The listener fires only when the update flag
 * is true, the configured version string differs from the installed version name, and a listener
 * was set.
 */
package com.telnero.Rohani_Ilaj_Istikhara.firebase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.telnero.Rohani_Ilaj_Istikhara.models.LatestUpdate;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

public class MyFirebaseRemoteConfigService {
    private static final String TAG = MyFirebaseRemoteConfigService.class.getSimpleName();

    private OnUpdateNeededListener onUpdateNeededListener;
    private Context context;

    public final static String KEY_UPDATE_REQUIRED = "force_update_rohani_required";
    public final static String KEY_CURRENT_VERSION = "force_update_current_rohani_version";
    public final static String KEY_UPDATE_URL = "force_update_rohani_url";

    public final static String KEY_UPDATE_JSON = "update_rohani_json";

    public static Builder with(Context context) {
        return new Builder(context);
    }


    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public MyFirebaseRemoteConfigService build() {
            return new MyFirebaseRemoteConfigService(context, onUpdateNeededListener);
        }

        /**
         * Builds and runs one check at once, returning the instance so check can be called again
         * later.
         */
        public MyFirebaseRemoteConfigService check() {
            MyFirebaseRemoteConfigService firebaseRemoteConfigService = build();
            firebaseRemoteConfigService.check();
            return firebaseRemoteConfigService;
        }


    }

    public MyFirebaseRemoteConfigService(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // When the flag is false, nothing else is read and the listener is not called.
        boolean updateRequired = remoteConfig.getBoolean(KEY_UPDATE_REQUIRED);
        Log.e(TAG, "remote config check " + updateRequired);

        if (updateRequired) {

            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);

            String appVersion = getAppVersion(context);

            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);

            String updateJson = remoteConfig.getString(KEY_UPDATE_JSON);

            // The JSON is parsed before the version comparison, so malformed JSON throws out of
            // check even when the versions match.
            LatestUpdate update = new Gson().fromJson(updateJson, LatestUpdate.class);

            Log.e(TAG, updateJson);

            // TextUtils.equals compares exact strings and handles null, so "1.2" and "1.2.0" count
            // as different and trigger the listener.
            if (!TextUtils.equals(currentVersion, appVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(updateUrl, currentVersion, update);
            }
        }
    }

    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Letters and hyphens are stripped, so a version name like 1.4.2-beta becomes 1.4.2
            // before the comparison. If the package is not found, the result stays empty.
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }


    public interface OnUpdateNeededListener {
        void onUpdateNeeded(final String updateUrl, final String currentVersion, final LatestUpdate update);

    }

}
