/*
 * Gson fills status, message and categoryImages from keys of those names; absent keys leave 0 or
 * null.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope of one gallery category's images.
 */
public class ImageGalleryResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Each CategoryImage is parsed with only id, title and imageUrl, because its model field is
     * transient and so skipped by Gson.
     */
    @SerializedName("categoryImages")
    @Expose
    private List<CategoryImage> categoryImages;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<CategoryImage> getCategoryImages() {
        return categoryImages;
    }
}
