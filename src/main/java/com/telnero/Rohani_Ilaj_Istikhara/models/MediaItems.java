/*
 * Mutable holder set field by field; ints read 0 and strings null until their setters run, and
 * nothing checks one field against another.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

/**
 * Plain holder for one favorite_media row. id is the row id, mediaId the media's server id.
 */
public class MediaItems {

    private int id;
    /**
     * Two objects for the same server media share mediaId, while id differs per row.
     */
    private int mediaId;
    private int catId;
    /**
     * type is a bare int whose allowed values are not fixed in this class.
     */
    private int type;
    private String name;
    private String thumbnail;
    private String url;
    /**
     * duration and size are strings, so they are stored and shown as given, with no numeric
     * parsing here.
     */
    private String duration;
    private String size;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
