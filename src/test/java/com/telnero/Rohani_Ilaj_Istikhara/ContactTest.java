/*
 * Drives the contact form under Robolectric: how it is reached from MainActivity, the field checks
 * and the offline case, image attachments picked from the gallery and mailed through the app's
 * FileProvider, and the choice of mail app. submit fills all three fields and reads back one
 * field's error. pick answers the gallery picker with a numbered image file. Gallery is registered
 * under the MediaStore authority so that the activity's lookup of a picked URI finds that file. No
 * mail leaves the device; each check reads the intent the activity started.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnero.Rohani_Ilaj_Istikhara.activities.ContactActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ContactTest extends AppTestBase {

    @Test
    public void drawerItemAndGifButtonOpenContact() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the drawer item and the button on the main screen start ContactActivity.
        for (int id : new int[]{R.id.contact_menu, R.id.contact}) {
            main.findViewById(id).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void emptyOrMalformedFieldsGetAnErrorAndNothingIsSent() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Each case breaks one field and reads that field's error. The email is rejected both when
        // empty and for ali@mail, and that rejection is also toasted.
        assertEquals("Please write your name.", submit(contact, "", "ali@mail.example", "Salam", R.id.etName));
        assertEquals("Enter valid email address.", submit(contact, "Ali", "", "Salam", R.id.etEmail));
        assertEquals("Enter valid email address.", submit(contact, "Ali", "ali@mail", "Salam", R.id.etEmail));
        assertEquals("Enter valid email address.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please write your message.", submit(contact, "Ali", "ali@mail.example", "", R.id.etMessage));

        // With every field valid but no network, only the no_internet toast appears and no mail
        // intent starts.
        offline();
        submit(contact, "Ali", "ali@mail.example", "Salam", R.id.etName);
        assertEquals(contact.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    @Test
    public void pickedImagesAreListedRemovableAndSentThroughTheFileProvider() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Registered before the activity starts, so its query of a picked image URI reaches
        // Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(pictures));
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        ContactActivity contact = controller.get();
        ShadowActivity shadow = shadowOf(contact);

        // The first tap asks for storage; the grant opens the picker.
        contact.findViewById(R.id.btnattach).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        grantStorage();
        // Answering with a grant starts the picker that the first pick answers.
        contact.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(contact, 41);
        contact.findViewById(R.id.btnattach).performClick();
        pick(contact, 42);
        // Later taps open the picker at once, since the permission is now held.
        contact.findViewById(R.id.btnattach).performClick();
        pick(contact, 43);
        // The name label shows the last picked image, and the list keeps all three in pick order.
        assertEquals("43", ((TextView) contact.findViewById(R.id.attachmentName)).getText().toString());
        assertEquals(List.of("41", "42", "43"), attachments(contact));

        // Removing the row at position 1 drops image 42 only.
        row(contact, 1).findViewById(R.id.btn_remove).performClick();
        assertEquals(List.of("41", "43"), attachments(contact));

        submit(contact, "Ali", "ali@mail.example", "Please pray for us.", R.id.etName);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"support@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact from Mobile App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Name : Ali\nEmail : ali@mail.example\nDate : "));
        // The body holds the name, the email, a date stamp in digits, a blank line and the
        // message, ending with a newline.
        assertTrue(body, body.matches("(?s).*Date : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n\nMessage : Please pray for us\\.\n"));
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the two remaining files are attached. Each is a FileProvider URI whose bytes match
        // image 41 and then image 43.
        assertEquals(2, files.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("com.telnero.Rohani_Ilaj_Istikhara.provider", files.get(i).getAuthority());
            try (InputStream in = contact.getContentResolver().openInputStream(files.get(i))) {
                assertEquals("image " + (i == 0 ? 41 : 43), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // Sending clears the name field.
        assertEquals("", ((EditText) contact.findViewById(R.id.etName)).getText().toString());

        // Back from the mail app: confirmed once, and the next message goes without the old files.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Mesage has been submitted throught Gmail", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), attachments(contact));
        submit(contact, "Ali", "ali@mail.example", "Again", R.id.etName);
        assertNull(shadow.getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void gmailIsPreferredWhenInstalled() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain");
        // Two apps answer the mail intent. The one in package com.google.android.gm is listed
        // second, yet it is still chosen as the explicit component.
        shadowOf(contact.getPackageManager()).addResolveInfoForIntent(mailIntent,
                List.of(app("com.example.mail", "com.example.mail.Compose"),
                        app("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")));
        submit(contact, "Ali", "ali@mail.example", "Salam", R.id.etName);
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
    }

    /** Fills the form, taps Submit and returns the error of the given field. */
    private static String submit(ContactActivity contact, String name, String email, String message, int field) {
        int[] ids = {R.id.etName, R.id.etEmail, R.id.etMessage};
        String[] values = {name, email, message};
        for (int i = 0; i < 3; i++) {
            EditText edit = contact.findViewById(ids[i]);
            edit.setText(values[i]);
            edit.setError(null);
        }
        contact.findViewById(R.id.btnSubmit).performClick();
        // Runs the posted work so that errors, toasts and started activities are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence error = ((EditText) contact.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /** Plays the gallery: answers the picker started by Attach with image number id. */
    private static void pick(ContactActivity contact, int id) throws IOException {
        // Checks that the picker is ACTION_PICK on the external images URI before answering it.
        ShadowActivity.IntentForResult picker = shadowOf(contact).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        // IMG_<id>.jpg holds the text "image <id>", which the mail test reads back through the
        // FileProvider URI.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "IMG_" + id + ".jpg"))) {
            out.write(("image " + id).getBytes(StandardCharsets.UTF_8));
        }
        // The picked URI ends in the id, which Gallery.query maps back to the file.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        shadowOf(contact).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the attachment list shows. */
    private static List<String> attachments(ContactActivity contact) {
        return texts(contact.findViewById(R.id.attachemntList), R.id.tv_attachment_name);
    }

    private static View row(ContactActivity contact, int position) {
        // Lays the list out first, so a view holder exists for the position.
        return laidOut(contact.findViewById(R.id.attachemntList)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static ResolveInfo app(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        return info;
    }

    /** The device's image store as the picker's URIs reach it: media id to file path. */
    private static class Gallery extends ContentProvider {
        private final File folder;

        Gallery(File folder) {
            this.folder = folder;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(folder, "IMG_" + uri.getLastPathSegment() + ".jpg").getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
