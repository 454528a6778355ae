package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of LatestUpdate's "updates" object: a heading and one line per description entry.
 */
public class Updates {

    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("description")
    @Expose
    private List<String> description;

    public String getHeading() {
        return heading;
    }

    public List<String> getDescription() {
        return description;
    }
}
