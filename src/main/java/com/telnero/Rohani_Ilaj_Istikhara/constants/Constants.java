/*
 * Holds app-wide constant values: remote service addresses and their query fragments, local
 * storage folders, download status keys, the permission request code and notification topic names.
 * The storage paths come from the external storage directory, read once when the interface is
 * initialized, so every media folder sits under APP_FOLDER on that volume.
 */
package com.telnero.Rohani_Ilaj_Istikhara.constants;

import android.os.Environment;

public interface Constants {

    String URL = "https://www.telnero.net/";


    String URL_VIA_WHATSAPP = "";
    String URL_WEBVIEW = URL;
    String URL_PREFEX = "wsbookslibrary/";
    /**
     * Uses the qualified name because URL_SERVICE_BOOK is declared below, and a simple-name
     * forward reference in an initializer would not compile. Both values are compile-time
     * constants, so the full concatenation is built at compile time.
     */
    String URL_BOOK_DATA = URL + URL_PREFEX + Constants.URL_SERVICE_BOOK;
    String URL_SERVICE_BOOK = "allbooks?app_id=8&sync_datatime=";
    String COVER_URL_BOOK = "https://data2.telnero.net/Data/Books/Read/";
    String DOWNLOAD_URL_BOOK = "https://data2.telnero.net/Data/Books/Download/";

    String URL_STAGE = "https://stage.telnero.org/";
    String URL_LOCATION_TAWIZAT = "https://www.telnero.net/map/Tawizat-e-Attaria";
    int JOB_ID = 111;
    /**
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes. It is computed in int and widened to
     * long, well inside int range.
     */
    long MIN_PERIOD_MILLIS = 15 * 60 * 1000;
    String PATTERN_DATE_TIME_24 = "yyyy-MM-dd HH:mm:ss";

    String APP_FOLDER = "RohaniElaj";

    /**
     * Evaluated once at interface initialization, so later changes to the storage location are not
     * picked up by this constant or by the media paths built from it.
     */
    String SD_CARD = Environment.getExternalStorageDirectory().getPath();
    String MEDIA_PATH_MP3 = SD_CARD + "/" + APP_FOLDER + "/" + "Audio";
    String MEDIA_PATH_MP4 = SD_CARD + "/" + APP_FOLDER + "/" + "Video";
    String MEDIA_PATH_PDF = SD_CARD + "/" + APP_FOLDER + "/" + "Pdf";
    /**
     * The adapter saves and looks up thumbnails here as THUMBNAIL_NAME + id + ".jpg", for example
     * thumb_7.jpg.
     */
    String MEDIA_PATH_THUMBS = SD_CARD + "/" + APP_FOLDER + "/" + "ThumbnailsRohaniElaj";

    String IMAGE_EXT = "jpg";
    String MP3 = ".mp3";
    String MP4 = ".mp4";

    /**
     * The status values are plain strings, so they must be compared with equals rather than ==.
     */
    String STATUS_SUCCESSFUL = "status_successful";
    String STATUS_PENDING = "status_pending";
    String STATUS_RUNNING = "status_running";
    String STATUS_FAILED = "status_failed";
    String STATUS_PAUSED = "status_paused";
    String STATUS_EMPTY = "status_empty";

    /**
     * Passed to requestPermissions by the adapter, so the Activity's onRequestPermissionsResult
     * must match against this value.
     */
    int REQUEST_PERMISSION_CODE = 1;

    String SD_CARD_NOT_AVAILABLE = "sd_card_not_available";
    String MEDIA_NOT_AVAILABLE = "media_not_available";
    String MEDIA_AVAILABLE = "media_available";
    String REDIRECT_FRAGMENT = "fragment";


    //Media URLS
    String MEDIA_URL_PAGE_NUMBER = "?pn=";
    /**
     * This begins with "&", so it must follow MEDIA_URL_PAGE_NUMBER, which opens the query with "?".
     */
    String MEDIA_URL_PAGE_SIZE = "&ps=";
    /**
     * Also begins with "&", so like the page size it must come after MEDIA_URL_PAGE_NUMBER.
     */
    String MEDIA_URL_CATEGORY_IDS = "&catids=";
    String MEDIA_URL = "https://www.telnero.net/medialibraryservice/appcategory/16";
    String MEDIA_FOLDER_MAP3 = "Audio";
    String MEDIA_FOLDER_MAP4 = "Video";
    String MEDIA_FOLDER_PDF = "Pdf";
    String MEDIA_CATEGORY_URL = "https://www.telnero.net/medialibraryservice/category/app/16";
    String MEDIA_CAT_IMAGE_URL = "https://data2.telnero.net/mobile/static/images/apps/111/";
    String MEDIA_FOLDER_THUMBNAILS = "ThumbnailsRohaniElaj";

    /**
     * Prefix joined with the item id and ".jpg" to form each thumbnail's file name.
     */
    String THUMBNAIL_NAME = "thumb_";
    String THUMBNAIL_FOLDER = "mediathumbs";
    String URL_IMAGE_GALLERY = "https://www.telnero.net/wsimagegallery/category/";
    String GALLERY_CATEGORY_URL = "https://www.telnero.net/wsimagegallery/app/3/categories";
    String URL_POST_UPDATES = "https://www.telnero.net/wsimagegallery/category/655/images";
    String GALLERY_IMAGES_PATH = "/images_pg?sync_datatime=";
    String PDF = ".pdf";
    String IMAGE_TYPE = "bt";
    String PUSH_NOTIFICATION_PERMISSION = "push_notification_permission";
    String FIREBASE_NOTIFICATION_TOPIC = "rohanielaj";
    String FIREBASE_NOTIFICATION_TOPIC_TEST = "rohanielajtest";
}
