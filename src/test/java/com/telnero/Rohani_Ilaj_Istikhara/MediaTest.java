/*
 * Drives the app's media screens through Robolectric against the test server, starting from a
 * fresh MainActivity made in the @Before method. The tests open the Media tab, a category's video
 * list or the search screen, then check the requests sent, the rows bound, the toasts and the
 * intents started. Downloads are played out by hand: a tap enqueues a request in the shadow
 * DownloadManager, the test sets its status and sends ACTION_DOWNLOAD_COMPLETE through finish,
 * then reads the client database rows. Lists get a fixed 320x470 layout each time rows are read or
 * scrolled, so paging can be reached by scrolling.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.telnero.Rohani_Ilaj_Istikhara.activities.FavoriteActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.SearchWazaifActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.HomeFragment;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MediaTest extends AppTestBase {

    /**
     * Rebuilt before each test, so no test sees another's fragments or downloads.
     */
    private MainActivity main;

    /** MainActivity as started, without waiting for its start sync. */
    @Before
    public void startMainWithoutWaiting() {
        // setup() takes the activity through create, start and resume, so its bottom navigation
        // can be clicked at once.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the start posted, so each test begins from the
        // screen the start leaves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaTabListsTheServiceCategoriesOnlineAndStaysOnItsScreenOffline() throws Exception {
        // openMediaTab returns only once both categories are bound, so the rows read below exist.
        RecyclerView categories = openMediaTab();
        assertEquals("Media", MainActivity.toolbar.getTitle().toString());
        assertEquals("Lectures", text(row(categories, 0), R.id.tvTitle));
        assertEquals("Recitations", text(row(categories, 1), R.id.tvTitle));
        // server.requests() holds paths with their query strings, so the category request is
        // matched in full.
        assertTrue(server.requests().contains("/medialibraryservice/category/app/16"));

        // This second activity is set up before going offline, so only the tap on its Media tab
        // meets the missing network.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline();
        other.findViewById(R.id.navigation).findViewById(R.id.navigation_media).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the tab switch is refused: the frame keeps HomeFragment and the toolbar keeps
        // the app name.
        assertTrue(other.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals(other.getString(R.string.app_name), MainActivity.toolbar.getTitle().toString());

        // Offline, Back from a category's videos leads Home and on to the exit question, not round again.
        row(categories, 0).performClick();
        // Idling before each press lets the category click and the previous Back finish their
        // fragment changes; the third press reaches the exit dialog checked below.
        for (int back = 0; back < 3; back++) {
            shadowOf(Looper.getMainLooper()).idle();
            main.onBackPressed();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryOpensItsVideosTwentyAPageAndScrollingToTheEndLoadsTheNext() throws Exception {
        // Taken before the category opens, so the page requests made below can be counted and
        // their timeouts checked.
        List<Request<?>> queued = requestsQueued();
        // Counted before the category opens, so only this test's requests are searched for a
        // second page.
        int before = server.requests().size();
        // openCategory waits until 20 rows are bound, the same as the ps=20 asked for.
        RecyclerView videos = openCategory(0, 20);
        assertTrue(server.requests().contains("/medialibraryservice/appcategory/16?pn=1&ps=20&catids=21"));
        assertEquals("Patience in Hardship", text(row(videos, 0), R.id.tv_name));
        // Size and duration arrive formatted: the size in MB with one decimal, the duration as
        // minutes:seconds.
        assertEquals("6.3 MB", text(row(videos, 0), R.id.tv_size));
        assertEquals("9:07", text(row(videos, 0), R.id.tv_duration));
        // The pause and idle give any page request sent without a scroll time to reach the server
        // before the check below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no next page before scrolling", server.requests().subList(before, server.requests().size())
                .contains("/medialibraryservice/appcategory/16?pn=2&ps=20&catids=21"));

        // Scrolling on while the next page is on its way asks for it once.
        videos.scrollBy(0, 100000);
        // Scrolling back a pixel fires another scroll event while page 2 is still on its way; the
        // page count check further on shows it is not asked again.
        videos.scrollBy(0, -1);
        // 25 rows are the first 20 plus a second page of 5; a page shorter than ps=20 marks the
        // end.
        waitFor("second page", () -> videos.getAdapter().getItemCount() == 25);
        assertTrue(server.requests().contains("/medialibraryservice/appcategory/16?pn=2&ps=20&catids=21"));
        // The second page is short, so the last: its end asks for no third.
        laidOutSmall(videos).scrollBy(0, 100000);
        // The pattern matches pn=2 and pn=3 together, so a count of 1 proves page 2 was asked once
        // and page 3 never.
        assertEquals(1, queued.stream().filter(r -> r.getUrl().matches(".*pn=[23]&.*")).count());
        // Both list endpoints are checked for giving up after a timeout, using the requests
        // captured at the start.
        assertGivesUpOnTimeout(queued, "/medialibraryservice/category/app/16");
        assertGivesUpOnTimeout(queued, "/medialibraryservice/appcategory/16");
    }

    @Test
    public void tappingAVideoAsksPermissionThenDownloadsItSaysInProgressAndPlaysTheFileOnceThere() throws Exception {
        RecyclerView videos = openCategory(0, 20);
        // layoutClick is the row's one tap target, used below for the download, the in-progress
        // answer and the play.
        View click = row(videos, 0).findViewById(R.id.layoutClick);
        click.performClick();
        // Without storage granted, the tap only asks for WRITE_EXTERNAL_STORAGE and enqueues
        // nothing.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, ask.requestedPermissions);
        assertEquals(0, downloads().getRequestCount());

        // Granting starts the download of the tapped video.
        grantStorageAndAnswer(ask);
        // MediaDownloadManager keeps the download id by URL, so the test finds the request from
        // the same URL the app used.
        String url = server.baseUrl() + "/media/patience-in-hardship.mp4";
        long id = MediaDownloadManager.getDownloadRefrence(url);
        DownloadManager.Request request = downloads().getRequest(id);
        assertNotNull("download enqueued", request);
        // The destination is the app's external Downloads folder, the file named by the video
        // title with .mp4 added.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Patience in Hardship.mp4");
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        assertEquals("Downloading start...", ShadowToast.getTextOfLatestToast());
        // Enqueuing also writes one client database row holding the VIDEO type value and the
        // destination path, before the download has ended.
        List<DownloadItem> rows = ClientDBManager.getInstance(main).findDownloadedMedia();
        assertEquals(1, rows.size());
        assertEquals(2101, rows.get(0).getBook_id());
        assertEquals(DownloadType.VIDEO.getValue(), rows.get(0).getFile_type());
        assertEquals(file.getAbsolutePath(), rows.get(0).getFile_path());

        // Marking the shadow request as running makes the next tap see an unfinished download: it
        // toasts and enqueues nothing, so the request count stays 1.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        click.performClick();
        assertEquals("Downloading is in progress", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads().getRequestCount());

        // A few bytes make the destination file exist, as it would after a real download, before
        // the success broadcast.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        finish(request, id, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        // Success keeps the single row; only failures and cancels remove it.
        assertEquals(1, ClientDBManager.getInstance(main).findDownloadedMedia().size());

        // With the download finished and the file present, the tap opens the file instead of
        // downloading again.
        click.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The file is handed out through the app's content provider with the space in its name
        // percent-encoded, and the read grant flag lets the player open it.
        assertEquals("content://com.telnero.Rohani_Ilaj_Istikhara.provider/downloads/Patience%20in%20Hardship.mp4",
                play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void aFailedOrCancelledVideoDownloadRemovesItsRowAndOfflineNothingStarts() throws Exception {
        RecyclerView videos = openCategory(0, 20);
        // Storage is granted first, so each tap below starts its download at once without a
        // permission request.
        grantStorage();
        ClientDBManager db = ClientDBManager.getInstance(main);

        row(videos, 0).findViewById(R.id.layoutClick).performClick();
        long failed = MediaDownloadManager.getDownloadRefrence(server.baseUrl() + "/media/patience-in-hardship.mp4");
        // A started download already has its row; the failure broadcast removes it.
        assertEquals(1, db.findDownloadedMedia().size());
        finish(downloads().getRequest(failed), failed, DownloadManager.STATUS_FAILED);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findDownloadedMedia().size());

        // The user cancels in the system's downloads list: the download is gone from DownloadManager.
        row(videos, 1).findViewById(R.id.layoutClick).performClick();
        // The second row's video has its own URL and so its own download id.
        long cancelled = MediaDownloadManager.getDownloadRefrence(server.baseUrl() + "/media/patience-and-prayer.mp4");
        assertEquals(1, db.findDownloadedMedia().size());
        // Removing the id from the shadow DownloadManager leaves no status to read, so finish gets
        // no request to update and the app reports a cancel.
        main.getSystemService(DownloadManager.class).remove(cancelled);
        finish(null, cancelled, 0);
        assertEquals("Downloading cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findDownloadedMedia().size());

        // A failed download does not block the next tap.
        row(videos, 0).findViewById(R.id.layoutClick).performClick();
        long again = MediaDownloadManager.getDownloadRefrence(server.baseUrl() + "/media/patience-in-hardship.mp4");
        // A new id shows a fresh request was enqueued, not the failed one reused.
        assertTrue(again != failed && downloads().getRequest(again) != null);
        assertEquals(1, db.findDownloadedMedia().size());

        // A download's end acts on its own video, not the last one tapped; other downloads' are not this screen's.
        row(videos, 1).findViewById(R.id.layoutClick).performClick();
        // The first video's download fails after the second was tapped: only the first video's row
        // goes.
        finish(downloads().getRequest(again), again, DownloadManager.STATUS_FAILED);
        // 999 is an id this screen never started; its broadcast changes neither the toast nor the
        // rows.
        finish(null, 999, 0);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // The row left is the one from the second tap, so the failure acted on its own download's
        // video.
        assertEquals(2102, db.findDownloadedMedia().get(0).getBook_id());
        assertEquals(1, db.findDownloadedMedia().size());

        // Offline, a tap only toasts no_internet: the request count and the row count stay as they
        // were.
        int requests = downloads().getRequestCount();
        offline();
        row(videos, 2).findViewById(R.id.layoutClick).performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, downloads().getRequestCount());
        assertEquals(1, db.findDownloadedMedia().size());
    }

    @Test
    public void favouriteTogglesTheStarAndFavoritesAndShareSendsNameAndLink() throws Exception {
        RecyclerView videos = openCategory(0, 20);
        ImageView star = row(videos, 0).findViewById(R.id.fav_click);
        // getCreatedFromResId tells which drawable the star shows: fav when not a favourite, star
        // once it is.
        assertEquals(R.drawable.fav, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
        // favouriteMediaNames opens the favourites screen anew each call, so it reads what the tap
        // stored.
        assertEquals(List.of("Patience in Hardship"), favouriteMediaNames());
        star.performClick();
        assertEquals(R.drawable.fav, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(List.of(), favouriteMediaNames());

        // Sharing sends plain text with the video name on the first line and its download URL on
        // the last.
        row(videos, 0).findViewById(R.id.share_click).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Patience in Hardship\n"));
        assertTrue(text, text.endsWith("\n" + server.baseUrl() + "/media/patience-in-hardship.mp4"));
    }

    @Test
    public void searchListsMatchesInTheOpenCategoryTheFilterNarrowsItAndNoMatchShowsNoData() throws Exception {
        openCategory(0, 20);
        // With a category open, the search screen sends only that category's id.
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        RecyclerView results = search.findViewById(R.id.rcy_search_wazaif);
        View noData = search.findViewById(R.id.tv_no_data);

        search(search, "healing");
        // 3 matches are in Lectures, the open category, asked with catids=21.
        waitFor("healing in Lectures", () -> results.getAdapter().getItemCount() == 3);
        assertTrue(server.requests().contains("/medialibraryservice/appcategory/16?pn=1&ps=20&search=healing&catids=21"));
        assertEquals("Healing with Quran Verses", text(row(results, 0), R.id.tv_name));
        assertEquals(View.GONE, noData.getVisibility());

        // The filter dialog lists the categories as check boxes, the open one already checked.
        search.findViewById(R.id.drop_search).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView boxes = filter.findViewById(R.id.list);
        CheckBox lectures = row(boxes, 0).findViewById(R.id.check);
        CheckBox recitations = row(boxes, 1).findViewById(R.id.check);
        assertEquals("Lectures", lectures.getText().toString());
        assertTrue("the open category is preselected", lectures.isChecked());
        assertFalse(recitations.isChecked());
        // Each click toggles a box: Lectures off, Recitations on, so OK searches with catids=22
        // only.
        lectures.performClick();
        recitations.performClick();
        filter.findViewById(R.id.okbtn).performClick();
        waitFor("healing in Recitations", () -> results.getAdapter().getItemCount() == 1
                && server.requests().contains("/medialibraryservice/appcategory/16?pn=1&ps=20&search=healing&catids=22"));
        assertEquals("Healing Verses Recitation", text(row(results, 0), R.id.tv_name));

        int before = server.requests().size();
        search(search, "no such words");
        // Waiting for a new request keeps the check from passing on the earlier state; a term with
        // no match empties the list and shows tv_no_data.
        waitFor("empty answer", () -> server.requests().size() > before && noData.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    // The search screen opened from the Media tab with no category open: it searches them all.

    @Test
    public void searchPagesOnceAtTheEndAndGivesUpOnTimeout() throws Exception {
        // Captured before the tab opens, so asked can tell the paging requests apart from those
        // made later.
        List<Request<?>> queued = requestsQueued();
        openMediaTab();
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        RecyclerView results = search.findViewById(R.id.rcy_search_wazaif);
        // A one-letter term matches enough videos to fill a 20-row first page and need a second.
        search(search, "e");
        waitFor("first page", () -> results.getAdapter().getItemCount() == 20);

        // Searching again while the rows show: the old rows go at once, so scrolling binds none.
        laidOutSmall(results);
        ((EditText) search.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The scroll runs before the new answer arrives; the wait below then needs the fresh first
        // page of 20.
        results.scrollBy(0, 2000);
        waitFor("first page again", () -> results.getAdapter().getItemCount() == 20);

        // At the end (two searches made), one scroll event asks for the next page once, and so
        // does scrolling on before it comes.
        int sent = queued.size();
        laidOutSmall(results).scrollBy(0, 100000);
        // The next page after a repeated search is pn=2, so the new search restarted the page
        // count; catids lists both categories since none is open.
        assertEquals(List.of("16?pn=2&ps=20&search=e&catids=21,22"), asked(queued, sent));
        results.scrollBy(0, -30);
        results.scrollBy(0, 30);
        // 30 rows are the 20 of page 1 and 10 from page 2.
        waitFor("second page", () -> results.getAdapter().getItemCount() == 30);
        assertEquals(List.of("16?pn=2&ps=20&search=e&catids=21,22"), asked(queued, sent));

        assertGivesUpOnTimeout(queued, "/medialibraryservice/appcategory/16");
    }

    @Test
    public void aVideoDownloadedFromTheSearchIsHandledWhenItEndsAndThenPlaysFromItsFile() throws Exception {
        // Storage is granted up front, so the first tap in the search list starts a download.
        grantStorage();
        openMediaTab();
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        RecyclerView results = search.findViewById(R.id.rcy_search_wazaif);
        search(search, "healing");
        // 4 matches: the 3 in Lectures plus the 1 in Recitations, since the search covers both
        // categories.
        waitFor("healing", () -> results.getAdapter().getItemCount() == 4);
        ClientDBManager db = ClientDBManager.getInstance(search);
        View click = row(results, 0).findViewById(R.id.layoutClick);
        String url = server.baseUrl() + "/media/healing-with-quran-verses.mp4";

        click.performClick();
        long failed = MediaDownloadManager.getDownloadRefrence(url);
        // failed + 1 is another download's id; its end must leave this download's toast and row
        // untouched.
        finish(null, failed + 1, 0);
        assertEquals("another download's end leaves it alone", "Downloading start...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.findDownloadedMedia().size());
        finish(downloads().getRequest(failed), failed, DownloadManager.STATUS_FAILED);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.findDownloadedMedia().size());

        // After a failure the same row starts a new download with a new id.
        click.performClick();
        long done = MediaDownloadManager.getDownloadRefrence(url);
        File file = new File(search.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Healing with Quran Verses.mp4");
        // The file is written before the success broadcast, so the next tap plays it.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        finish(downloads().getRequest(done), done, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        click.performClick();
        // The play intent is started by the search activity, which holds the list.
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("content://com.telnero.Rohani_Ilaj_Istikhara.provider/downloads/Healing%20with%20Quran%20Verses.mp4",
                play.getData().toString());
    }

    @Test
    public void mediaSearchWhenTheCategoriesDidNotComeAsksWithNoCategoryInsteadOfClosing() throws Exception {
        // Only the tap, with no idle or wait; the categories are then cleared, so the search
        // screen opens with none.
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_media).performClick();
        // As at a fresh start whose category request failed: no category list yet.
        CategoryResponse.getINSTANCE().setCompeletemodel(null);
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        search(search, "healing");
        // An empty catids= shows the search went ahead with no category ids.
        waitFor("search sent", () -> server.requests().contains("/medialibraryservice/appcategory/16?pn=1&ps=20&search=healing&catids="));
    }

    /** From "16?" on, the URL of each media list request queued after the first sent ones. */
    private static List<String> asked(List<Request<?>> queued, int sent) {
        List<String> urls = new ArrayList<>();
        for (Request<?> request : queued.subList(sent, queued.size())) {
            // Requests other than media list pages have no "/appcategory/16?" and are skipped.
            int at = request.getUrl().indexOf("/appcategory/16?");
            if (at >= 0) {
                // 13 is the length of "/appcategory/", so the kept part starts at "16?": from
                // .../appcategory/16?pn=2&ps=20&search=e&catids=21,22 it keeps
                // 16?pn=2&ps=20&search=e&catids=21,22.
                urls.add(request.getUrl().substring(at + 13));
            }
        }
        return urls;
    }

    /**
     * Taps Media, runs the posted fragment change, then waits for the two categories to bind
     * before handing back the list.
     */
    private RecyclerView openMediaTab() throws InterruptedException {
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_media).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = main.findViewById(R.id.rcy_media_category);
        waitFor("media categories", () -> categories.getAdapter().getItemCount() == 2);
        return categories;
    }

    /**
     * Taps a category row and waits for its first page; firstPage is the row count expected, 20
     * for a full page.
     */
    private RecyclerView openCategory(int index, int firstPage) throws InterruptedException {
        row(openMediaTab(), index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = main.findViewById(R.id.rcy_media);
        waitFor("first page of videos", () -> videos.getAdapter().getItemCount() == firstPage);
        return videos;
    }

    /** Grants storage and hands the answer to the activity that asked. */
    private void grantStorageAndAnswer(ShadowActivity.PermissionsRequest ask) {
        grantStorage();
        // Robolectric records the permission request without answering it, so the result is handed
        // to the activity with the request's own code.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The shadow of the app's DownloadManager, where enqueued requests can be read by id and their
     * statuses set.
     */
    private ShadowDownloadManager downloads() {
        return shadowOf(main.getSystemService(DownloadManager.class));
    }

    /** Plays DownloadManager's part: the download ends with this status and the broadcast goes out. */
    private void finish(DownloadManager.Request request, long id, int status) {
        // A null request is passed for a removed or unknown download; only the broadcast is sent
        // then.
        if (request != null) {
            shadowOf(request).setStatus(status);
        }
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast to the app's receiver on the main thread before the caller
        // checks toasts and rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the favourites screen from main's menu, switches it to media and returns the names
     * shown.
     */
    private List<String> favouriteMediaNames() {
        FavoriteActivity favorites = open(main, R.id.favorite_menu, FavoriteActivity.class);
        favorites.findViewById(R.id.btn_fav_media).performClick();
        return texts(favorites.findViewById(R.id.fav_rcy), R.id.tv_name);
    }


    /** As laidOut, but phone-sized (320x470), so that the video list pages on scrolling. */
    private static RecyclerView laidOutSmall(RecyclerView list) {
        // Measure and layout run on every call, so rows added since the last call are laid out
        // too.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * index counts laid-out children, so it equals the adapter position only while the list shows
     * its top row.
     */
    private static View row(RecyclerView list, int index) {
        return laidOutSmall(list).getChildAt(index);
    }
}
