/*
 * Drives the Books screens under Robolectric against the content server that AppTestBase sets up:
 * the Books tab's two lists, the detail screen's language switch, favourite and share, the PDF
 * download through DownloadManager with its permission, cancel, failure and open steps, and the
 * search screen. Tests reach their screen through booksTab, which first waits in startMain until
 * the books are stored, and through detailOfBook1, which opens the fourth row of the vertical
 * list. ShadowDownloadManager fetches nothing, so the tests set each request's status and send the
 * completion broadcast themselves.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.activities.BookDetailAcivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.SearchWazaifActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BooksTest extends AppTestBase {

    /**
     * The Urdu edition's PDF URL for book 1. MediaDownloadManager.getDownloadRefrence looks up the
     * download id by this exact string, query part included.
     */
    private static final String PDF_URL = "https://books.example/Data/Books/Download/ur/pdf/2023/1-1.pdf?bookname=Kitab-e-Shifa";

    @Test
    public void booksTabListsRecommendedAndUrduBooksAndOpensTheTappedOne() throws Exception {
        MainActivity main = booksTab();
        List<View> recommended = rows(main.findViewById(R.id.rcy_horizontal_book));
        // Two of the four stored books are recommended.
        assertEquals(2, recommended.size());
        assertEquals("Majmua-e-Dua", text(recommended.get(0), R.id.tv_title));
        assertEquals("Author : Author B", text(recommended.get(0), R.id.tv_author));
        assertEquals("Publisher : Publisher B", text(recommended.get(0), R.id.tv_publisher));
        assertEquals("Pages : 86", text(recommended.get(0), R.id.tv_pages));
        // The vertical list shows all four books. Its first row is book id 4, and detailOfBook1
        // takes the fourth row.
        List<View> all = rows(main.findViewById(R.id.rcy_veritcal_book));
        assertEquals(4, all.size());
        assertEquals("Sabr o Shukr", text(all.get(0), R.id.tv_heading));

        all.get(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailAcivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row passes its book's id as the book_id extra.
        assertEquals(4, detail.getIntExtra("book_id", 0));
    }

    @Test
    public void detailShowsTheBookSwitchesLanguageTogglesFavouriteAndShares() throws Exception {
        BookDetailAcivity detail = detailOfBook1();
        assertEquals("Author : Author A", text(detail, R.id.tv_author));
        assertEquals("Publisher : Publisher A", text(detail, R.id.tv_publisher));
        assertEquals("Pages : 120", text(detail, R.id.tv_pages));

        // Opens the language dialog, whose list offers Urdu and then English.
        detail.findViewById(R.id.btn_drop_locale).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        RecyclerView choices = languages.findViewById(R.id.language_spinner);
        assertEquals("[Urdu, English]", texts(choices, R.id.name).toString());
        // Choosing English closes the dialog and reloads the title and page count from the English
        // edition. The button then shows the chosen language.
        rows(choices).get(1).performClick();
        assertFalse(languages.isShowing());
        assertEquals("The Book of Shifa", text(detail, R.id.tv_title));
        assertEquals("Pages : 132", text(detail, R.id.tv_pages));
        assertEquals("English", text(detail, R.id.btn_drop_locale));

        ImageView fav = detail.findViewById(R.id.fav_img);
        ClientDBManager client = ClientDBManager.getInstance(detail);
        // While English is shown, the favourite is stored as 102; the Urdu download below is
        // stored as 101. A second tap removes it and restores the plain icon.
        fav.performClick();
        assertEquals(R.drawable.star, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals("[102]", client.findFavBooks().toString());
        fav.performClick();
        assertEquals(R.drawable.fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertTrue(client.findFavBooks().isEmpty());

        detail.findViewById(R.id.share_img).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the English edition's PDF URL, with the space in its title
        // encoded as %20.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://books.example/Data/Books/Download/en/pdf/2023/1-1.pdf?bookname=The%20Book%20of%20Shifa"));
    }

    @Test
    public void downloadAsksPermissionThenDownloadsCancelsAndOpensThePdf() throws Exception {
        BookDetailAcivity detail = detailOfBook1();
        Button download = detail.findViewById(R.id.btn_download);
        // Without storage permission, the tap only asks for WRITE_EXTERNAL_STORAGE and queues no
        // download.
        download.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(0, downloads.getRequestCount());

        grantStorageAndAnswer(detail);
        // The target file is the Urdu title plus .pdf, in the app's external Downloads folder.
        File pdf = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "کتابِ شفا.pdf");
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(MediaDownloadManager.getDownloadRefrence(PDF_URL));
        assertEquals(PDF_URL, shadowOf(request).getUri().toString());
        assertEquals(pdf.getAbsolutePath(), shadowOf(request).getDestination().getPath());
        // While the request runs, the button offers Cancel and the book already has a
        // downloaded-book row.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        assertEquals("Cancel", download.getText().toString());
        ClientDBManager client = ClientDBManager.getInstance(detail);
        assertEquals("[101]", client.findDownloadedBook().toString());

        // Cancel resets the button and drops the row.
        download.performClick();
        assertEquals("Download", download.getText().toString());
        assertTrue(client.findDownloadedBook().isEmpty());

        download.performClick();
        // Read again after the restart, since the new request gets a new id.
        long id = MediaDownloadManager.getDownloadRefrence(PDF_URL);
        // A video's download failing meanwhile leaves this book's download alone.
        long video = MediaDownloadManager.startDownload("v.mp4", "https://media.example/v.mp4", pdf.getPath() + ".mp4");
        shadowOf(downloads.getRequest(video)).setStatus(DownloadManager.STATUS_FAILED);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, video));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancel", download.getText().toString());
        assertEquals("[101]", client.findDownloadedBook().toString());
        // ShadowDownloadManager writes no file, so the PDF is written at the destination by hand
        // before success is reported.
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes());
        }
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Open", download.getText().toString());
        assertEquals("[101]", client.findDownloadedBook().toString());

        // Open sends ACTION_VIEW on a content URI from the app's FileProvider. The read grant is
        // its only flag.
        download.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.telnero.Rohani_Ilaj_Istikhara.provider", view.getData().getAuthority());
        assertEquals(pdf.getName(), view.getData().getLastPathSegment());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void aFailedDownloadDropsItsRowAndOfflineStartsNone() throws Exception {
        BookDetailAcivity detail = detailOfBook1();
        grantStorageAndAnswer(detail);
        DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = MediaDownloadManager.getDownloadRefrence(PDF_URL);
        // A failed completion for the book's own id resets the button and drops its row.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Button download = detail.findViewById(R.id.btn_download);
        assertEquals("Download", download.getText().toString());
        assertTrue(ClientDBManager.getInstance(detail).findDownloadedBook().isEmpty());

        // Offline, the tap neither queues a second request nor changes the label.
        offline();
        download.performClick();
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("Download", download.getText().toString());
    }

    @Test
    public void searchListsMatchingBooksOrShowsNoData() throws Exception {
        MainActivity main = booksTab();
        // The toolbar button opens the search screen.
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        // Only Majmua-e-Dua matches "Dua", and the no-data label stays hidden.
        search(search, "Dua");
        assertEquals("[Majmua-e-Dua]", texts(search.findViewById(R.id.rcy_search_wazaif), R.id.tv_heading).toString());
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_data).getVisibility());

        // No match empties the list and shows the no-data label.
        search(search, "Nothing like this");
        assertTrue(rows(search.findViewById(R.id.rcy_search_wazaif)).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_data).getVisibility());
    }

    private MainActivity booksTab() throws Exception {
        MainActivity main = startMain();
        // Taps the Books item of the bottom navigation, then runs the posted fragment switch.
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private BookDetailAcivity detailOfBook1() throws Exception {
        MainActivity main = booksTab();
        // The fourth row is book 1, and the detail screen shows its Urdu title first.
        rows(main.findViewById(R.id.rcy_veritcal_book)).get(3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BookDetailAcivity detail = Robolectric.buildActivity(BookDetailAcivity.class, intent).setup().get();
        assertEquals("کتابِ شفا", text(detail, R.id.tv_title));
        return detail;
    }

    /** Grants storage and answers the activity's request, as the system does. */
    private static void grantStorageAndAnswer(Activity activity) {
        // Clears earlier started activities, so later getNextStartedActivity calls see only what
        // follows the grant.
        shadowOf(activity).clearNextStartedActivities();
        grantStorage();
        // Calls the activity's callback directly with request code 1 and a grant, as the system
        // would after its dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Activity-level counterpart of AppTestBase.text, for views placed directly on the detail
     * screen.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
