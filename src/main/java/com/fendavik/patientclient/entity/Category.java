/*
 * Describes one category node: its UID, name, description, hot flag, icon, keyword and parent UID,
 * plus a list of child categories. A tree can therefore be formed either by nesting children or by
 * matching parentCategoryUid. It extends BaseEntity and adds only plain getters and setters.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.ArrayList;

/**
 * Category 实体类
 */
public class Category extends BaseEntity {

	private String categoryUid; // 类型ID
	private String name; // 类型名称
	private String description; // 描述
	/**
	 * A byte whose Java default is 0, so a category that is never set reads as not hot.
	 */
	private byte isHot; // 默认等于0，若是热门分类则为1（默认0）

	private String icon; // 类型图标 URL
	private String parentCategoryUid; // 父类型uid
	private String keyword; // 关键词
	// 子分类
	private ArrayList<Category> childCategorys;

	public String getCategoryUid() {
		return categoryUid;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * category's children.
	 */
	public ArrayList<Category> getChildCategorys() {
		return childCategorys;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public byte getIsHot() {
		return isHot;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public String getParentCategoryUid() {
		return parentCategoryUid;
	}

	public void setCategoryUid(String categoryUid) {
		this.categoryUid = categoryUid;
	}

	public void setChildCategorys(ArrayList<Category> childCategorys) {
		this.childCategorys = childCategorys;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsHot(byte isHot) {
		this.isHot = isHot;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentCategoryUid(String parentCategoryUid) {
		this.parentCategoryUid = parentCategoryUid;
	}

}
