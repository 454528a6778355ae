/*
 * The four serialized fields map to JSON keys of the same names, and keys that are absent leave 0
 * or null.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a gallery category, also built from gallery_category rows. active is UI state
 * only and is not read from JSON.
 */
public class AppCategory {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("showOrder")
    @Expose
    private int showOrder;
    @SerializedName("count")
    @Expose
    private int count;
    /**
     * Because it is transient, Gson neither reads nor writes it, so every parsed category starts
     * with false until set here, as WazaifFragment does for the first one.
     */
    private transient boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
