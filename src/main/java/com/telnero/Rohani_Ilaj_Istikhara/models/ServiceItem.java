/*
 * Read-only holder of a service name, an image URL and an int image id, set only by the
 * constructor, since there are no setters.
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

public class ServiceItem {

    private String serviceName;
    private String imgUrl;
    private int imgId;

    public ServiceItem(String serviceName, String imgUrl, int imgId) {
        this.serviceName = serviceName;
        this.imgUrl = imgUrl;
        this.imgId = imgId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getImgId() {
        return imgId;
    }
}
