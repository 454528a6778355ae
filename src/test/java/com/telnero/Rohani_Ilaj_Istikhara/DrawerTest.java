/*
 * Robolectric tests of MainActivity's side drawer. Each test builds the activity and taps a drawer
 * item with item, which clicks, idles the main looper and returns the next started intent or null.
 * It then checks that intent's action, data or target class. Store-related items are tested both
 * with default resolution and with checkActivities on, where only a registered fake browser can
 * handle the web listing. Screens opened this way are then built from the returned intents so
 * their toolbar titles and content can be checked.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telnero.Rohani_Ilaj_Istikhara.activities.AboutActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ConnectActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.IntroductionActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.HomeFragment;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTestBase {

    /**
     * Package name used to build the expected store URLs.
     */
    private static final String PACKAGE = "com.telnero.Rohani_Ilaj_Istikhara";

    @Test
    public void shareMoreAppsAndReviewHandOverTheStoreLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Share is wrapped in a chooser; the real ACTION_SEND intent travels as its EXTRA_INTENT.
        Intent chooser = item(main, R.id.share_menu);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Passing text as the message prints the full share text when a link is missing.
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + PACKAGE));
        assertTrue(text, text.contains("https://apps.apple.com/us/app/online-rohani-ilaj-istikhara/id1537526395"));

        Intent more = item(main, R.id.app_menu);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens the developer page as a web URL.
        assertEquals("https://play.google.com/store/apps/dev?id=8340986430788462719", more.getDataString());

        Intent review = item(main, R.id.review_menu);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // Review tries the market scheme first.
        assertEquals("market://details?id=" + PACKAGE, review.getDataString());
    }

    @Test
    public void withoutAStoreAppReviewFallsBackToTheWebListingAndMoreAppsSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // From here on, startActivity only succeeds for intents that some activity resolves; the
        // fake browser resolves only the https listing, so the market intent cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + PACKAGE;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        assertEquals(web, item(main, R.id.review_menu).getDataString());
        // No activity resolves the More apps URL, so nothing starts and a toast reports it.
        assertNull(item(main, R.id.app_menu));
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithTheDrawerOpenClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The menu button opens the drawer from the end side.
        main.findViewById(R.id.menu).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        // Back must only close the drawer: the home fragment stays in place and the activity does
        // not finish.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void connectLoadsItsPageOnlyOnline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = item(main, R.id.conect_menu);
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
        assertEquals("Connect with us", title(connect.findViewById(R.id.toolbar)));
        WebView web = connect.findViewById(R.id.website);
        // While online, the WebView loads the connect page when the screen is created.
        assertEquals("https://social.example/connect-page/", shadowOf(web).getLastLoadedUrl());

        // Once offline, the same tap starts nothing and shows the no-internet message.
        offline();
        assertNull(item(main, R.id.conect_menu));
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introductionAndAboutOpenAndAboutSwitchesLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = item(main, R.id.intro_menu);
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        assertEquals("Introduction", title(intro.findViewById(R.id.toolbar)));

        next = item(main, R.id.about_menu);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("About Us", title(about.findViewById(R.id.toolbar)));
        // About starts in Urdu; each language button swaps the image and the highlighted button,
        // and switching back to Urdu restores the first state.
        assertAbout(about, R.drawable.about_ur, R.id.btn_ur, R.id.btn_en);
        about.findViewById(R.id.btn_en).performClick();
        assertAbout(about, R.drawable.about_en, R.id.btn_en, R.id.btn_ur);
        about.findViewById(R.id.btn_ur).performClick();
        assertAbout(about, R.drawable.about_ur, R.id.btn_ur, R.id.btn_en);
    }

    /**
     * Checks the shown image resource, then that the chosen button has the dark primary background
     * and the other the light one; both backgrounds must be ColorDrawables or the cast fails.
     */
    private static void assertAbout(AboutActivity about, int image, int chosen, int other) {
        ImageView img = about.findViewById(R.id.imgAbout);
        assertEquals(image, shadowOf(img.getDrawable()).getCreatedFromResId());
        int dark = about.getResources().getColor(R.color.colorPrimaryDark);
        int light = about.getResources().getColor(R.color.colorPrimary);
        assertEquals(dark, ((ColorDrawable) about.<Button>findViewById(chosen).getBackground()).getColor());
        assertEquals(light, ((ColorDrawable) about.<Button>findViewById(other).getBackground()).getColor());
    }

    /** Draws frames for a second: the drawer slides in and out while it is drawn. */
    private static void frames(MainActivity main) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance the looper clock by 960 ms, drawing after each step so the
        // drawer animation progresses.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Taps a drawer item; returns the activity it started, if any. */
    private static Intent item(MainActivity main, int id) {
        // Idling after the click lets posted work run before reading the next started activity,
        // which is null when nothing was started.
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String title(Toolbar toolbar) {
        // Throws if the toolbar has no title.
        return toolbar.getTitle().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
