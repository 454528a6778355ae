/*
 * Mutable row holder filled field by field through setters; every int starts at 0 and every string
 * at null until its setter runs.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

/**
 * Plain holder for one book_in_languages row: id is the row id, bookId the book_id shared by
 * all languages of a book.
 */
public class BookItems {

    private int id;
    private int bookId;
    /**
     * locale is a free string, and nothing here checks its format.
     */
    private String locale;
    /**
     * writer and publisher are held as text, unlike Book's numeric writerId and publisherId.
     */
    private String writer;
    private String publisher;
    private String nameNormal;
    private String nameRoman;
    /**
     * pages is an int, like Book's totalPages.
     */
    private int pages;
    /**
     * createdDate is a String here, whereas Book keeps its dates as long milliseconds, so copying
     * from a Book needs a conversion.
     */
    private String createdDate;
    private String bookImage;
    private String bookUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getNameNormal() {
        return nameNormal;
    }

    public void setNameNormal(String nameNormal) {
        this.nameNormal = nameNormal;
    }

    public String getNameRoman() {
        return nameRoman;
    }

    public void setNameRoman(String nameRoman) {
        this.nameRoman = nameRoman;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }
}
