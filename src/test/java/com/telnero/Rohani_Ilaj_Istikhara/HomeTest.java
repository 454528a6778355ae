/*
 * Drives MainActivity under Robolectric through its Home grid. Each test builds a fresh activity,
 * taps a tile through tapTile, then checks what followed: the fragment placed in
 * R.id.frame_container, the title on the static MainActivity.toolbar, the URL the shadow WebView
 * last loaded, or the activity or dialog that came next. Every tap and back press is followed by
 * idle(), which runs queued main-looper work so fragment transactions and dialog clicks have taken
 * effect before the assertions read state.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.activities.LocationActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.HomeFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.IstekharaFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.WebLinkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Base URLs that the expected page addresses are built from; the tests compare full strings,
     * so a change to either host or path fails them.
     */
    private static final String MAKER = "https://www.maker.example/rohaniilaj/";
    private static final String DEPARTMENTS = "https://departments.maker.example/tawizateattaria/";

    @Test
    public void webTilesOpenTheirPageAndBackReturnsHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is {adapter position, expected toolbar title, expected loaded URL}; position 1
        // opens the Istikhara chooser and position 10 starts LocationActivity, so both are covered
        // by their own tests.
        String[][] tiles = {
                {"0", "Rohani Ilaj", MAKER + "tawizateattaria?app"},
                {"2", "Kaat", MAKER + "kaat?app"},
                {"3", "Become a Mureed", MAKER + "mureed?app"},
                {"4", "Become Mureed", DEPARTMENTS + "mureed_sms"},
                {"5", "Become Mureed", DEPARTMENTS + "mureed_whatsapp"},
                {"6", "Istikhara", DEPARTMENTS + "istikhara_phone"},
                {"7", "Istikhara", DEPARTMENTS + "istikhara_whatsapp"},
                {"8", "YouTube Channel", "https://www.youtube.com/c/ExampleChannel"},
                {"9", "Rohani Elaj", "https://www.facebook.com/ExamplePage/"}};
        for (String[] tile : tiles) {
            // Counting entries before the tap lets the next check prove that exactly one page was
            // pushed: with 0 entries before, there must be 1 after.
            int pages = main.getSupportFragmentManager().getBackStackEntryCount();
            tapTile(main, Integer.parseInt(tile[0]));
            assertEquals("one page for " + tile[0], pages + 1, main.getSupportFragmentManager().getBackStackEntryCount());
            assertEquals(tile[1], MainActivity.toolbar.getTitle().toString());
            assertPage(main, "WEB_FRAGMENT", tile[2]);

            // Back pops the web page; without the idle() that follows, the pop has not run yet and
            // shown() would still return the WebLinkFragment.
            main.onBackPressed();
            idle();
            assertTrue(shown(main) instanceof HomeFragment);
            // Home restores the app name as the title, so each loop starts from the same state as
            // the first.
            assertEquals(main.getString(R.string.app_name), MainActivity.toolbar.getTitle().toString());
        }
    }

    @Test
    public void offlineOnlyTheSmsWhatsappAndPhoneTilesOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline();

        // Offline, tile 6 still shows the no_internet toast, sets its title and pushes its web
        // page; the back press returns to Home before the refused tiles are tried.
        tapTile(main, 6);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("Istikhara", MainActivity.toolbar.getTitle().toString());
        assertPage(main, "WEB_FRAGMENT", DEPARTMENTS + "istikhara_phone");
        main.onBackPressed();
        idle();

        // Offline, positions 0, 1 and 10 leave Home shown, and the check after the loop proves
        // that no activity was started either, not even LocationActivity for 10.
        for (int position : new int[]{0, 1, 10}) {
            tapTile(main, position);
            assertTrue(shown(main) instanceof HomeFragment);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void istikharaTileOffersGeneralAndMarriagePagesAndBackStepsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tile 1 replaces Home with IstekharaFragment, whose two buttons each push a
        // WebLinkFragment tagged WEB_ISTEKHARA_FRAGMENT rather than WEB_FRAGMENT.
        tapTile(main, 1);
        assertTrue(shown(main) instanceof IstekharaFragment);
        assertEquals("Istikhara", MainActivity.toolbar.getTitle().toString());

        main.findViewById(R.id.generalIstikhara).performClick();
        idle();
        assertEquals("For General Istikhara", MainActivity.toolbar.getTitle().toString());
        assertPage(main, "WEB_ISTEKHARA_FRAGMENT", MAKER + "istikhara?app");

        // Back from the general page returns to the chooser and restores its title, so the chooser
        // is a back-stack entry of its own.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof IstekharaFragment);
        assertEquals("Istikhara", MainActivity.toolbar.getTitle().toString());

        main.findViewById(R.id.marriageIstikhara).performClick();
        idle();
        assertEquals("For Marriage Istikhara", MainActivity.toolbar.getTitle().toString());
        assertPage(main, "WEB_ISTEKHARA_FRAGMENT", MAKER + "marriageistikhara?app");

        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof IstekharaFragment);
        // A second back press is needed to leave the chooser and get back to Home.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_name), MainActivity.toolbar.getTitle().toString());
    }

    @Test
    public void locationsTileOpensTheMapPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tile 10 sets the title and starts an activity instead of pushing a fragment;
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running LocationActivity forward instead of
        // stacking a new one.
        tapTile(main, 10);
        assertEquals("Locations", MainActivity.toolbar.getTitle().toString());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // Building LocationActivity from the captured Intent runs it as the system would; its
        // WebView must load Constants.URL_LOCATION_TAWIZAT, and one back press must finish it.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, next).setup().get();
        WebView web = location.findViewById(R.id.website);
        assertEquals(Constants.URL_LOCATION_TAWIZAT, shadowOf(web).getLastLoadedUrl());
        assertEquals("Locations", ((androidx.appcompat.widget.Toolbar) location.findViewById(R.id.toolbar))
                .getTitle().toString());
        location.onBackPressed();
        assertTrue(location.isFinishing());
    }

    @Test
    public void backOnHomeAsksToExitAndYesFinishesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on Home, with nothing to pop, shows an exit confirmation instead of leaving.
        main.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the dialog and keeps the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        // The second back press shows a new dialog, so the latest one is fetched again before its
        // positive button is clicked.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** Taps a Home tile the way a user would: a click on its row in the grid. */
    static void tapTile(MainActivity main, int position) {
        RecyclerView grid = laidOut(main.findViewById(R.id.home_recycler_view));
        // findViewHolderForAdapterPosition returns null for a position with no bound row, so a
        // tile outside the laid-out grid fails here with a NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static Fragment shown(MainActivity main) {
        // The fragment now in the frame container, which the tests treat as the visible page.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Checks the tag the page was added under, WEB_FRAGMENT or WEB_ISTEKHARA_FRAGMENT, and the
     * last URL recorded for its WebView, so a page that loaded another URL after the expected one
     * fails.
     */
    private static void assertPage(MainActivity main, String tag, String url) {
        Fragment page = shown(main);
        assertTrue(page instanceof WebLinkFragment);
        assertEquals(tag, page.getTag());
        WebView web = page.getView().findViewById(R.id.website);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static void idle() {
        // Runs every task queued on the main looper so that posted work is done before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
