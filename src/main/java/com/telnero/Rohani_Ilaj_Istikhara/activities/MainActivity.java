/*
 * Main screen of the app: a bottom navigation bar swaps fragments into one container, and a
 * right-hand drawer offers further screens and actions. The fragment field records what this
 * activity last loaded; it decides whether the toolbar's option button opens a search screen or
 * toggles the drawer, and how the back key moves between screens. In onCreate, when the device is
 * online, Volley requests fetch the book library and the gallery categories and images, and a
 * periodic background job is scheduled. Book data is written to the server database on a
 * background task. Gallery data is written from the response callbacks.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.firebase.MyFirebaseRemoteConfigService;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.BooksFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.HomeFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.IstekharaFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.MediaCategoryFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.TasbeehFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.UpdatesFragment;
import com.telnero.Rohani_Ilaj_Istikhara.fragments.WazaifFragment;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.OnHeaderName;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;
import com.telnero.Rohani_Ilaj_Istikhara.models.Book;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookletsResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryCategoryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.ImageGalleryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.LatestUpdate;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.AppVersionDailog;
import com.telnero.Rohani_Ilaj_Istikhara.services.AppController;
import com.telnero.Rohani_Ilaj_Istikhara.services.WebServices;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnHeaderName, whose onHeaderTitle sets the toolbar title, and the remote config
 * listener, whose onUpdateNeeded shows the version dialog.
 */
public class MainActivity extends AppCompatActivity implements OnHeaderName, MyFirebaseRemoteConfigService.OnUpdateNeededListener {

    /**
     * Static, so it holds the toolbar of the most recently created MainActivity, not of any
     * particular instance.
     */
    public static Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ImageView imgOption;
    /**
     * The fragment this activity last placed in the container. It is tested with instanceof by the
     * option button and by onBackPressed, so every screen change here must assign it before
     * calling loadFragment.
     */
    private Fragment fragment;
    BottomNavigationView navigation;
    private SwitchCompat allowNotification;
    private ServerDBManager server_db;
    private Gson gson;
    /**
     * Category id passed to the media search screen. It starts at 0 and is changed only through
     * setId.
     */
    int id = 0;
    /**
     * Holds the menu passed to onCreateOptionsMenu.
     */
    private Menu menu;


    GifImageView contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar, navigation bar, drawer and option button are all looked up before home()
        // runs, because home() uses every one of them.
        toolbar = findViewById(R.id.toolbar);
        contact = findViewById(R.id.contact);
        // Loads the asset "animation/contact.gif" into the floating contact view.
        gifAnimation(contact,"contact.gif");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The title is set on the toolbar itself, since the action bar's own title display is
            // turned off just above.
            toolbar.setTitle(getResources().getString(R.string.app_name));
            toolbar.setSubtitle("");
        }

        gson = new Gson();
        server_db = ServerDBManager.getInstance(this);
        // gson and server_db are set before any request starts, because the response callbacks and
        // BookInDatabase use both.
        MediaDownloadManager.init(this);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        drawerLayout = findViewById(R.id.drawerLayout);
        allowNotification = findViewById(R.id.switch_notification);
        imgOption = findViewById(R.id.menu);
        imgOption.setImageResource(R.drawable.menu);
        // One button does two jobs. On the Books, Media and Wazaif screens it shows a search icon
        // and opens SearchWazaifActivity with a type extra naming the screen. On every other
        // screen it opens or closes the drawer.
        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if (fragment instanceof BooksFragment) {
                    Intent intent = new Intent(MainActivity.this, SearchWazaifActivity.class);
                    intent.putExtra("type", "book");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (fragment instanceof MediaCategoryFragment) {
                    Intent intent = new Intent(MainActivity.this, SearchWazaifActivity.class);
                    intent.putExtra("type", "media");
                    // Only the media search also receives the category id, taken from the id
                    // field.
                    intent.putExtra("id", id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (fragment instanceof WazaifFragment) {
                    Intent intent = new Intent(MainActivity.this, SearchWazaifActivity.class);
                    intent.putExtra("type", "Images");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.END);
                    }
                }
            }
        });

        // The switch is set to the stored preference before its listener is attached, so this
        // initial setChecked does not write the preference back.
        if (Preferences.isPushNotificationPermitted(this)) {
            allowNotification.setChecked(true);
        } else {
            allowNotification.setChecked(false);
        }
        allowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setPushNotificationPermission(MainActivity.this, isChecked);
            }
        });

        // Shows the home screen first, then starts the network work, so the UI does not wait for
        // it.
        home();

        try {
            // The three sync steps run only when a connection is present. An exception thrown
            // while starting them is logged, and the activity carries on.
            if (Common.isOnline(MainActivity.this)) {
                requestForBookLibrary();
                fatchGalleryCategory();
                scheduleJob();
            }

        } catch (Exception e) {
            Log.e("HSN", e.getMessage());
        }

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ContactActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });
        // Starts the remote config check. When it finds that an update is needed, it calls
        // onUpdateNeeded on this activity.
        MyFirebaseRemoteConfigService.with(this)
                .onUpdateNeeded(this)
                .check();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        // Keeps the menu reference and inflates no items, so the toolbar shows no options menu
        // entries.
        menu = menus;
        return true;
    }

    /**
     * Reads a GIF from the assets folder under "animation/" and starts it. For example,
     * "contact.gif" resolves to "animation/contact.gif". If the asset cannot be read, the
     * IOException is printed and the view keeps whatever image it had.
     */
    private void gifAnimation(GifImageView gifImageView,String url) {
        try {
            GifDrawable gifDrawable = new GifDrawable(getAssets(),"animation/"+url);
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
            Log.e("GIF",String.valueOf(gifDrawable.getDuration()));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to the home screen. It also re-checks the first tab, because it is called from the
     * back key as well as from the tab bar.
     */
    private void home() {
        toolbar.setTitle(getResources().getString(R.string.app_name));
        homeHightlight();
        fragment = new HomeFragment();
        loadFragment(fragment);
        imgOption.setVisibility(View.VISIBLE);
        imgOption.setImageResource(R.drawable.menu);
    }

    /**
     * Loads the Istikhara screen and checks the Home tab, since the Istikhara screen has no tab of
     * its own.
     */
    private void istekhara() {
        toolbar.setTitle("Istikhara");
        homeHightlight();
        fragment = new IstekharaFragment();
        loadFragment(fragment);
        imgOption.setVisibility(View.VISIBLE);
        imgOption.setImageResource(R.drawable.menu);

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped tab as selected, and false leaves the selection
            // unchanged. Books, Media and Wazaif lock the drawer closed because their option
            // button becomes search. Home and Tasbeeh unlock it and restore the menu icon.
            switch (item.getItemId()) {
                case R.id.home:
                    home();
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    imgOption.setVisibility(View.VISIBLE);
                    toolbar.setTitle(getResources().getString(R.string.app_name));
                    return true;

                case R.id.navigation_book:
                    fragment = new BooksFragment();
                    loadFragment(fragment);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    imgOption.setVisibility(View.VISIBLE);
                    imgOption.setImageResource(R.drawable.baseline_search_white_36);
                    toolbar.setTitle("Books");
                    return true;

                case R.id.navigation_tasbeeh:
                    fragment = new TasbeehFragment();
                    loadFragment(fragment);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    imgOption.setVisibility(View.VISIBLE);
                    imgOption.setImageResource(R.drawable.menu);
                    toolbar.setTitle("Tasbih");
                    return true;

                case R.id.navigation_media:
                    // Media needs a connection. Offline, the current fragment stays and false is
                    // returned, so the tab bar keeps the current tab selected.
                    if (Common.isOnline(MainActivity.this)) {
                        fragment = new MediaCategoryFragment();
                        loadFragment(fragment);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        imgOption.setVisibility(View.VISIBLE);
                        imgOption.setImageResource(R.drawable.baseline_search_white_36);
                        toolbar.setTitle("Media");
                    } else {
                        showToast(getResources().getString(R.string.no_internet));
                        return false;
                    }
                    return true;

                case R.id.navigation_wazaif:
                    fragment = new WazaifFragment();
                    // The drawer is locked before the fragment is loaded here, unlike the other
                    // tabs. The final state is the same either way.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    imgOption.setVisibility(View.VISIBLE);
                    loadFragment(fragment);
                    imgOption.setImageResource(R.drawable.baseline_search_white_36);
                    toolbar.setTitle("Images");
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        redirectFragmnet();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() inside redirectFragmnet still returns the intent
        // that created the activity, not this new one.
        super.onNewIntent(intent);
        redirectFragmnet();
    }


    private void redirectFragmnet() {
        // Reads the optional "fragment" string extra from the activity's intent.
        String fragmentName = getIntent().getStringExtra("fragment");
        if (fragmentName != null) {

        }
    }

    /**
     * Has the public single-View signature that a layout's onClick attribute requires. The clicked
     * view's id picks the action. After any case, an open drawer is closed.
     */
    public void menuPopulate(View v) {
        switch (v.getId()) {
            case R.id.update:
                toolbar.setTitle("Updates");
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                fragment = new UpdatesFragment();
                loadFragment(fragment);
                // The Updates screen has neither search nor drawer, so the option button is hidden
                // and the drawer is locked.
                imgOption.setVisibility(View.GONE);
                break;
            case R.id.contact_menu:
                startActivity(new Intent(getApplicationContext(),ContactActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.favorite_menu:
                startActivity(new Intent(getApplicationContext(),FavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.conect_menu:
                // Like the Media tab, Connect needs a connection. Offline, it only shows the
                // no-internet toast.
                if(Common.isOnline(MainActivity.this))
                    startActivity(new Intent(getApplicationContext(),ConnectActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                else showToast(getResources().getString(R.string.no_internet));
                break;
            case R.id.intro_menu:
                startActivity(new Intent(getApplicationContext(),IntroductionActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.download_menu:
                startActivity(new Intent(getApplicationContext(),DownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.share_menu:
                startShareActivity();
                break;
            case R.id.app_menu:
                startMoreApplicationsActivity();
                break;
            case R.id.review_menu:
                startReviewActivity();
                break;
            case R.id.about_menu:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }


    /**
     * Replaces whatever is in frame_container and records the transaction on the back stack under
     * no name and no tag. commit() runs the change asynchronously, not before this method returns.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * super.onBackPressed() is never called, so the back stack built by loadFragment is never
     * popped here. Back navigation is done by loading fresh fragments instead. The drawer closes
     * first if open. Updates returns to home. Home checks the container fragment's tag and may ask
     * to exit. Any other screen goes home when the tag is null.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (fragment instanceof UpdatesFragment) {
            home();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (fragment instanceof HomeFragment) {
            // When the fragment field is a HomeFragment but the container holds a fragment tagged
            // "WEB_FRAGMENT" or "WEB_ISTEKHARA_FRAGMENT", back returns to home or Istikhara
            // instead of offering to exit.
            if (getCurrentFragmentName() != null) {
                if (getCurrentFragmentName().equals("WEB_FRAGMENT")) {
                    home();
                } else if (getCurrentFragmentName().equals("WEB_ISTEKHARA_FRAGMENT")) {
                    istekhara();
                } else {
                    finishPopup();
                }
            } else {
                finishPopup();
            }
        }  else {
            // A non-null tag other than "MEDIA_FRAGMENT" or "WEB_ISTEKHARA_FRAGMENT" matches no
            // branch, so the back key then does nothing.
            if (getCurrentFragmentName() != null) {
                if (getCurrentFragmentName().equals("MEDIA_FRAGMENT")) {
                    fragment = new MediaCategoryFragment();
                    loadFragment(fragment);
                } else if (getCurrentFragmentName().equals("WEB_ISTEKHARA_FRAGMENT")) {
                    istekhara();
                }
            } else {
                home();
            }
        }
    }

    private void homeHightlight() {
        Menu menuNav = navigation.getMenu();
        // Assumes the Home tab is the first item of the navigation menu.
        MenuItem home = menuNav.getItem(0);
        home.setChecked(true);
    }

    /**
     * Opens the support web page in whatever app handles ACTION_VIEW for it.
     */
    private void startContactActivity() {
        Uri webpage = Uri.parse("https://www.org-site.example/islam/support");
        Intent browser = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(browser);
    }

    private void startMoreApplicationsActivity() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=8340986430788462719");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // With no app able to open the store link, startActivity throws ActivityNotFoundException,
        // and only a toast is shown.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            showToast("unable to find market app");
        }
    }



    private void startShareActivity() {
        String packageName = getPackageName();
        String appName = getResources().getString(R.string.app_name);
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, appName);
            // The shared text holds two lines: a store details link ending in "id=" plus this
            // app's package name, and a fixed App Store link.
            String androidText = appName +" Android App!"+"\n" + "Please visit it on Play Store;"+"\n" + "https://play.google.com/store/apps/details?id=" + packageName;
            String iosText = appName + " IOS App!"+"\n" + "Please visit it on App Store;\n" + "https://apps.apple.com/us/app/online-rohani-ilaj-istikhara/id1537526395";
            intent.putExtra(Intent.EXTRA_TEXT, androidText + "\n"  + iosText);
            // The chooser lets the user pick the target app. Any exception is swallowed, so a
            // failed share gives no feedback.
            startActivity(Intent.createChooser(intent, "Share Application"));
        } catch (Exception e) {

        }
    }

    private void startReviewActivity() {
        String packageName = getPackageName();
        try {
            // Tries the market: scheme first, which opens the store app. If no app handles it, the
            // same details page is opened through the https store address. A failure in that
            // fallback is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }



    private void finishPopup() {
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Exit Confirmation")
                .setMessage("Are you sure you want to exit ?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and every activity below it in the
                        // task that shares its affinity.
                        MainActivity.this.finishAffinity();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only dismisses the dialog, and the current screen stays.
                        dialog.cancel();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    private String getCurrentFragmentName() {
        // Returns the tag of the fragment now in frame_container. Fragments placed by loadFragment
        // carry no tag, so this gives null for them.
        return getSupportFragmentManager().findFragmentById(R.id.frame_container).getTag();
    }

    /**
     * Stores the category id that the option button later passes to the media search screen.
     */
    public void setId(int id) {
        this.id = id;
    }

    private void showToast(String msg) {
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Registers WebServices as a periodic job under the fixed Constants.JOB_ID. Scheduling again
     * with the same id replaces the pending job rather than adding a second one.
     */
    public void scheduleJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(Constants.JOB_ID, new ComponentName(this, WebServices.class));
        // A persisted job survives reboots. The platform allows this only when the app holds the
        // RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        // MIN_PERIOD_MILLIS is fifteen minutes, the shortest period JobScheduler allows for a
        // periodic job.
        builder.setPeriodic(Constants.MIN_PERIOD_MILLIS);
        // The job waits for any network, and it runs whether or not the device is idle or
        // charging.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);
        // schedule returns JobScheduler.RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a value of 0
        // or less means the job was rejected and a toast reports it.
        int result = jobScheduler.schedule(builder.build());
        if (result <= 0) {
            showToast("Book service is not responding");
        }
    }

    @Override
    public void onHeaderTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Called by the remote config check when an update is needed. Shows the version dialog with
     * the given link, version and update data.
     */
    @Override
    public void onUpdateNeeded(String updateUrl, String currentVersion, LatestUpdate latestUpdate) {
        AppVersionDailog appVersionDailog = new AppVersionDailog(this, updateUrl, currentVersion, latestUpdate);
        appVersionDailog.show();
    }


    private void requestForBookLibrary() {
        // The sync_datatime parameter carries the book sync time stored in server_db, and app_id
        // is fixed at 8.
        String url = "https://www.org-site.example/wsbookslibrary/allbooks?app_id=8&sync_datatime=" + server_db.getSyncDateAllBooks();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("HSN", "Project MasterResponse: " + response.toString());
                // The raw JSON is passed on as a string, so parsing and the database writes happen
                // on BookInDatabase's background thread, not in this main-thread callback. A
                // failed request is only logged.
                new BookInDatabase().execute(response.toString());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HSN", "Project Error: " + error.getMessage());

            }
        });

        requestJsonParams(jsonObjectRequest);
    }

    private void fatchGalleryCategory() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.org-site.example/wsimagegallery/app/3/categories", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Data is stored only when status is not 404 and the message equals "SUCESS",
                    // spelled exactly as compared here. A missing message throws inside the try,
                    // and the catch drops it silently with nothing stored.
                    GalleryCategoryResponse galleryCategoryResponse = gson.fromJson(response.toString(), GalleryCategoryResponse.class);
                    if (galleryCategoryResponse.getStatus() != 404) {
                        if (galleryCategoryResponse.getMessage().equals("SUCESS")) {
                            List<AppCategory> appCategories = galleryCategoryResponse.getAppCategories();
                            if (appCategories != null && appCategories.size() > 0) {
                                for (AppCategory appCategory : appCategories) {
                                    // Each category is saved, and one image request is then
                                    // started for it. For example, three categories start three
                                    // further requests, each asking for a page as large as that
                                    // category's count.
                                    server_db.addGalleryCategory(appCategory);
                                    fatchGalleryImages(appCategory.getId(), appCategory.getCount());
                                }
                            }
                        }
                    }

                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestJsonParams(jsonObjectRequest);
    }

    private void fatchGalleryImages(int cat_id, int count) {
        // ps is set to the category's count, so one page is meant to cover the whole category.
        // sync_datatime comes from the image sync time in server_db.
        String url = "https://www.org-site.example/wsimagegallery/category/" + cat_id + "/images_pg?sync_datatime=" + server_db.getSyncDateImages() + "&ps=" + count;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ImageGalleryResponse imageGalleryResponse = gson.fromJson(response.toString(), ImageGalleryResponse.class);
                    if (imageGalleryResponse.getStatus() != 404) {
                        if (imageGalleryResponse.getMessage().equals("SUCESS")) {
                            List<CategoryImage> images = imageGalleryResponse.getCategoryImages();
                            if (images != null && images.size() > 0) {
                                for (CategoryImage image : images)
                                    server_db.addGalleryImage(cat_id, image);
                                Log.e("WAZAIF", "list size " + images.size());
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestJsonParams(jsonObjectRequest);
    }

    private void fatchUpdatesPost() {
        // Fetches the images of fixed gallery category 655 for the local client database.
        String url = "https://www.org-site.example/wsimagegallery/category/655/images";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ImageGalleryResponse imageGalleryResponse = gson.fromJson(response.toString(), ImageGalleryResponse.class);
                    if (imageGalleryResponse.getStatus() != 404) {
                        if (imageGalleryResponse.getMessage().equals("SUCESS")) {
                            List<CategoryImage> images = imageGalleryResponse.getCategoryImages();
                            if (images != null && images.size() > 0) {
                                for (CategoryImage image : images) {
                                    // Stores each image's id, title and URL through
                                    // ClientDBManager and logs the value that addPostImages
                                    // returns.
                                    Log.d("POST", "ROW " + ClientDBManager.getInstance(MainActivity.this.getApplicationContext()).addPostImages(image.getId(), image.getTitle(), image.getImageUrl()));
                                }
                                Log.d("POST", "list size " + images.size());
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestJsonParams(jsonObjectRequest);
    }

    /**
     * Every request goes through here. It gets one attempt with a 50000 ms (50 s) timeout: retry()
     * hands the error on to the error listener. Then the request joins the app-wide queue held by
     * AppController.
     */
    private void requestJsonParams(JsonObjectRequest jsonObjectRequest) {
        // getCurrentRetryCount returns 50000, but retry() throws the error straight back, so no
        // second attempt is ever made.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // The request joins the request queue owned by AppController and is sent from there.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Parses the book library JSON off the main thread, writes every book and then each of its
     * categories, and closes server_db when done.
     */
    private class BookInDatabase extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                // The response string arrives as params[0]. A parse failure, or a book whose
                // category list is null, throws into the catch below. That ends the loop and
                // leaves the books already written in place.
                BookletsResponse bookletsResponse = gson.fromJson(params[0], BookletsResponse.class);
                List<Book> books = bookletsResponse.getBooks();
                if (books != null) {
                    for (int i = 0; i < books.size(); i++) {
                        // Each book is written before its categories, and each category is linked
                        // to the book through the book's id.
                        server_db.bookRespons(books.get(i));
                        for (int j = 0; j < books.get(i).getCatagories().size(); j++)
                            server_db.bookCategoryRespons(books.get(i).getCatagories().get(j), books.get(i).getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground finishes, even when that method caught
            // an exception.
            super.onPostExecute(result);
            Log.d("HNS", "complete response");
            // Closes the server database once the book writes are done.
            server_db.closeDB();
        }
    }
}
