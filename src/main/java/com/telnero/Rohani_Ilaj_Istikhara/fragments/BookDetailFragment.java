/*
 * Shows one book's details for the id passed in the arguments and lets the user switch its
 * language, mark it as a favorite, share its link, and download or open its PDF. The book is
 * loaded from ServerDBManager by id and locale, and choosing a language reloads it and rebuilds
 * the language dialog. Download state lives in three places that must stay in step: a preference
 * mapping the book URL to the DownloadManager id, a download row in ClientDBManager, and the PDF
 * file on storage. The download button moves between Download, Cancel and Open from these, and a
 * completion receiver settles the outcome.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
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
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class BookDetailFragment extends Fragment {

    private ServerDBManager db;
    private ClientDBManager clientDBManager;
    /**
     * Display names of the languages this book exists in; positions match the rows in the language
     * dialog's list.
     */
    private List<String> lanuageNameForBook;
    private BookItems bookItem;
    /**
     * Book id from the arguments; together with locale it selects the BookItems row.
     */
    private int id ;
    private Dialog languageDialogForBook;
    private RecyclerView language_book_spinner;

    private Button btnLaguage, btnDownload;
    /**
     * Starts as "ur" and is replaced by the code for the language picked in the dialog, which
     * decides the row that setBookItem loads.
     */
    private String locale = "ur";

    private ImageView coverImg, favIcon, shareIcon;
    private TextView tvTitle, tvAuthor, tvPublisher, tvPage;

    private String download_book_pdf_name, download_book_pdf_link;
    /**
     * Id of the download last started here; the receiver matches against the stored preference,
     * not this field.
     */
    private long download_pdf_id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_book, container, false);

        // The arguments must hold book_id: null arguments make getInt throw, and a missing key
        // yields 0.
        Bundle b = getArguments();
        db = ServerDBManager.getInstance(getActivity());
        clientDBManager = ClientDBManager.getInstance(getActivity());
        id = b.getInt("book_id");

        // init must run first, because setClickListeners and setBookItem both use the views it
        // finds.
        init(view);
        setClickListeners();
        setBookItem();

        // Registered here and unregistered in onDestroy; the receiver gets completion broadcasts
        // for every DownloadManager download and acts only on this book's.
        getActivity().registerReceiver(downloadReciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        return view;
    }



    /**
     * Loads the book for the current id and locale, fills the views, rebuilds the language dialog,
     * sets the download button from stored state and shows the favorite icon. Runs at creation and
     * again after each language choice.
     */
    private void setBookItem() {

        bookItem = db.findBooksbyIdandLocale(id, locale);
        bookPopulate(bookItem);

        dailogForBook();
        checkPDFResala();

        if (clientDBManager.isFavBooks(bookItem.getId())) {
            favIcon.setImageResource(R.drawable.star);
        } else {
            favIcon.setImageResource(R.drawable.fav);
        }
    }

    private void init(View view) {
        coverImg = view.findViewById(R.id.book_cover_img);
        favIcon = view.findViewById(R.id.fav_img);
        shareIcon = view.findViewById(R.id.share_img);

        tvTitle = view.findViewById(R.id.tv_title);
        tvAuthor = view.findViewById(R.id.tv_author);
        tvPublisher = view.findViewById(R.id.tv_publisher);
        tvPage = view.findViewById(R.id.tv_pages);

        btnLaguage = view.findViewById(R.id.btn_drop_locale);
        btnDownload = view.findViewById(R.id.btn_download);
    }

    private void bookPopulate(BookItems bookItem) {
        // Picasso loads the cover asynchronously and shows the app icon until the image arrives.
        Picasso.with(getContext()).load(bookItem.getBookImage())
                .placeholder(R.drawable.icon)
                .into(coverImg);
        tvTitle.setText(bookItem.getNameNormal());
        tvAuthor.setText("Author : " + bookItem.getWriter());
        tvPublisher.setText("Publisher : " + bookItem.getPublisher());
        tvPage.setText("Pages : " + String.valueOf(bookItem.getPages()));
    }

    private void setClickListeners() {
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned flag picks the icon: true shows star, false shows fav, the same
                // rule that setBookItem uses.
                if (clientDBManager.favoriteBook(bookItem.getId(), bookItem.getNameRoman(), bookItem.getLocale())) {
                    favIcon.setImageResource(R.drawable.star);
                } else {
                    favIcon.setImageResource(R.drawable.fav);
                }

            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMediaLink();
            }
        });
        btnLaguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new adapter is set on each open, so the list reflects whatever
                // lanuageNameForBook holds now.
                languageDialogForBook.show();
                LanguageSelectorAdapter selectorAdapter = new LanguageSelectorAdapter(getActivity(), lanuageNameForBook, new onClickListner() {
                    @Override
                    public void onItemClick(int position) {
                        languageDialogForBook.dismiss();
                        // The chosen display name is mapped to a locale code, and setBookItem then
                        // reloads the book in that language and rebuilds this dialog.
                        locale = db.getLanguageWithId(lanuageNameForBook.get(position));
                        btnLaguage.setText(lanuageNameForBook.get(position));
                        setBookItem();
                    }
                });
                language_book_spinner.setAdapter(selectorAdapter);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions start at API 23, so older versions download without asking.
                if (Build.VERSION.SDK_INT < 23) {
                    downloadPDFResala();
                } else {
                    if (checkPermission()) {
                        downloadPDFResala();
                    } else {
                        requestPermission();
                    }
                }
            }
        });
    }

    /**
     * Creates a fresh untitled dialog with a transparent background and a vertical, divided list.
     * It loads the language names by bookItem.getBookId rather than the row id. The list's adapter
     * is attached only when the language button is tapped.
     */
    private void dailogForBook() {
        languageDialogForBook = new Dialog(getActivity());
        lanuageNameForBook = db.getAvailableLanguageForBook(bookItem.getBookId());

        languageDialogForBook.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialogForBook.setContentView(R.layout.language_selection_dialog);
        languageDialogForBook.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        language_book_spinner = languageDialogForBook.findViewById(R.id.language_spinner);

        language_book_spinner.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        language_book_spinner.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Acts on the button's three states in order: cancels a running download, opens an existing
     * file, or starts a new download when online. The file name is the book's normal name plus
     * .pdf, so a title Shifa gives Shifa.pdf under the PDF media path, and the preference key is
     * the book URL.
     */
    private void downloadPDFResala() {
        download_book_pdf_link = bookItem.getBookUrl();
        download_book_pdf_name = bookItem.getNameNormal() + ".pdf";
        String downloadPath = SDCardManager.getMediaPath(download_book_pdf_name, Constants.MEDIA_PATH_PDF);
        long downloadId = Preferences.getLongPreference(getActivity(), download_book_pdf_link, -1);

        if (MediaDownloadManager.isMediaDownloading(downloadId)) {
            showToast("Downloading Cancel");
            // Cancels, clears the stored id so the next tap can start fresh, and deletes the
            // download row here, as the receiver ignores a download whose id is no longer stored.
            MediaDownloadManager.cancelDownload(Preferences.getLongPreference(getActivity(), download_book_pdf_link, -1));
            Preferences.unsetLongPreference(getActivity(), download_book_pdf_link);
            ClientDBManager.getInstance(getActivity()).deleteDownload(bookItem.getId(), DownloadType.BOOK.getValue());
            btnDownload.setText("Download");
        } else if (SDCardManager.isMediaDownloaded(download_book_pdf_name, Constants.MEDIA_PATH_PDF)) {
            openPDF(downloadPath);
            btnDownload.setText("Open");
        } else {
            if (Common.isOnline(getActivity())) {
                // The returned id is stored under the book URL, which is the key that
                // checkPDFResala and the receiver look up later.
                download_pdf_id = MediaDownloadManager.startDownload(download_book_pdf_name, download_book_pdf_link, downloadPath);
                Preferences.setLongPreference(getActivity(), download_book_pdf_link, download_pdf_id);

                // The download row is inserted at start; a cancel here, or downloadComplete on
                // cancel or failure, deletes it.
                downloadBookInsertion(bookItem, download_book_pdf_name, downloadPath);

                showToast("Downloading start...");
                btnDownload.setText("Cancel");
            } else {
                showToast(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Sets the button text from stored state without acting on it: Cancel while the stored
     * download runs, Open when the file exists, otherwise Download. It uses the same key and file
     * name as downloadPDFResala.
     */
    private void checkPDFResala() {
        String fileName = bookItem.getNameNormal() + ".pdf";
        long downloadId = Preferences.getLongPreference(getActivity(), bookItem.getBookUrl(), -1);
        if (MediaDownloadManager.isMediaDownloading(downloadId)) {
            btnDownload.setText("Cancel");
        } else {
            if (SDCardManager.isMediaDownloaded(fileName, Constants.MEDIA_PATH_PDF)) {
                btnDownload.setText("Open");
            } else {
                btnDownload.setText("Download");
            }
        }
    }

    /**
     * Opens the file with a view intent when it exists. A missing file, or no app able to handle
     * the intent, ends in a toast instead.
     */
    private void openPDF(String path) {
        File file = new File(path);
        if (file.exists()) {

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The authority must match the provider declared for the app, or getUriForFile
                // throws.
                Uri fileURI = FileProvider.getUriForFile(getActivity(), "com.telnero.Rohani_Ilaj_Istikhara.provider", file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and above the intent carries only the content URI, and read
                    // permission on that URI is granted to the app that opens it.
                    intent.setData(fileURI);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(fileURI, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {
                // At API 23 and below a plain file URI is used with the PDF MIME type.
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }


            try {
                startActivity(intent);
            } catch (Exception e) {
                showToast("File Not Started From SdCard ");
                Log.e("error", "" + e);
            }

        } else {
            showToast("File Not Found In SdCard ");
        }
    }

    /**
     * Records the started download with the book's row id, locale, cover image and target path,
     * typed as BOOK (value 1) and dated by Common.getDayStamp. deleteDownload later removes it by
     * the same id and type.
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

        ClientDBManager.getInstance(getActivity()).addDownload(downloadItem);
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void requestPermission() {
        // Request code 1 must match the check in onRequestPermissionsResult. Asked by the
        // fragment, so that the answer comes to this fragment.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constants.REQUEST_PERMISSION_CODE) {
            // An empty result array, which Android returns when the request is interrupted, is
            // ignored. A grant resumes the download the user tapped.
            if (grantResults.length > 0) {
                boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (StoragePermission) {
                    downloadPDFResala();
                } else {
                    showToast("Permission Denied");
                }
            }
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Kept as a field so that the same instance can be unregistered in onDestroy.
     */
    BroadcastReceiver downloadReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 is the default when the extra is absent, and such broadcasts are ignored, as are
            // those of downloads other than the one stored for this book.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // The key comes from the current bookItem, so after a language switch a download
            // started under another locale's URL no longer matches and is ignored here.
            if (-1 != downloadId && downloadId == Preferences.getLongPreference(getActivity(), bookItem.getBookUrl(), -1)) {
                downloadComplete(downloadId);
            }

        }
    };

    /**
     * Maps the DownloadManager status to a toast and a button label: status_successful gives Open,
     * status_empty is treated as a cancel, and any other status as a failure. Both of the latter
     * delete the download row. It then calls removeDownloadRefrence and clears the stored id, so
     * the button falls back to the file check.
     */
    private void downloadComplete(long downloadId) {

        String status = MediaDownloadManager.checkStatus(downloadId);
        if (status.equals("status_successful")) {
            showToast("Download Complete");
            btnDownload.setText("Open");
        } else if (status.equals("status_empty")) {
            showToast("Downloading cancel");
            btnDownload.setText("Download");
            ClientDBManager.getInstance(getActivity()).deleteDownload(bookItem.getId(), DownloadType.BOOK.getValue());

        } else {
            ClientDBManager.getInstance(getActivity()).deleteDownload(bookItem.getId(), DownloadType.BOOK.getValue());
            showToast("Download Failed");
            btnDownload.setText("Download");
        }
        MediaDownloadManager.removeDownloadRefrence(downloadId);

        // Cleared only if the stored id is still this download's, so an id saved for a newer
        // download is kept.
        long oldDownloadId = Preferences.getLongPreference(getActivity(), bookItem.getBookUrl(), -1);
        if (oldDownloadId == downloadId) {
            Preferences.unsetLongPreference(getActivity(), bookItem.getBookUrl());
        }
    }

    /**
     * Shares the name from getNameRoman and the PDF URL as plain text.
     */
    private void shareMediaLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, bookItem.getNameRoman() + " An Inspiring Resala of Rohani Ilaj  \n" + bookItem.getBookUrl());

        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed from the same activity it was registered with, so it stops
        // calling into this fragment.
        getActivity().unregisterReceiver(downloadReciever);
    }
}
