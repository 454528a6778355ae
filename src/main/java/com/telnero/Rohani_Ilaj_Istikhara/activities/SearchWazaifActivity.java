/*
 * Runs a search screen whose mode comes from the "type" intent extra. "book" searches the local
 * database and shows a two-column grid of books. "Images" searches the local gallery by text and
 * categories. "media" pages results from a remote JSON service into a list. Search() rebuilds the
 * results whenever the keyboard's search action or the filter dialog's OK button fires, reading
 * the categories that the dialog edits. Media pages arrive through fatchProgram, which appends to
 * program_list behind the one MediaAdapter; the scroll listeners share the loading flag and the
 * page counter with it. Tapping a media row plays a local copy or starts a download after a
 * storage-permission check, and a receiver registered in onCreate settles finished downloads
 * against the listed items.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.BookVerticalAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.CustomSearchMenu;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.MediaAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.WazaifAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClick;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppListMediaResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.Program;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;
import com.telnero.Rohani_Ilaj_Istikhara.services.AppController;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * State lives for one search screen: the mode is fixed by the launching intent, while results,
 * selections and paging counters are rebuilt by each call to Search().
 */
public class SearchWazaifActivity extends AppCompatActivity {
    private RecyclerView recyclerViewWazaif;
    private Gson gson;
    private ProgressDialog pDialog;
    ProgressDialog pd;
    private EditText searchText;
    private ImageView filterIcon;
    /**
     * Gallery results, replaced by each gallery search rather than appended to.
     */
    private List<CategoryImage> wazaifItems;
    /**
     * Media results gathered across all fetched pages. The MediaAdapter built in populateList
     * holds this same list object, so the list is cleared and appended in place and never
     * reassigned.
     */
    private List<AppListMediaResponse> program_list;
    List<CategoryResponse> mediaCat;
    private ServerDBManager db;
    /**
     * Categories offered by the filter dialog: media categories, gallery categories, or an empty
     * list in book mode.
     */
    private List<AppCategory> appCategories;
    private MediaAdapter mediaAdapter;
    private long download_video_id;
    private String download_video_name;
    private String download_video_link;
    /**
     * Media item tapped last, kept so that a download can resume once storage permission is
     * granted.
     */
    private AppListMediaResponse program;
    /**
     * Tick state that runs parallel to appCategories: index i belongs to appCategories.get(i). The
     * same array goes to every filter dialog.
     */
    boolean[] categoriesSelected;
    /**
     * Text of the last search, read again by the media scroll listeners when they fetch later
     * pages.
     */
    String text;
    /**
     * Category ids ticked in the filter dialog; starts empty and takes priority over the temp
     * list.
     */
    List<Integer> selectedCategoriesList = new ArrayList<>();
    /**
     * Fallback category ids used when nothing is ticked. It starts with the category named by the
     * "id" extra and is filled with every category when empty.
     */
    List<Integer> selectedCategoriesList_temp = new ArrayList<>();
    private int parentId = 0;
    /**
     * Next page number to request. Each search resets it to 1, and every fetch post-increments it.
     */
    private int page = 1;
    /**
     * Offset added to the page size of 20; it is only ever set to 0, so each request asks for 20
     * items.
     */
    private int lenght = 0;
    // True while a page request is on its way, so scrolling asks for the next page only once.
    private boolean loading = false;
    BookVerticalAdapter verticalAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wazaif);
        program_list = new ArrayList<>();
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);

        new Toolbar("Search", this).initializeView();
        this.db = ServerDBManager.getInstance(this);
        appCategories = new ArrayList<>();

        recyclerViewWazaif = findViewById(R.id.rcy_search_wazaif);
        recyclerViewWazaif.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.gson = new Gson();
        //Dialog
        this.pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        this.pDialog.setCancelable(false);
        this.pDialog.setMessage("Please wait ...");

        searchText = findViewById(R.id.search_text);
        filterIcon = findViewById(R.id.drop_search);
        wazaifItems = new ArrayList<>();
        // Book search has no category filter, so the filter icon is hidden.
        if (getIntent().getStringExtra("type").equals("book")) {
            filterIcon.setVisibility(View.GONE);
        }
        if (getIntent().getStringExtra("type").equals("media")) {
            filterIcon.setVisibility(View.VISIBLE);
            // Media categories come from the shared CategoryResponse model, mapped into
            // AppCategory so the filter dialog can treat media and gallery the same way. The model
            // is null until the Media tab's categories have come; the filter then lists none.
            mediaCat = CategoryResponse.getINSTANCE().getCompleteModel();
            for (int i = 0; mediaCat != null && i < mediaCat.size(); i++) {
                AppCategory cat = new AppCategory();
                cat.setId(mediaCat.get(i).getId());
                cat.setName(mediaCat.get(i).getMediaType());
                appCategories.add(cat);
            }
        }
        // Gallery categories come from the server database manager and replace the empty list.
        if (getIntent().getStringExtra("type").equals("Images")) {
            filterIcon.setVisibility(View.VISIBLE);
            appCategories = db.getCategoryGallery();
        }
        // Example: categories with ids [3, 7, 9] and extra "id" 7 give ticks [false, true, false]
        // and a temp list of [7]. With no "id" extra the default is 0; if no category has id 0,
        // nothing is ticked and the temp list stays empty.
        categoriesSelected = new boolean[appCategories.size()];
        for (int i = 0; i < categoriesSelected.length; i++) {
            if (appCategories.get(i).getId() == getIntent().getIntExtra("id", 0)) {
                categoriesSelected[i] = true;
                selectedCategoriesList_temp.add(appCategories.get(i).getId());
            } else {
                categoriesSelected[i] = false;
            }
        }
        // Only the keyboard's search action runs a search; other editor actions return false and
        // keep their default handling.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search();
                    return true;
                }
                return false;
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog();
            }
        });
        // Attaches the MediaAdapter before any search, so Search() can notify it in every mode.
        populateList();
        // Unregistered in onDestroy, so a download started here is handled even while it plays.
        registerReceiver(downloadReciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Resets the media list and paging, reads the query, then dispatches by mode. Gallery and book
     * searches are local and synchronous. A media search starts the first page request and
     * installs a scroll listener that asks for later pages.
     */
    private void Search() {
        hideKeyboard(SearchWazaifActivity.this);
        program_list.clear();
        mediaAdapter.notifyDataSetChanged();
        page = 1;
        lenght = 0;
        text = searchText.getText().toString();
        if (text.isEmpty()) showToast("Empty search...");
        if (!text.isEmpty()) {
            if (getIntent().getStringExtra("type").equals("Images")) {
                // Example: nothing ticked, the temp list is empty, and the categories are [3, 7];
                // the temp list becomes [3, 7], so the search covers every category.
                if (selectedCategoriesList.size() != 0) {
                    searchResultGallery(text, selectedCategoriesList);
                } else {
                    if (selectedCategoriesList_temp == null || selectedCategoriesList_temp.size() == 0) {
                        selectedCategoriesList_temp.clear();
                        for (int i = 0; i < appCategories.size(); i++) {
                            selectedCategoriesList_temp.add(appCategories.get(i).getId());
                        }
                    }
                    searchResultGallery(text, selectedCategoriesList_temp);
                }
            } else if (getIntent().getStringExtra("type").equals("book")) {
                // Book search ignores the category selections altogether.
                searchResultBook(text);
            } else if (getIntent().getStringExtra("type").equals("media")) {
                // Each search adds its own scroll listener; those of earlier searches go first.
                recyclerViewWazaif.clearOnScrollListeners();
                if (selectedCategoriesList.size() != 0) {
                    // Fetches once the last visible row is within 5 of the end. Example: 20 rows
                    // with row 15 visible gives 15 + 5 >= 20, so page 2 is requested; loading
                    // stays true until that response, which blocks repeat requests while scrolling
                    // continues.
                    recyclerViewWazaif.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                            int totalItemCount = recyclerView.getAdapter().getItemCount();
                            int lastVisible = layoutManager.findLastVisibleItemPosition();
                            boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                            if (totalItemCount > 0 && endHasBeenReached && !loading && selectedCategoriesList.size() > 0) {
                                fatchProgram(getUrlProgram(page++, lenght + 20, selectedCategoriesList, text));
                            }
                        }
                    });
                    // page++ sends page 1 and leaves 2 for the scroll listener.
                    fatchProgram(getUrlProgram(page++, lenght + 20, selectedCategoriesList, text));
                } else {
                    recyclerViewWazaif.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                            int totalItemCount = recyclerView.getAdapter().getItemCount();
                            int lastVisible = layoutManager.findLastVisibleItemPosition();
                            boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                            // This listener checks and fetches with the temp list.
                            if (totalItemCount > 0 && endHasBeenReached && !loading && selectedCategoriesList_temp.size() > 0) {
                                fatchProgram(getUrlProgram(page++, lenght + 20, selectedCategoriesList_temp, text));
                            }
                        }
                    });
                    // Same fallback as in gallery mode: an empty temp list grows to every category
                    // id before the first request.
                    if (selectedCategoriesList_temp == null || selectedCategoriesList_temp.size() == 0) {
                        selectedCategoriesList_temp.clear();
                        for (int i = 0; i < appCategories.size(); i++) {
                            selectedCategoriesList_temp.add(appCategories.get(i).getId());
                        }
                    }
                    fatchProgram(getUrlProgram(page++, lenght + 20, selectedCategoriesList_temp, text));
                }
            }
        } else {
            showToast("Empty search...");
        }
    }

    /**
     * Replaces the list's layout with a two-column grid and shows the matching books. When nothing
     * matches, an adapter over an empty list with a no-op click clears the old rows and the
     * no-data label is shown.
     */
    private void searchResultBook(String text) {
        recyclerViewWazaif.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        final List<BookItems> bookItemListVertical = db.findAllBooks(text);
        if (bookItemListVertical.size() != 0) {
            verticalAdapter = new BookVerticalAdapter(getApplicationContext(), bookItemListVertical, new onClickListner() {
                @Override
                public void onItemClick(int position) {
                    // A tapped grid cell opens the detail screen for that book's id.
                    bookDetailActivity(bookItemListVertical.get(position).getBookId());
                }
            });
            recyclerViewWazaif.setAdapter(verticalAdapter);
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        } else {
            bookItemListVertical.clear();
            verticalAdapter = new BookVerticalAdapter(getApplicationContext(), bookItemListVertical, new onClickListner() {
                @Override
                public void onItemClick(int position) {

                }
            });
            recyclerViewWazaif.setAdapter(verticalAdapter);
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one page of media results. loading is set before the request is queued, and both
     * the success and the error paths clear it, so a scroll listener can request the next page.
     */
    private void fatchProgram(String url) {
        loading = true;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        try {
                            // A missing status or message field throws JSONException, which the
                            // catch below reports as "UNSUCESS".
                            int status = response.getInt("status");
                            String message = response.getString("message");
                            // A 404 status ends this page quietly, leaving the list and the
                            // no-data label as they were.
                            if (status == 404) {
                                hideDialog();
                                return;
                            }
                            // Only the exact message "SUCESS" counts as success; the whole
                            // response is then mapped by Gson onto Program to reach its item list.
                            if (message.equals("SUCESS")) {
                                List<AppListMediaResponse> pageItems = gson.fromJson(response.toString(), Program.class).getAppListMediaResponses();
                                if (pageItems.size() > 0) {
                                    program_list.addAll(pageItems);
                                    mediaAdapter.notifyDataSetChanged();
                                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                                } else {
                                    // An empty page after earlier pages marks the end of the
                                    // results and changes nothing. Only an empty first page shows
                                    // the no-data label.
                                    if (program_list.size() == 0) {
                                        //list is empty
                                        mediaAdapter.notifyDataSetChanged();
                                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                    }
                                }
                                Log.e("PROGRAM", "list size " + pageItems.size());
                            } else {
                                showToast("UNSUCESS");
                            }
                            hideDialog();
                        } catch (Exception ex) {
                            showToast("UNSUCESS");
                            hideDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                showToast(error.toString());
                hideDialog();
            }
        });
        // One attempt with a fixed 50-second timeout (50000 ms): retry() hands the error on to the
        // error listener, which shows it as a toast.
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
        // Volley runs the request on its own threads and calls these listeners back on the main
        // thread, so they can touch views and the adapter directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds the MediaAdapter over program_list; since onCreate calls this while the list is still
     * empty, the adapter always gets built. A tap remembers the item, starts the download-or-play
     * flow, and publishes the whole list and the chosen item to the AppListMediaResponse
     * singleton.
     */
    private void populateList() {
        if (program_list.size() == 0) {
            recyclerViewWazaif.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            mediaAdapter = new MediaAdapter(getApplicationContext(), program_list, new onClickListner() {
                @Override
                public void onItemClick(int position) {
                    program = program_list.get(position);
                    downloadChannel();
                    AppListMediaResponse.getInstance().setCompleteModel(program_list);
                    AppListMediaResponse.getInstance().setModel(program);
                }
            });
            recyclerViewWazaif.setHasFixedSize(false);
            recyclerViewWazaif.setNestedScrollingEnabled(false);
            recyclerViewWazaif.setItemAnimator(new DefaultItemAnimator());
        }
        recyclerViewWazaif.setAdapter(mediaAdapter);
    }

    /**
     * Builds the page request URL from the page number, the page size, the category ids and the
     * optional search text.
     */
    private String getUrlProgram(int pg, int size, List<Integer> cat_ids, String name) {
        String query = "";
        String cat_id = "";
        // A null, empty or single-space name adds no search parameter. Otherwise URLEncoder
        // form-encodes the name, so "surah yaseen" becomes "surah+yaseen".
        if (name != null && !name.equals("") && !name.equals(" ")) {
            try {
                query = "&search=" + URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch does not run
                // in practice.
                e.printStackTrace();
            }
        }
        for (Integer i : cat_ids) {
            cat_id += i + ",";
        }
        // Worked example: pg=1, size=20, name "dua", cat_ids [3, 7] gives
        // "...?pn=1&ps=20&search=dua&catids=3,7". The substring drops the trailing comma left by
        // the loop; no category gives an empty catids.
        return "https://media.example/medialibraryservice/appcategory/16?pn=" + pg + "&ps=" + size + query + "&catids=" + (cat_id.isEmpty() ? "" : cat_id.substring(0, cat_id.length() - 1));
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only a showing dialog, so it can be called from every response path and from
     * onDestroy.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.hideDialog();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch absorbs it.
            unregisterReceiver(downloadReciever);
        } catch (Exception e) {

        }
    }

    /**
     * Below API 23, permissions are granted at install, so the download goes ahead directly. Newer
     * versions check WRITE_EXTERNAL_STORAGE first; if it is missing, the request's answer resumes
     * the download in onRequestPermissionsResult.
     */
    private void downloadChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloadMedia(program);
        } else {
            boolean isGranted = checkPermission();
            if (isGranted) {
                downloadMedia(program);
            } else {
                requestPermission();
            }
        }
    }

    /**
     * Checks run in this order: a download already running for this URL, then a copy under
     * Constants.MEDIA_PATH_MP4, then a copy in the app's Downloads directory, and only then a new
     * download if the device is online. The file name is the item's roman name plus ".mp4".
     */
    private void downloadMedia(AppListMediaResponse program) {
        download_video_link = program.getMediaUrl();
        download_video_name = program.getNameInRoman() + ".mp4";
        String mediaFilePath = SDCardManager.getMediaPath(download_video_name, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        // The DownloadManager id is stored in preferences under the media URL; -1 means no
        // download has been recorded for it.
        if (MediaDownloadManager.isMediaDownloading(Preferences.getLongPreference(this, download_video_link, -1))) {
            showToast("Downloading is in progress");
        } else if (SDCardManager.isMediaDownloaded(download_video_name, Constants.MEDIA_PATH_MP4)) {
            playMediaVideo(program);
        } else if (SDCardManager.isMediaDownloaded(download_video_name, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
            playMediaVideo(program);
        } else {
            if (Common.isOnline(this)) {
                // The id saved under the URL lets later taps and downloadComplete find this
                // download. The database row is written at the start, and downloadComplete deletes
                // it if the download is cancelled or fails.
                download_video_id = MediaDownloadManager.startDownload(download_video_name, download_video_link, mediaFilePath);
                Preferences.setLongPreference(this, download_video_link, download_video_id);
                downloadMediaInsertion(program, download_video_name, mediaFilePath);
                showToast("Downloading start...");
            } else {
                showToast(getResources().getString(R.string.no_internet));
            }
        }
    }


    /**
     * Records a started video download in the client database. The media id goes into the book-id
     * field, which is the id that downloadComplete later passes to deleteDownload along with the
     * VIDEO type.
     */
    private void downloadMediaInsertion(AppListMediaResponse media, String download_video_name, String mediaFilePath) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setBook_id(media.getId());
        downloadItem.setFile_name(download_video_name);
        downloadItem.setFile_image(media.getThumbnailUrl());
        downloadItem.setFile_path(mediaFilePath);
        downloadItem.setFile_url(media.getMediaUrl());
        downloadItem.setFile_size(media.getFileSize());
        downloadItem.setFile_duation(media.getDuration());
        downloadItem.setFile_type(DownloadType.VIDEO.getValue());
        downloadItem.setCreated_date(Common.getDayStamp());
        ClientDBManager.getInstance(this).addDownload(downloadItem);
    }

    private void playMediaVideo(AppListMediaResponse media) {
        // A file under Constants.MEDIA_PATH_MP4, else in the app's Downloads directory (where
        // downloadMedia puts it), is opened locally; otherwise the video streams, or the
        // no-internet toast shows.
        String folder = SDCardManager.isMediaDownloaded(media.getNameInRoman() + ".mp4", Constants.MEDIA_PATH_MP4) ? Constants.MEDIA_PATH_MP4 : getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (SDCardManager.isMediaDownloaded(media.getNameInRoman() + ".mp4", folder)) {
            Intent video = new Intent();
            video.setAction(android.content.Intent.ACTION_VIEW);
            // Lets the chosen viewer read the content URI; the authority string must match the
            // FileProvider declared in the manifest, or getUriForFile throws.
            video.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri videoPath = FileProvider.getUriForFile(this, "com.telnero.Rohani_Ilaj_Istikhara.provider", new File(SDCardManager.getMediaPath(media.getNameInRoman() + ".mp4", folder)));
            video.setDataAndType(videoPath, "video/*");
            video.resolveActivity(getPackageManager());
            startActivity(video);
        } else if (Common.isOnline(this)) {
            //not downloaded, but online: stream it
            Intent video = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(media.getMediaUrl()));
            video.setDataAndType(Uri.parse(media.getMediaUrl()), "video/mp4");
            startActivity(video);
        } else {
            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * The request code is matched in onRequestPermissionsResult to tell this request apart from
     * others.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constants.REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writePermission) {
                    // Resumes the download for the item stored when it was tapped. A gallery row's
                    // request (Images mode) has no such item: its user taps again.
                    if (program != null) downloadMedia(program);
                } else {
                    showToast("Permission Denied");
                }
            }
        }
    }


    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles a finished system download. The item that owns it is found by comparing each listed
     * item's stored id with downloadId; a cancel or a failure removes the database row written
     * when the download started. Afterwards the download reference and the stored id are cleared,
     * so the next tap on that item is no longer treated as a download in progress.
     */
    private void downloadComplete(long downloadId) {
        // The listed item whose download this is; downloads that no item here owns are ignored.
        AppListMediaResponse program = null;
        for (AppListMediaResponse item : program_list) {
            if (Preferences.getLongPreference(this, item.getMediaUrl(), -1) == downloadId) {
                program = item;
            }
        }
        if (program == null) {
            return;
        }
        // checkStatus returns a status string: "status_successful" means the file arrived,
        // "status_empty" is reported as a cancel, and any other value as a failure.
        String status = MediaDownloadManager.checkStatus(downloadId);
        if (status.equals("status_successful")) {
            showToast("Download Complete");
        } else if (status.equals("status_empty")) {
            showToast("Downloading cancel");
            //remove from database
            ClientDBManager.getInstance(this).deleteDownload(program.getId(), DownloadType.VIDEO.getValue());
        } else {
            //remove from database
            ClientDBManager.getInstance(this).deleteDownload(program.getId(), DownloadType.VIDEO.getValue());
            showToast("Download Failed");
        }
        MediaDownloadManager.removeDownloadRefrence(downloadId);
        if (Preferences.getLongPreference(this, program.getMediaUrl(), -1) == downloadId) {
            Preferences.unsetLongPreference(this, program.getMediaUrl());
        }
        // Redraws the media rows so that they show the changed download state.
        mediaAdapter.notifyDataSetChanged();
    }


    /**
     * Receives the notification from {@link DownloadManager} when a download is finished.
     */
    BroadcastReceiver downloadReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing download id comes back as the default -1 and is ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (-1 != downloadId) {
                downloadComplete(downloadId);
            }
        }
    };

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Hides the keyboard through the focused EditText's window token. With no such focus it sets
     * the window's soft input mode to always hidden, which stays in effect for that window
     * afterwards.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }


    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running detail screen forward instead of creating a
     * second one.
     */
    private void bookDetailActivity(int book_id) {
        Intent intent = new Intent(getApplicationContext(), BookDetailAcivity.class);
        intent.putExtra("book_id", book_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    WazaifAdapter mAdapter;

    /**
     * Runs the gallery query over the given category ids and shows the rows in the list's current
     * layout, with a no-op click. When nothing matches, an empty adapter replaces the old rows and
     * the no-data label is shown.
     */
    private void searchResultGallery(String text, List<Integer> selectedCategoriesList) {
        wazaifItems = db.searchImageGallery(text, selectedCategoriesList);
        if (wazaifItems.size() != 0) {
            mAdapter = new WazaifAdapter(this, wazaifItems, new onClickListner() {
                @Override
                public void onItemClick(int position) {

                }
            });
            recyclerViewWazaif.setAdapter(mAdapter);
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        } else {
            wazaifItems.clear();
            mAdapter = new WazaifAdapter(this, wazaifItems, new onClickListner() {
                @Override
                public void onItemClick(int position) {

                }
            });
            recyclerViewWazaif.setAdapter(mAdapter);
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a category checklist over appCategories and categoriesSelected. Each tick or untick
     * updates selectedCategoriesList at once, so Cancel only closes the dialog and keeps the
     * changes, while OK closes it and runs Search() with the current selection.
     */
    private void filterDialog() {
        final Dialog searchdialog = new Dialog(SearchWazaifActivity.this);
        searchdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after the content is set.
        searchdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchdialog.setContentView(R.layout.search_cat_custom_dialog);
        RecyclerView recyclerView = searchdialog.findViewById(R.id.list);
        Button okbtn = searchdialog.findViewById(R.id.okbtn);
        Button cancelbtn = searchdialog.findViewById(R.id.cancelbtn);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        searchdialog.show();
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchdialog.dismiss();
                Search();
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchdialog.dismiss();
            }
        });
        recyclerView.setAdapter(new CustomSearchMenu(SearchWazaifActivity.this, appCategories, categoriesSelected, new onClick() {
            @Override
            public void onDownloadComplete(int categoryId, boolean checked) {
                // checked true adds the value, and false removes only its first occurrence. The
                // Integer is unboxed before the == comparison, so values are compared, not
                // references.
                if (!checked) {
                    // Example: the list [3, 7, 3] with 3 unticked becomes [7, 3].
                    for (int i = 0; i < selectedCategoriesList.size(); i++) {
                        if (selectedCategoriesList.get(i) == categoryId) {
                            selectedCategoriesList.remove(i);
                            break;
                        }
                    }
                } else {
                    selectedCategoriesList.add(categoryId);
                }
            }
        }));
    }
}
