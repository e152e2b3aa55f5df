/*
 * Wraps one page of goods: a row count next to a list of SkuShop entries. The two fields are set
 * separately, and nothing ties rowCount to the list's size.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

public class SkuShopEntity extends BaseEntity {

    private Integer rowCount;

    private List<SkuShop> goodsList;

    public List<SkuShop> getGoodsList() {
        return goodsList;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public void setGoodsList(List<SkuShop> goodsList) {
        this.goodsList = goodsList;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Relies on the list's own toString, which calls SkuShop.toString for each element; a null
     * list prints as "null".
     */
    @Override
    public String toString() {
        return "SkuShopEntity{" + "rowCount=" + rowCount + ", goodsList=" + goodsList + '}';
    }
}
