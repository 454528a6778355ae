/*
 * Gson fills the three fields from keys of the same names; an absent status reads 0 and an absent
 * list reads null.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope of the gallery category list.
 */
public class GalleryCategoryResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("appCategories")
    @Expose
    private List<AppCategory> appCategories;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the parsed list itself, so changes to its items, such as their active flag, are seen
     * by every holder of the list.
     */
    public List<AppCategory> getAppCategories() {
        return appCategories;
    }
}
