/*
 * Read-only data object: Gson fills the private fields by reflection and there are no setters, so
 * a Book changes only by being parsed again. Every field carries @Expose, so it still parses when
 * Gson is built to skip fields without that annotation.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one book in one language. Flags are 0/1, dates are epoch milliseconds and
 * catagories (spelled so) lists the book's category ids.
 */
public class Book {

    /**
     * id and bookId are separate keys; a response that lacks one leaves it 0 rather than failing
     * the parse.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("bookId")
    @Expose
    private int bookId;
    @SerializedName("bookJildNo")
    @Expose
    private int bookJildNo;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("writerId")
    @Expose
    private int writerId;
    @SerializedName("publisherId")
    @Expose
    private int publisherId;
    /**
     * normalName, nativeName and romanName are independent strings; any of them is null when its
     * key is absent.
     */
    @SerializedName("normalName")
    @Expose
    private String normalName;
    @SerializedName("nativeName")
    @Expose
    private String nativeName;
    @SerializedName("romanName")
    @Expose
    private String romanName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("isbnNumber")
    @Expose
    private String isbnNumber;
    @SerializedName("readingType")
    @Expose
    private int readingType;
    @SerializedName("readCount")
    @Expose
    private int readCount;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;
    /**
     * rating is the only double; a missing key gives 0.0, which cannot be told apart from a real
     * zero rating.
     */
    @SerializedName("rating")
    @Expose
    private double rating;
    @SerializedName("appId")
    @Expose
    private int appId;
    /**
     * isFeatured, isUpcoming, isEnabled and recommendedBook are ints, not booleans, so tests
     * compare against a number, for example getIsEnabled() == 1.
     */
    @SerializedName("isFeatured")
    @Expose
    private int isFeatured;
    @SerializedName("isUpcoming")
    @Expose
    private int isUpcoming;
    @SerializedName("isEnabled")
    @Expose
    private int isEnabled;
    @SerializedName("recommendedBook")
    @Expose
    private int recommendedBook;
    /**
     * Twelve ints follow, one per month name in calendar order from muharram to zulHijjah, each
     * with its own key and getter.
     */
    @SerializedName("muharram")
    @Expose
    private int muharram;
    @SerializedName("safar")
    @Expose
    private int safar;
    @SerializedName("rabiAlAwwal")
    @Expose
    private int rabiAlAwwal;
    @SerializedName("rabiAlThani")
    @Expose
    private int rabiAlThani;
    @SerializedName("jumadaAlAwwal")
    @Expose
    private int jumadaAlAwwal;
    @SerializedName("jumadaAlThani")
    @Expose
    private int jumadaAlThani;
    @SerializedName("rajab")
    @Expose
    private int rajab;
    @SerializedName("shaban")
    @Expose
    private int shaban;
    @SerializedName("ramadan")
    @Expose
    private int ramadan;
    @SerializedName("shawwal")
    @Expose
    private int shawwal;
    @SerializedName("zulQadah")
    @Expose
    private int zulQadah;
    @SerializedName("zulHijjah")
    @Expose
    private int zulHijjah;
    /**
     * The dates are longs because an int holds at most 2,147,483,647 milliseconds, which is under
     * 25 days after the epoch.
     */
    @SerializedName("modifiedDate")
    @Expose
    private long modifiedDate;
    @SerializedName("publishedDate")
    @Expose
    private long publishedDate;
    @SerializedName("createdDate")
    @Expose
    private long createdDate;
    @SerializedName("readBook")
    @Expose
    private long readBook;
    /**
     * The JSON key must be spelled catagories for this field to fill; under the usual spelling it
     * would stay null.
     */
    @SerializedName("catagories")
    @Expose
    private List<Integer> catagories;

    public int getId() {
        return id;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookJildNo() {
        return bookJildNo;
    }

    public String getLanguage() {
        return language;
    }

    public int getWriterId() {
        return writerId;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public String getNormalName() {
        return normalName;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getRomanName() {
        return romanName;
    }

    public String getDescription() {
        return description;
    }

    public String getIsbnNumber() {
        return isbnNumber;
    }

    public int getReadingType() {
        return readingType;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public double getRating() {
        return rating;
    }

    public int getAppId() {
        return appId;
    }

    public int getIsFeatured() {
        return isFeatured;
    }

    public int getIsUpcoming() {
        return isUpcoming;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public int getRecommendedBook() {
        return recommendedBook;
    }

    public int getMuharram() {
        return muharram;
    }

    public int getSafar() {
        return safar;
    }

    public int getRabiAlAwwal() {
        return rabiAlAwwal;
    }

    public int getRabiAlThani() {
        return rabiAlThani;
    }

    public int getJumadaAlAwwal() {
        return jumadaAlAwwal;
    }

    public int getJumadaAlThani() {
        return jumadaAlThani;
    }

    public int getRajab() {
        return rajab;
    }

    public int getShaban() {
        return shaban;
    }

    public int getRamadan() {
        return ramadan;
    }

    public int getShawwal() {
        return shawwal;
    }

    public int getZulQadah() {
        return zulQadah;
    }

    public int getZulHijjah() {
        return zulHijjah;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getReadBook() {
        return readBook;
    }

    /**
     * Returns the parsed list itself, so a caller that edits it edits this Book; it is null when
     * the key is absent.
     */
    public List<Integer> getCatagories() {
        return catagories;
    }
}
