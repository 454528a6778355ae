package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.services.VolleySingleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.content.ContentServer;

/**
 * Points the app at the content stand-in (one server for the run), mounts the external storage
 * and drops the app's static singletons, which Robolectric keeps from one test's application to
 * the next.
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (Volley and AsyncTask answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
