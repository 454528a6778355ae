/*
 * Gson-mapped category record with an id, media type, folder name, show and home page order
 * numbers, parent id, enabled flag and media count. A lazily created shared object, reached
 * through getINSTANCE, can also hold a list of categories and one chosen category. The setters for
 * those two return the object so calls chain, as in
 * CategoryResponse.getINSTANCE().setCompeletemodel(list).setmodel(item).
 */
package com.telnero.Rohani_Ilaj_Istikhara.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

    /**
     * Created by the first getINSTANCE call and reused after that; being static, Gson ignores it.
     */
    private static CategoryResponse INSTANCE = null;

    private List<CategoryResponse> completemodel;
    private CategoryResponse model;

    /**
     * The numbers and the flag are boxed types, so a key missing from the JSON leaves them null,
     * and unboxing one, as in int n = getCountMedia(), then throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mediaType")
    @Expose
    private String mediaType;
    /**
     * Bound to the snake_case key ftp_folder_name, unlike the camelCase keys around it, so the
     * exact spelling here must match the JSON.
     */
    @SerializedName("ftp_folder_name")
    @Expose
    private String ftpFolderName;
    @SerializedName("showOrder")
    @Expose
    private Integer showOrder;
    @SerializedName("homePageOrder")
    @Expose
    private Integer homePageOrder;
    @SerializedName("parentId")
    @Expose
    private Integer parentId;
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("countMedia")
    @Expose
    private Integer countMedia;

    public static CategoryResponse getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new CategoryResponse();
        }

        return INSTANCE;
    }

    public CategoryResponse setCompeletemodel(List<CategoryResponse> completemodel) {
        this.completemodel = completemodel;
        return this;
    }

    public List<CategoryResponse> getCompleteModel() {
        return this.completemodel;
    }

    public CategoryResponse setmodel(CategoryResponse model) {
        this.model = model;
        return this;
    }

    public CategoryResponse getModel() {
        return this.model;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getFtpFolderName() {
        return ftpFolderName;
    }

    public void setFtpFolderName(String ftpFolderName) {
        this.ftpFolderName = ftpFolderName;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public Integer getHomePageOrder() {
        return homePageOrder;
    }

    public void setHomePageOrder(Integer homePageOrder) {
        this.homePageOrder = homePageOrder;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getCountMedia() {
        return countMedia;
    }

    public void setCountMedia(Integer countMedia) {
        this.countMedia = countMedia;
    }

}
