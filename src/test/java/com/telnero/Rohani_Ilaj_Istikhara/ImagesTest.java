/*
 * Exercises the image gallery end to end under Robolectric. Most tests begin with imagesTab, which
 * starts MainActivity, polls until its start-up sync has stored the categories and images in
 * ServerDBManager, and then switches to the Images tab. From there the tests drive the category
 * strip, SearchWazaifActivity with its category filter, ImageGalleryActivity, favourites and row
 * downloads, building each next activity from the Intent its shadow recorded. Background work is
 * awaited with waitFor polls and main-looper work with idle. The order of grantStorage and offline
 * matters: a permission request is checked before the grant, and the no_internet toast only after
 * going offline.
 */
package com.telnero.Rohani_Ilaj_Istikhara;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.activities.DownloadActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.FavoriteActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.ImageGalleryActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.MainActivity;
import com.telnero.Rohani_Ilaj_Istikhara.activities.SearchWazaifActivity;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Thumbnail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagesTest extends AppTestBase {

    @Test
    public void imagesTabShowsFirstCategoryNewestFirstAndSwitchesOnTap() throws Exception {
        MainActivity main = imagesTab();
        assertEquals("Images", MainActivity.toolbar.getTitle().toString());
        // The first category starts active, meaning active() finds colorPrimaryDark as its row
        // background, and its three images are listed in this fixed order.
        RecyclerView strip = main.findViewById(R.id.rcy_gallery_category);
        assertEquals(List.of("Daily Duas", "Healing", "Night Wazaif"), texts(strip, R.id.tv_name));
        assertEquals(List.of(true, false, false), active(strip));
        assertEquals(List.of("Meal Dua", "Travel Dua", "Sunrise Dua"), rowNames(main));

        // Tapping the second category moves the highlight and lists that category's two images;
        // the strip is laid out again before active() reads its children, because the tap rebinds
        // the rows.
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true, false), active(laidOut(strip)));
        assertEquals(List.of("Headache Healing", "Fever Healing"), rowNames(main));

        // A second tap before the strip is laid out again switches too.
        strip.getChildAt(0).performClick();
        // Child 0 and then child 2 are tapped with no layout between them, so the second tap acts
        // on rows bound before the first took effect; the third category must still end up active
        // and list its four images.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, false, true), active(laidOut(strip)));
        assertEquals(4, rowNames(main).size());
    }

    @Test
    public void searchMatchesNamesWithinCheckedCategoriesOrAll() throws Exception {
        MainActivity main = imagesTab();
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        View noData = search.findViewById(R.id.tv_no_data);

        // Nothing checked: every category is searched.
        search(search, "ea");
        // Row order is not fixed here, so the names are sorted before comparing; each of the four
        // contains "ea", and the other stored names do not.
        List<String> found = results(search);
        found.sort(null);
        assertEquals(List.of("Dream Wazifa", "Fever Healing", "Headache Healing", "Meal Dua"), found);
        assertEquals(View.GONE, noData.getVisibility());

        // "Daily Duas" checked: OK searches again within it alone.
        search.findViewById(R.id.drop_search).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView checks = filter.findViewById(R.id.list);
        // The filter dialog lists the same three categories as check boxes, in strip order.
        assertEquals(List.of("Daily Duas", "Healing", "Night Wazaif"), texts(checks, R.id.check));
        ((CheckBox) checks.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        filter.findViewById(R.id.okbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Meal Dua"), results(search));

        // The filter still holds Daily Duas, so "wazifa" finds nothing there, the list empties and
        // tv_no_data is shown.
        search(search, "wazifa");
        assertEquals(List.of(), results(search));
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void searchBeforeAnyCategoryIsStoredFindsNothing() throws Exception {
        // Going offline before MainActivity starts means the search runs with no stored category;
        // it must show tv_no_data rather than fail.
        offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_wazaif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        search(search, "ea");
        assertEquals(List.of(), results(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void filterKeepsACheckedCategoryWhoseRowIsScrolledAway() throws Exception {
        SearchWazaifActivity search = open(imagesTab(), R.id.menu, SearchWazaifActivity.class);
        search(search, "ea");
        search.findViewById(R.id.drop_search).performClick();
        RecyclerView checks = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // A list longer than its cache: a row scrolled away is soon bound to another category.
        checks.setItemViewCacheSize(0);
        checks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        checks.layout(0, 0, 1080, 10);
        checks.getChildAt(0).findViewById(R.id.check).performClick();
        checks.scrollBy(0, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Meal Dua"), results(search));
    }

    @Test
    public void overlappingThumbnailLoadsEachTellTheirOwnListener() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One counter per load, and each listener increments only its own, so waiting for a total
        // of 2 and then expecting [1, 1] proves each load reported to its own listener exactly
        // once.
        int[] told = new int[2];
        Thumbnail.getThumbnail(app, server.baseUrl() + "/images/green.png", new ImageView(app), (id, done) -> told[0]++);
        Thumbnail.getThumbnail(app, server.baseUrl() + "/images/blue.png", new ImageView(app), (id, done) -> told[1]++);
        waitFor("both thumbnails", () -> told[0] + told[1] == 2);
        assertArrayEquals(new int[]{1, 1}, told);
    }

    @Test
    public void viewerLoadsTheImageTogglesFavoriteAndSharesTheCachedFile() throws Exception {
        // Storage is granted before the tap because the viewer otherwise only requests the
        // permission and shows nothing.
        grantStorage();
        MainActivity main = imagesTab();
        RecyclerView rows = laidOut(main.findViewById(R.id.rcy_wazaif));
        // The image tap on the first row, Meal Dua, starts the viewer with an empty "type" extra,
        // which startViewer checks.
        rows.getChildAt(0).findViewById(R.id.update_img).performClick();
        ImageGalleryActivity viewer = startViewer(main, "");
        // The viewer keeps the downloaded image in the app's external Downloads directory under
        // this name, and the share below must point at this same file.
        File cached = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "thumb_green.png");
        assertTrue(cached.exists());

        ImageView fav = viewer.findViewById(R.id.menu_fav);
        // Each click flips the favourite: the icon switches between the star and fav drawables,
        // and FavoriteActivity's gallery list gains or loses Meal Dua to match.
        fav.performClick();
        assertEquals(R.drawable.star, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(List.of("Meal Dua"), favorites(main));
        fav.performClick();
        assertEquals(R.drawable.fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(List.of(), favorites(main));

        viewer.findViewById(R.id.menu_share).performClick();
        assertShareChooser(viewer, "Meal Dua", cached);
    }

    @Test
    public void rowShareOpensTheChooserOnceTheImageIsLoaded() throws Exception {
        grantStorage();
        MainActivity main = imagesTab();
        RecyclerView strip = laidOut(main.findViewById(R.id.rcy_gallery_category));
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After switching to the second category, its second row's share icon starts the viewer
        // with type "share".
        laidOut(main.findViewById(R.id.rcy_wazaif)).getChildAt(1).findViewById(R.id.share_click).performClick();
        ImageGalleryActivity viewer = startViewer(main, "share");
        // The first try, at start, found no cached file yet.
        assertEquals("Please wait... downloading is in progress", ShadowToast.getTextOfLatestToast());
        // The chooser is looked for only after startViewer has waited for the image, by which time
        // the share has found the cached thumb_blue.png.
        assertShareChooser(viewer, "Fever Healing",
                new File(viewer.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "thumb_blue.png"));
    }

    @Test
    public void rowDownloadSavesTheImageListsItInDownloadsAndSaysWhenItExists() throws Exception {
        grantStorage();
        MainActivity main = imagesTab();
        // Deleted first so that this run's download writes the file; the later tap then finds it
        // and reports that it exists.
        File saved = new File(Constants.MEDIA_PATH_THUMBS, "thumb_112.jpg");
        saved.delete();
        ImageView download = laidOut(main.findViewById(R.id.rcy_wazaif)).getChildAt(1).findViewById(R.id.down_click);
        View delete = ((View) download.getParent()).findViewById(R.id.del_click);

        // checkedPerformClick throws if the view is not enabled, so both taps also prove the icon
        // was enabled at that moment.
        shadowOf(download).checkedPerformClick();
        assertEquals("Downloading start", ShadowToast.getTextOfLatestToast());
        // A second tap is refused for two seconds; the delete icon is left alone.
        assertFalse(download.isEnabled());
        assertTrue(delete.isEnabled());
        // Polls until the completion toast appears, since the download finishes off the click.
        waitFor("image saved", () -> "Downloading complete".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
        // The look-up for an earlier row of the image is closed again (a cursor left open leaks).
        assertTrue(ShadowCloseGuard.getErrors().stream()
                .noneMatch(open -> Arrays.toString(open.getStackTrace()).contains("addDownloadImages")));
        // The saved file decodes to the same 64-pixel width that startViewer expects for served
        // images.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        main.findViewById(R.id.download_menu).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        downloads.findViewById(R.id.btn_gallery).performClick();
        // The Downloads gallery tab lists the saved image by its title, Travel Dua, the second row
        // of the first category.
        assertEquals(List.of("Travel Dua"), texts(downloads.findViewById(R.id.fav_rcy), R.id.tvName));

        // Advancing the clock by two seconds ends the refusal, so the second tap is allowed; the
        // file is present, so the app says it exists instead of downloading again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(download).checkedPerformClick();
        assertEquals("Wazaif is exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowDownloadNeedsStorageAndAConnection() throws Exception {
        MainActivity main = imagesTab();
        View download = laidOut(main.findViewById(R.id.rcy_wazaif)).getChildAt(0).findViewById(R.id.down_click);
        // Without storage permission the tap only requests WRITE_EXTERNAL_STORAGE, and no toast
        // means no download was attempted.
        download.performClick();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowToast.getLatestToast());

        grantStorage();
        offline();
        // Granted but offline, the tap stops at the no_internet toast, and nothing is added to
        // Downloads, whose gallery tab then shows tv_no_data.
        download.performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.download_menu).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        downloads.findViewById(R.id.btn_gallery).performClick();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void viewerAsksForStorageFirstAndSaysWhenOffline() throws Exception {
        MainActivity main = imagesTab();
        laidOut(main.findViewById(R.id.rcy_wazaif)).getChildAt(0).findViewById(R.id.update_img).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built without the storage grant, the viewer requests the permission on start and leaves
        // imgDisplay empty.
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        assertNull(((ImageView) viewer.findViewById(R.id.imgDisplay)).getDrawable());

        grantStorage();
        offline();
        // Feeds the result back by hand with request code 1 and PERMISSION_GRANTED (0); offline,
        // the viewer toasts no_internet and still shows no image.
        viewer.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) viewer.findViewById(R.id.imgDisplay)).getDrawable());
    }

    @Test
    public void viewerOpenedWithoutATypeShowsTheImage() throws Exception {
        grantStorage();
        MainActivity main = startMain();
        // With no Intent, and so no type extra, the viewer gets its image from the CategoryImage
        // singleton, which must be set before the viewer is built; it must show the first image of
        // category 11 and keep running.
        CategoryImage.getInstance().setModel(ServerDBManager.getInstance(main).getImageGallery(11).get(0));
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        ImageView image = viewer.findViewById(R.id.imgDisplay);
        waitFor("image shown", () -> image.getDrawable() instanceof BitmapDrawable);
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void searchRowDownloadAsksForStorageAndTheGrantLeavesTheSearchWorking() throws Exception {
        MainActivity main = imagesTab();
        SearchWazaifActivity search = open(main, R.id.menu, SearchWazaifActivity.class);
        search(search, "ea");
        View download = laidOut(search.findViewById(R.id.rcy_search_wazaif)).getChildAt(0).findViewById(R.id.down_click);
        download.performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(search).getLastRequestedPermission();
        grantStorage();
        // The grant is answered with the request's own code and permissions so that the activity's
        // handler runs as it would after a real grant.
        search.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        offline();
        // A second tap, now offline, reaching the no_internet toast shows that the search rows
        // still respond after the permission result.
        download.performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    /** MainActivity after its start sync has stored the gallery, on the Images tab. */
    private static MainActivity imagesTab() throws Exception {
        MainActivity main = startMain();
        ServerDBManager db = ServerDBManager.getInstance(main);
        // Polls until the sync has stored the counts the tests rely on: three categories, two
        // images under 12 and four under 13; without this wait, the tab could open on a partly
        // stored gallery.
        waitFor("gallery stored", () -> db.getCategoryGallery().size() == 3
                && db.getImageGallery(12).size() == 2
                && db.getImageGallery(13).size() == 4);
        main.findViewById(R.id.navigation).findViewById(R.id.navigation_wazaif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The viewer the last tap started, once its image has been loaded and shown. */
    private static ImageGalleryActivity startViewer(Activity from, String type) throws Exception {
        // type is "" for an image tap and "share" for the share icon; the helper then waits for
        // imgDisplay to hold a BitmapDrawable 64 pixels wide before returning.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.imgDisplay);
        waitFor("image shown", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        return viewer;
    }

    private static void assertShareChooser(Activity viewer, String title, File cached) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(title + "\n"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.telnero.Rohani_Ilaj_Istikhara.provider/downloads/" + cached.getName(), uri.toString());
        assertTrue(cached.exists());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The gallery names FavoriteActivity lists, opened from the drawer. */
    private static List<String> favorites(MainActivity main) {
        // Each call builds a new FavoriteActivity, so the list reflects the favourites stored at
        // that moment.
        FavoriteActivity favorites = open(main, R.id.favorite_menu, FavoriteActivity.class);
        favorites.findViewById(R.id.btn_fav_gallery).performClick();
        return texts(favorites.findViewById(R.id.fav_rcy), R.id.tvName);
    }


    private static List<String> results(SearchWazaifActivity search) {
        return texts(search.findViewById(R.id.rcy_search_wazaif), R.id.tv_name);
    }

    private static List<String> rowNames(MainActivity main) {
        return texts(main.findViewById(R.id.rcy_wazaif), R.id.tv_name);
    }

    private static List<Boolean> active(RecyclerView strip) {
        // A strip row counts as active when its background is a ColorDrawable in colorPrimaryDark;
        // a row with another drawable type fails the cast.
        List<Boolean> active = new ArrayList<>();
        int dark = RuntimeEnvironment.getApplication().getColor(R.color.colorPrimaryDark);
        for (int i = 0; i < strip.getChildCount(); i++) {
            active.add(((ColorDrawable) strip.getChildAt(i).getBackground()).getColor() == dark);
        }
        return active;
    }
}
