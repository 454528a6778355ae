/*
 * Gson fills books from the "books" key; if the key is missing, getBooks returns null rather than
 * an empty list.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope of the books sync response.
 */
public class BookletsResponse {

    @SerializedName("books")
    @Expose
    private List<Book> books;

    public List<Book> getBooks() {
        return books;
    }
}
