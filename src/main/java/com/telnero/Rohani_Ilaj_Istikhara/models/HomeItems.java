/*
 * Plain mutable holder of a main heading, a sub heading, a link page string and an int image id,
 * all given to the constructor and each changeable later through its setter.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

public class HomeItems {


    private String mainHeading;
    private String subHeading;
    private String linkPage;

    /**
     * No check or default is applied, so every field holds whatever the constructor or a setter
     * last gave it, nulls included.
     */
    private int imgId;

    public HomeItems(String mainHeading, String subHeading, String linkPage, int imgId) {
        this.mainHeading = mainHeading;
        this.subHeading = subHeading;
        this.linkPage = linkPage;
        this.imgId = imgId;
    }


    public String getMainHeading() {
        return mainHeading;
    }

    public void setMainHeading(String mainHeading) {
        this.mainHeading = mainHeading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public String getLinkPage() {
        return linkPage;
    }

    public void setLinkPage(String linkPage) {
        this.linkPage = linkPage;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
