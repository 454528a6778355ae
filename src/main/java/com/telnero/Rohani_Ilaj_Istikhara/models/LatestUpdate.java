/*
 * Gson-mapped record holding a version string, an app URL and a nested Updates object, read from
 * the keys curent_version, app_url and updates.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LatestUpdate {


    /**
     * The key keeps the spelling "curent"; changing this string stops Gson from filling the field.
     */
    @SerializedName("curent_version")
    @Expose
    private String curentVersion;
    @SerializedName("app_url")
    @Expose
    private String appUrl;
    @SerializedName("updates")
    @Expose
    private Updates updates;

    public String getCurentVersion() {
        return curentVersion;
    }

    public void setCurentVersion(String curentVersion) {
        this.curentVersion = curentVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public Updates getUpdates() {
        return updates;
    }

    public void setUpdates(Updates updates) {
        this.updates = updates;
    }

}
