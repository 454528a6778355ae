/*
 * Starts the app from its splash screen under Robolectric and checks the whole opening: the topic
 * subscription, the hand-off to MainActivity once the splash's timer fires, the Home tab with its
 * tile grid, and that a splash destroyed during its delay opens nothing.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class AppStartTest extends AppTestBase {

    @Test
    public void splashSubscribesToTheTopicAndOpensMainOnHomeWithElevenTiles() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The subscription is made while the splash is created, so it is checked straight after
        // setup.
        assertEquals("[rohanielaj]", FirebaseMessaging.getInstance().getSubscribedTopics().toString());
        // The timer runs on its own thread: it starts MainActivity, then finishes the splash.
        for (long end = System.currentTimeMillis() + 10000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("MainActivity started after the splash timer", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so MainActivity gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the posted main-thread work so the Home fragment and its grid are in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.app_name), MainActivity.toolbar.getTitle().toString());
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        assertEquals(R.id.home, nav.getSelectedItemId());

        List<String> tiles = tiles(main);
        assertEquals(11, tiles.size());
        assertEquals("Rohani Ilaj", tiles.get(0));
        assertEquals("Locations", tiles.get(10));

        // Back during the delay: the splash is destroyed and opens nothing.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        // Waits on the wall clock so that splash's timer thread has time to run.
        Thread.sleep(3000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The main headings of the Home grid's tiles, in order. */
    static List<String> tiles(MainActivity main) {
        return texts(main.findViewById(R.id.home_recycler_view), R.id.tv_main_heading);
    }
}
