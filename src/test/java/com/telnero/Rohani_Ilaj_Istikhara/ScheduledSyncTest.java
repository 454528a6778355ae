/*
 * Checks the periodic sync job two ways: starting MainActivity leaves one persisted periodic job
 * for WebServices, and running WebServices by hand stores the served books and gallery, then on a
 * later run sends the newest stored sync time so only changes are asked for. The job's lifecycle
 * is read from its Robolectric shadow: onStartJob returns true while requests run, and jobFinished
 * is reported once all are stored. An offline run returns false and sends nothing. Row counts come
 * from DatabaseUtils.queryNumEntries on the ServerDBManager database.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.services.WebServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The periodic WebServices job: scheduled by MainActivity's start, and what a run of it stores. */
public class ScheduledSyncTest extends AppTestBase {

    @Test
    public void startSchedulesOnePeriodicPersistedSyncJob() throws Exception {
        // Two starts in a row, yet the check below finds one pending job, so starting again does
        // not add a second.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<JobInfo> jobs = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(111, job.getId());
        assertEquals(WebServices.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // 15 minutes is 900000 ms, the shortest period JobScheduler allows.
        assertEquals(15 * 60 * 1000, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // Let the start's own sync finish before the next test.
        ServerDBManager db = ServerDBManager.getInstance(main);
        waitFor("start's sync stored", () -> rows(db, "gallery_image") == 9 && rows(db, "book_in_languages") == 6);
    }

    @Test
    public void jobRunStoresBooksAndGalleryThenAsksOnlyForChanges() throws Exception {
        ServerDBManager db = ServerDBManager.getInstance(RuntimeEnvironment.getApplication());
        // No rows yet: this test's sync starts from an empty database.
        assertEquals(0, rows(db, "book_in_languages"));

        int before = server.requests().size();
        List<Request<?>> queued = requestsQueued();
        // The service is built and created but never bound; onStartJob is called directly with
        // null parameters.
        WebServices job = Robolectric.buildService(WebServices.class).create().get();
        // Its requests are still running, so the job says it is not done yet...
        assertTrue(job.onStartJob(null));
        assertFalse(shadowOf(job).getIsJobFinished());
        // ...and reports its end once all are answered and stored.
        waitFor("job finished", () -> shadowOf(job).getIsJobFinished());
        // A complete run asks for no reschedule.
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(6, rows(db, "book_in_languages"));
        assertEquals(8, rows(db, "book_category"));
        assertEquals(9, rows(db, "gallery_image"));
        // A timed-out request reaches its error listener instead of being sent again and again.
        assertGivesUpOnTimeout(queued, "/wsbookslibrary/");
        assertGivesUpOnTimeout(queued, "/wsimagegallery/");
        // 3 gallery categories are stored, and category 11's images come back in the order checked
        // below.
        assertEquals(3, db.getCategoryGallery().size());
        assertEquals("Book of Shifa", db.findBooksbyIdandLocale(1, "en").getNameRoman());
        assertEquals(List.of("Meal Dua", "Travel Dua", "Sunrise Dua"), titles(db, 11));
        assertTrue(server.requests().subList(before, server.requests().size())
                .contains("/wsbookslibrary/allbooks?app_id=8&sync_datatime=0"));

        // Offline, a run asks for nothing.
        ConnectivityManager cm = (ConnectivityManager) job.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back after going offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        int offline = server.requests().size();
        // Offline, onStartJob returns false: nothing is left running, so no jobFinished is
        // awaited.
        assertFalse(job.onStartJob(null));
        // The pause gives any request sent anyway time to reach the server before the count is
        // compared.
        Thread.sleep(300);
        assertEquals(offline, server.requests().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        int again = server.requests().size();
        job.onStartJob(null);
        waitFor("second run", () -> server.requests().size() >= again + 5);
        // The second books request carries the newest stored change time instead of 0.
        assertTrue(server.requests().subList(again, server.requests().size())
                .contains("/wsbookslibrary/allbooks?app_id=8&sync_datatime=1713607200000"));
        // Gallery requests now send a non-zero 13-digit sync time, a millisecond timestamp.
        assertTrue(server.requests().subList(again, server.requests().size()).stream()
                .anyMatch(r -> r.matches("/wsimagegallery/category/11/images_pg\\?sync_datatime=[1-9][0-9]{12}")));
        // Counts unchanged: the second run's answers add no rows.
        assertEquals(6, rows(db, "book_in_languages"));
        assertEquals(9, rows(db, "gallery_image"));
    }

    /**
     * Titles of a gallery category's images, in the order getImageGallery returns them.
     */
    private static List<String> titles(ServerDBManager db, int category) {
        List<String> titles = new ArrayList<>();
        db.getImageGallery(category).forEach(image -> titles.add(image.getTitle()));
        return titles;
    }

    /**
     * Counts a table's rows on the readable database.
     */
    private static long rows(ServerDBManager db, String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }
}
