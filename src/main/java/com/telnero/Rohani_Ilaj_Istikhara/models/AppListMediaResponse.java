/*
 * Gson-mapped record for one media item, with its id, native and roman names, short, thumbnail,
 * media and audio URLs, featured flag, media and file type, duration, size and detail text, each
 * read from the JSON key of the same name. A lazily created, process-wide shared object, reached
 * through getInstance and replaceable through setInstance, can also carry a list of items and one
 * chosen item. Any code reaching that shared object reads what was last stored in it. Items sort
 * by their roman-script name.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppListMediaResponse implements Comparable<AppListMediaResponse> {

    /**
     * Backing field of the shared object, created once and kept for the life of the process; it is
     * static, so Gson neither reads nor writes it.
     */
    private static AppListMediaResponse instance= null;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("nameInNative")
    @Expose
    private String nameInNative;
    @SerializedName("nameInRoman")
    @Expose
    private String nameInRoman;
    @SerializedName("shortUrl")
    @Expose
    private String shortUrl;
    @SerializedName("featured")
    @Expose
    private Boolean featured;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    @SerializedName("mediaType")
    @Expose
    private String mediaType;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("fileType")
    @Expose
    private String fileType;
    @SerializedName("mediaUrl")
    @Expose
    private String mediaUrl;
    @SerializedName("audioUrl")
    @Expose
    private String audioUrl;
    @SerializedName("fileSize")
    @Expose
    private String fileSize;
    @SerializedName("mediaDetail")
    @Expose
    private String mediaDetail;
    List<AppListMediaResponse> completeModel;
    AppListMediaResponse model;

    /**
     * Builds the shared object on the first call and returns that same object afterwards;
     * synchronized, so two threads calling at once cannot each build one.
     */
    public static synchronized AppListMediaResponse getInstance() {
       if (instance == null){
           instance = new AppListMediaResponse();
       }
       return instance;
    }

    public void setCompleteModel(List<AppListMediaResponse> completeModel) {
        this.completeModel = completeModel;
    }

    public List<AppListMediaResponse> getCompleteModel() {
        return completeModel;
    }

    /**
     * Replaces the shared object without locking; passing null makes the next getInstance call
     * build a fresh, empty one, dropping the stored list and item.
     */
    public static void setInstance(AppListMediaResponse instance) {
        AppListMediaResponse.instance = instance;
    }

    public AppListMediaResponse getModel() {
        return model;
    }

    public void setModel(AppListMediaResponse model) {
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameInNative() {
        return nameInNative;
    }

    public void setNameInNative(String nameInNative) {
        this.nameInNative = nameInNative;
    }

    public String getNameInRoman() {
        return nameInRoman;
    }

    public void setNameInRoman(String nameInRoman) {
        this.nameInRoman = nameInRoman;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getMediaDetail() {
        return mediaDetail;
    }

    public void setMediaDetail(String mediaDetail) {
        this.mediaDetail = mediaDetail;
    }

    /**
     * Orders by nameInRoman using String.compareTo, which compares character codes, so case
     * matters: "Zikr" sorts before "dua" because 'Z' (90) is below 'd' (100). If either name is
     * null the result is 0, so such an item counts as equal to whatever it is compared with.
     */
    @Override
    public int compareTo(AppListMediaResponse appListMediaResponse) {
        if (getNameInRoman() != null && appListMediaResponse.getNameInRoman() != null) {
            return getNameInRoman().compareTo(appListMediaResponse.getNameInRoman());
        } else {
            return 0;
        }
    }
}
