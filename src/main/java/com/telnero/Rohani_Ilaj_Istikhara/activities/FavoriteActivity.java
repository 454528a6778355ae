/*
 * Shows the user's saved favorites in one RecyclerView that switches between three tabs: books,
 * media and gallery images. Each tab button first recolors the tabs through selectTab, then
 * refills the list from the client database. The book tab is shown on start and again when its
 * button is tapped. Tapping a media row stores the item in program and runs the download path: a
 * storage permission check, then one of playing a saved file, starting a DownloadManager download
 * whose id is kept in preferences under the media url, or a toast. A download-complete receiver
 * matches finished ids back to a favorite video, reports the outcome and redraws the media rows.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.FavoriteBookAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.FavoriteGalleryAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.FavoriteMediaAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.enums.FavoriteType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button btnFavBook, btnFavMedia, btnFavGallery;
    private ClientDBManager db;
    private RecyclerView recyclerView;
    private View view1, view2;
    /**
     * Kept as a field so downloadComplete can redraw the media rows; it stays null until the media
     * tab has been opened once.
     */
    private  FavoriteMediaAdapter favAdapter;
    /**
     * The media item last tapped in the media tab; downloadChannel and onRequestPermissionsResult
     * both act on it.
     */
    private MediaItems program;
    /**
     * Set by downloadMedia for the item it is handling; the id is also written to preferences,
     * keyed by the url, where the receiver looks it up.
     */
    private long download_video_id;
    private String download_video_link;
    private String download_video_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        toolbar = new Toolbar("Favorites", this);
        toolbar.initializeView();

        // One shared client database instance serves favorites lookups and download records
        // throughout the activity.
        db = ClientDBManager.getInstance(FavoriteActivity.this);
        recyclerView = findViewById(R.id.fav_rcy);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        btnFavBook = findViewById(R.id.btn_fav_book);
        btnFavBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the start-up path, so returning to the book tab gives exactly the first
                // screen.
                byDefaultSelectedItem();
            }
        });

        btnFavMedia = findViewById(R.id.btn_fav_media);
        btnFavMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(FavoriteType.MEDIA.getValue());
                populateMedia();
            }
        });

        btnFavGallery = findViewById(R.id.btn_fav_gallery);
        btnFavGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(FavoriteType.GALLERY.getValue());
                populateGallery();
            }
        });

        byDefaultSelectedItem();
        // The receiver stays registered for download-complete broadcasts. It is unregistered when
        // a book detail opens (and registered again in onRestart) and in onDestroy, so each
        // unregister call is wrapped in try/catch because unregistering twice throws.
        registerReceiver(downloadReciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }


    /**
     * The client database holds only favorite book ids. Each id is looked up in the server
     * database to build the full BookItems, in the order findFavBooks returns them.
     */
    private void populateBooks(){
        recyclerView.setLayoutManager(new LinearLayoutManager(FavoriteActivity.this, RecyclerView.VERTICAL, false));
        List<BookItems> bookItemList = new ArrayList<>();
        for (Integer bookID : db.findFavBooks()){
            bookItemList.add(ServerDBManager.getInstance(FavoriteActivity.this).findBooksbyId(bookID));
        }
        // tv_no_data is shared by all three tabs, so each populate method sets it both ways;
        // otherwise a message left by an empty tab would stay visible over a filled one.
        if (bookItemList.size() > 0)
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        else
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);

        // The adapter's position indexes bookItemList as captured here, so the adapter and the
        // click must work on the same list.
        FavoriteBookAdapter adapter = new FavoriteBookAdapter(FavoriteActivity.this, bookItemList, new onClickListner() {
            @Override
            public void onItemClick(int postion) {
                bookDetailActivity(bookItemList.get(postion).getBookId());
            }
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Opens the detail screen for one book, passed as the book_id extra. REORDER_TO_FRONT brings
     * an existing detail activity forward instead of stacking a new one.
     */
    private void bookDetailActivity(int bookId){
        Intent bookDetailActiity = new Intent(FavoriteActivity.this, BookDetailAcivity.class);
        try {
            // Unregistering here means a download finishing while the detail screen is open is
            // handled by this activity only after it returns (onRestart).
            unregisterReceiver(downloadReciever);
        }
        catch (Exception ex){}
        bookDetailActiity.putExtra("book_id", bookId);
        bookDetailActiity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(bookDetailActiity);
    }

    /**
     * Rows come straight from the client database. The adapter is kept in favAdapter for later
     * redraws, and each tap hands its item to the download path.
     */
    private void populateMedia(){
        recyclerView.setLayoutManager(new LinearLayoutManager(FavoriteActivity.this, RecyclerView.VERTICAL, false));
        final List<MediaItems> mediaItemsList = db.findFavMedia();
        if (mediaItemsList.size() > 0)
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        else
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);

        favAdapter = new FavoriteMediaAdapter(FavoriteActivity.this, mediaItemsList, new onClickListner() {
            @Override
            public void onItemClick(int pos) {
                // The tapped item goes into program because the permission callback reads it
                // after this click returns.
                program = mediaItemsList.get(pos);
                downloadChannel();
            }
        });
        recyclerView.setAdapter(favAdapter);
    }

    /**
     * Fills a two-column grid of favorite images; tapping an image does nothing on this screen.
     */
    private void populateGallery(){
        recyclerView.setLayoutManager(new GridLayoutManager(FavoriteActivity.this, 2));
        List<GalleryItems> list = db.findFavGallery();
        if (list.size() > 0)
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        else
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);


        FavoriteGalleryAdapter adapter = new FavoriteGalleryAdapter(FavoriteActivity.this, list, new onClickListner() {
            @Override
            public void onItemClick(int postion) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Colors the chosen tab colorPrimaryDark and the other two colorPrimary. view2 shows only for
     * books, view1 only for gallery, and both are hidden for media. A type matching none of the
     * three changes nothing.
     */
    private void selectTab(int type){
        if (type == FavoriteType.BOOK.getValue()){
            btnFavBook.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            btnFavMedia.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnFavGallery.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }
        else if(type == FavoriteType.MEDIA.getValue()){
            btnFavBook.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnFavMedia.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            btnFavGallery.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        else if (type == FavoriteType.GALLERY.getValue()){
            btnFavBook.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnFavMedia.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnFavGallery.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }
    }

    private void byDefaultSelectedItem(){
        selectTab(FavoriteType.BOOK.getValue());
        populateBooks();
    }


    /**
     * Before Android M (API 23) permissions are granted at install, so the download goes ahead at
     * once. From M on, a missing permission is requested, and the flow resumes in
     * onRequestPermissionsResult with the same program.
     */
    private void downloadChannel() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloadMedia(program);
        }
        else {
            if(checkPermission()) {
                downloadMedia(program);
            }
            else
                requestPermission();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Ignores other request codes and an empty result array, which Android delivers when the
        // request is interrupted.
        if (requestCode != Constants.REQUEST_PERMISSION_CODE || grantResults.length <= 0) return;

        // Only the first result is read because a single permission is requested.
        boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (StoragePermission) {
            downloadMedia(program);
        } else {
            showToast("Permission Denied");
        }

    }
    /**
     * True only when write access to external storage is already granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED; 
    }

   /**
    * Every download-complete broadcast reaches this receiver. A missing id extra reads as -1 and
    * is skipped, and downloadComplete then keeps only ids tied to a favorite video.
    */
   BroadcastReceiver downloadReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (-1 != id) {
                downloadComplete(id);
            }
        }
    };

    /**
     * Acts only for the favorite video whose url holds this download id. Every status other than
     * status_successful deletes its download record, both on cancel (status_empty) and on failure.
     */
    private void downloadComplete(long id) {
        // Scans every favorite video for the one whose url maps to this id. For example, if A's
        // url stores 42 and the broadcast carries 42, media becomes A; if several match, the last
        // one wins.
        MediaItems media = null;
        for (MediaItems item : db.findFavMedia())
            if (Preferences.getLongPreference(FavoriteActivity.this, item.getUrl(), -1L) == id)
                media = item;
        if (media == null) return;
        // A status other than "status_successful" means the file is unusable, so its download
        // record is removed.
        String statusCode = MediaDownloadManager.checkStatus(id);
        if (statusCode.equals("status_successful"))
            showToast("Download Complete");
        else {
            if (statusCode.equals("status_empty")) {
                showToast("Downloading cancel");
                ClientDBManager.getInstance(FavoriteActivity.this).deleteDownload(
                        media.getMediaId(),
                        DownloadType.VIDEO.getValue()
                );
            } else {
                ClientDBManager.getInstance(FavoriteActivity.this).deleteDownload(
                        media.getMediaId(),
                        DownloadType.VIDEO.getValue()
                );
                showToast("Download Failed");
            }
        }
        // The stored id for media's url is cleared only when it equals this id, so a newer
        // download of the same url keeps its entry.
        MediaDownloadManager.removeDownloadRefrence(id);
        long downloadId = Preferences.getLongPreference(
                FavoriteActivity.this,
                media.getUrl(),
                -1L
        );
        if (downloadId == id)
            Preferences.unsetLongPreference(FavoriteActivity.this, media.getUrl());

        // Redraws the rows, when the media tab has been shown, so they reflect the finished or
        // removed download.
        if (favAdapter != null)
            favAdapter.notifyDataSetChanged();
    }

    /**
     * The checks run in a fixed order. A download already running for this url, whose id is read
     * from preferences with -1 meaning none, only shows a toast. Otherwise a finished file in the
     * app's external Downloads folder is played. Otherwise, when online, a new download starts.
     * Testing the running case first means a tap during a download never starts a second one for
     * the same url.
     */
    private void downloadMedia(MediaItems media) {
        download_video_link = media.getUrl();
        // The file is the media name plus ".mp4", so "Dua" becomes "Dua.mp4". The same name is
        // used for the existence check and the destination path.
        download_video_name = media.getName() + ".mp4";

        String destination_video_path = SDCardManager.getMediaPath(download_video_name,  getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        long downloadId = Preferences.getLongPreference(FavoriteActivity.this, download_video_link, -1L);
        if (MediaDownloadManager.isMediaDownloading(downloadId))
            showToast("Downloading is in progress");
        else if (SDCardManager.isMediaDownloaded(download_video_name, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()))
            playMediaVideo(media);
        else if (Common.isOnline(FavoriteActivity.this)) {
            download_video_id = MediaDownloadManager.startDownload(download_video_name, download_video_link, destination_video_path);
            // Keying the id by url is what lets downloadComplete find this item and lets a later
            // tap detect the running download.
            Preferences.setLongPreference(FavoriteActivity.this, download_video_link, download_video_id);
            // The download record is written as soon as the download starts; downloadComplete
            // deletes it again on cancel or failure.
            downloadMediaInsertion(media, download_video_name, destination_video_path);
            showToast("Downloading start...");
        } else {
            showToast(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Plays a saved copy found under Constants.MEDIA_PATH_MP4 through a FileProvider content uri.
     * Otherwise it streams the url when online, or shows the no-internet message.
     */
    private void playMediaVideo(MediaItems media){
        if (SDCardManager.isMediaDownloaded(media.getName() + ".mp4", Constants.MEDIA_PATH_MP4))
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Lets the player app read the content uri served by this app's provider.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the provider the app declares, or getUriForFile
            // throws.
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.telnero.Rohani_Ilaj_Istikhara.provider",
                    new File(SDCardManager.getMediaPath(media.getName() + ".mp4", Constants.MEDIA_PATH_MP4))), "video/*");
            intent.resolveActivity(getPackageManager());
            // With no installed app able to play it, startActivity throws.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("No app found to play the video");
            }
        } else if (Common.isOnline(this))
        {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(media.getUrl())
            );
            // Replaces the data set in the constructor with the same uri plus a video mime type,
            // so video players can match the intent.
            intent.setDataAndType(Uri.parse(media.getUrl()), "video/mp4");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("No app found to play the video");
            }
        } else
            showToast(getString(R.string.no_internet));
    }

    /**
     * Records the download with the media id in the book_id field and type VIDEO. downloadComplete
     * passes that same pair to deleteDownload, so the two must stay in step.
     */
    private void downloadMediaInsertion(MediaItems media, String filename, String destination_video_path){
        DownloadItem download = new DownloadItem();
        download.setBook_id(media.getMediaId());
        download.setFile_name(filename);
        download.setFile_image(media.getThumbnail());
        download.setFile_path(destination_video_path);// Download PATH;
        download.setFile_url(media.getUrl());
        download.setFile_size(media.getSize());
        download.setFile_duation(media.getDuration());
        download.setFile_type(DownloadType.VIDEO.getValue());// Download Type;
        download.setCreated_date(Common.getDayStamp());
        ClientDBManager.getInstance(FavoriteActivity.this).addDownload(download);
    }

    /**
     * Uses the long duration for every message on this screen.
     */
    private void showToast(String message){
        Toast.makeText(FavoriteActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a book detail, which unregistered the receiver. Unregistering first keeps it
        // to one registration when the screen left was another.
        try {
            unregisterReceiver(downloadReciever);
        }
        catch (Exception ex){}
        registerReceiver(downloadReciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReciever);
        }
        catch (Exception ex){}
    }
}
