/*
 * Checks the sync MainActivity starts by itself: the first start stores the served books,
 * categories and gallery images, asked with sync time 0, and a second start asks again with the
 * newest stored change time so only changes come back. requestsSince filters the server's request
 * log from a given index, which separates the second start's requests from the first's.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.android.volley.Request;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SyncOnStartTest extends AppTestBase {

    @Test
    public void startStoresBooksAndGalleryThenAsksOnlyForChanges() throws Exception {
        // Captured before the start, so the start's own Volley requests can be checked for timeout
        // handling.
        List<Request<?>> queued = requestsQueued();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerDBManager db = ServerDBManager.getInstance(main);
        // The start's sync runs in the background, so the test waits until all three tables hold
        // their full counts.
        waitFor("books and gallery stored", () -> rows(db, "book_in_languages") == 6
                && rows(db, "book_category") == 8 && rows(db, "gallery_image") == 9);
        assertEquals(3, db.getCategoryGallery().size());
        assertEquals(4, db.findAllBooks("").size());
        assertEquals("Book of Shifa", db.findBooksbyIdandLocale(1, "en").getNameRoman());
        assertEquals("Author A", db.findBooksbyIdandLocale(1, "en").getWriter());
        assertEquals(3, db.getImageGallery(11).size());
        assertTrue(server.requests().contains("/wsbookslibrary/allbooks?app_id=8&sync_datatime=0"));
        // A timed-out request reaches its error listener instead of being sent again and again.
        assertGivesUpOnTimeout(queued, "/wsbookslibrary/");
        assertGivesUpOnTimeout(queued, "/wsimagegallery/");

        // Marks the log, so only the second start's requests are read.
        int before = server.requests().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // One books request, and three images_pg requests, as many as the gallery categories
        // stored above.
        waitFor("second sync", () -> requestsSince(before, "/wsbookslibrary/").size() == 1
                && requestsSince(before, "/images_pg").size() == 3);
        // The newest stored book change (2024-04-20 10:00:00) comes back as the sync time.
        assertEquals("/wsbookslibrary/allbooks?app_id=8&sync_datatime=1713607200000",
                requestsSince(before, "/wsbookslibrary/").get(0));
        assertTrue(requestsSince(before, "/images_pg").get(0).matches(".*sync_datatime=[1-9][0-9]{12}.*"));
        // Still 6 rows: the changes-only answer adds none.
        assertEquals(6, rows(db, "book_in_languages"));
    }

    private static long rows(ServerDBManager db, String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    /**
     * Requests from index onward whose path contains part; requestsSince(before, "/images_pg")
     * keeps the second start's three gallery requests.
     */
    private static List<String> requestsSince(int index, String part) {
        List<String> all = server.requests();
        all = all.subList(index, all.size());
        all.removeIf(r -> !r.contains(part));
        return all;
    }
}
