/*
 * Mutable holder shared by two row kinds; until a setter runs, ints read 0 and strings read null.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

/**
 * Plain holder for a favorite_gallery row or a gallery downloads row. id is the row id,
 * imageId the image's server id.
 */
public class GalleryItems {

    private int id;
    /**
     * Comparing two objects for the same server image means comparing imageId, since id differs
     * per row.
     */
    private int imageId;
    private int categoryId;
    private String name;
    private String url;
    private String path;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
