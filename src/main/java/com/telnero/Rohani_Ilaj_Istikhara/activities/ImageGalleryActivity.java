/*
 * Shows one image, taken from the CategoryImage singleton's model, with favorite and share
 * buttons. On Android M and later it first needs storage write permission; populateImage then
 * shows a locally stored thumbnail or downloads it while a progress view shows. The intent's type
 * extra changes the behavior: "post" hides the favorite button, and "share" opens the share
 * chooser once the image is available, either at once or from the download callback. Sharing sends
 * the stored thumbnail with a text of the title and the app's two store listings. Back goes to
 * MainActivity, starting it first when it is not running.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClick;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Thumbnail;
import com.rey.material.widget.ProgressView;

import java.io.File;

public class ImageGalleryActivity extends AppCompatActivity {

    /**
     * The shared model must be set before this screen opens; every action here reads from it.
     */
    private CategoryImage categoryImage;
    private ImageView imageView;
    private ImageView favoriteIcon, shareIcon;
    private ProgressView pView;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_white_24);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setTitle("Image Gallery");
            toolbar.setSubtitle("");
        }

        pView = findViewById(R.id.pView);
        pView.setVisibility(View.GONE);

        categoryImage = CategoryImage.getInstance().getModel();
        imageView = findViewById(R.id.imgDisplay);
        favoriteIcon = findViewById(R.id.menu_fav);
        shareIcon = findViewById(R.id.menu_share);

        // The null check comes first so equals is never called on a missing extra.
        if (getIntent().getStringExtra("type") != null)
            if (getIntent().getStringExtra("type").equals("post")){
                favoriteIcon.setVisibility(View.GONE);
            }

        // The image is populated here only when permission is already held. After a request,
        // onRequestPermissionsResult populates it on grant, and a denial leaves the image empty.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            populateImage();
        else {
            if(checkPermission()) {
                populateImage();
            }
            else
                requestPermission();
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFavorite();
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is disabled for one second after a tap, so quick repeated taps cannot open
                // several choosers. The Handler re-enables it on the main thread.
                shareIcon.setEnabled(false);
                clickImage();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareIcon.setEnabled(true);
                    }
                }, 1000);
            }
        });
    }

    private void populateImage() {
        try {
            // Image Already downloaded ot not
            Bitmap bitmap = getImage(categoryImage);
            if (bitmap != null){
                imageView.setImageBitmap(bitmap);
            }
            else {
                if (Common.isOnline(getApplicationContext())){
                    downloadImage(); // Downloading With Progress bar;
                } else {
                    showToast(getResources().getString(R.string.no_internet));
                }
            }
            // Type "share" opens the share chooser at once; a missing type extra shows the image
            // alone. Any exception here leaves the screen through onBackPressed.
            if ("share".equals(getIntent().getStringExtra("type")))
                clickImage();
        }
        catch(Exception e) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // When MainActivity is not running, it is started with the exit extra and CLEAR_TOP before
        // this screen finishes, so back never lands outside the app. Otherwise the screen finishes
        // with its shared-element transition.
        if (!Common.isActivityRunning(getApplicationContext(), MainActivity.class)){
            Intent intent = new Intent(ImageGalleryActivity.this, MainActivity.class);
            intent.putExtra("exit", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            super.onBackPressed();
        } else {
            supportFinishAfterTransition();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Ignores other request codes and the empty result array Android delivers when the request
        // is interrupted.
        if (requestCode != Constants.REQUEST_PERMISSION_CODE || grantResults.length <= 0) return;

        boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (StoragePermission) {
            populateImage();
        } else {
            showToast("Permission Denied");
        }

    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED; 
    }

    /**
     * Returns the text after the last '/': "a/b/pic.jpg" gives "pic.jpg", and "x/pic.jpg?v=2"
     * keeps "pic.jpg?v=2". With no slash, lastIndexOf gives -1 and the whole string is returned. A
     * null url throws.
     */
    public static String getFilenameFromUrl(final String url) {
        if(url == null) throw new NullPointerException("URL Connot be null");
        int start = url.lastIndexOf('/');
        return url.substring(start + 1, url.length());
    }

    /**
     * Loads the stored thumbnail of the image from local storage, or null if it is not there;
     * */
    private Bitmap getImage(CategoryImage image){
        Bitmap bitmap = null;
        // The stored name is "thumb_" plus the url's last segment, in Constants.MEDIA_PATH_THUMBS.
        // decodeFile also yields null for a file it cannot decode.
        String filename = "thumb_"+getFilenameFromUrl(image.getImageUrl());
        File file = new File(Constants.MEDIA_PATH_THUMBS, filename);
        if(file.exists()){
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Thumbnail Download from server;
     * */
    private void downloadImage(){
        // Thumbnail.getThumbnail is handed imageView, so it is run through runOnUiThread. Its
        // completion callback opens the share chooser when the type is "share", covering the case
        // where the image was not yet stored.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Thumbnail.getThumbnail(ImageGalleryActivity.this, categoryImage.getImageUrl(), imageView,
                                new onClick() {
                                    @Override
                                    public void onDownloadComplete(int pos, boolean status) {
                                        if ("share".equals(getIntent().getStringExtra("type")))
                                            clickImage();
                                    }
                                });
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                pView.setVisibility(View.GONE);
            }
        }.execute();
    }

    private void showToast(String message){
        Toast.makeText(ImageGalleryActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a GalleryItems from the current image. favoriteGallery returning true shows the star
     * icon, and false shows the fav icon.
     */
    private void doFavorite(){
        GalleryItems item = new GalleryItems();
        item.setImageId(categoryImage.getId());
        item.setName(categoryImage.getTitle());
        item.setUrl(categoryImage.getImageUrl());
        if(ClientDBManager.getInstance(ImageGalleryActivity.this).favoriteGallery(item))
            favoriteIcon.setImageResource(R.drawable.star);
        else favoriteIcon.setImageResource(R.drawable.fav);
    }

    /**
     * A null thumbnail path means nothing is stored yet. When online, that means a download is
     * still under way, so the user is asked to wait.
     */
    private void clickImage(){
        // Thumbnail path;
        String picPath = Thumbnail.getThumbnailPath(getApplicationContext(), categoryImage.getImageUrl());
        if (picPath != null){
            shareImage(picPath, categoryImage.getTitle(), true);
        } else {
            if (Common.isOnline(getApplicationContext()))
                showToast("Please wait... downloading is in progress");
            else
                showToast(getResources().getString(R.string.no_internet));
        }
    }

    private void shareImage(String path, String title, boolean isStored){
        Uri uri;
        if(Build.VERSION.SDK_INT >= 24) {
            File file = new File(path);
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
        }
        else {
            if (isStored)
                uri = Uri.parse("file://" + path);
            else
                uri = Uri.parse(path);
        }

        if(uri != null) {
            String packageName = getPackageName();
            String appName = getResources().getString(R.string.app_name);
            // The shared text is the title, then a store line built from this package's id, then
            // the iOS store line, separated by blank lines.
            String appAndroidName = appName + " Android App!"
                    + "\nPlease visit it on Play Store;\n"
                    + "https://play.google.com/store/apps/details?id="+ packageName;
            String appIOSName = appName + " IOS App!"
                    + "\nPlease visit it on App Store;\n"
                            + "https://apps.apple.com/us/app/online-rohani-ilaj-istikhara/id1537526395";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // Lets the receiving app read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, title+"\n"+appAndroidName+"\n\n"+appIOSName);
            startActivity(Intent.createChooser(intent, title));
        }
    }
}
