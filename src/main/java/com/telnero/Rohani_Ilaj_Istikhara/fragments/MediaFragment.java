/*
 * Shows a paged list of media items for one category, fetched as JSON from a remote service, and
 * lets a tapped item be played or downloaded. onCreateView builds the list and loads the first
 * page, and a scroll listener calls loadNextPage as the end nears. fatchProgram appends each
 * returned page to programList, advances page and sets lastPage. A tap stores the item in program
 * and goes through downloadChannel, which may first ask for write permission; downloadMedia then
 * plays a local copy, reports a download in progress, or starts a DownloadManager download. Each
 * download id is stored in preferences under the media URL, so the completion receiver can match a
 * finished download to a listed item and clean up.
 */
package com.telnero.Rohani_Ilaj_Istikhara.fragments;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.Rohani_Ilaj_Istikhara.R;
import com.telnero.Rohani_Ilaj_Istikhara.adapters.MediaAdapter;
import com.telnero.Rohani_Ilaj_Istikhara.constants.Constants;
import com.telnero.Rohani_Ilaj_Istikhara.database.ClientDBManager;
import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.interfaces.onClickListner;
import com.telnero.Rohani_Ilaj_Istikhara.models.AppListMediaResponse;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.Program;
import com.telnero.Rohani_Ilaj_Istikhara.services.AppController;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.MediaDownloadManager;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Preferences;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.SDCardManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaFragment extends Fragment {

    /**
     * Category id read from the "parent_id" argument and sent as catids in every page request.
     */
    private int parentId = 0;
    /**
     * 1-based number of the next page to request; it moves on only after a page has been parsed.
     */
    private int page = 1;
    /**
     * Added to 20 both for the requested page size and for the last-page test in fatchProgram, so
     * the two values stay equal.
     */
    private int lenght = 0;
    /**
     * Set once a page comes back shorter than the page size; after that the scroll listener asks
     * for nothing more.
     */
    private boolean lastPage = false;
    private Gson gson;
    /**
     * Backing list shared with the adapter; pages are appended in arrival order, and
     * downloadComplete searches it to match a finished download.
     */
    private List<AppListMediaResponse> programList;
    private RecyclerView recyclerViewMedia;
    private MediaAdapter mAdapter;
    /**
     * Also serves as the in-flight flag: the scroll listener does not load while it is showing.
     */
    private ProgressDialog pDialog;
    /**
     * Last tapped item, read by downloadChannel, by the permission result and by PlayVideoOnline.
     */
    private AppListMediaResponse program;
    /**
     * DownloadManager id of the last started download; the same id is stored in preferences under
     * the media URL.
     */
    private long download_video_id;
    private String download_video_link;
    private String download_video_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /**
         * Inflate the layout for this fragment
         */
        View v = inflater.inflate(R.layout.fragment_media, container, false);

        // Not cancelable, so the user cannot close it while a page loads, which would let the
        // scroll listener send a second request for the same page.
        pDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait ...");
        gson = new Gson();

        // Needs arguments set by whoever creates the fragment; a Bundle without the key gives 0
        // from getInt.
        parentId = getArguments().getInt("parent_id");


        programList = new ArrayList<>();
        // A new view starts with an empty list, so paging starts again from the first page.
        page = 1;
        lastPage = false;
        // Receives every completed DownloadManager download, not just this screen's;
        // downloadComplete filters them against programList. It is unregistered in onDestroy.
        getActivity().registerReceiver(downloadReciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        recyclerViewMedia = v.findViewById(R.id.rcy_media);
        recyclerViewMedia.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter holds programList itself, so appending to the list and calling
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new MediaAdapter(getActivity(), programList, new onClickListner() {
            @Override
            public void onItemClick(int position) {
                // The tapped item is kept in a field because the permission callback and
                // PlayVideoOnline read it later.
                program = programList.get(position);
                downloadChannel();
                AppListMediaResponse.getInstance().setCompleteModel(programList);
                AppListMediaResponse.getInstance().setModel(program);
            }
        });
        recyclerViewMedia.setHasFixedSize(false);
        recyclerViewMedia.setNestedScrollingEnabled(false);
        recyclerViewMedia.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMedia.setAdapter(mAdapter);

        //load the first page of media
        loadNextPage();
        recyclerViewMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Loads ahead when within 5 rows of the end. For example, with 20 items and row 15
                // the last visible, 15 + 5 >= 20 triggers a load. No page is asked for while the
                // dialog shows that one is on its way, nor after the last page.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                // The totalItemCount check keeps an empty list from starting loads on every scroll
                // event.
                if (totalItemCount > 0 && endHasBeenReached && !pDialog.isShowing() && !lastPage) {
                    //you have reached to the bottom of your recycler view
                    loadNextPage();
                }
            }
        });
        return v;
    }


    /**
     * Below API 23 permissions are granted at install, so the download starts at once. Otherwise
     * it starts if write permission is held, or the permission is requested and
     * onRequestPermissionsResult continues with the same program.
     */
    private void downloadChannel() {

        if (Build.VERSION.SDK_INT < 23) {
            downloadMedia(program);
        } else {
            if (checkPermission()) {
                downloadMedia(program);
            } else {
                requestPermission();
            }
        }
    }


    /**
     * The dialog is shown before the request is queued, so the scroll listener holds off until a
     * response arrives. When offline, only a toast is shown and page stays as it is.
     */
    private void loadNextPage(){


        if(Common.isOnline(getActivity())) {

            showDialog();
            // The first request sends pn=1; the page advances only when a page has been added, so
            // a failed page is asked for again. lenght is never changed, so the page size is
            // always 20.
            fatchProgram(getUrlProgram(page,lenght+20,parentId));
        }
        else{
           showToast(getActivity().getResources().getString(R.string.no_internet));
        }

    }

    /**
     * Volley delivers both listeners on the main thread, so the list and adapter can be changed
     * here directly. Every path through the listeners hides the dialog, which lets the scroll
     * listener load again.
     */
    private void fatchProgram(String url){

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,  null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getInt and getString throw when the key is missing; the catch below then
                    // shows a toast and hides the dialog.
                    int status = response.getInt("status");
                    String message = response.getString("message");

                    // A 404 status returns early without touching page or lastPage.
                    if ( status == 404) {
                        showToast("");
                        hideDialog();
                        return;
                    } else if (message.equals("SUCESS")) {

                        Program program = gson.fromJson(response.toString(), Program.class);
                        List<AppListMediaResponse> programArrayList = program.getAppListMediaResponses();
                        if(programArrayList.size()>0){
                            programList.addAll(programArrayList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The next request asks for the next page; a page shorter than the page
                        // size is the last one.
                        page++;
                        // With a page size of 20, a page of 12 items sets lastPage. A page of
                        // exactly 20 leaves it false, so one more request is made, and an empty
                        // reply then sets it.
                        lastPage = programArrayList.size() < lenght + 20;
                        Log.e("PROGRAM", "list size " + programArrayList.size());
                    } else {
                        // Any other message leaves page unchanged, so the next scroll near the end
                        // asks for the same page again.
                        showToast("UNSUCESS");
                    }

                    hideDialog();

                } catch (Exception e) {
                    // A parse failure also leaves page unchanged.
                    showToast("");
                    hideDialog();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and timeouts show Volley's error text and leave page unchanged.
                showToast(error.toString());
                hideDialog();
            }
        });

        // retry() throws, so a failed attempt is not sent again and the error reaches the error
        // listener. The timeout is 50000 ms.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        };

        // The policy must be set before the request is queued to take effect.
        jsonObjectRequest.setRetryPolicy(policy);

        //add request to queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * For example, page 2, size 20 and category 7 give a URL ending in "?pn=2&ps=20&catids=7".
     */
    private String getUrlProgram(int page, int pageSize, int catId) {
        return "https://www.publisher.example/medialibraryservice/appcategory/16?pn=" + page + "&ps=" + pageSize + "&catids=" + catId;
    }

    /**
     * Checks in this order: a download recorded in preferences for this URL that is still active,
     * a finished file under Constants.MEDIA_PATH_MP4, a finished file in the app's external
     * Downloads directory, and only then a new download if online. The file name is the Roman name
     * plus ".mp4", so two items with the same name map to one file.
     */
    private void downloadMedia(AppListMediaResponse media) {
        download_video_link = media.getMediaUrl();
        download_video_name = media.getNameInRoman()+".mp4";

        // New downloads are written to the app's own external Downloads directory.
        String mediaPath = SDCardManager.getMediaPath(download_video_name,getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        //check media is already downloading
        if (MediaDownloadManager.isMediaDownloading(Preferences.getLongPreference(getActivity(), download_video_link, -1L))) {

            showToast("Downloading is in progress");
        }
        //check media is already downloaded
        else if (SDCardManager.isMediaDownloaded(download_video_name, Constants.MEDIA_PATH_MP4)) {
            playMediaVideo(media);
        } else if (SDCardManager.isMediaDownloaded(download_video_name, getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
            playMediaVideo(media);
        }
        //start to download media
        else if (Common.isOnline(getActivity())) {
            // The id is saved under the URL so that later taps see the download in progress and
            // the receiver can match it to this item.
            download_video_id = MediaDownloadManager.startDownload(download_video_name, download_video_link, mediaPath);
            Preferences.setLongPreference(getActivity(), download_video_link, download_video_id);
            //add media download details in database
            downloadMediaInsertion(media,download_video_name,mediaPath);
            showToast("Downloading start...");
        } else {
            showToast(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Prefers the copy under MEDIA_PATH_MP4, then the one in the app's Downloads directory,
     * opening either through a FileProvider content URI with a read grant; if neither exists it
     * streams online.
     */
    private void playMediaVideo(AppListMediaResponse media){

        boolean isDownloaded = SDCardManager.isMediaDownloaded(media.getNameInRoman()+".mp4", Constants.MEDIA_PATH_MP4);
        if(isDownloaded){

            Intent videoIntent = new Intent();
            videoIntent.setAction(Intent.ACTION_VIEW);
            videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File outputFile = new File(SDCardManager.getMediaPath(media.getNameInRoman()+".mp4", Constants.MEDIA_PATH_MP4));
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.telnero.Rohani_Ilaj_Istikhara.provider", outputFile);
            videoIntent.setDataAndType(uri, "video/*");
            videoIntent.resolveActivity( getActivity().getPackageManager());
            startActivity(videoIntent);
        }
        else if(!isDownloaded){
            if (SDCardManager.isMediaDownloaded(media.getNameInRoman()+".mp4", getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {

                Intent videoIntent = new Intent();
                videoIntent.setAction(Intent.ACTION_VIEW);
                videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                File outputFile = new File(SDCardManager.getMediaPath(media.getNameInRoman()+".mp4", getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.telnero.Rohani_Ilaj_Istikhara.provider", outputFile);
                videoIntent.setDataAndType(uri, "video/*");
                videoIntent.resolveActivity( getActivity().getPackageManager());
                startActivity(videoIntent);

            } else {
                PlayVideoOnline(null);
            }
        }
        else {
            PlayVideoOnline(null);
        }
    }

    /**
     * The argument is replaced, and the URL comes from the program field rather than from a
     * parameter. The video opens in an external player with type video/mp4.
     */
    private void PlayVideoOnline(Intent mediaIntent){
        if(Common.isOnline(getActivity())){
            mediaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(program.getMediaUrl()));
            mediaIntent.setDataAndType(Uri.parse(program.getMediaUrl()), "video/mp4");
            startActivity(mediaIntent);
        }else {
            showToast(getString(R.string.no_internet));
        }
    }

    /**
     * Records the download as a VIDEO entry with the item's id, file name, path, URL, size,
     * duration and thumbnail, stamped with Common.getDayStamp.
     */
    private void downloadMediaInsertion(AppListMediaResponse media, String download_video_name, String mediaPath){
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setBook_id(media.getId());
        downloadItem.setFile_name(download_video_name);
        downloadItem.setFile_image(media.getThumbnailUrl());
        downloadItem.setFile_path(mediaPath);
        downloadItem.setFile_url(media.getMediaUrl());
        downloadItem.setFile_size(media.getFileSize());
        downloadItem.setFile_duation(media.getDuration());
        downloadItem.setFile_type(DownloadType.VIDEO.getValue());
        downloadItem.setCreated_date(Common.getDayStamp());
        ClientDBManager.getInstance(getActivity()).addDownload(downloadItem);
    }

    /**
     * Shows the dialog only if it is not already showing, so repeated calls do nothing.
     */
    private void showDialog(){
        if(!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Can be called from any response path, whether or not the dialog is showing.
     */
    private void hideDialog(){
        if(pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Dismisses the dialog so that it does not outlive the fragment, then unregisters the receiver
     * registered in onCreateView.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        hideDialog();
        getActivity().unregisterReceiver(downloadReciever);
    }

    private void requestPermission() {

        // Request code 1 must match the case in onRequestPermissionsResult. Asked by the fragment,
        // so that the answer comes to this fragment.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_PERMISSION_CODE);
    }

    /**
     * Only the storage request code is handled. When permission is granted, the pending download
     * for program goes ahead. Empty grantResults, as after an interrupted request, do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writePermission) {
                        downloadMedia(program);
                    } else {
                        showToast("Permission Denied");
                    }
                }
                break;
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted.
     */
    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created together with the fragment, so the same instance is both registered and
     * unregistered.
     */
    BroadcastReceiver downloadReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getLongExtra returns -1 when the intent carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            //check if the broadcast message is for our Enqueued download
            if (-1L != id) {
                downloadComplete(id);
            }
        }
    };

    /**
     * Maps the MediaDownloadManager status strings to messages. On cancel or failure, the database
     * row of the listed program whose download this is gets deleted. Other downloads are not this
     * screen's and are left alone.
     */
    private void downloadComplete(long id) {

        AppListMediaResponse program = null;
        // There is no break, so if two items share a URL the last match wins.
        for (AppListMediaResponse media : programList) {
            if (Preferences.getLongPreference(getActivity(), media.getMediaUrl(), -1L) == id) {
                program = media;
            }
        }
        if (program == null) {
            return;
        }

        // The result is one of MediaDownloadManager's status strings.
        String status = MediaDownloadManager.checkStatus(id);
        if (status.equals("status_successful")) {
            showToast("Download Complete");
        } else if (status.equals("status_empty")) {
            showToast("Downloading cancel");
            //delete database details
            ClientDBManager.getInstance(getActivity()).deleteDownload(program.getId(), DownloadType.VIDEO.getValue());

        } else {
            //delete database details
            ClientDBManager.getInstance(getActivity()).deleteDownload(program.getId(), DownloadType.VIDEO.getValue());

            showToast("Download Failed");
        }
        // In every outcome the manager's reference and the stored preference are dropped, so a
        // later tap checks for the file or starts a new download.
        MediaDownloadManager.removeDownloadRefrence(id);
        try {
            // The preference is cleared only when it still holds this download's id.
            if (Preferences.getLongPreference(getActivity(),program.getMediaUrl(), -1L) == id) {
                Preferences.unsetLongPreference(getActivity(),program.getMediaUrl());
            }
        } catch (Exception ex) {
        }
        // Rows are redrawn so that any download state the adapter displays is updated.
        mAdapter.notifyDataSetChanged();

    }


}
