/*
 * Groups one TNM category's type and name with its list of items. The items use the inner TnmItem
 * class, so building the list takes an existing TnmInfo instance to create each item. The getter
 * returns the stored list itself, so changes made by a caller show up here.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

/**
 * TNM分期
 */
public class TnmInfo extends BaseEntity {

	/**
	 * Fixed at 1 so serialized forms stay compatible while this number is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String tnmType;
	
	private String tnmName;
	
	private List<TnmItem> manuallist;

	public List<TnmItem> getManuallist() {
		return manuallist;
	}

	public String getTnmName() {
		return tnmName;
	}

	public String getTnmType() {
		return tnmType;
	}

	public void setManuallist(List<TnmItem> manuallist) {
		this.manuallist = manuallist;
	}

	public void setTnmName(String tnmName) {
		this.tnmName = tnmName;
	}

	public void setTnmType(String tnmType) {
		this.tnmType = tnmType;
	}
	
	/**
	 * A non-static inner class: every instance keeps a hidden reference to its enclosing TnmInfo
	 * and must be created as outerInstance.new TnmItem(). Making it static would remove that link
	 * and change how it is constructed.
	 */
	public class TnmItem extends BaseEntity{
		
		private static final long serialVersionUID = 1L;
		/**
		 * 主键ID
		 */
		private int tnmStageManualUid;
		/**
		 * TNM标识名称 如：Ti、T0
		 */
		private String cnName;
		/**
		 * TNM标识名称 如：T0、N0、M0...TIS
		 */
		private String enName;
		
		public String getCnName() {
			return cnName;
		}
		public String getEnName() {
			return enName;
		}
		/**
		 * A primitive int, so an item that was never assigned a uid reads 0, not null.
		 */
		public int getTnmStageManualUid() {
			return tnmStageManualUid;
		}
		public void setCnName(String cnName) {
			this.cnName = cnName;
		}
		public void setEnName(String enName) {
			this.enName = enName;
		}
		public void setTnmStageManualUid(int tnmStageManualUid) {
			this.tnmStageManualUid = tnmStageManualUid;
		}
	}
}
