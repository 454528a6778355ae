/*
 * Static wrapper over the system DownloadManager that starts downloads to a given file, remembers
 * each download id by its source URL, and reports on or cancels downloads by id. init must run
 * first, because every call that touches downloadManager uses the static field it sets. Each
 * status is turned into a short text code, which isMediaDownloading then checks.
 */
package com.telnero.Rohani_Ilaj_Istikhara.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaDownloadManager {

    private static DownloadManager downloadManager;

    /**
     * Maps a source URL to its download id; a second download of the same URL replaces the stored
     * id. The concurrent map allows entries to be removed while its key set is being iterated.
     */
    private static Map<String, Long> downloadRefrenceStore = new ConcurrentHashMap<>();


    public static void init(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }


    /**
     * Downloads over mobile or Wi-Fi but not while roaming, shows in the downloads list, and posts
     * a notification that stays after completion; path must be a file path because it becomes a
     * file URI.
     */
    public static long startDownload(String title, String url, String path) {


        Uri mediaUri = Uri.parse(url);
        Uri destinationUri = Uri.fromFile(new File(path));

        DownloadManager.Request downloadRequest = new DownloadManager.Request(mediaUri);
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        downloadRequest.setAllowedOverRoaming(false);
        downloadRequest.setVisibleInDownloadsUi(true);

        downloadRequest.setTitle(title);
        downloadRequest.setDestinationUri(destinationUri);


        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        long downloadRef = downloadManager.enqueue(downloadRequest);

        if (downloadRef != -1) {
            downloadRefrenceStore.put(url, downloadRef);
        }

        return downloadRef;
    }

    /**
     * Returns -1 when the URL was never stored, which is the value isMediaDownloading treats as no
     * download.
     */
    public static long getDownloadRefrence(String resourceUrl) {
        if (downloadRefrenceStore != null && downloadRefrenceStore.containsKey(resourceUrl)) {
            return downloadRefrenceStore.get(resourceUrl);
        }
        return -1;
    }

    public static void removeDownloadRefrence(long refrence) {
        // Removes every URL mapped to this id, not only the first one found.
        for (String key : downloadRefrenceStore.keySet()) {
            if (downloadRefrenceStore.get(key) == refrence) {
                downloadRefrenceStore.remove(key);
            }
        }
    }


    public static String checkStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);

        // Returned when the id has no row, for example after the download was removed or
        // cancelled.
        String status = "status_empty";

        if (cursor != null && cursor.moveToFirst())
            status = checkStatus(cursor);

        if (cursor != null) cursor.close();

        return status;
    }

    public static void cancelDownload(long downloadId) {
        // Removes the download from the system first, then drops its map entries the same way
        // removeDownloadRefrence does.
        downloadManager.remove(downloadId);
        for (String key : downloadRefrenceStore.keySet()) {
            if (downloadRefrenceStore.get(key) == downloadId) {
                downloadRefrenceStore.remove(key);
            }
        }
    }

    private static String checkStatus(Cursor c) {
        // Any status outside the five handled ones leaves the empty string.
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        String statusText = "";

        switch (status) {

            case DownloadManager.STATUS_FAILED:
                statusText = "status_failed";
                break;

            case DownloadManager.STATUS_PAUSED:
                statusText = "status_paused";
                break;

            case DownloadManager.STATUS_PENDING:
                statusText = "status_pending";
                break;

            case DownloadManager.STATUS_RUNNING:
                statusText = "status_running";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                statusText = "status_successful";
                break;
        }

        return statusText;


    }

    public static boolean isMediaDownloading(long downloadRef) {
        boolean isDownloading = false;

        // Ids below zero, such as the -1 from getDownloadRefrence, skip the query and give false;
        // failed and successful downloads also give false.
        if (downloadRef > -1) {
            String status = checkStatus(downloadRef);
            switch (status) {
                case "status_pending":
                case "status_paused":
                case "status_running":
                    isDownloading = true;
                    break;
            }
        }


        return isDownloading;

    }
    public static void displayAllDownloads(){
    }
}
