package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.SearchWazaifActivity;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.services.AppController;
import com.telnero.Rohani_Ilaj_Istikhara.services.VolleySingleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.content.ContentServer;

/**
 * Points the app at the content stand-in (one server for the run), mounts the external storage
 * and drops the static state that Robolectric keeps from one test's application to the next: the
 * app's singletons and FileProvider's roots (an earlier test's temporary folders). Also the
 * helpers the test classes share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ContentServer server;

    @Before
    public void pointAppAtContentServer() throws Exception {
        if (server == null) {
            server = ContentServer.start(0);
        }
        System.setProperty("content.base.url", server.baseUrl());
        for (Class<?> c : new Class<?>[]{ServerDBManager.class, ClientDBManager.class}) {
            clearStatic(c, "helper");
        }
        clearStatic(VolleySingleton.class, "mInstance");
        clearStatic(FirebaseMessaging.class, "instance");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs the main looper, with the clock moving, until the condition holds (Volley and AsyncTask
     * answer on other threads; Volley's ImageLoader and Picasso hand results over with a delay).
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** MainActivity after its start has stored the books and the gallery. */
    protected static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerDBManager db = ServerDBManager.getInstance(main);
        waitFor("books and gallery stored", () -> db.findAllBooks("").size() == 4 && db.getImageGallery(11).size() == 3);
        return main;
    }

    /** Taps the view (a drawer item, the toolbar button) and starts the screen it asks for. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types the words into the search field and presses the keyboard's search key. */
    protected static void search(SearchWazaifActivity search, String words) {
        EditText field = search.findViewById(R.id.search_text);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list laid out tall enough to hold all its rows. */
    protected static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The list's rows, laid out. */
    protected static List<View> rows(RecyclerView list) {
        laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of view id in each of the list's rows. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** The text of the TextView id within view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** From now on, each request that the app puts in its Volley queue. */
    protected static List<Request<?>> requestsQueued() {
        List<Request<?>> queued = new CopyOnWriteArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request);
            }
        });
        return queued;
    }

    /**
     * Asserts that each queued request whose URL holds the part gives up after a timed-out attempt:
     * its retry policy hands the error on to the request's error listener.
     */
    protected static void assertGivesUpOnTimeout(List<Request<?>> queued, String part) {
        int seen = 0;
        for (Request<?> request : queued) {
            if (request.getUrl().contains(part)) {
                seen++;
                TimeoutError timeout = new TimeoutError();
                try {
                    request.getRetryPolicy().retry(timeout);
                    throw new AssertionError("timed-out request is tried again: " + request.getUrl());
                } catch (VolleyError given) {
                    assertEquals(timeout, given);
                }
            }
        }
        assertTrue("no request to " + part, seen > 0);
    }

    /** The user has granted the app storage (WRITE_EXTERNAL_STORAGE). */
    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device has no network from now on. */
    protected static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
