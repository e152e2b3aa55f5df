/*
 * Serializable record for one child data entry: its own identifier and its parent's, a keyword, a
 * display name, two ordering values, a description and a default-option flag. It is filled either
 * by the eight-argument constructor or by the no-arg constructor plus setters. KeyWord keeps a
 * list of these next to one ParentDataEntry.
 */
package com.fendavik.support.entity;

import java.io.Serializable;

public class ChildDataEntry implements Serializable
{

    /**
     * 数据词条UID
     */
    private String dataEntryUID;

    /**
     * 父节点UID
     */
    private String parentDataEntryUID;

    /**
     * 词条KEY
     */
    private String keyword;

    /**
     * 词条名称（中文）
     */
    private String nameCN;

    /**
     * 词条排序号
     */
    private String orderNumber;

    /**
     * An int kept alongside the String orderNumber; the two are stored independently and nothing
     * keeps them in step. It is 0 after the no-arg constructor.
     */
    private int number;

    /**
     * 描述
     */
    private String description;

    /**
     * 默认选项
     */
    private String isDefaultOption;

    public ChildDataEntry()
    {
        super();
    }

    /**
     * Arguments map to fields in the order of declaration, the same order ParentDataEntry's
     * constructor uses. Swapping two adjacent String arguments still compiles but stores the
     * values in the wrong fields.
     */
    public ChildDataEntry(String dataEntryUID, String parentDataEntryUID, String keyword, String nameCN,
                          String orderNumber, int number, String description, String isDefaultOption)
    {
        super();
        this.dataEntryUID = dataEntryUID;
        this.parentDataEntryUID = parentDataEntryUID;
        this.keyword = keyword;
        this.nameCN = nameCN;
        this.orderNumber = orderNumber;
        this.number = number;
        this.description = description;
        this.isDefaultOption = isDefaultOption;
    }

    public String getDataEntryUID()
    {
        return dataEntryUID;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the flag as text, not as a boolean, so callers must compare the string.
     */
    public String getIsDefaultOption()
    {
        return isDefaultOption;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String getNameCN()
    {
        return nameCN;
    }

    public int getNumber()
    {
        return number;
    }

    public String getOrderNumber()
    {
        return orderNumber;
    }

    public String getParentDataEntryUID()
    {
        return parentDataEntryUID;
    }

    public void setDataEntryUID(String dataEntryUID)
    {
        this.dataEntryUID = dataEntryUID;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setIsDefaultOption(String isDefaultOption)
    {
        this.isDefaultOption = isDefaultOption;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setNameCN(String nameCN)
    {
        this.nameCN = nameCN;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    public void setParentDataEntryUID(String parentDataEntryUID)
    {
        this.parentDataEntryUID = parentDataEntryUID;
    }

    /**
     * Prints every field, with nulls shown as "null"; KeyWord.toString includes this output for
     * each child in its list.
     */
    @Override
    public String toString()
    {
        return "ChildDataEntry [dataEntryUID=" + dataEntryUID + ", parentDataEntryUID=" + parentDataEntryUID
                + ", keyword=" + keyword + ", nameCN=" + nameCN + ", orderNumber=" + orderNumber + ", number=" + number
                + ", description=" + description + ", isDefaultOption=" + isDefaultOption + "]";
    }

}
