/*
 * Stores one TNM stage record (uid, type, name, Chinese and English labels and disease key) and a
 * list of further TnmStageManual records of the same type. This lets one record hold others, which
 * can in turn hold their own lists, giving a tree of any depth.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * TNM分期
 */
public class TnmStageManual implements Serializable {
	
	/**
	 * 主键ID
	 */
	private Integer tnmStageManualUid;
	/**
	 * TNM分期父ID如：T、M、N
	 */
	private String tnmType;
	/**
	 * TNM标识名称
	 */
	private String tnmName;
	/**
	 * TNM标识名称 如：Ti、T0
	 */
	private String cnName;
	/**
	 * TNM标识名称 如：T0、N0、M0...TIS
	 */
	private String enName;
	/**
	 * 疾病key
	 */
	private String diseaseKey;
	/**
	 * 集合数据
	 */
    private List<TnmStageManual> manuallist; 
    
    public String getCnName() {
		return cnName;
	}
    
    public String getDiseaseKey() {
		return diseaseKey;
	}
	
	public String getEnName() {
		return enName;
	}
	
	/**
	 * Hands back the stored list itself, not a copy; code that walks the children of each record
	 * should expect a null list at leaves that were never filled.
	 */
	public List<TnmStageManual> getManuallist() {
		return manuallist;
	}
	
	public String getTnmName() {
		return tnmName;
	}
	
	/**
	 * Boxed Integer, unlike TnmItem's int uid, so a missing uid reads null.
	 */
	public Integer getTnmStageManualUid() {
		return tnmStageManualUid;
	}
	
	public String getTnmType() {
		return tnmType;
	}
	
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	
	public void setDiseaseKey(String diseaseKey) {
		this.diseaseKey = diseaseKey;
	}
	
	public void setEnName(String enName) {
		this.enName = enName;
	}
	
	public void setManuallist(List<TnmStageManual> manuallist) {
		this.manuallist = manuallist;
	}
	
	public void setTnmName(String tnmName) {
		this.tnmName = tnmName;
	}
	
	public void setTnmStageManualUid(Integer tnmStageManualUid) {
		this.tnmStageManualUid = tnmStageManualUid;
	}
	
	public void setTnmType(String tnmType) {
		this.tnmType = tnmType;
	}
}
