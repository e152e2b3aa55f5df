/*
 * Holds one goods entry for a shop listing, with name, price, picture, link and skip type, all as
 * Strings behind plain accessors, plus a toString that prints each field in quotes.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class SkuShop extends BaseEntity {

    private String skuName;

    /**
     * The price is kept as text, so any arithmetic or currency formatting must first parse it;
     * this class does neither.
     */
    private String skuPrice;

    private String pictureUrl;

    private String linkUrl;

    private String skipType;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSkipType() {
        return skipType;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    /**
     * A null field prints as 'null' inside quotes; BaseEntity fields are left out.
     */
    @Override
    public String toString() {
        return "SkuShop{" + "skuName='" + skuName + '\'' + ", skuPrice='" + skuPrice + '\'' + ", pictureUrl='"
                + pictureUrl + '\'' + ", linkUrl='" + linkUrl + '\'' + ", skipType='" + skipType + '\'' + '}';
    }
}
