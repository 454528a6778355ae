package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope of the media category list; categoryResponses is an array here, unlike
 * Program's string.
 */
public class MediaCategoryResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("categoryResponses")
    @Expose
    private List<CategoryResponse> categoryResponses;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<CategoryResponse> getCategoryResponses() {
        return categoryResponses;
    }
}
