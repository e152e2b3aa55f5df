/*
 * Serializable record for one parent data entry, with the same identifier, keyword, name, ordering
 * and description fields as ChildDataEntry but defaultOption in place of isDefaultOption. KeyWord
 * pairs one of these with its child list. Nothing here checks that the children point back to this
 * entry's dataEntryUID.
 */
package com.fendavik.support.entity;

import java.io.Serializable;

/**
 * 父节点项的实体类
 *
 */
public class ParentDataEntry implements Serializable {
    /**
     * Stored as given; the code sets no format for it and accepts null.
     */
    private String dataEntryUID;

    /**
     * Stored as given, with no check against dataEntryUID or against any other entry.
     */
    private String parentDataEntryUID;

    /**
     * 词条KEY
     */
    private String keyword;

    /**
     * 词条名称
     */
    private String nameCN;

    /**
     * 词条排序号
     */
    private String orderNumber;

    /**
     * An int kept separately from the String orderNumber; 0 after the no-arg constructor.
     */
    private int number;

    /**
     * 描述
     */
    private String description;

    /**
     * 默认子节点选项
     */
    private String defaultOption;

    public ParentDataEntry() {
        super();
    }

    /**
     * Takes parameters in the same order as ChildDataEntry's constructor, ending with
     * defaultOption; adjacent String parameters can be swapped without a compile error.
     */
    public ParentDataEntry(String dataEntryUID, String parentDataEntryUID, String keyword, String nameCN,
                           String orderNumber, int number, String description, String defaultOption) {
        super();
        this.dataEntryUID = dataEntryUID;
        this.parentDataEntryUID = parentDataEntryUID;
        this.keyword = keyword;
        this.nameCN = nameCN;
        this.orderNumber = orderNumber;
        this.number = number;
        this.description = description;
        this.defaultOption = defaultOption;
    }

    public String getDataEntryUID() {
        return dataEntryUID;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public String getDescription() {
        return description;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getNameCN() {
        return nameCN;
    }

    public int getNumber() {
        return number;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getParentDataEntryUID() {
        return parentDataEntryUID;
    }

    public void setDataEntryUID(String dataEntryUID) {
        this.dataEntryUID = dataEntryUID;
    }

    public void setDefaultOption(String defaultOption) {
        this.defaultOption = defaultOption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setParentDataEntryUID(String parentDataEntryUID) {
        this.parentDataEntryUID = parentDataEntryUID;
    }

    /**
     * Lists all eight fields for logging; KeyWord.toString embeds this text.
     */
    @Override
    public String toString() {
        return "ParentDataEntry [dataEntryUID=" + dataEntryUID + ", parentDataEntryUID=" + parentDataEntryUID
                + ", keyword=" + keyword + ", nameCN=" + nameCN + ", orderNumber=" + orderNumber + ", number=" + number
                + ", description=" + description + ", defaultOption=" + defaultOption + "]";
    }

}
