/*
 * Stores the app's local records of favourite books, media and gallery images, downloaded files
 * and post images in a prebuilt SQLite database shipped in the app assets. Callers share one
 * instance from getInstance. Methods reach the database through getReadableDatabase or
 * getWritableDatabase, build a where clause, and map cursor rows into model objects or plain ids.
 * The favourite toggles first look for a row by the item's own number, then delete it or insert
 * one, so the boolean they return is the new state. Many write methods close the connection when
 * done, and the helper opens a new one on the next read or write call.
 */
package com.telnero.Rohani_Ilaj_Istikhara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telnero.Rohani_Ilaj_Istikhara.enums.DownloadType;
import com.telnero.Rohani_Ilaj_Istikhara.models.DownloadItem;
import com.telnero.Rohani_Ilaj_Istikhara.models.GalleryItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.MediaItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.UpdateImages;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends SQLiteAssetHelper, which copies the named database file out of the app's assets on first
 * open instead of creating tables in code, so every table and column name below must match that
 * bundled file.
 */
public class ClientDBManager extends SQLiteAssetHelper {

    // Database Info
	private static final int DATABASE_VERSION = 1;
	/**
	 * Name of the bundled asset database and of the local copy made from it.
	 */
	private static final String DATABASE_NAME = "Rohanielaj_Client.db";
	private static final String LOG = ClientDBManager.class.getSimpleName();

    // Table Info
    private String TABLE_FAVORITE_BOOK = "favorite_book";
    private String TABLE_FAVORITE_MEDIA = "favorite_media";
    private String TABLE_FAVORITE_GALLERY = "favorite_gallery";
    private String TABLE_DOWNLOADS = "downloads";
    /**
     * Post image methods read and write the post_images table through this name.
     */
    private String TABLE_UPDATES = "post_images";

    /*
    Table - Bookmarks
    */

    // Data
    private String FAV_BOOK_ID = "id";
    /**
     * Holds the book's own id, which every book lookup and delete matches on; the id column is the
     * row key and is used here only to sort newest first.
     */
    private String FAV_BOOK_NO = "book_id";
    private String FAV_BOOK_NAME = "book_name";
    private String FAV_BOOK_LOCALE = "locale";
    private String FAV_BOOK_DATE = "created_date";
    /**
     * Projections are read back by name with getColumnIndex, so their order does not matter. A
     * column left out of an array gives index -1 when it is read.
     */
    private String[] COLOUMN_FAV_BOOK = {FAV_BOOK_ID, FAV_BOOK_NO, FAV_BOOK_NAME, FAV_BOOK_LOCALE,FAV_BOOK_DATE};

    // Media
    private String FAV_MEDIA_ID = "id";
    private String FAV_MEDIA_CATEGORY = "category_id";
    private String FAV_MEDIA_NO = "media_id";
    private String FAV_MEDIA_NAME = "media_name";
    private String FAV_MEDIA_THUMBNAIL = "media_thumbnail";
    private String FAV_MEDIA_URL = "media_url";
    private String FAV_MEDIA_TYPE = "media_type";
    private String FAV_MEDIA_DURATION = "media_duration";
    private String FAV_MEDIA_SIZE = "media_size";
    private String FAV_MEDIA_DATE = "created_date";
    private String[] COLOUMN_FAV_MEDIA = {FAV_MEDIA_ID, FAV_MEDIA_CATEGORY, FAV_MEDIA_NO, FAV_MEDIA_NAME, FAV_MEDIA_THUMBNAIL, FAV_MEDIA_URL, FAV_MEDIA_TYPE, FAV_MEDIA_DURATION, FAV_MEDIA_SIZE,FAV_MEDIA_DATE};

    // Gallery
    private String FAV_GALLERY_ID = "id";
    private String FAV_GALLERY_CATEGORY = "category_id";
    private String FAV_GALLERY_NO = "image_id";
    private String FAV_GALLERY_NAME = "image_name";
    private String FAV_GALLERY_URL = "image_url";
    private String FAV_GALLERY_DATE = "created_date";
    private String[] COLOUMN_FAV_GALLERY = {FAV_GALLERY_ID, FAV_GALLERY_CATEGORY, FAV_GALLERY_NO, FAV_GALLERY_NAME, FAV_GALLERY_URL, FAV_GALLERY_DATE};



    /*
    Table - Downloads
    */

    // Data
    private String DOWNLOADS_ID = "id";
    private String DOWNLOADS_NO = "book_id";
    private String DOWNLOADS_NAME = "file_name";
    private String DOWNLOADS_IMAGE = "file_image";
    private String DOWNLOADS_TYPE = "file_type";
    private String DOWNLOADS_LOCALE = "lang_code";
    private String DOWNLOADS_PATH = "file_path";
    private String DOWNLOADS_URL = "file_url";
    private String DOWNLOADS_SIZE = "file_size";
    private String DOWNLOADS_DURATION = "file_duration";
    private String DOWNLOADS_DATE = "created_date";
    /**
     * Listed in a different order from the declarations above, which is harmless because reads go
     * by column name.
     */
    private String[] COLOUMN_DOWNLOADS = {DOWNLOADS_ID,DOWNLOADS_NO,DOWNLOADS_NAME,DOWNLOADS_IMAGE,DOWNLOADS_TYPE,DOWNLOADS_LOCALE,DOWNLOADS_URL,DOWNLOADS_SIZE,DOWNLOADS_DURATION,DOWNLOADS_PATH,DOWNLOADS_DATE};



    /*
    Table : Posts
    */
    private String POST_IMAGE_ID = "id";
    private String POST_IMAGE_NO = "image_no";
    private String POST_IMAGE_NAME = "image_title";
    private String POST_IMAGE_URL = "image_url";
    /**
     * Stored as an integer. Only rows holding 1 count as favourite in isFavoritePost and
     * getPostImages.
     */
    private String POST_IMAGE_FAVORITE = "is_favorite";
    /**
     * Written only when an image number is first inserted, and compared with millisecond times in
     * getPostImages.
     */
    private String POST_IMAGE_EXP = "img_exp_date";
    private String POST_IMAGE_ORDER = "show_order";
    private String POST_IMAGE_ENABLE = "is_enable";
    private String POST_IMAGE_DATE = "created_date";
    private String[] COLOUMN_POST_IMAGE = {POST_IMAGE_ID,POST_IMAGE_NO,POST_IMAGE_NAME,POST_IMAGE_FAVORITE,POST_IMAGE_URL,POST_IMAGE_EXP,POST_IMAGE_ORDER,POST_IMAGE_ENABLE,POST_IMAGE_DATE};



	/**
	 * Shared lazily created instance returned by getInstance.
	 */
	private static ClientDBManager helper;

    /**
     * Synchronized so two threads making the first call cannot create two helpers. Once the helper
     * exists, any later context argument is ignored.
     */
    public static synchronized ClientDBManager getInstance(Context context) {

        if (helper == null) {
            helper = new ClientDBManager(context);
        }

        return helper;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ClientDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Makes the asset library replace the local database with the bundled copy when the
        // version number changes, so onUpgrade below needs no body. Any rows stored locally would
        // be lost on such an upgrade.
        setForcedUpgrade();
    }

    // Close Database
    public void closeDB() {
        // Fetches the connection, opening it if needed, only so it can be closed. A later call to
        // any method here opens it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Left empty because forced upgrade replaces the whole file instead of migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }




    // Table For : - Interet Post Images
    public long addPostImages(int img_no, String img_title, String imgUrl) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(POST_IMAGE_NAME, img_title);
        values.put(POST_IMAGE_URL, imgUrl);
        values.put(POST_IMAGE_DATE, Common.getDayStamp());

        long insertedRecord = 0L;
        // Built by concatenating the int, so img_no 12 gives "image_no = 12".
        String whereClause = POST_IMAGE_NO + " = "+img_no;

        Cursor cursor = db.query(TABLE_UPDATES, COLOUMN_POST_IMAGE, whereClause, null, null, null, null, null);

        // When a row with this number exists, only its title, url and date change. The result is
        // then the count of updated rows, for example 1, not a row id. Otherwise insert returns
        // the new row id, or -1 on failure.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            insertedRecord = db.update(TABLE_UPDATES, values, whereClause, null);
        } else {
            // The number and expiry are set only on first insert, so adding the same image again
            // keeps its original expiry and favourite flag.
            values.put(POST_IMAGE_NO, img_no);
            values.put(POST_IMAGE_EXP, Common.parseTimeStamp(Common.getDayStamp()));
            insertedRecord = db.insert(TABLE_UPDATES, null, values);
        }

        cursor.close();

        return insertedRecord;
    }
    public List<UpdateImages> getPostImages() {

        SQLiteDatabase db = this.getReadableDatabase();
        // Example: if now is T ms, the cutoff is T - 604800000. A row with expiry T minus one day
        // is listed, while a row with expiry T minus eight days is listed only if is_favorite is
        // 1.
        String whereClause = POST_IMAGE_EXP + " > " + getSevenDaysTime() + " or " + POST_IMAGE_FAVORITE + " = 1";

        List<UpdateImages> postImages = new ArrayList<>();

        // Newest row id first. Returns an empty list when no row matches.
        Cursor cursor = db.query(TABLE_UPDATES, COLOUMN_POST_IMAGE, whereClause, null, null, null, POST_IMAGE_ID + " DESC", null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                UpdateImages image = new UpdateImages();
                image.setId(cursor.getInt(cursor.getColumnIndex(POST_IMAGE_ID)));
                image.setImgNo(cursor.getInt(cursor.getColumnIndex(POST_IMAGE_NO)));
                image.setImgTitle(cursor.getString(cursor.getColumnIndex(POST_IMAGE_NAME)));
                image.setImgUrl(cursor.getString(cursor.getColumnIndex(POST_IMAGE_URL)));
                // Read as long because expiry is compared against millisecond times.
                image.setImgExpiry(cursor.getLong(cursor.getColumnIndex(POST_IMAGE_EXP)));
                image.setShorOrder(cursor.getInt(cursor.getColumnIndex(POST_IMAGE_ORDER)));
                postImages.add(image);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return postImages;
    }
    /**
     * Returns the current time minus seven days, in milliseconds, as the cutoff used by
     * getPostImages.
     */
    private long getSevenDaysTime() {
        // 7*24*60*60*1000 = 604,800,000 is computed in int arithmetic and fits below
        // Integer.MAX_VALUE (2,147,483,647) before widening to long. A span of 25 days or more
        // would not fit in int.
        long sevenDays = 7 * 24 * 60 * 60 * 1000;
        return new Date().getTime() - sevenDays;
    }
    /**
     * True only when a row with this number exists and its flag is 1. An unknown image number
     * gives false.
     */
    public boolean isFavoritePost(int imgNo){

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = POST_IMAGE_NO + " = " + imgNo + " and " + POST_IMAGE_FAVORITE + " = 1";

        Cursor cursor = db.query(TABLE_UPDATES, COLOUMN_POST_IMAGE, whereClause, null, null,null, null);

        boolean isFavorite = cursor != null && !cursor.isClosed() && cursor.moveToFirst();

        cursor.close();

        return isFavorite;
    }
    /**
     * Stores isFavorite exactly as given, and only 1 is read back as favourite. The result is the
     * number of rows changed, which is 0 when no row has imgNo, since no row is created here.
     */
    public long postFavorite(int imgNo, int isFavorite) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(POST_IMAGE_FAVORITE, isFavorite);

        String whereClause = POST_IMAGE_NO +" = "+imgNo;
        long result = db.update(TABLE_UPDATES, values,whereClause, null);

        // Logs the changed-row count with the table name as tag.
        Log.d(TABLE_UPDATES, String.valueOf(result));

        return result;
    }




    /**
     * Deletes only rows matching both the item number and the file type, so a row with the same
     * number under another type remains.
     */
    public void deleteDownload(int itemId,int file_type){

        SQLiteDatabase db = this.getWritableDatabase();
        // Index 0 holds the clause with two ? placeholders, and indexes 1 and 2 hold the values
        // bound to them in the next line.
        String[] whereClause = {DOWNLOADS_NO + " = ? and " + DOWNLOADS_TYPE + " = ? ", String.valueOf(itemId), String.valueOf(file_type)};
        db.delete(TABLE_DOWNLOADS, whereClause[0], new String[]{whereClause[1], whereClause[2]});
        // Closes the shared connection; the next method call reopens it.
        db.close();

    }


	/*
    Table : Downloads
    */

    // Book or video
    public long addDownload(DownloadItem downloadItem) {

        // Inserts unconditionally, so adding the same book twice stores two rows and
        // findDownloadedBook then lists its id twice. Returns the new row id, or -1 if the insert
        // fails.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long insertedRecord = 0L;

        String whereClause = DOWNLOADS_TYPE + " = " + DownloadType.BOOK.getValue();
        Cursor cursor = db.query(TABLE_DOWNLOADS, COLOUMN_DOWNLOADS, whereClause, null, null, null, DOWNLOADS_ID+" DESC", null);

        values.put(DOWNLOADS_NO, downloadItem.getBook_id());
        values.put(DOWNLOADS_NAME, downloadItem.getFile_name());
        values.put(DOWNLOADS_IMAGE, downloadItem.getFile_image());
        values.put(DOWNLOADS_TYPE, downloadItem.getFile_type());
        values.put(DOWNLOADS_PATH, downloadItem.getFile_path());
        values.put(DOWNLOADS_LOCALE, downloadItem.getLang_code());
        values.put(DOWNLOADS_URL, downloadItem.getFile_url());
        values.put(DOWNLOADS_SIZE, downloadItem.getFile_size());
        values.put(DOWNLOADS_DURATION, downloadItem.getFile_duation());
        values.put(DOWNLOADS_DATE, Common.getDayStamp());
        insertedRecord = db.insert(TABLE_DOWNLOADS, null, values);
        // The cursor is closed before the database connection it came from.
        cursor.close();
        db.close();

        return insertedRecord;
    }

    /**
     * Skips the insert when any row already has this number, whatever its file type.
     */
    public long addDownloadImages(DownloadItem downloadItem) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long insertedRecord = 0L;

        // Alraedy added
        String whereClause = DOWNLOADS_NO + " = " + downloadItem.getBook_id();
        Cursor cursor = db.query(TABLE_DOWNLOADS, COLOUMN_DOWNLOADS, whereClause, null, null, null, DOWNLOADS_ID+" DESC", null);

        // Returning 0 here means nothing was added. A real insert returns the new row id, or -1 on
        // failure.
        if (cursor.moveToFirst()) {
            cursor.close();
            return insertedRecord;
        }
        cursor.close();

        values.put(DOWNLOADS_NO, downloadItem.getBook_id());
        values.put(DOWNLOADS_NAME, downloadItem.getFile_name());
        values.put(DOWNLOADS_IMAGE, downloadItem.getFile_image());
        values.put(DOWNLOADS_TYPE, downloadItem.getFile_type());
        values.put(DOWNLOADS_PATH, downloadItem.getFile_path());
        values.put(DOWNLOADS_LOCALE, downloadItem.getLang_code());
        values.put(DOWNLOADS_URL, downloadItem.getFile_url());
        values.put(DOWNLOADS_SIZE, downloadItem.getFile_size());
        values.put(DOWNLOADS_DURATION, downloadItem.getFile_duation());
        values.put(DOWNLOADS_DATE, Common.getDayStamp());

        insertedRecord = db.insert(TABLE_DOWNLOADS, null, values);
        db.close();

        return insertedRecord;
    }

    /**
     * Collects the item numbers of BOOK-type download rows, newest row first, with no
     * de-duplication. Returns an empty list when there are none.
     */
    public List<Integer> findDownloadedBook() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<Integer> downloadedBooks = new ArrayList<>();
        String whereClause = DOWNLOADS_TYPE + " = " + DownloadType.BOOK.getValue();

        Cursor cursor = db.query(TABLE_DOWNLOADS,COLOUMN_DOWNLOADS,whereClause,null,null,null,DOWNLOADS_ID+" DESC",null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                downloadedBooks.add(cursor.getInt(cursor.getColumnIndex(DOWNLOADS_NO)));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return downloadedBooks;
    }

    /**
     * Returns GALLERY-type download rows as GalleryItems, newest first. The item's url comes from
     * the file_image column, not file_url, and no category id is set.
     */
    public List<GalleryItems> findDownloadedGallery() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<GalleryItems> downloadedGallery = new ArrayList<>();
        String whereClause = DOWNLOADS_TYPE + " = " + DownloadType.GALLERY.getValue();

        Cursor cursor = db.query(TABLE_DOWNLOADS,COLOUMN_DOWNLOADS,whereClause,null,null,null,DOWNLOADS_ID+" DESC",null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                GalleryItems galleryItems = new GalleryItems();

                galleryItems.setId(cursor.getInt(cursor.getColumnIndex(DOWNLOADS_ID)));
                galleryItems.setImageId(cursor.getInt(cursor.getColumnIndex(DOWNLOADS_NO)));
                galleryItems.setName(cursor.getString(cursor.getColumnIndex(DOWNLOADS_NAME)));
                galleryItems.setUrl(cursor.getString(cursor.getColumnIndex(DOWNLOADS_IMAGE)));
                galleryItems.setPath(cursor.getString(cursor.getColumnIndex(DOWNLOADS_PATH)));
                galleryItems.setDate(cursor.getString(cursor.getColumnIndex(DOWNLOADS_DATE)));
                downloadedGallery.add(galleryItems);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return downloadedGallery;
    }

    // Video
    public List<DownloadItem> findDownloadedMedia() {

        // Returns VIDEO-type download rows, newest first. The language code and created date are
        // not copied into the items.
        SQLiteDatabase db = this.getReadableDatabase();
        List<DownloadItem> downloadedMedias = new ArrayList<>();
        String whereClause = DOWNLOADS_TYPE + " = " + DownloadType.VIDEO.getValue();

        Cursor cursor = db.query(TABLE_DOWNLOADS,COLOUMN_DOWNLOADS,whereClause,null,null,null,DOWNLOADS_ID+" DESC",null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setId(cursor.getInt(cursor.getColumnIndex(DOWNLOADS_ID)));
                downloadItem.setBook_id(cursor.getInt(cursor.getColumnIndex(DOWNLOADS_NO)));
                downloadItem.setFile_name(cursor.getString(cursor.getColumnIndex(DOWNLOADS_NAME)));
                downloadItem.setFile_image(cursor.getString(cursor.getColumnIndex(DOWNLOADS_IMAGE)));
                downloadItem.setFile_url(cursor.getString(cursor.getColumnIndex(DOWNLOADS_URL)));
                downloadItem.setFile_path(cursor.getString(cursor.getColumnIndex(DOWNLOADS_PATH)));
                downloadItem.setFile_type(cursor.getInt(cursor.getColumnIndex(DOWNLOADS_TYPE)));
                downloadItem.setFile_size(cursor.getString(cursor.getColumnIndex(DOWNLOADS_SIZE)));
                downloadItem.setFile_duation(cursor.getString(cursor.getColumnIndex(DOWNLOADS_DURATION)));
                downloadedMedias.add(downloadItem);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return downloadedMedias;
    }

    /**
     * True when a download row has this number and the VIDEO type. Rows of other types with the
     * same number do not count.
     */
    public boolean isDownloadMedia(int videoId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = DOWNLOADS_NO + " = " + videoId + " and " + DOWNLOADS_TYPE + " = " + DownloadType.VIDEO.getValue();

        Cursor cursor = db.query(TABLE_DOWNLOADS, COLOUMN_DOWNLOADS, whereClause, null, null,null, null);

        boolean isDownloaded = cursor != null && !cursor.isClosed() && cursor.moveToFirst();

        cursor.close();

        return isDownloaded;
    }







    /*
    Table - Bookmarks
    */
    public boolean favoriteBook(int bookId, String bookName, String locale) {

        // Toggles the favourite state. Example: for book 5 with no row, this adds one and returns
        // true; calling it again deletes that row and returns false.
        if (isFavBooks(bookId)) {
            deleteFavoriteBook(bookId);
            return false;
        } else {
            addFavoriteBook(bookId, bookName, locale);
            return true;
        }
    }
    /**
     * Deletes every favourite row with this book number and logs the deleted count at error level.
     */
    private void deleteFavoriteBook(int book_id){

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = FAV_BOOK_NO + " = " + book_id;
        long result = db.delete(TABLE_FAVORITE_BOOK, whereClause, null);

        Log.e(TABLE_FAVORITE_BOOK, String.valueOf(result));

        db.close();
    }
    /**
     * Lets the database assign the row id; the day stamp from Common marks when the favourite was
     * added. Returns the new row id, or -1 on failure.
     */
    private long addFavoriteBook(int bookId, String bookName, String locale) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FAV_BOOK_NO, bookId);
        values.put(FAV_BOOK_NAME, bookName);
        values.put(FAV_BOOK_LOCALE, locale);
        values.put(FAV_BOOK_DATE, Common.getDayStamp());

        long insertedBook = db.insert(TABLE_FAVORITE_BOOK, null, values);
        db.close();

        return insertedBook;
    }
    /**
     * True when at least one favourite row exists for this book number.
     */
    public boolean isFavBooks(int bookId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = FAV_BOOK_NO + " = " + bookId;

        Cursor cursor = db.query(TABLE_FAVORITE_BOOK, COLOUMN_FAV_BOOK, whereClause, null, null, null, null, null);

        boolean isFavorite = cursor != null && !cursor.isClosed() && cursor.moveToFirst();

        cursor.close();
        return isFavorite;
    }

    /*
    Table - Media
     */
    public boolean favoriteMedia(MediaItems mediaItems) {

        // Keyed on getMediaId, the media's own id, not on the row id that findFavMedia places in
        // setId.
        if (isFavMedia(mediaItems.getMediaId())) {
            deleteFavoriteMedia(mediaItems.getMediaId());
            return false;
        } else {
            addFavoriteMedia(mediaItems);
            return true;
        }
    }
    /**
     * True when at least one favourite row has this media number.
     */
    public boolean isFavMedia(int mediaId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = FAV_MEDIA_NO + " = " + mediaId;

        Cursor cursor = db.query(TABLE_FAVORITE_MEDIA, COLOUMN_FAV_MEDIA, whereClause, null, null, null, null, null);

        boolean isFavorite = cursor != null && !cursor.isClosed() && cursor.moveToFirst();

        cursor.close();
        return isFavorite;
    }
    /**
     * Removes every favourite row with this media number and logs the count.
     */
    private void deleteFavoriteMedia(int media_id){

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = FAV_MEDIA_NO + " = " + media_id;
        long result = db.delete(TABLE_FAVORITE_MEDIA, whereClause, null);

        Log.e(TABLE_FAVORITE_MEDIA, String.valueOf(result));

        db.close();
    }
    /**
     * Copies the model's category, number, name, url, thumbnail, size, duration and type. Returns
     * the new row id, or -1 on failure.
     */
    private long addFavoriteMedia(MediaItems mediaItems) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FAV_MEDIA_CATEGORY, mediaItems.getCatId());
        values.put(FAV_MEDIA_NO, mediaItems.getMediaId());
        values.put(FAV_MEDIA_NAME, mediaItems.getName());
        values.put(FAV_MEDIA_URL, mediaItems.getUrl());
        values.put(FAV_MEDIA_THUMBNAIL, mediaItems.getThumbnail());
        values.put(FAV_MEDIA_SIZE, mediaItems.getSize());
        values.put(FAV_MEDIA_DURATION, mediaItems.getDuration());
        values.put(FAV_MEDIA_TYPE, mediaItems.getType());
        values.put(FAV_MEDIA_DATE, Common.getDayStamp());

        long insertedMedia = db.insert(TABLE_FAVORITE_MEDIA, null, values);
        db.close();

        return insertedMedia;
    }

    /*
     Table - Images
    */
    public boolean favoriteGallery(GalleryItems galleryItems) {

        // Keyed on getImageId, so two images that share a category but differ in image id are
        // toggled independently.
        if (isFavGallery(galleryItems.getImageId())) {
            deleteFavoriteGallery(galleryItems.getImageId());
            return false;
        } else {
            addFavoriteGallery(galleryItems);
            return true;
        }
    }
    /**
     * Removes every favourite row with this image number and logs the count at debug level.
     */
    private void deleteFavoriteGallery(int image_id){

        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = FAV_GALLERY_NO + " = " + image_id;
        long result = db.delete(TABLE_FAVORITE_GALLERY, whereClause, null);

        Log.d(TABLE_FAVORITE_GALLERY, String.valueOf(result));

        db.close();
    }
    /**
     * Stores the category, image number, name and url with the current day stamp, and returns the
     * row id, or -1 on failure.
     */
    private long addFavoriteGallery(GalleryItems galleryItems) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FAV_GALLERY_CATEGORY, galleryItems.getCategoryId());
        values.put(FAV_GALLERY_NO, galleryItems.getImageId());
        values.put(FAV_GALLERY_NAME, galleryItems.getName());
        values.put(FAV_GALLERY_URL, galleryItems.getUrl());
        values.put(FAV_GALLERY_DATE, Common.getDayStamp());

        long insertedGallery = db.insert(TABLE_FAVORITE_GALLERY, null, values);
        db.close();

        return insertedGallery;
    }
    /**
     * True when at least one favourite row has this image number.
     */
    public boolean isFavGallery(int imageId) {

        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = FAV_GALLERY_NO + " = " + imageId;

        Cursor cursor = db.query(TABLE_FAVORITE_GALLERY, COLOUMN_FAV_GALLERY, whereClause, null, null, null, null, null);

        boolean isFavorite = cursor != null && !cursor.isClosed() && cursor.moveToFirst();

        cursor.close();
        return isFavorite;
    }




    /*
     Find Favorite Items
    */
    public List<Integer> findFavBooks() {

        // Lists favourite book numbers, newest favourite first. Returns an empty list when there
        // are none.
        SQLiteDatabase db = this.getReadableDatabase();
        List<Integer> favBooks = new ArrayList<>();

        Cursor cursor = db.query(TABLE_FAVORITE_BOOK,COLOUMN_FAV_BOOK,null,null,null,null,FAV_BOOK_ID+" DESC",null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                favBooks.add(cursor.getInt(cursor.getColumnIndex(FAV_BOOK_NO)));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return favBooks;
    }
    /**
     * Rebuilds MediaItems from each favourite row, newest first. The row id goes to setId and the
     * media number to setMediaId.
     */
    public List<MediaItems> findFavMedia() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<MediaItems> favMedias = new ArrayList<>();

        Cursor cursor = db.query(TABLE_FAVORITE_MEDIA,COLOUMN_FAV_MEDIA,null,null,null,null,FAV_MEDIA_ID+" DESC",null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                MediaItems mediaItems = new MediaItems();
                mediaItems.setId(cursor.getInt(cursor.getColumnIndex(FAV_MEDIA_ID)));
                mediaItems.setCatId(cursor.getInt(cursor.getColumnIndex(FAV_MEDIA_CATEGORY)));
                mediaItems.setMediaId(cursor.getInt(cursor.getColumnIndex(FAV_MEDIA_NO)));
                mediaItems.setName(cursor.getString(cursor.getColumnIndex(FAV_MEDIA_NAME)));
                mediaItems.setThumbnail(cursor.getString(cursor.getColumnIndex(FAV_MEDIA_THUMBNAIL)));
                mediaItems.setUrl(cursor.getString(cursor.getColumnIndex(FAV_MEDIA_URL)));
                mediaItems.setDuration(cursor.getString(cursor.getColumnIndex(FAV_MEDIA_DURATION)));
                mediaItems.setSize(cursor.getString(cursor.getColumnIndex(FAV_MEDIA_SIZE)));
                mediaItems.setType(cursor.getInt(cursor.getColumnIndex(FAV_MEDIA_TYPE)));
                mediaItems.setDate(cursor.getString(cursor.getColumnIndex(FAV_MEDIA_DATE)));

                favMedias.add(mediaItems);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return favMedias;
    }
    /**
     * Rebuilds GalleryItems from each favourite row, newest first, including the category, which
     * findDownloadedGallery does not set.
     */
    public List<GalleryItems> findFavGallery() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<GalleryItems> favGallery = new ArrayList<>();

        Cursor cursor = db.query(TABLE_FAVORITE_GALLERY,COLOUMN_FAV_GALLERY,null,null,null,null,FAV_GALLERY_ID+" DESC",null);
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do {
                GalleryItems galleryItems = new GalleryItems();
                galleryItems.setId(cursor.getInt(cursor.getColumnIndex(FAV_GALLERY_ID)));
                galleryItems.setCategoryId(cursor.getInt(cursor.getColumnIndex(FAV_GALLERY_CATEGORY)));
                galleryItems.setImageId(cursor.getInt(cursor.getColumnIndex(FAV_GALLERY_NO)));
                galleryItems.setName(cursor.getString(cursor.getColumnIndex(FAV_GALLERY_NAME)));
                galleryItems.setUrl(cursor.getString(cursor.getColumnIndex(FAV_GALLERY_URL)));
                galleryItems.setDate(cursor.getString(cursor.getColumnIndex(FAV_GALLERY_DATE)));

                favGallery.add(galleryItems);
            }while (cursor.moveToNext());
        }
        cursor.close();

        return favGallery;
    }


}
