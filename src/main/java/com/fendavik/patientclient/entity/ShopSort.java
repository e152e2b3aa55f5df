/*
 * Describes one shop category: its uid, its parent category's uid, a name, a picture, a link, a
 * skip type and a description. Plain setters fill it, plain getters read it back, and a toString
 * gathers the fields for logging.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class ShopSort extends BaseEntity {

    /*
     * 类别uid
     */
    private Integer categoryUid;

    /*
     * 父类别uid
     */
    private Integer parentCategoryUid;

    /*
     * 类别名称
     */
    private String name;

    /*
     * 图片路径
     */
    private String pictureUrl;

    /*
     * 链接
     */
    private String linkUrl;

    /*
     * 跳转类型
     */
    private String skipType;

    /*
     * 描述
     */
    private String description;

    /**
     * Boxed Integer, so an unset category returns null; unboxing it into an int would throw
     * NullPointerException.
     */
    public Integer getCategoryUid() {
        return categoryUid;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getName() {
        return name;
    }

    public Integer getParentCategoryUid() {
        return parentCategoryUid;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setCategoryUid(Integer categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCategoryUid(Integer parentCategoryUid) {
        this.parentCategoryUid = parentCategoryUid;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    /**
     * Strings are wrapped in single quotes but the Integer uids are not, and a null String still
     * prints inside quotes. For example, uid 5 with a null name gives "ShopSort{categoryUid=5,
     * parentCategoryUid=null, name='null', ...}". Fields inherited from BaseEntity are not
     * included.
     */
    @Override
    public String toString() {
        return "ShopSort{" + "categoryUid=" + categoryUid + ", parentCategoryUid=" + parentCategoryUid + ", name='"
                + name + '\'' + ", pictureUrl='" + pictureUrl + '\'' + ", linkUrl='" + linkUrl + '\''
                + ", skipType='" + skipType + '\'' + ", description='" + description + '\'' + '}';
    }
}
