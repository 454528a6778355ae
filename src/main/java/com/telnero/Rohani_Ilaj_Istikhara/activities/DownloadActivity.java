/*
 * Shows the user's downloaded books, videos and images in one RecyclerView, switched by three tab
 * buttons. Each tab first highlights its button through selectTab, then rebuilds the list with a
 * new layout manager and adapter filled from the local database; the books tab is shown at
 * creation. A book click opens the PDF from one of two folders. A video click plays a local file
 * or streams its URL when online, and gallery clicks do nothing.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.DownloadBookAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.DownloadGalleryAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.DownloadMediaAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DownloadActivity class provides UI workflow to user access for different type of content.
 */

public class DownloadActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Local database that records which books, videos and images were downloaded.
     */
    private ClientDBManager db;
    private Button btnBook, btnMedia, btnGallery;
    private View view1, view2;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        toolbar = new Toolbar("Download Items", DownloadActivity.this);
        toolbar.initializeView();
        db = ClientDBManager.getInstance(DownloadActivity.this);

        recyclerView = findViewById(R.id.fav_rcy);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        btnBook = findViewById(R.id.btn_book);
        btnBook.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                byDefaultSelectedItem();
            }
        });

        btnMedia = findViewById(R.id.btn_media);
        btnMedia.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectTab(DownloadType.VIDEO.getValue());
                populateMedia();
            }
        });

        btnGallery = findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectTab(DownloadType.GALLERY.getValue());
                populateGallery();
            }
        });
        byDefaultSelectedItem();
    }

    /**
     * Takes a DownloadType value and gives the matching button colorPrimaryDark and the other two
     * colorPrimary. A value matching none of the three types leaves all colors unchanged.
     */
    private void selectTab(int i){
        if(i == DownloadType.BOOK.getValue()){
            btnBook.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            btnMedia.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnGallery.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else if(i == DownloadType.VIDEO.getValue()){
            btnBook.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnMedia.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            btnGallery.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else if(i == DownloadType.GALLERY.getValue()){
            btnBook.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnMedia.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnGallery.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

//    Populate all books that the user has downloaded.
    private void populateBooks(){
        recyclerView.setLayoutManager(new LinearLayoutManager(DownloadActivity.this,LinearLayoutManager.VERTICAL,false));
        final List<BookItems> bookItemList = new ArrayList<>();
        // Only book IDs are stored locally; each ID is turned into a full BookItems record with
        // one ServerDBManager lookup.
        List<Integer> book_id_list = db.findDownloadedBook();
        for (Integer id: book_id_list){
            BookItems bookItems = ServerDBManager.getInstance(DownloadActivity.this).findBooksbyId(id);
            bookItemList.add(bookItems);
        }

        // The "no data" view is shown only when the tab has nothing to list, and the same check is
        // repeated in each populate method.
        if(bookItemList.size() > 0){
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        }

        DownloadBookAdapter downloadBookAdapter = new DownloadBookAdapter(DownloadActivity.this, bookItemList, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                // The PDF name is the book's normal name plus ".pdf". MEDIA_PATH_PDF is tried
                // first; otherwise the path points into the app's external Downloads folder
                // without checking it, and openPDF reports a missing file.
                String file_name = bookItemList.get(position).getNameNormal() + ".pdf";
                String path;
                if(SDCardManager.isMediaDownloaded(file_name, Constants.MEDIA_PATH_PDF)){
                    path = SDCardManager.getMediaPath(file_name, Constants.MEDIA_PATH_PDF);
                }else{
                    path = SDCardManager.getMediaPath(file_name, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                }
                openPDF(path);
            }
        });
        recyclerView.setAdapter(downloadBookAdapter);
    }

//    Populate all videos that user have download in list.
    private void populateMedia(){
        recyclerView.setLayoutManager(new LinearLayoutManager(DownloadActivity.this,LinearLayoutManager.VERTICAL,false));
        // Video entries come straight from the local database, with no server lookup as for books.
        final List<DownloadItem> mediaItemsList = db.findDownloadedMedia();

        if(mediaItemsList.size() > 0){
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        }

        DownloadMediaAdapter downloadMedia = new DownloadMediaAdapter(DownloadActivity.this, mediaItemsList, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                DownloadItem media = mediaItemsList.get(position);
                playMediaVideo(media);
            }
        });
        recyclerView.setAdapter(downloadMedia);
    }

    //    Populate all images that user have download in list.
    private void populateGallery(){
        // Images are laid out in a two-column grid, unlike the single-column lists of the other
        // tabs.
        recyclerView.setLayoutManager(new GridLayoutManager(DownloadActivity.this,2));
        final List<GalleryItems> galleryItems = db.findDownloadedGallery();

        if(galleryItems.size() > 0){
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        }

        // Gallery item clicks are accepted but have no effect.
        DownloadGalleryAdapter downloadGalleryAdapter = new DownloadGalleryAdapter(DownloadActivity.this, galleryItems, new onClickListner() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapter(downloadGalleryAdapter);
    }

    private void byDefaultSelectedItem(){
        selectTab(DownloadType.BOOK.getValue());
        populateBooks();
    }

//    Open PDF in the default pdf viewer app
    private void openPDF(String path) {
        // A missing file only produces a toast. An existing one is sent to a viewer app through
        // ACTION_VIEW.
        File file = new File(path);
        if (file.exists()) {
            Intent intent;
            intent = new Intent(android.content.Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(DownloadActivity.this, "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(uri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else{
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // Any failure to launch a viewer is caught, shown as a toast, and logged, so it never
            // reaches the activity.
            try {
                startActivity(intent);
            } catch (Exception e) {
                showToast("File Not Started From SdCard ");
                Log.e("error", e + "");
            }
        } else {
            showToast("File Not Found In SdCard ");
        }
    }

//    Open media in the default media player app, or stream it when not downloaded
    private void playMediaVideo(DownloadItem media){
        // Looks for the video in MEDIA_PATH_MP4 first, then in the app's external Downloads
        // folder, and streams its URL only when neither holds the file.
        if(SDCardManager.isMediaDownloaded(media.getFile_name(), Constants.MEDIA_PATH_MP4)){
            String filePath = SDCardManager.getMediaPath(media.getFile_name(), Constants.MEDIA_PATH_MP4);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The read grant lets the player open the FileProvider content URI built below.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file = new File(filePath);
            Uri uri = FileProvider.getUriForFile(DownloadActivity.this, "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
            intent.setDataAndType(uri, "video/*");
            intent.resolveActivity(getPackageManager());
            // With no installed app able to play it, startActivity throws.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("No app found to play the video");
            }

        }else if(SDCardManager.isMediaDownloaded(media.getFile_name(), getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())){
            String filePath = SDCardManager.getMediaPath(media.getFile_name(), getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file = new File(filePath);
            Uri uri = FileProvider.getUriForFile(DownloadActivity.this, "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
            intent.setDataAndType(uri, "video/*");
            intent.resolveActivity(getPackageManager());
            // With no installed app able to play it, startActivity throws.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("No app found to play the video");
            }
        }else {
            // Streaming needs a connection; offline, only the no-internet toast is shown.
            if(Common.isOnline(DownloadActivity.this)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getFile_url()));
                // setDataAndType sets the same URL again but adds the video/mp4 type, so apps that
                // play MP4 video can take the intent.
                intent.setDataAndType(Uri.parse(media.getFile_url()), "video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("No app found to play the video");
                }
            }else{
                showToast(getString(R.string.no_internet));
            }
        }
    }

    private void showToast(String msg){
        Toast.makeText(DownloadActivity.this,msg, Toast.LENGTH_LONG).show();
    }

}
