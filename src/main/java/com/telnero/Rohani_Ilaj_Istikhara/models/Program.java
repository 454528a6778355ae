/*
 * Gson-mapped envelope of a response, holding a status number, response and message texts, two
 * further fields mapped as plain strings, and a list of AppListMediaResponse items.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Program {


    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * This field and languageTotalResponses are typed String, so the JSON must carry a string or
     * null under these keys; an array or object there makes Gson fail to parse the whole response.
     */
    @SerializedName("categoryResponses")
    @Expose
    private String categoryResponses;
    @SerializedName("languageTotalResponses")
    @Expose
    private String languageTotalResponses;
    @SerializedName("appListMediaResponses")
    @Expose
    private List<AppListMediaResponse> appListMediaResponses = null;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategoryResponses() {
        return categoryResponses;
    }

    public void setCategoryResponses(String categoryResponses) {
        this.categoryResponses = categoryResponses;
    }

    public String getLanguageTotalResponses() {
        return languageTotalResponses;
    }

    public void setLanguageTotalResponses(String languageTotalResponses) {
        this.languageTotalResponses = languageTotalResponses;
    }

    public List<AppListMediaResponse> getAppListMediaResponses() {
        return appListMediaResponses;
    }

    public void setAppListMediaResponses(List<AppListMediaResponse> appListMediaResponses) {
        this.appListMediaResponses = appListMediaResponses;
    }

}
