/*
 * Robolectric tests of the Favorites screen, plus static helpers that DownloadsTest also uses.
 * Tests seed favourites through ClientDBManager, open the screen from the drawer, switch between
 * the book, media and gallery tabs and tap rows. The video tests play DownloadManager's part: the
 * screen stores each download's id in Preferences under the video URL, request reads it back to
 * find the shadow request, and finish sets that request's status and broadcasts
 * ACTION_DOWNLOAD_COMPLETE so the screen's receiver reacts. Assertions then check toasts, download
 * rows, cleared preferences and the intents started for playback or viewing.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnero.Rohani_Ilaj_Istikhara.activities.BookDetailAcivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.FavoriteActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class FavoritesTest extends AppTestBase {

    @Test
    public void tabsListFavouritesAndABookOpensItsDetail() throws Exception {
        MainActivity main = startMain();
        ClientDBManager db = ClientDBManager.getInstance(main);
        BookItems book = ServerDBManager.getInstance(main).findBooksbyIdandLocale(1, "ur");
        // favoriteBook stores the id, roman name and locale; the list shows the roman name.
        db.favoriteBook(book.getId(), book.getNameRoman(), book.getLocale());
        db.favoriteGallery(galleryFavourite(main));

        FavoriteActivity fav = open(main, R.id.favorite_menu, FavoriteActivity.class);
        assertSelected(fav, R.id.btn_fav_book, R.id.btn_fav_media, R.id.btn_fav_gallery);
        List<View> rows = rowsOf(fav);
        assertEquals(1, rows.size());
        assertEquals(book.getNameRoman(), text(rows.get(0), R.id.tvTittle));
        // With a row present, the empty-state text is hidden.
        assertEquals(View.GONE, fav.findViewById(R.id.tv_no_data).getVisibility());

        fav.findViewById(R.id.btn_fav_media).performClick();
        assertSelected(fav, R.id.btn_fav_media, R.id.btn_fav_book, R.id.btn_fav_gallery);
        assertEquals(0, rowsOf(fav).size());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.tv_no_data).getVisibility());

        fav.findViewById(R.id.btn_fav_gallery).performClick();
        assertSelected(fav, R.id.btn_fav_gallery, R.id.btn_fav_book, R.id.btn_fav_media);
        assertEquals("Sunrise Dua", text(rowsOf(fav).get(0), R.id.tvName));
        assertEquals(View.GONE, fav.findViewById(R.id.tv_no_data).getVisibility());

        fav.findViewById(R.id.btn_fav_book).performClick();
        rowsOf(fav).get(0).performClick();
        Intent next = shadowOf(fav).getNextStartedActivity();
        assertEquals(BookDetailAcivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is reached through the book_id extra; building it from the intent
        // checks that it loads the book's normal name.
        assertEquals(1, next.getIntExtra("book_id", 0));
        BookDetailAcivity detail = Robolectric.buildActivity(BookDetailAcivity.class, next).setup().get();
        assertEquals(book.getNameNormal(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void favouriteVideoDownloadsThenPlays() throws Exception {
        MainActivity main = startMain();
        MediaItems media = mediaFavourite();
        ClientDBManager.getInstance(main).favoriteMedia(media);
        FavoriteActivity fav = open(main, R.id.favorite_menu, FavoriteActivity.class);
        fav.findViewById(R.id.btn_fav_media).performClick();
        assertEquals(media.getName(), text(rowsOf(fav).get(0), R.id.tv_name));

        // Without the storage grant the tap asks for it; the grant resumes the download.
        rowsOf(fav).get(0).performClick();
        // The first tap without the grant asks for WRITE_EXTERNAL_STORAGE instead of downloading.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(fav).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage();
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; passing it here lets the
        // screen resume the pending download.
        fav.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("Downloading start...", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = request(main, media.getUrl());
        File file = new File(fav.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Patience in Hardship.mp4");
        assertEquals(media.getUrl(), shadowOf(request).getUri().toString());
        // The destination is the app's external Downloads folder, named after the video title plus
        // .mp4.
        assertEquals(file.getAbsolutePath(), shadowOf(request).getDestination().getPath());
        // A download row is written as soon as the request is queued, before the download ends.
        DownloadItem row = ClientDBManager.getInstance(main).findDownloadedMedia().get(0);
        assertEquals(2101, row.getBook_id());

        // A second tap while it runs starts nothing more.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // While the request reports RUNNING, a tap only reports progress and queues nothing.
        rowsOf(fav).get(0).performClick();
        assertEquals("Downloading is in progress", ShadowToast.getTextOfLatestToast());

        // The file is created as DownloadManager would have written it, before the completion is
        // announced.
        assertTrue(file.createNewFile());
        finish(fav, main, media.getUrl(), DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        // On completion the stored download id is removed, so the lookup falls back to -1.
        assertEquals(-1L, Preferences.getLongPreference(fav, media.getUrl(), -1L));

        rowsOf(fav).get(0).performClick();
        // Once downloaded, a tap starts a player on the video URL with type video/mp4, and no
        // second DownloadManager request is made.
        Intent play = shadowOf(fav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(media.getUrl(), play.getDataString());
        assertEquals("video/mp4", play.getType());
        assertEquals(1, shadowOf(main.getSystemService(DownloadManager.class)).getRequestCount());

        // With no app able to play it, the tap says so.
        shadowOf(fav.getApplication()).checkActivities(true);
        // With checkActivities on and no player registered, the tap ends in the no-app toast.
        rowsOf(fav).get(0).performClick();
        assertEquals("No app found to play the video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEndedDownloadIsMatchedToItsOwnVideo() throws Exception {
        MainActivity main = startMain();
        grantStorage();
        ClientDBManager db = ClientDBManager.getInstance(main);
        // Two copies of the same favourite; the second is changed to 2102 with its own URL.
        MediaItems first = mediaFavourite(), second = mediaFavourite();
        second.setMediaId(2102);
        second.setName("Patience and Prayer");
        second.setUrl(server.baseUrl() + "/media/patience-and-prayer.mp4");
        db.favoriteMedia(first);
        db.favoriteMedia(second);
        BookItems book = ServerDBManager.getInstance(main).findBooksbyIdandLocale(1, "ur");
        db.favoriteBook(book.getId(), book.getNameRoman(), book.getLocale());
        // Built directly rather than through the drawer, so the controller can drive its
        // lifecycle.
        ActivityController<FavoriteActivity> screen = Robolectric.buildActivity(FavoriteActivity.class).setup();
        FavoriteActivity fav = screen.get();
        // Another screen's download ends before any video here was tapped.
        announce(fav, 999);
        // A book's detail opens, and Back returns here.
        rowsOf(fav).get(0).performClick();
        // The stop and restart cycle checks that the screen still handles completions after
        // returning from another activity.
        screen.pause().stop().restart().start().resume();

        // The first video starts, then the second (listed newest first); the first fails.
        fav.findViewById(R.id.btn_fav_media).performClick();
        // Index 1 is the older favourite, first; index 0 is second.
        rowsOf(fav).get(1).performClick();
        rowsOf(fav).get(0).performClick();
        // Only first's download fails: its row goes, second's 2102 row stays, and first's stored
        // id is cleared.
        finish(fav, main, first.getUrl(), DownloadManager.STATUS_FAILED);
        assertEquals(1, db.findDownloadedMedia().size());
        assertEquals(2102, db.findDownloadedMedia().get(0).getBook_id());
        assertEquals(-1L, Preferences.getLongPreference(fav, first.getUrl(), -1L));
    }

    @Test
    public void failedOrCancelledVideoDownloadLeavesNoDownloadRow() throws Exception {
        MainActivity main = startMain();
        grantStorage();
        MediaItems media = mediaFavourite();
        ClientDBManager db = ClientDBManager.getInstance(main);
        db.favoriteMedia(media);
        FavoriteActivity fav = open(main, R.id.favorite_menu, FavoriteActivity.class);
        fav.findViewById(R.id.btn_fav_media).performClick();

        rowsOf(fav).get(0).performClick();
        assertEquals(1, db.findDownloadedMedia().size());
        finish(fav, main, media.getUrl(), DownloadManager.STATUS_FAILED);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findDownloadedMedia().size());

        rowsOf(fav).get(0).performClick();
        assertEquals(1, db.findDownloadedMedia().size());
        // Cancelling is simulated by removing the request from DownloadManager and then announcing
        // its id; the screen reports it as cancelled.
        long id = Preferences.getLongPreference(fav, media.getUrl(), -1L);
        main.getSystemService(DownloadManager.class).remove(id);
        announce(fav, id);
        assertEquals("Downloading cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findDownloadedMedia().size());

        // Offline, with nothing stored, a tap only says so.
        offline();
        rowsOf(fav).get(0).performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findDownloadedMedia().size());
    }

    @Test
    public void imageOpensTheViewerOnThatImage() throws Exception {
        MainActivity main = startMain();
        grantStorage();
        GalleryItems image = galleryFavourite(main);
        ClientDBManager db = ClientDBManager.getInstance(main);
        db.favoriteGallery(image);
        FavoriteActivity fav = open(main, R.id.favorite_menu, FavoriteActivity.class);
        fav.findViewById(R.id.btn_fav_gallery).performClick();

        // Tapping the image row must open the viewer on image 111.
        rowsOf(fav).get(0).performClick();
        ImageGalleryActivity viewer = viewer(fav, image.getUrl());
        assertEquals(111, CategoryImage.getInstance().getModel().getId());
        // Its star toggles this image's favourite.
        viewer.findViewById(R.id.menu_fav).performClick();
        // Unstarring in the viewer removes the favourite from the database.
        assertFalse(db.isFavGallery(111));
        assertEquals(0, db.findFavGallery().size());
    }

    // ---- helpers shared with DownloadsTest ----

    /** The rows of the screen's list (fav_rcy, on Favorites and on Downloads). */
    static List<View> rowsOf(Activity screen) {
        return rows(screen.findViewById(R.id.fav_rcy));
    }

    /** The first button is marked (colorPrimaryDark), the other two are not. */
    static void assertSelected(Activity screen, int selected, int other1, int other2) {
        Context c = screen;
        assertEquals(c.getColor(R.color.colorPrimaryDark), color(screen, selected));
        assertEquals(c.getColor(R.color.colorPrimary), color(screen, other1));
        assertEquals(c.getColor(R.color.colorPrimary), color(screen, other2));
    }

    private static int color(Activity screen, int id) {
        // The button must carry a plain ColorDrawable background, or the cast fails.
        return ((ColorDrawable) ((Button) screen.findViewById(id)).getBackground()).getColor();
    }

    /** The viewer the tapped image started, after it has fetched the image from the content server. */
    static ImageGalleryActivity viewer(Activity from, String imageUrl) throws Exception {
        // Consumes the next started activity, so it must be called right after the tap.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(imageUrl, CategoryImage.getInstance().getModel().getImageUrl());
        // The request path is the URL minus the server base, which is the form compared against
        // server.requests().
        String path = imageUrl.substring(server.baseUrl().length());
        // Only requests made after this point count, so the match proves the fetch came from this
        // viewer and not from an earlier screen.
        int before = server.requests().size();
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, next).setup().get();
        waitFor("image fetched", () -> server.requests().subList(before, server.requests().size()).contains(path));
        return viewer;
    }

    /** What the Media tab's star writes for item 2101. */
    static MediaItems mediaFavourite() {
        MediaItems m = new MediaItems();
        m.setMediaId(2101);
        m.setName("Patience in Hardship");
        m.setThumbnail(server.baseUrl() + "/images/orange.png");
        m.setUrl(server.baseUrl() + "/media/patience-in-hardship.mp4");
        m.setDuration("9:07");
        m.setSize("6.3 MB");
        m.setType(0);
        return m;
    }

    /** What the Images tab's star writes for image 111. */
    static GalleryItems galleryFavourite(Context c) {
        // Image 111 is looked up in the gallery list for 11 from the server database; get() throws
        // if it is absent.
        CategoryImage image = ServerDBManager.getInstance(c).getImageGallery(11).stream()
                .filter(i -> i.getId() == 111).findFirst().get();
        GalleryItems g = new GalleryItems();
        g.setImageId(image.getId());
        g.setName(image.getTitle());
        g.setUrl(image.getImageUrl());
        return g;
    }

    static DownloadManager.Request request(MainActivity main, String url) {
        // The screen stores each download id under its URL; -1 is the default when none is stored.
        long id = Preferences.getLongPreference(main, url, -1L);
        return shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id);
    }

    /** Plays DownloadManager's part: the download of url ends with status and is announced. */
    static void finish(Context receiver, MainActivity main, String url, int status) {
        // The status is set before the announcement so the receiver's status lookup sees it.
        shadowOf(request(main, url)).setStatus(status);
        announce(receiver, Preferences.getLongPreference(main, url, -1L));
    }

    private static void announce(Context receiver, long id) {
        // The broadcast carries only the download id; idling runs the receiver before the caller
        // asserts.
        receiver.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
