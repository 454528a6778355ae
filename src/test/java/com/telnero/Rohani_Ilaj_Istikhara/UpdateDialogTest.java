/*
 * Tests the update dialog that MainActivity shows at start from remote config values. Each test
 * first calls publish, which writes the required flag, the version and the notes JSON to a
 * properties file in a temporary folder and names that file in a system property; only then is the
 * activity built. The @After method clears the property, so no later test sees these values. The
 * tests cover the dialog's heading and lines, the Update and Later buttons, notes without a
 * heading, and the cases that must show nothing.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class UpdateDialogTest extends AppTestBase {

    /**
     * The test compares the started intent's data string with this exact text, so the app must
     * pass app_url on unchanged.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.telnero.Rohani_Ilaj_Istikhara";
    /**
     * Notes with a heading and two description entries; the dialog shows the entries as separate
     * lines.
     */
    private static final String JSON = "{\"curent_version\":\"2.0\",\"app_url\":\"" + STORE + "\","
            + "\"updates\":{\"heading\":\"Version 2.0 is here\",\"description\":[\"Faster books\",\"New wazaif\"]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void unpublish() {
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    @Test
    public void newerVersionShowsTheDialogAndUpdateOpensTheStore() throws Exception {
        publish("true", "2.0", JSON);
        // The dialog is already showing when setup returns, so getLatestAlertDialog finds it
        // without running the looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 2.0 is here", text(dialog, R.id.tv_heading));
        // Each entry is followed by a newline, the last one too: two entries give "Faster
        // books\nNew wazaif\n".
        assertEquals("Faster books\nNew wazaif\n", text(dialog, R.id.tv_description));

        dialog.findViewById(R.id.btn_update).performClick();
        // Runs the main looper so that the click's work, the dismiss and the started intent are
        // done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterClosesTheDialog() throws Exception {
        publish("true", "2.0", JSON);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A null next activity shows that Later only dismisses the dialog and opens no store page.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void updateWithoutNotesShowsTheDialogWithItsDefaultHeading() throws Exception {
        // Without the updates object, the heading falls back to its default text and the
        // description stays empty.
        publish("true", "2.0", "{\"curent_version\":\"2.0\",\"app_url\":\"" + STORE + "\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is available", text(dialog, R.id.tv_heading));
        assertEquals("", text(dialog, R.id.tv_description));
    }

    @Test
    public void noDialogWithoutARequiredDifferentVersion() throws Exception {
        // Three starts in one test: first with nothing published, then with a new version that is
        // not required, then with a required version that matches the app's own.
        Robolectric.buildActivity(MainActivity.class).setup();
        publish("false", "2.0", JSON);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The app's own versionName (the manifest's) asks for nothing.
        publish("true", "1.0", JSON);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idles so that any late dialog would be counted; getShownDialogs covers the dialogs of
        // all three activities.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    private void publish(String required, String version, String json) throws IOException {
        Properties values = new Properties();
        values.setProperty("force_update_rohani_required", required);
        values.setProperty("force_update_current_rohani_version", version);
        values.setProperty("update_rohani_json", json);
        File file = new File(folder.getRoot(), "remote-config.properties");
        try (OutputStream out = new FileOutputStream(file)) {
            // Properties.store escapes the quotes and colons of the JSON, and loading the file
            // restores the text unchanged.
            values.store(out, null);
        }
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
    }

    /**
     * Overload for a dialog, which is not a View; findViewById searches the dialog's content.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
