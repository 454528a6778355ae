/*
 * Drives MyFirebaseMessageService by calling onMessageReceived directly with data maps. It then
 * checks what ends up in ClientDBManager, the notifications held by the shadow
 * NotificationManager, and the screens and intents the app starts from them. Images come from the
 * content server's /images path. A width of 64 on a decoded bitmap is the sign that a served
 * image, rather than a placeholder, reached the view or file. Files that the app downloads are
 * looked for in the application's external Downloads folder.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.firebase.MyFirebaseMessageService;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.HomeFragment;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.UpdateImages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages, the notification switch, the Updates screen and the topic subscription. */
public class UpdatesTest extends AppTestBase {

    /**
     * Looked up on every call, because Robolectric gives each test a new application.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushStoresPostAndNotificationTapOpensTheImage() throws Exception {
        // push returns only after the message is handled, and the checks below run right away. So
        // the post row, the notification and its picture all exist by the time onMessageReceived
        // returns.
        push("7", "Green post", image("green"));

        List<UpdateImages> posts = db().getPostImages();
        assertEquals(1, posts.size());
        assertEquals(7, posts.get(0).getImgNo());
        assertEquals("Green post", posts.get(0).getImgTitle());

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Green post", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());

        // getSavedIntent unwraps the notification's PendingIntent, so the viewer is built from
        // exactly what a tap would send.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ImageGalleryActivity.class.getName(), tap.getComponent().getClassName());
        // Storage is granted before the viewer starts, because the viewer also writes the image to
        // Downloads, as the last line checks.
        grantStorage();
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, tap).setup().get();
        ImageView shownImage = viewer.findViewById(R.id.imgDisplay);
        waitFor("viewer shows the pushed image", () -> width(shownImage.getDrawable()) == 64);
        assertTrue(new File(downloads(), "thumb_green.png").exists());
    }

    @Test
    public void notificationSwitchKeepsStateAcrossStartsAndOffOnlySilences() throws Exception {
        // A fresh install starts with the switch on; each new MainActivity reads the saved state
        // back.
        SwitchCompat toggle = startMainWithoutWaiting().findViewById(R.id.switch_notification);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(((SwitchCompat) startMainWithoutWaiting().findViewById(R.id.switch_notification)).isChecked());

        // With notifications off, the post is still stored, but nothing is shown.
        push("8", "Quiet post", image("blue"));
        assertEquals("Quiet post", db().getPostImages().get(0).getImgTitle());
        assertTrue(notifications().isEmpty());

        // Switching on again restores both the saved state and the notifications.
        SwitchCompat again = startMainWithoutWaiting().findViewById(R.id.switch_notification);
        again.performClick();
        assertTrue(((SwitchCompat) startMainWithoutWaiting().findViewById(R.id.switch_notification)).isChecked());
        push("9", "Loud post", image("blue"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void badIdsAreDroppedAndARepeatedIdUpdatesItsPost() throws Exception {
        // An id that is not a whole number, or no id at all, drops the whole message: no row and
        // no notification.
        push("7a", "Bad id", image("green"));
        push(null, "No id", image("green"));
        assertTrue(db().getPostImages().isEmpty());
        assertTrue(notifications().isEmpty());

        // Two pushes with the same id 5 leave one row holding the later title, not two rows.
        push("5", "First title", image("green"));
        // An image that cannot be fetched still gives a notification, only without the picture.
        push("5", "Second title", server.baseUrl() + "/images/missing.png");
        List<UpdateImages> posts = db().getPostImages();
        assertEquals(1, posts.size());
        assertEquals("Second title", posts.get(0).getImgTitle());
        Notification n = notifications().get(0);
        assertEquals("Second title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void updatesListRecentAndFavouritePostsNewestFirstWithImages() throws Exception {
        push("1", "Old post", image("orange"));
        push("2", "Old favourite", image("purple"));
        push("3", "Recent post", image("teal"));
        push("4", "Newest post", image("green"));
        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, which moves posts 1 and 2 outside the
        // seven-day window.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        db().getWritableDatabase().execSQL("UPDATE post_images SET img_exp_date = ? WHERE image_no IN (1, 2)",
                new Object[]{eightDaysAgo});
        // Gives post 2 the favourite flag 1, so it stays listed despite its age.
        db().postFavorite(2, 1);

        MainActivity main = startMainWithoutWaiting();
        RecyclerView list = openUpdates(main);
        assertEquals("Updates", MainActivity.toolbar.getTitle().toString());
        // Posts 4 and 3 are recent and come newest first. Post 1 is old and not a favourite, so it
        // is left out. Post 2 is old but a favourite, so it comes last.
        assertEquals(List.of("Newest post", "Recent post", "Old favourite"), texts(list, R.id.tv_name));
        waitFor("row images loaded", () -> rows(list).stream().allMatch(
                row -> width(((ImageView) row.findViewById(R.id.update_img)).getDrawable()) == 64));
        ImageView star = rows(list).get(2).findViewById(R.id.fav_click);
        // The star drawable marks a favourite row; fav marks one that is not.
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updatesRowFavouriteShareAndTapThenBackReturnsHome() throws Exception {
        push("4", "Newest post", image("green"));
        MainActivity main = startMainWithoutWaiting();
        View row = rows(openUpdates(main)).get(0);

        ImageView fav = row.findViewById(R.id.fav_click);
        assertEquals(R.drawable.fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // Each tap flips both the icon and the stored flag, and two taps bring back the first
        // state.
        fav.performClick();
        assertEquals(R.drawable.star, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertTrue(db().isFavoritePost(4));
        fav.performClick();
        assertEquals(R.drawable.fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertFalse(db().isFavoritePost(4));

        // The first tap starts fetching the image to share; once it is stored, a tap shares it.
        row.findViewById(R.id.share_click).performClick();
        // The toast text is compared exactly.
        assertEquals("Please wait... downloading is in progress", ShadowToast.getTextOfLatestToast());
        waitFor("image stored for sharing", () -> new File(downloads(), "thumb_green.png").exists());
        row.findViewById(R.id.share_click).performClick();
        // The share goes through a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared URI through the content resolver and decoding it proves that the
        // stored 64-wide image is what gets shared.
        try (InputStream in = app().getContentResolver().openInputStream(stream)) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }

        // A tap on the image starts the viewer and puts the post in CategoryImage's shared model;
        // the next two checks read it there.
        row.findViewById(R.id.update_img).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(image("green"), CategoryImage.getInstance().getModel().getImageUrl());
        assertEquals("Newest post", CategoryImage.getInstance().getModel().getTitle());

        // Back from Updates returns to HomeFragment and puts the app name back in the toolbar.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), MainActivity.toolbar.getTitle().toString());
    }

    private void push(String id, String title, String imageUrl) {
        Map<String, String> data = new HashMap<>();
        // A null id leaves the key out of the map altogether, which tests the case of a message
        // with no id.
        if (id != null) {
            data.put("id", id);
        }
        data.put("title", title);
        data.put("imageUrl", imageUrl);
        // A new service is built for each message, and onMessageReceived is called on the test
        // thread.
        MyFirebaseMessageService service = Robolectric.buildService(MyFirebaseMessageService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    private static String image(String name) {
        // The name picks a PNG from the content server's /images path.
        return server.baseUrl() + "/images/" + name + ".png";
    }

    private ClientDBManager db() {
        return ClientDBManager.getInstance(app());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private File downloads() {
        // The app's external files Downloads folder, where the tests look for downloaded and
        // shared images.
        return app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** MainActivity as started, without waiting for its start sync. */
    private static MainActivity startMainWithoutWaiting() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps Updates in the drawer. */
    private static RecyclerView openUpdates(MainActivity main) {
        main.findViewById(R.id.update).performClick();
        // Commits the fragment change at once, so that rcy_updates exists when it is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.findViewById(R.id.rcy_updates);
    }

    private static int width(Drawable d) {
        // Gives -1 for a missing drawable or one that is not a bitmap, so waits keep polling while
        // a placeholder is shown.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
