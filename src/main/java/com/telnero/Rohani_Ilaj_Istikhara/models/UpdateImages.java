/*
 * Mutable record of one image entry, holding an id, image number, enable value, order value,
 * expiry long, and title, URL and date strings. A lazily created shared object from getInstance
 * can hold one chosen entry in model. setInstance replaces that shared object; passing null lets
 * the next getInstance build a fresh, empty one.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

public class UpdateImages {

    private static UpdateImages instance= null;

    private int id;
    private int imgNo;
    private int isEnable;
    private int shorOrder;
    private long imgExpiry;
    private String imgTitle;
    private String imgUrl;
    private String imgDate;
    /**
     * Carries no annotation and has no default, so it is null until setModel is called.
     */
    UpdateImages model;


    public UpdateImages getModel() {
        return model;
    }

    public void setModel(UpdateImages model) {
        this.model = model;
    }

    /**
     * Builds the shared object on the first call and returns that same one afterwards;
     * synchronized, so concurrent first calls still produce just one.
     */
    public static synchronized UpdateImages getInstance() {

        if (instance == null){
            instance = new UpdateImages();
        }
        return instance;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgNo() {
        return imgNo;
    }

    public void setImgNo(int imgNo) {
        this.imgNo = imgNo;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getShorOrder() {
        return shorOrder;
    }

    public void setShorOrder(int shorOrder) {
        this.shorOrder = shorOrder;
    }

    public long getImgExpiry() {
        return imgExpiry;
    }

    public void setImgExpiry(long imgExpiry) {
        this.imgExpiry = imgExpiry;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgDate() {
        return imgDate;
    }

    public void setImgDate(String imgDate) {
        this.imgDate = imgDate;
    }

    public static void setInstance(UpdateImages instance) {
        UpdateImages.instance = instance;
    }
}
