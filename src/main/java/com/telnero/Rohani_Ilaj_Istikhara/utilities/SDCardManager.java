/*
 * Checks the external storage state and works with media files kept under a given folder path.
 * getMediaStatus and isMediaDownloaded build the path as folder plus "/" plus title and report one
 * of three status codes. getDownloadsList lists the .jpg files in a folder and deletes every other
 * entry in it.
 */
package com.telnero.Rohani_Ilaj_Istikhara.utilities;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class SDCardManager {

    /**
     * Readable covers both a read-write mount and a read-only mount; any other state gives false.
     */
    public static boolean isSdCardReadable() {

        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable;
    }


    /**
     * Only a read-write mount passes; read-only gives false.
     */
    private static boolean isSdCardWritable() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWritable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media

            mExternalStorageAvailable = mExternalStorageWritable = true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

            mExternalStorageAvailable = true;
            mExternalStorageWritable = false;

        }
        return mExternalStorageAvailable && mExternalStorageWritable;
    }
    private static String getFormattedTitle(String title) {

        return title.replaceAll("[^a-zA-Z0-9.-]", "_");

    }

    /**
     * Joins with a slash, so ("a.jpg", "/sd/media") gives "/sd/media/a.jpg"; the title is used as
     * given.
     */
    public static String getMediaPath(String title, String mediaPath) {

        return mediaPath + "/" + title;

    }


    public static boolean isMediaDownloaded(String title, String mediaPath) {
        return getMediaStatus(title, mediaPath).equals("media_available");

    }


    public static String getMediaStatus(String title, String mediaPath) {

        return getStatus(mediaPath + "/" + title);

    }

    public static ArrayList<String> getDownloadsList(String path) {


        ArrayList<String> imageNames = new ArrayList<>();

        // The folder is created when it is missing, so a new path gives an empty list.
        makeDirs(path);

        File downloadFolder = new File(path);

        String[] files = downloadFolder.list();

        if (files != null && files.length > 0) {

            for (String fileName : files) {

                // The match is case-sensitive: in a folder holding a.jpg, b.JPG and a subfolder,
                // only a.jpg is listed and the other two are deleted.
                if (fileName.endsWith(".jpg")) {

                    imageNames.add(fileName);

                } else {
                    deleteDirs(downloadFolder + "/" + fileName);
                }
            }
        } else {
            imageNames.clear();
        }


        return imageNames;


    }

    private static String getStatus(String filePath) {
        String status = "";

        // Writability is checked first, so on a read-only card the result is
        // "sd_card_not_available" even when the file exists.
        if (!isSdCardWritable()) {
            status = "sd_card_not_available";

        } else {
            boolean isFile = new File(filePath).isFile();

            // isFile is false for a directory of that name, which reports "media_not_available".
            status = isFile ? "media_available" : "media_not_available";
        }

        return status;


    }

    private static void makeDirs(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    private static boolean deleteDirs(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // Children are deleted depth first because File.delete only removes an empty
            // directory; the first failure stops the walk and returns false.
            String[] children = file.list();
            for (String child : children) {
                boolean success = deleteDirs(file + "/" + child);
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

}
