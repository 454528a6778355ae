/*
 * Wraps a prepackaged SQLite database shipped in the app assets and serves one shared instance
 * that reads and writes book, personnel, language and gallery tables. Book reads funnel through
 * setBooks, which turns each cursor row into a BookItems and runs further queries per row for
 * writer and publisher names and for cover and download URLs. Gallery reads map category and image
 * rows into AppCategory and CategoryImage lists. Sync helpers report the newest stored modified
 * date for books or images, and the write methods upsert records keyed by their external ids (book
 * id, cat_id, image_id).
 */
package com.telnero.Rohani_Ilaj_Istikhara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telnero.Rohani_Ilaj_Istikhara.models.AppCategory;
import com.telnero.Rohani_Ilaj_Istikhara.models.Book;
import com.telnero.Rohani_Ilaj_Istikhara.models.BookItems;
import com.telnero.Rohani_Ilaj_Istikhara.models.CategoryImage;
import com.telnero.Rohani_Ilaj_Istikhara.utilities.Common;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteAssetHelper, so the database named below is copied from the app's assets on first
 * open rather than built from SQL statements here.
 */
public class ServerDBManager extends SQLiteAssetHelper {

    //Logcat tag
    private static final String LOG = "ServerDBManager";
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "Rohanielaj_Server.db";

    // Table names
    private String TABLE_ROHANI_ELAJ = "roohani_ilaj";
    private String TABLE_BOOK_IN_LANGUAGE = "book_in_languages";
    private String TABLE_PERSONNEL = "personnel";
    private String TABLE_LANGUAGE = "languages";
    private String TABLE_CATEGORY = "category";
    private String TABLE_BOOK_CATEGORY = "book_category";
    private String TABLE_GALLERY_CATEGORY = "gallery_category";
    private String TABLE_GALLERY_IMAGE = "gallery_image";

    private String KEY_ROHANI_ID = "id";
    private String KEY_ROHANI_NO = "no";
    private String KEY_ROHANI_TITLE = "title";
    private String KEY_ROHANI_FILE_NAME = "fileName";
    private String KEY_ROHANI_LANGUAGE = "language";

    private String KEY_BOOK_ID = "id";
    private String KEY_BOOK_NO = "book_id";
    private String KEY_BOOK_JILD = "book_jild_no";
    private String KEY_BOOK_LANGUAGE = "language_code";
    private String KEY_BOOK_WRITER = "writer_id";
    private String KEY_BOOK_PUBLISHER = "publisher_id";
    private String KEY_BOOK_NORMAL = "normal_name";
    private String KEY_BOOK_NATIVE_NAME = "native_name";
    private String KEY_BOOK_ROMAN_NAME = "roman_name";
    private String KEY_BOOK_TOTAL_PAGE = "total_pages";
    private String KEY_BOOK_CREATED_DATE = "created_date";
    private String KEY_BOOK_MODIFIED_DATE = "modified_date";
    private String KEY_BOOK_FEATURED = "is_featured";
    private String KEY_BOOK_ENABLE = "is_enabled";
    /**
     * Projection used by the book queries; setBooks reads columns by name, so any cursor passed to
     * it must include the id, book_id, language_code, writer_id, publisher_id, native_name,
     * roman_name, total_pages and created_date columns listed here.
     */
    private String[] COLOUMN_BOOK = {KEY_BOOK_ID, KEY_BOOK_NO, KEY_BOOK_JILD, KEY_BOOK_LANGUAGE, KEY_BOOK_WRITER, KEY_BOOK_PUBLISHER, KEY_BOOK_NORMAL,
            KEY_BOOK_NATIVE_NAME, KEY_BOOK_ROMAN_NAME, KEY_BOOK_TOTAL_PAGE, KEY_BOOK_FEATURED, KEY_BOOK_CREATED_DATE, KEY_BOOK_MODIFIED_DATE, KEY_BOOK_ENABLE};

    private String KEY_PERSONNNEL_ID = "id";
    private String KEY_PERSONNNEL_NAME = "personnel_name";
    private String KEY_PERSONNNEL_SHOW_ORDER = "show_order";
    private String KEY_PERSONNNEL_ENABLE = "is_enabled";
    private String[] COLOUMN_PERSONNNEL = {KEY_PERSONNNEL_ID, KEY_PERSONNNEL_NAME, KEY_PERSONNNEL_SHOW_ORDER, KEY_PERSONNNEL_ENABLE};

    private String KEY_LANGUAGE_LOCALE = "locale";
    private String KEY_LANGUAGE_NAME = "normal_name";
    private String KEY_LANGUAGE_ORDER = "show_order";
    private String KEY_LANGUAGE_ENABLE = "is_enabled";

    private String KEY_CATEGORY_ID = "id";
    private String KEY_CATEGORY_NAME = "category_name";
    private String KEY_CATEGORY_ORDER = "show_order";
    private String KEY_CATEGORY_ENABLE = "is_enabled";

    private String KEY_GALLERY_CAT_ID = "id";
    private String KEY_GALLERY_CAT_NO = "cat_id";
    private String KEY_GALLERY_CAT_NAME = "cat_name";
    private String KEY_GALLERY_CAT_ORDER = "show_order";
    private String KEY_GALLERY_CAT_COUNT = "count";
    /**
     * The gallery tables spell this column is_enable, unlike is_enabled in the book and personnel
     * tables, so the two sets of keys cannot be swapped.
     */
    private String KEY_GALLERY_CAT_ENABLE = "is_enable";
    private String KEY_GALLERY_CAT_CREATE_DATE = "created_date";
    private String KEY_GALLERY_CAT_MODIFIED_DATE = "modified_date";
    private String[] COLOUMN_GALLERY_CAT = {KEY_GALLERY_CAT_ID, KEY_GALLERY_CAT_NO, KEY_GALLERY_CAT_NAME, KEY_GALLERY_CAT_ORDER,
            KEY_GALLERY_CAT_COUNT, KEY_GALLERY_CAT_ENABLE, KEY_GALLERY_CAT_CREATE_DATE, KEY_GALLERY_CAT_MODIFIED_DATE};

    private String KEY_GALLERY_IMG_ID = "id";
    private String KEY_GALLERY_IMG_NO = "image_id";
    private String KEY_GALLERY_IMG_CAT_ID = "cate_id";
    private String KEY_GALLERY_IMG_NAME = "image_name";
    private String KEY_GALLERY_IMG_URL = "image_url";
    private String KEY_GALLERY_IMG_ORDER = "show_order";
    private String KEY_GALLERY_IMG_ENABLE = "is_enable";
    private String KEY_GALLERY_IMG_CREATE_DATE = "created_date";
    private String KEY_GALLERY_IMG_MODIFIED_DATE = "modified_date";
    private String[] COLOUMN_GALLERY_IMG = {KEY_GALLERY_IMG_ID,KEY_GALLERY_IMG_NO, KEY_GALLERY_IMG_CAT_ID, KEY_GALLERY_IMG_NAME,
            KEY_GALLERY_IMG_ORDER, KEY_GALLERY_IMG_URL, KEY_GALLERY_IMG_ENABLE, KEY_GALLERY_IMG_CREATE_DATE, KEY_GALLERY_IMG_MODIFIED_DATE};

    /**
     * Holds the single instance handed out by getInstance; it is created on the first call and
     * kept for the life of the process.
     */
    private static ServerDBManager helper;

    // Constructor should be private to prevent direct instantiation
    private ServerDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Tells SQLiteAssetHelper to overwrite an older installed database with the asset copy
        // instead of running onUpgrade, which is why onUpgrade below is empty.
        setForcedUpgrade();
    }

    /**
     * Synchronized so two threads calling at once cannot build two helpers; the context from the
     * first call is the one the instance keeps.
     */
    public static synchronized ServerDBManager getInstance(Context context) {

        if (helper == null) {
            helper = new ServerDBManager(context);
        }
        return helper;
    }

    public void closeDB() {
        // getReadableDatabase opens the database if it is not already open, so this may open it
        // only to close it; the singleton stays alive and later calls reopen the database.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Left empty because the forced upgrade replaces the whole file from the assets, so no schema
     * migration runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The keyword must be non-null, since it is compared with equals; an empty keyword lists every
     * enabled book whose language_code is 'ur', newest modified_date first.
     */
    public List<BookItems> findAllBooks(String keyword) {
        String selectQuery = "";
        String[] selectionArgs = null;
        SQLiteDatabase db = this.getReadableDatabase();
        List<BookItems> books = new ArrayList<>();

        if (keyword.equals("")) {
            selectQuery = "SELECT *  FROM " + TABLE_BOOK_IN_LANGUAGE + "  where " + KEY_BOOK_ENABLE + " = 1 and "
                    + KEY_BOOK_LANGUAGE + " = 'ur'  order by " + KEY_BOOK_MODIFIED_DATE + " DESC";
        } else {
            selectQuery = "SELECT * FROM " + TABLE_BOOK_IN_LANGUAGE + "  where " + KEY_BOOK_ENABLE + " = 1 and "
                    + KEY_BOOK_LANGUAGE + " = 'ur' and   ( native_name like ?" + " or normal_name like ?"
                    + " or roman_name like ? )" + " order by " + KEY_BOOK_MODIFIED_DATE + " DESC";
            // The keyword is bound as a parameter, not spliced into the SQL; for keyword "abc"
            // each of the three name columns is matched with "%abc%", so a % or _ typed by the
            // user acts as a wildcard.
            String pattern = "%" + keyword + "%";
            selectionArgs = new String[]{pattern, pattern, pattern};
        }

        Cursor c = db.rawQuery(selectQuery, selectionArgs);
        // looping through all rows and adding to list
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {
                // Each setBooks call issues four more queries, so a result of n books costs about
                // 4n extra lookups.
                books.add(setBooks(c));
            } while (c.moveToNext());
        }
        c.close();
        return books;
    }

    public List<BookItems> findRecommededBooks() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<BookItems> books = new ArrayList<>();

        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ENABLE + " = 1 and  " + KEY_BOOK_LANGUAGE + " = 'ur'  and "
                + KEY_BOOK_FEATURED + " = 1", null, null, null, KEY_BOOK_MODIFIED_DATE + " DESC ", null);
        // looping through all rows and adding to list
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {
                books.add(setBooks(c));
            } while (c.moveToNext());
        }
        c.close();
        return books;
    }

    /**
     * Returns an empty new BookItems, not null, when no enabled row has this id, so callers see
     * default field values on a miss.
     */
    public BookItems findBooksbyId(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        BookItems book = new BookItems();

        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ENABLE + " = 1 and  " + KEY_BOOK_ID + " = " + id, null, null, null, null, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            book = setBooks(c);
        }
        c.close();
        return book;
    }

    /**
     * Looks up by book_id, the number shared by every language row of one book, plus a locale
     * bound as a parameter, returning an empty BookItems when nothing enabled matches.
     */
    public BookItems findBooksbyIdandLocale(int bookId, String locale) {

        SQLiteDatabase db = this.getReadableDatabase();
        BookItems book = new BookItems();

        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ENABLE + " = 1 and  " + KEY_BOOK_NO + " = " + bookId + " and "
                + KEY_BOOK_LANGUAGE + " = ?", new String[]{String.valueOf(locale)}, null, null, null, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            book = setBooks(c);
        }
        c.close();
        return book;
    }

    /**
     * Builds a BookItems from the cursor's current row without moving the cursor, so the caller's
     * loop position is preserved.
     */
    private BookItems setBooks(Cursor c) {

        BookItems book = new BookItems();
        book.setId(c.getInt(c.getColumnIndex(KEY_BOOK_ID)));
        book.setBookId(c.getInt(c.getColumnIndex(KEY_BOOK_NO)));
        book.setLocale(c.getString(c.getColumnIndex(KEY_BOOK_LANGUAGE)));
        book.setWriter(findPersonnelName(c.getString(c.getColumnIndex(KEY_BOOK_WRITER))));
        book.setPublisher(findPersonnelName(c.getString(c.getColumnIndex(KEY_BOOK_PUBLISHER))));
        // The native_name column feeds setNameNormal; normal_name is read only by
        // getUrlBookDownload for its bookname parameter.
        book.setNameNormal(c.getString(c.getColumnIndex(KEY_BOOK_NATIVE_NAME)));
        book.setNameRoman(c.getString(c.getColumnIndex(KEY_BOOK_ROMAN_NAME)));
        book.setPages(c.getInt(c.getColumnIndex(KEY_BOOK_TOTAL_PAGE)));
        book.setCreatedDate(c.getString(c.getColumnIndex(KEY_BOOK_CREATED_DATE)));
        // The cover lookup is by the row id, while the download lookup below is by book_id and
        // locale, so both find the same enabled row the cursor is on.
        book.setBookImage(getUrlBookCover(c.getInt(c.getColumnIndex(KEY_BOOK_ID))));
        book.setBookUrl(getUrlBookDownload(c.getInt(c.getColumnIndex(KEY_BOOK_NO)),
                c.getString(c.getColumnIndex(KEY_BOOK_LANGUAGE))));

        return book;
    }

    /**
     * Returns null when no personnel row has this id, so a book with an unknown writer or
     * publisher gets a null name.
     */
    private String findPersonnelName(String personnelId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String personnelName = null;

        Cursor c = db.query(TABLE_PERSONNEL, COLOUMN_PERSONNNEL, KEY_PERSONNNEL_ID + " = " + personnelId, null, null, null, null, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            personnelName = c.getString(c.getColumnIndex(KEY_PERSONNNEL_NAME));
        }
        c.close();
        return personnelName;
    }

    private String getUrlBookDownload(int bookId, String locale) {
        String pdfUrl = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ENABLE + " = 1 and  " + KEY_BOOK_NO + " = " + bookId + " and "
                + KEY_BOOK_LANGUAGE + " = '" + locale + "'", null, null, null, null, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            // The download path is built from language_code, the first four characters of
            // created_date, then book_id and book_jild_no joined by a dash; for book_id 12 and
            // jild 1 the file part is "12-1.pdf". Only spaces in normal_name are encoded, so "Foo
            // Bar" becomes "Foo%20Bar".
            pdfUrl = "https://books.example/Data/Books/Download/" + c.getString(c.getColumnIndex(KEY_BOOK_LANGUAGE)) + "/pdf/"
                    + c.getString(c.getColumnIndex(KEY_BOOK_CREATED_DATE)).substring(0,4) + "/" + c.getString(c.getColumnIndex(KEY_BOOK_NO))
                    + "-" + c.getString(c.getColumnIndex(KEY_BOOK_JILD)) +".pdf?bookname=" + c.getString(c.getColumnIndex(KEY_BOOK_NORMAL) ).replace(" ","%20");
            c.close();
        }
        Log.d("BOOK_URL", pdfUrl);
        return pdfUrl;
    }

    private String getUrlBookCover(int id) {
        String thumbUrl = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ENABLE + " = 1 and  " + KEY_BOOK_ID + " = " + id, null, null, null, null, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            // The cover path uses language_code, the first four characters of created_date and
            // book_id twice; for book_id 12 it ends in "/12/bt12.jpg". String.valueOf turns a null
            // created_date into the text null, so that segment reads null instead of throwing.
            thumbUrl = "https://books.example/Data/Books/Read/" + c.getString(c.getColumnIndex(KEY_BOOK_LANGUAGE)) + "/"
                    + String.valueOf(c.getString(c.getColumnIndex(KEY_BOOK_CREATED_DATE))).substring(0,4) + "/" + c.getInt(c.getColumnIndex(KEY_BOOK_NO))
                    + "/bt" + c.getInt(c.getColumnIndex(KEY_BOOK_NO)) +".jpg" ;
            c.close();
        }
        Log.d("BOOK_URL", thumbUrl);
        return thumbUrl;
    }

    /**
     * Joins each language row of the book to the languages table by locale and returns the
     * languages' normal_name values; rows are not filtered by is_enabled, and two rows with one
     * locale give the name twice.
     */
    public List<String> getAvailableLanguageForBook(int bookId) {
        String selectQuery = "select l.* from " + TABLE_BOOK_IN_LANGUAGE + " b inner join " + TABLE_LANGUAGE + " l on b."
                + KEY_BOOK_LANGUAGE + " = l." + KEY_LANGUAGE_LOCALE + "   where b." + KEY_BOOK_NO + " = " + bookId;
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> language = new ArrayList<>();

        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex(KEY_LANGUAGE_NAME));
                language.add(name);
            } while (c.moveToNext());
        }
        c.close();
        return language;
    }

    /**
     * Maps a language display name (normal_name) back to its locale, bound as a parameter; returns
     * null when no language has that name.
     */
    public String getLanguageWithId(String name) {
        String selectQuery = "select * from " + TABLE_LANGUAGE + " where " + KEY_LANGUAGE_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        String locale = null;
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            locale = c.getString(c.getColumnIndex(KEY_LANGUAGE_LOCALE));
        }
        c.close();
        return locale;
    }

    /**
     * Reads every gallery category with no filter or ORDER BY, so the list follows table order and
     * callers must sort by showOrder themselves.
     */
    public List<AppCategory> getCategoryGallery() {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLE_GALLERY_CATEGORY;
        List<AppCategory> list = new ArrayList<>();

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {
                AppCategory category_gallery = new AppCategory();
                // The category id exposed to callers is cat_id, not the table's own id column;
                // getImageGallery and searchImageGallery filter images by this value.
                category_gallery.setId(c.getInt(c.getColumnIndex(KEY_GALLERY_CAT_NO)));
                category_gallery.setName(c.getString(c.getColumnIndex(KEY_GALLERY_CAT_NAME)));
                category_gallery.setCount(c.getInt(c.getColumnIndex(KEY_GALLERY_CAT_COUNT)));
                category_gallery.setShowOrder(c.getInt(c.getColumnIndex(KEY_GALLERY_CAT_ORDER)));
                list.add(category_gallery);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Images come back newest modified_date first; each id is taken from image_id, the key
     * addGalleryImage upserts on.
     */
    public List<CategoryImage> getImageGallery(int cat_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from " + TABLE_GALLERY_IMAGE + " where cate_id = " + cat_id + " order by "
                + KEY_GALLERY_IMG_MODIFIED_DATE + " DESC ";
        List<CategoryImage> images = new ArrayList<>();

        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {

                CategoryImage img = new CategoryImage();
                img.setId(c.getInt(c.getColumnIndex(KEY_GALLERY_IMG_NO)));
                img.setTitle(c.getString(c.getColumnIndex(KEY_GALLERY_IMG_NAME)));
                img.setImageUrl(c.getString(c.getColumnIndex(KEY_GALLERY_IMG_URL)));

                images.add(img);
            } while (c.moveToNext());
        }
        c.close();
        return images;
    }

    /**
     * For [3, 7], ids becomes "3,7"; with no category id nothing is found.
     * The keyword is matched anywhere in image_name.
     */
    public List<CategoryImage> searchImageGallery(String keyword, List<Integer> categoryIds) {

        String ids = "";
        // Builds a comma-separated list of ids that is spliced straight into the IN clause, so
        // only the Integer values given here reach the SQL.
        for (Integer i : categoryIds) {
            ids = ids + i + ",";
        }
        // Drops the trailing comma added by the loop; no category gives an empty list.
        ids = ids.isEmpty() ? "" : ids.substring(0, ids.length() - 1);
        String query = "select * from " + TABLE_GALLERY_IMAGE + " where " + KEY_GALLERY_IMG_NAME + "  like ?" + " and cate_id in(" + ids + ")";
        SQLiteDatabase db = this.getReadableDatabase();
        List<CategoryImage> images = new ArrayList<>();

        // Only the keyword is bound as an argument; a % or _ inside it still acts as a LIKE
        // wildcard.
        Cursor c = db.rawQuery(query, new String[]{"%" + keyword + "%"});
        // looping through all rows and adding to list
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {

                CategoryImage img = new CategoryImage();
                img.setId(c.getInt(c.getColumnIndex(KEY_GALLERY_IMG_NO)));
                img.setTitle(c.getString(c.getColumnIndex(KEY_GALLERY_IMG_NAME)));
                img.setImageUrl(c.getString(c.getColumnIndex(KEY_GALLERY_IMG_URL)));

                images.add(img);
            } while (c.moveToNext());
        }
        c.close();
        return images;
    }

    /**
     * Returns the newest modified_date among enabled books, converted by Common.parseTimeStamp. Any
     * exception while reading leaves the result at 0.
     */
    public long getSyncDateAllBooks() {
        SQLiteDatabase db = this.getReadableDatabase();
        long times = 0;

        // Ordering by modified_date descending with a limit of "1" returns just the most recent
        // enabled row, whose date is taken as the sync point.
        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ENABLE + " = 1", null, null, null, KEY_BOOK_MODIFIED_DATE + " DESC ", "1");

        try {
            if (c != null && !c.isClosed() && c.moveToFirst()) {
                times = Common.parseTimeStamp(c.getString(c.getColumnIndex(KEY_BOOK_MODIFIED_DATE)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        return times;
    }

    /**
     * Upserts one book row keyed by the Book's id; the result is the number of updated rows when
     * the id already exists, otherwise the new row id from insert, which is -1 when the insert
     * fails.
     */
    public long bookRespons(Book book) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues valuesDB = new ContentValues();

        valuesDB.put(KEY_BOOK_NO, book.getBookId());
        valuesDB.put(KEY_BOOK_JILD, book.getBookJildNo());
        valuesDB.put(KEY_BOOK_LANGUAGE, book.getLanguage());
        valuesDB.put(KEY_BOOK_WRITER, book.getWriterId());
        valuesDB.put(KEY_BOOK_PUBLISHER, book.getPublisherId());
        valuesDB.put(KEY_BOOK_NORMAL, book.getNormalName());
        valuesDB.put(KEY_BOOK_NATIVE_NAME, book.getNativeName());
        valuesDB.put(KEY_BOOK_ROMAN_NAME, book.getRomanName());
        valuesDB.put("description", book.getDescription());
        valuesDB.put("reading_type", book.getReadingType());
        valuesDB.put("read_count", book.getReadCount());
        valuesDB.put(KEY_BOOK_TOTAL_PAGE, book.getTotalPages());
        valuesDB.put("isbn_number", book.getIsbnNumber());
        valuesDB.put("rating", book.getRating());
        valuesDB.put(KEY_BOOK_FEATURED, book.getIsFeatured());
        valuesDB.put("is_upcoming", book.getIsUpcoming());
        // The three date fields plus read_book_date are stored through Common.getTimeStamp, and
        // getSyncDateAllBooks later reads modified_date back through Common.parseTimeStamp.
        valuesDB.put(KEY_BOOK_MODIFIED_DATE, Common.getTimeStamp(book.getModifiedDate()));
        valuesDB.put("published_date", Common.getTimeStamp(book.getPublishedDate()));
        valuesDB.put(KEY_BOOK_CREATED_DATE, Common.getTimeStamp(book.getCreatedDate()));
        valuesDB.put(KEY_BOOK_ENABLE, book.getIsEnabled());
        valuesDB.put("recommended_book", book.getRecommendedBook());

        valuesDB.put("muharram", book.getMuharram());
        valuesDB.put("safar", book.getSafar());
        valuesDB.put("rabi_al_awwal", book.getRabiAlAwwal());
        valuesDB.put("rabi_al_thani", book.getRabiAlThani());
        valuesDB.put("jumada_al_awwal", book.getJumadaAlAwwal());
        valuesDB.put("jumada_al_thani", book.getJumadaAlThani());
        valuesDB.put("rajab", book.getRajab());
        valuesDB.put("shaban", book.getShaban());
        valuesDB.put("ramadan", book.getRamadan());
        valuesDB.put("shawwal", book.getShawwal());
        valuesDB.put("zul_qadah", book.getZulQadah());
        valuesDB.put("zul_hijjah", book.getZulHijjah());

        valuesDB.put("app_id", book.getAppId());
        valuesDB.put("read_book_date", Common.getTimeStamp(book.getReadBook()));

        // update the row if it exists, otherwise insert it
        long insert;
        // isExistinDBBook ignores is_enabled, so a disabled row with this id is updated rather
        // than duplicated.
        if (isExistinDBBook(book.getId()) > 0) {
            insert = db.update(TABLE_BOOK_IN_LANGUAGE, valuesDB, " id = " + book.getId(), null);
        } else {
            // The id is put only on the insert path because the update's WHERE clause already
            // fixes which row keeps it.
            valuesDB.put(KEY_BOOK_ID, book.getId());
            insert = db.insert(TABLE_BOOK_IN_LANGUAGE, null, valuesDB);
        }
        Log.d("INSERT", String.valueOf(insert));
        return insert;
    }

    /**
     * Deleting any existing (book_id, category_id) pair before inserting leaves exactly one link
     * row per pair when the insert succeeds, so repeated calls do not pile up duplicates.
     */
    public void bookCategoryRespons(int catId, int bookId) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues valuesDB = new ContentValues();

        long delete = db.delete(TABLE_BOOK_CATEGORY, " book_id = " + bookId + " and category_id = " + catId, null);
        Log.d("DELETE_ROW", delete + "");

        valuesDB.put("category_id", catId);
        valuesDB.put("book_id", bookId);

        // insert row
        long insert = db.insert(TABLE_BOOK_CATEGORY, null, valuesDB);
        Log.d("INSERT_ROW", insert + "");

    }

    /**
     * Because of the limit "1", the result is only ever 0 or 1, whatever number of rows share the
     * id.
     */
    private int isExistinDBBook(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        int exist = 0;

        Cursor c = db.query(TABLE_BOOK_IN_LANGUAGE, COLOUMN_BOOK, KEY_BOOK_ID + " = " + id, null, null, null,
                KEY_BOOK_MODIFIED_DATE + " DESC ", "1");

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            exist = c.getCount();
        }
        c.close();
        return exist;
    }

    /**
     * Upserts a gallery category keyed by cat_id and returns the updated row count or the new row
     * id; is_enable is not written here.
     */
    public long addGalleryCategory(AppCategory category) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues valuesDB = new ContentValues();

        valuesDB.put(KEY_GALLERY_CAT_NAME, category.getName());
        valuesDB.put(KEY_GALLERY_CAT_ORDER, category.getShowOrder());
        valuesDB.put(KEY_GALLERY_CAT_COUNT, category.getCount());
        // Both dates get today's Common.getDayStamp on insert and update alike, so an update also
        // overwrites created_date.
        valuesDB.put(KEY_GALLERY_CAT_CREATE_DATE, Common.getDayStamp());
        valuesDB.put(KEY_GALLERY_CAT_MODIFIED_DATE, Common.getDayStamp());
        // update the row if it exists, otherwise insert it
        long insert;

        Cursor c = db.query(TABLE_GALLERY_CATEGORY, COLOUMN_GALLERY_CAT, KEY_GALLERY_CAT_NO + " = " + category.getId(), null, null, null, null, null);
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            insert = db.update(TABLE_GALLERY_CATEGORY, valuesDB, KEY_GALLERY_CAT_NO + " = " + category.getId(), null);
        } else {
            // cat_id is put only on insert; on update the WHERE clause already selects the row by
            // that value.
            valuesDB.put(KEY_GALLERY_CAT_NO, category.getId());
            insert = db.insert(TABLE_GALLERY_CATEGORY, null, valuesDB);
        }
        c.close();

        Log.d("INSERT", String.valueOf(insert));
        return insert;
    }

    /**
     * Upserts an image keyed by image_id alone, so an existing image moves to categoryID if the
     * caller passes a different category; show_order and is_enable are not written.
     */
    public long addGalleryImage(int categoryID, CategoryImage categoryImage) {

        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues valuesDB = new ContentValues();

        valuesDB.put(KEY_GALLERY_IMG_CAT_ID, categoryID);
        valuesDB.put(KEY_GALLERY_IMG_NAME, categoryImage.getTitle());
        valuesDB.put(KEY_GALLERY_IMG_URL, categoryImage.getImageUrl());
        valuesDB.put(KEY_GALLERY_IMG_CREATE_DATE, Common.getDayStamp());
        valuesDB.put(KEY_GALLERY_IMG_MODIFIED_DATE, Common.getDayStamp());
        // update the row if it exists, otherwise insert it

        long insert;
        // As in addGalleryCategory, the existence check and the write are separate statements and
        // the cursor is closed only after the write.
        Cursor c = db.query(TABLE_GALLERY_IMAGE, COLOUMN_GALLERY_IMG, KEY_GALLERY_IMG_NO + " = " + categoryImage.getId(), null, null, null, null, null);
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            insert = db.update(TABLE_GALLERY_IMAGE, valuesDB, KEY_GALLERY_IMG_NO + " = " + categoryImage.getId(), null);
        } else {
            valuesDB.put(KEY_GALLERY_IMG_NO, categoryImage.getId());
            insert = db.insert(TABLE_GALLERY_IMAGE, null, valuesDB);
        }
        c.close();

        Log.d("INSERT", String.valueOf(insert));
        return insert;
    }

    public long getSyncDateImages() {
        SQLiteDatabase db = this.getReadableDatabase();
        long times = 0;

        // Unlike the book version, no enabled filter applies here, so the newest modified_date of
        // any image row sets the sync point; a parse failure or empty table leaves 0.
        Cursor c = db.query(TABLE_GALLERY_IMAGE, COLOUMN_GALLERY_IMG, null, null, null, null, KEY_GALLERY_IMG_MODIFIED_DATE + " DESC ", "1");

        try {
            if (c != null && !c.isClosed() && c.moveToFirst()) {
                times = Common.parseTimeStamp(c.getString(c.getColumnIndex(KEY_GALLERY_IMG_MODIFIED_DATE)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        return times;
    }
}
