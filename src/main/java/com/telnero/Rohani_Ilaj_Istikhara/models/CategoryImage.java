package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one gallery image. The shared instance also holds, in model, the image that
 * ImageGalleryActivity shows next.
 */
public class CategoryImage {

    /**
     * One shared object, created lazily by getInstance.
     */
    private static CategoryImage instance = null;

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    private transient CategoryImage model;

    public static synchronized CategoryImage getInstance() {
        if (instance == null) {
            instance = new CategoryImage();
        }
        return instance;
    }

    public CategoryImage getModel() {
        return model;
    }

    public void setModel(CategoryImage model) {
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
