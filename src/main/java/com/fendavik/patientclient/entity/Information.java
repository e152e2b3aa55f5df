/*
 * Describes one first-level information category: its id, name, icon, keyword and whether it has
 * subcategories. It is filled through setters after default construction. InformationKinds holds
 * lists of these.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class Information implements Serializable {
    /**
     * 资讯一级分类
     */
    private static final long serialVersionUID = 1L;
    private String categoryUid;//分类编号
    private String name;//分类名称
    private String icon;//分类ICON
    /**
     * An int, not a boolean, so an unset value reads 0.
     */
    private int isHaveSub;//分类是否含有二级分类
    private String keyword;

    public String getCategoryUid() {
        return categoryUid;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsHaveSub() {
        return isHaveSub;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public void setCategoryUid(String categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsHaveSub(int isHaveSub) {
        this.isHaveSub = isHaveSub;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // keyword is left out, so two categories that differ only in keyword print the same text.
        return "Information [categoryUid=" + categoryUid + ", name=" + name + ", icon=" + icon + ", isHaveSub="
                + isHaveSub + "]";
    }

}
