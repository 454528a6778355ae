/*
 * Shows one book in a chosen language and lets the user favorite it, share its link, switch
 * language, and download, cancel or open its PDF. onCreate reads the book id, finds the views and
 * sets the listeners. setBookItem then loads the book for the current locale and refreshes the
 * text, language dialog, download label and favorite icon; each language pick changes locale and
 * runs it again. A running download's id is kept in preferences under the book URL, and
 * downloadPDFResala, checkPDFResala, the receiver and downloadComplete all read it to tell whether
 * the book is downloading.
 */
package com.telnero.Rohani_Ilaj_Istikhara.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.LanguageSelectorAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.database.ServerDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.reuseables.Toolbar;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class BookDetailAcivity extends AppCompatActivity {
    private ImageView coverImg, favIcon, shareIcon;
    private Button btnDownload, btnLaguage;
    private TextView tvTitle, tvAuthor, tvPublisher, tvPage;
    private ClientDBManager clientDBManager;
    private ServerDBManager db;
    private BookItems bookItem;
    /**
     * Book id taken from the "book_id" intent extra, or 0 when the extra is absent.
     */
    private int id;
    private RecyclerView language_book_spinner;
    /**
     * Locale code used to look up the book. It starts as "ur" and is replaced by the language
     * dialog's pick.
     */
    private String locale = "ur";
    private Dialog languageDialogForBook;
    /**
     * Display names of the languages this book exists in, refilled by dailogForBook and indexed by
     * the dialog adapter's positions.
     */
    private List<String> lanuageNameForBook;
    private long download_pdf_id;
    private String download_book_pdf_link;
    private String download_book_pdf_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_acivity);
        new Toolbar("Book Detail", this).initializeView();
        // MediaDownloadManager is set up before setBookItem, because checkPDFResala asks it
        // whether a download is running.
        MediaDownloadManager.init(this);
        db = ServerDBManager.getInstance(this);
        clientDBManager = ClientDBManager.getInstance(this);

        id = getIntent().getIntExtra("book_id", 0);

        // init must run first, because setClickListeners and setBookItem both use the views it
        // finds.
        init();
        setClickListeners();
        setBookItem();

        // Completion broadcasts arrive for any download, not only this book's, so the receiver
        // passes on only this book's id. The receiver is unregistered in onDestroy.
        registerReceiver(downloadReciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }


    /**
     * Reloads everything that depends on id and locale, once at start and again after each
     * language pick. The language dialog is rebuilt each time, so lanuageNameForBook and
     * language_book_spinner always belong to the loaded book.
     */
    private void setBookItem() {
        bookItem = db.findBooksbyIdandLocale(id, locale);
        bookPopulate(bookItem);
        dailogForBook();
        checkPDFResala();

        // favorite icon
        if (clientDBManager.isFavBooks(bookItem.getId())) {
            favIcon.setImageResource(R.drawable.star);
        } else {
            favIcon.setImageResource(R.drawable.fav);
        }
    }


    private void init() {
        coverImg = findViewById(R.id.book_cover_img);
        favIcon = findViewById(R.id.fav_img);
        shareIcon = findViewById(R.id.share_img);
        tvTitle = findViewById(R.id.tv_title);
        tvAuthor = findViewById(R.id.tv_author);
        tvPublisher = findViewById(R.id.tv_publisher);
        tvPage = findViewById(R.id.tv_pages);
        btnLaguage = findViewById(R.id.btn_drop_locale);
        btnDownload = findViewById(R.id.btn_download);

    }


    private void bookPopulate(BookItems bookItems) {
        Picasso.with(getApplicationContext())
                .load(bookItems.getBookImage())
                .placeholder(R.drawable.icon)
                .into(coverImg);
        tvTitle.setText(bookItems.getNameNormal());
        tvAuthor.setText("Author : " + bookItems.getWriter());
        tvPublisher.setText("Publisher : " + bookItems.getPublisher());
        tvPage.setText("Pages : " + String.valueOf(bookItems.getPages()));
    }


    private void setClickListeners() {
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows favoriteBook's result: true shows the star, false the plain
                // icon.
                if (clientDBManager.favoriteBook(bookItem.getId(), bookItem.getNameRoman(), bookItem.getLocale())) {
                    favIcon.setImageResource(R.drawable.star);
                } else {
                    favIcon.setImageResource(R.drawable.fav);
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMediaLink();
            }
        });

        btnLaguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is built on each click, so it uses the list from the latest
                // dailogForBook call.
                languageDialogForBook.show();
                LanguageSelectorAdapter languageSelectorAdapter = new LanguageSelectorAdapter(BookDetailAcivity.this, lanuageNameForBook, new onClickListner() {
                    @Override
                    public void onItemClick(int position) {
                        languageDialogForBook.dismiss();
                        // The dialog lists display names. getLanguageWithId maps the picked name
                        // to the locale code that findBooksbyIdandLocale expects.
                        locale = db.getLanguageWithId(lanuageNameForBook.get(position));
                        btnLaguage.setText(lanuageNameForBook.get(position));
                        setBookItem();
                    }
                });
                language_book_spinner.setAdapter(languageSelectorAdapter);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 the download runs at once. From 23 on, write permission is checked
                // at run time; if it is missing it is requested, and onRequestPermissionsResult
                // resumes the download when it is granted.
                if (Build.VERSION.SDK_INT < 23) {
                    downloadPDFResala();
                } else {
                    if (checkPermission()) {
                        downloadPDFResala();
                    } else {
                        requestPermission(); // Code for permission
                    }
                }
            }
        });
    }


    /**
     * Builds a new titleless dialog with a transparent background, holding a vertical list with
     * dividers. Its adapter is attached only when the language button is clicked.
     */
    private void dailogForBook() {
        languageDialogForBook = new Dialog(this);
        lanuageNameForBook = db.getAvailableLanguageForBook(bookItem.getBookId());
        languageDialogForBook.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialogForBook.setContentView(R.layout.language_selection_dialog);
        languageDialogForBook.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        language_book_spinner = languageDialogForBook.findViewById(R.id.language_spinner);
        language_book_spinner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        language_book_spinner.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }


    /**
     * Sets the button label without acting on it. The label is "Cancel" when the id stored under
     * the book URL is still downloading (-1 when none is stored). Otherwise it is "Open" when the
     * PDF exists in Constants.MEDIA_PATH_PDF or the app's external downloads folder, and
     * "Download" if not. The file name is the book's normal name plus ".pdf", the same name
     * downloadPDFResala saves under.
     */
    private void checkPDFResala() {
        String pdfFileName = bookItem.getNameNormal() + ".pdf";

        if (MediaDownloadManager.isMediaDownloading(Preferences.getLongPreference(BookDetailAcivity.this, bookItem.getBookUrl(), -1))) {
            btnDownload.setText("Cancel");
        } else {
            if (SDCardManager.isMediaDownloaded(pdfFileName, Constants.MEDIA_PATH_PDF)) {
                btnDownload.setText("Open");
            } else if (SDCardManager.isMediaDownloaded(pdfFileName, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                btnDownload.setText("Open");
            } else {
                btnDownload.setText("Download");
            }
        }


    }

    /**
     * Acts on the three states checkPDFResala shows. A running download is cancelled, and its
     * preference and download record are removed. An existing file is opened, the MEDIA_PATH_PDF
     * copy taking precedence. Otherwise, when online, a new download is started.
     */
    private void downloadPDFResala() {
        // Pdf Name And Path
        download_book_pdf_link = bookItem.getBookUrl();
        download_book_pdf_name = bookItem.getNameNormal() + ".pdf";
        // New downloads always go to the app's external downloads folder; MEDIA_PATH_PDF is only
        // read from.
        String PDFPath = SDCardManager.getMediaPath(download_book_pdf_name, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());

        if (MediaDownloadManager.isMediaDownloading(Preferences.getLongPreference(BookDetailAcivity.this, download_book_pdf_link, -1))) {
            MediaDownloadManager.cancelDownload(Preferences.getLongPreference(BookDetailAcivity.this, download_book_pdf_link, -1));
            Preferences.unsetLongPreference(BookDetailAcivity.this, download_book_pdf_link);
            ClientDBManager.getInstance(this).deleteDownload(bookItem.getId(), DownloadType.BOOK.getValue());
            btnDownload.setText("Download");
        } else {
            if (SDCardManager.isMediaDownloaded(download_book_pdf_name, Constants.MEDIA_PATH_PDF)) {
                openPDF(SDCardManager.getMediaPath(download_book_pdf_name, Constants.MEDIA_PATH_PDF));
                btnDownload.setText("Open");
            } else if (SDCardManager.isMediaDownloaded(download_book_pdf_name, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                openPDF(PDFPath);
                btnDownload.setText("Open");
            } else {
                if (Common.isOnline(this)) {
                    // start downloading
                    download_pdf_id = MediaDownloadManager.startDownload(download_book_pdf_name, download_book_pdf_link, PDFPath);
                    // Storing the id under the book URL lets checkPDFResala, the receiver and this
                    // method find the download later, including after the activity is recreated.
                    Preferences.setLongPreference(this, download_book_pdf_link, download_pdf_id);
                    // The download record is added when the download starts, so cancellation and
                    // downloadComplete delete it when the download does not succeed.
                    downloadBookInsertion(bookItem, download_book_pdf_name, PDFPath);
                    showToast("Downloading start...");
                    btnDownload.setText("Cancel");
                } else {
                    showToast(getResources().getString(R.string.no_internet));
                }

            }
        }
    }


    // Open Pdf
    private void openPDF(String path) {
        File file = new File(path);
        // A missing file shows a toast instead of launching a viewer.
        if (file.exists()) {

            Intent target = new Intent(Intent.ACTION_VIEW);

            // On newer platform versions a file URI may not be handed to another app, so a
            // FileProvider content URI with a read grant is used. The authority string must match
            // the provider the app declares.
            if (Build.VERSION.SDK_INT > 23) {
                Uri uri = FileProvider.getUriForFile(this,
                        "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
                if (Build.VERSION.SDK_INT >= 24) {
                    target.setData(uri);
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    target.setDataAndType(uri, "application/pdf");
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {
                Uri uri = Uri.fromFile(file);
                target.setDataAndType(uri, "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // When no installed app handles the intent, the exception is caught and reported by
            // toast rather than ending the activity.
            try {
                startActivity(target);
            } catch (Exception e) {
                showToast("File Not Started From SdCard ");
                Log.e("error", "" + e);
            }

        } else {
            showToast("File Not Found In SdCard ");
        }
    }


    /**
     * Records the download locally with the book row's id, locale, cover image, file name and
     * path, the BOOK type, and Common.getDayStamp() as its creation date.
     */
    private void downloadBookInsertion(BookItems bookItem, String file_name, String file_path) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setBook_id(bookItem.getId());
        downloadItem.setLang_code(bookItem.getLocale());
        downloadItem.setFile_name(file_name);
        downloadItem.setFile_image(bookItem.getBookImage());
        downloadItem.setFile_path(file_path);
        downloadItem.setFile_type(DownloadType.BOOK.getValue());
        downloadItem.setCreated_date(Common.getDayStamp());
        ClientDBManager.getInstance(this).addDownload(downloadItem);
    }


    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    // Ask For Permission
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_PERMISSION_CODE:
                // An empty result array means the request was interrupted, and then nothing
                // happens.
                if (grantResults.length > 0) {
                    boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storage) {
                        // On grant, downloadPDFResala runs again from the start, so a file that
                        // has appeared meanwhile is opened instead.
                        downloadPDFResala();
                    } else {
                        showToast("Permission Denied");
                    }
                }
                break;
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Created as a field initializer, so the receiver exists by the time onCreate registers it.
     */
    BroadcastReceiver downloadReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is returned when the extra is missing, and such broadcasts are ignored, as are
            // those of downloads other than the one stored under this book's url.
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (-1 != downloadID && downloadID == Preferences.getLongPreference(BookDetailAcivity.this, bookItem.getBookUrl(), -1)) {
                downloadComplete(downloadID);
            }
        }
    };

    /**
     * Branches on MediaDownloadManager.checkStatus. "status_successful" sets the label to Open.
     * "status_empty" is treated as a cancellation, and any other value as a failure. Both
     * non-success cases delete the download record and reset the label to Download.
     */
    private void downloadComplete(long id) {
        String downloadStatus = MediaDownloadManager.checkStatus(id);
        if (downloadStatus.equals("status_successful")) {
            showToast("Download Complete");
            btnDownload.setText("Open");
        } else {
            if (downloadStatus.equals("status_empty")) {
                showToast("Downloading Cancel");
                btnDownload.setText("Download");
                // a cancelled download is removed from the download list
                ClientDBManager.getInstance(this).deleteDownload(bookItem.getId(), DownloadType.BOOK.getValue());
            } else {
                ClientDBManager.getInstance(this).deleteDownload(bookItem.getId(), DownloadType.BOOK.getValue());
                showToast("Download Failed");
                btnDownload.setText("Download");
            }
        }
        // After any outcome the download's reference is dropped and the preference is cleared, so
        // checkPDFResala stops reporting it as running and the file checks decide the label.
        MediaDownloadManager.removeDownloadRefrence(id);
        // The equality check keeps a newer id stored under the same URL from being removed.
        if (Preferences.getLongPreference(BookDetailAcivity.this, bookItem.getBookUrl(), -1) == id) {
            Preferences.unsetLongPreference(BookDetailAcivity.this, bookItem.getBookUrl());
        }
    }


    /**
     * Shares plain text made of the romanized name, a fixed phrase, a newline and the book URL.
     */
    private void shareMediaLink() {
        Intent download_link_share = new Intent(Intent.ACTION_SEND);
        download_link_share.setType("text/plain");
        download_link_share.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        download_link_share.putExtra(Intent.EXTRA_TEXT, bookItem.getNameRoman() + " " + "An Inspiring" + " Resala of " + "Rohani Ilaj " + " \n" + bookItem.getBookUrl());
        startActivity(download_link_share);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        super.onDestroy();
        unregisterReceiver(downloadReciever);
    }
}
