/*
 * Robolectric tests of the Downloads screen. Each test seeds download rows in ClientDBManager the
 * way the app's download actions would, then opens the screen from MainActivity's drawer item. It
 * then taps a row's controls and checks the started intents, toasts, files on disk and the rows
 * that remain. Tabs for books, media and gallery are switched by button clicks and checked with
 * FavoritesTest's shared helpers rowsOf and assertSelected. Deletion goes through an AlertDialog
 * that confirm answers with Yes, then idles the main looper so the list refresh runs before the
 * assertions.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static com.telnero.Rohani_Ilaj_Istikhara.FavoritesTest.assertSelected;
import static com.telnero.Rohani_Ilaj_Istikhara.FavoritesTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.telnero.Rohani_Ilaj_Istikhara.activities.DownloadActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DownloadsTest extends AppTestBase {

    /** The app folder outlives the test's temporary storage (Constants keeps its first path). */
    @After
    public void emptyAppVideoFolder() {
        // The name must match the file that deletingAVideoKeptInTheAppFolderRemovesThatFile
        // creates; if the file is already gone, delete() returns false and that result is ignored.
        new File(Constants.MEDIA_PATH_MP4, "Patience in Hardship.mp4").delete();
    }

    /**
     * FileProvider authority the screen must use; the book test checks the opened URI's authority
     * against it and the video test builds its expected URI with it.
     */
    private static final String PROVIDER = "com.telnero.Rohani_Ilaj_Istikhara.provider";

    @Test
    public void bookRowOpensItsPdfSharesItsLinkAndIsDeleted() throws Exception {
        MainActivity main = startMain();
        // Book 1 in Urdu from the server-side database; its names, locale, image and URL feed both
        // the download row and the later assertions.
        BookItems book = ServerDBManager.getInstance(main).findBooksbyIdandLocale(1, "ur");
        // What the book detail's Download button records, and the file DownloadManager writes.
        File pdf = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), book.getNameNormal() + ".pdf");
        // A few known bytes are enough: the test reads them back through the content URI to prove
        // the viewer intent points at this very file.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        DownloadItem d = new DownloadItem();
        d.setBook_id(book.getId());
        d.setLang_code(book.getLocale());
        d.setFile_name(pdf.getName());
        d.setFile_image(book.getBookImage());
        d.setFile_path(pdf.getAbsolutePath());
        d.setFile_type(DownloadType.BOOK.getValue());
        // Stored before the screen opens, so the Books tab lists it on first show.
        ClientDBManager.getInstance(main).addDownload(d);

        DownloadActivity dl = open(main, R.id.download_menu, DownloadActivity.class);
        // Books is the default tab: its button carries the dark colour and the other two carry the
        // light one.
        assertSelected(dl, R.id.btn_book, R.id.btn_media, R.id.btn_gallery);
        assertEquals(book.getNameRoman(), text(rowsOf(dl).get(0), R.id.tvTittle));
        dl.findViewById(R.id.btn_gallery).performClick();
        assertSelected(dl, R.id.btn_gallery, R.id.btn_book, R.id.btn_media);
        // The gallery tab has no rows here, so the empty-state text must show; clicking Books
        // afterwards brings back the single book row.
        assertEquals(0, rowsOf(dl).size());
        assertEquals(View.VISIBLE, dl.findViewById(R.id.tv_no_data).getVisibility());
        dl.findViewById(R.id.btn_book).performClick();

        // Tapping the title must open the PDF through a content URI with a read grant rather than
        // a raw file path.
        rowsOf(dl).get(0).findViewById(R.id.tvTittle).performClick();
        Intent view = shadowOf(dl).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PROVIDER, view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver confirms that the URI resolves back to the written
        // file.
        try (InputStream in = dl.getContentResolver().openInputStream(view.getData())) {
            assertEquals("%PDF-1.4", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }

        rowsOf(dl).get(0).findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(dl).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the ending is checked: the share text must end with a newline and then the book's
        // URL, whatever comes before it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + book.getBookUrl()));

        rowsOf(dl).get(0).findViewById(R.id.img_delete).performClick();
        // Deletion waits for the dialog's Yes; after it, the row, the PDF and the database record
        // must all be gone.
        confirm();
        assertEquals(0, rowsOf(dl).size());
        assertFalse(pdf.exists());
        assertTrue(ClientDBManager.getInstance(main).findDownloadedBook().isEmpty());
    }

    @Test
    public void videoRowPlaysOrStreamsSharesFavouritesAndIsDeleted() throws Exception {
        MainActivity main = startMain();
        File dir = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File stored = new File(dir, "Patience in Hardship.mp4");
        assertTrue(stored.createNewFile());
        addVideo(main, 2101, stored, "patience-in-hardship");
        // No file is created for 2102, so only its file_url can be used.
        addVideo(main, 2102, new File(dir, "Patience and Prayer.mp4"), "patience-and-prayer");

        DownloadActivity dl = open(main, R.id.download_menu, DownloadActivity.class);
        dl.findViewById(R.id.btn_media).performClick();
        assertSelected(dl, R.id.btn_media, R.id.btn_book, R.id.btn_gallery);
        // Newest first: 2102 (only its link is left), then 2101 (stored).
        View linkOnly = rowsOf(dl).get(0), local = rowsOf(dl).get(1);
        // The row shows the stored file name with its extension.
        assertEquals("Patience in Hardship.mp4", text(local, R.id.tv_name));

        local.findViewById(R.id.layoutDetail).performClick();
        Intent play = shadowOf(dl).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals(FileProvider.getUriForFile(dl, PROVIDER, stored), play.getData());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With no file present, tapping the thumbnail streams the stored URL with type video/mp4.
        linkOnly.findViewById(R.id.media_img).performClick();
        Intent stream = shadowOf(dl).getNextStartedActivity();
        assertEquals("video/mp4", stream.getType());
        assertEquals(server.baseUrl() + "/media/patience-and-prayer.mp4", stream.getDataString());

        // Sharing sends the remote URL even for the stored video.
        local.findViewById(R.id.share_click).performClick();
        assertTrue(shadowOf(dl).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\n" + server.baseUrl() + "/media/patience-in-hardship.mp4"));

        // The star writes a media favourite keyed by the row's book_id and swaps its icon to the
        // filled star drawable.
        ImageView star = local.findViewById(R.id.fav_click);
        star.performClick();
        ClientDBManager db = ClientDBManager.getInstance(main);
        assertTrue(db.isFavMedia(2101));
        MediaItems fav = db.findFavMedia().get(0);
        assertEquals(2101, fav.getMediaId());
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());

        // With no app able to play it, the tap says so.
        shadowOf(dl.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric refuse intents that nothing resolves, so this
        // tap takes the toast branch instead of starting a player.
        local.findViewById(R.id.layoutDetail).performClick();
        assertEquals("No app found to play the video", ShadowToast.getTextOfLatestToast());

        // Deleting the stored video removes its file and record but keeps 2102's row, which
        // becomes the only downloaded media.
        local.findViewById(R.id.del_click).performClick();
        confirm();
        assertFalse(stored.exists());
        assertEquals(1, rowsOf(dl).size());
        assertEquals(2102, db.findDownloadedMedia().get(0).getBook_id());
        assertEquals(1, db.findDownloadedMedia().size());
    }

    @Test
    public void deletingAVideoKeptInTheAppFolderRemovesThatFile() throws Exception {
        MainActivity main = startMain();
        File kept = new File(Constants.MEDIA_PATH_MP4, "Patience in Hardship.mp4");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(kept.getParentFile().mkdirs() || kept.getParentFile().isDirectory());
        assertTrue(kept.createNewFile());
        addVideo(main, 2101, new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), kept.getName()), "patience-in-hardship");

        DownloadActivity dl = open(main, R.id.download_menu, DownloadActivity.class);
        dl.findViewById(R.id.btn_media).performClick();
        rowsOf(dl).get(0).findViewById(R.id.del_click).performClick();
        // "No" keeps everything.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's dismissal and any queued work run before the test checks that
        // nothing changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.exists());
        assertEquals(1, rowsOf(dl).size());

        // A second attempt, answered Yes this time, removes both the app-folder file and the row.
        rowsOf(dl).get(0).findViewById(R.id.del_click).performClick();
        confirm();
        assertFalse(kept.exists());
        assertEquals(0, rowsOf(dl).size());
    }

    @Test
    public void imageRowOpensTheViewerOnThatImage() throws Exception {
        MainActivity main = startMain();
        grantStorage();
        GalleryItems image = FavoritesTest.galleryFavourite(main);
        // What the Images tab's download icon records.
        DownloadItem d = new DownloadItem();
        d.setBook_id(image.getImageId());
        d.setFile_name(image.getName());
        d.setFile_image(image.getUrl());
        // Thumbnail path under MEDIA_PATH_THUMBS; the file itself is never created, since the row
        // only needs the path.
        d.setFile_path(new File(Constants.MEDIA_PATH_THUMBS, "thumb_111.jpg").getAbsolutePath());
        d.setFile_type(DownloadType.GALLERY.getValue());
        ClientDBManager.getInstance(main).addDownloadImages(d);

        DownloadActivity dl = open(main, R.id.download_menu, DownloadActivity.class);
        dl.findViewById(R.id.btn_gallery).performClick();
        // The row title comes from the image's name, which for image 111 is Sunrise Dua.
        assertEquals("Sunrise Dua", text(rowsOf(dl).get(0), R.id.tvName));
        rowsOf(dl).get(0).performClick();
        // viewer asserts the started activity and waits until the server has been asked for the
        // image URL.
        FavoritesTest.viewer(dl, image.getUrl());
        // The tap must also point the shared CategoryImage model at image 111.
        assertEquals(111, CategoryImage.getInstance().getModel().getId());
    }

    /** What the Media tab's download records for one item. */
    private static void addVideo(MainActivity main, int id, File file, String slug) {
        DownloadItem d = new DownloadItem();
        d.setBook_id(id);
        d.setFile_name(file.getName());
        d.setFile_image(server.baseUrl() + "/images/orange.png");
        d.setFile_path(file.getAbsolutePath());
        // file_url is what the screen streams when no file is stored and what sharing sends.
        d.setFile_url(server.baseUrl() + "/media/" + slug + ".mp4");
        // Size and duration are display strings, stored as given.
        d.setFile_size("6.3 MB");
        d.setFile_duation("9:07");
        d.setFile_type(DownloadType.VIDEO.getValue());
        ClientDBManager.getInstance(main).addDownload(d);
    }

    /**
     * Answers the latest delete dialog with Yes, then drains the main looper so the deletion and
     * list refresh finish before the caller asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
