/*
 * Mutable row holder whose snake_case fields are set one by one; ints start at 0 and strings at
 * null.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

/**
 * Plain holder for one downloads row. book_id holds the book row, media or image id, as
 * file_type says.
 */
public class DownloadItem {

    private int id;
    /**
     * Because book_id can point at three kinds of record, its value has meaning only together with
     * file_type. The same number may name a book row in one item and an image in another.
     */
    private int book_id;
    private int file_type;
    private String file_name;
    private String file_image;
    private String file_path;
    /**
     * lang_code is a free string with no check on its form.
     */
    private String lang_code;
    private String file_url;
    /**
     * file_size and file_duation are kept as strings, so no arithmetic or comparison by magnitude
     * happens here; their format is whatever the caller stored.
     */
    private String file_size;
    private String file_duation;
    private String created_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_image() {
        return file_image;
    }

    public void setFile_image(String file_image) {
        this.file_image = file_image;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_duation() {
        return file_duation;
    }

    public void setFile_duation(String file_duation) {
        this.file_duation = file_duation;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
