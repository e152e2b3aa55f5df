/*
 * Carries a province, a city and a district, each as a UID and a name, in a Serializable bean.
 * Three constructors fill no fields, the three names only, or all six values in province, city,
 * district order. The getters and setters only read and write the fields, and toString prints all
 * six.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * Area 实体类
 */
public class Area implements Serializable {

	/**
	 * Explicit serialization ID; changing it breaks reading back Area objects that were serialized
	 * with this value.
	 */
	private static final long serialVersionUID = -918458595108612339L;
	private String provinceUid; // 省份 UID
	private String provinceName; // 省份
	private String cityUid; // 城市 UID
	private String cityName; // 城市
	private String districtUid; // 乡镇 UID
	private String districtName; // 乡镇

	public Area() {
	}

	/**
	 * All three UIDs stay null here, so code that reads getProvinceUid or the other UID getters
	 * needs the six-argument form or the setters.
	 */
	public Area(String provinceName, String cityName, String districtName) {
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.districtName = districtName;
	}

	/**
	 * Arguments alternate UID then name for each level. Because every argument is a String,
	 * swapping two of them still compiles but stores a name where a UID belongs.
	 */
	public Area(String provinceUid, String provinceName, String cityUid, String cityName, String districtUid,
			String districtName) {
		this.provinceUid = provinceUid;
		this.provinceName = provinceName;
		this.cityUid = cityUid;
		this.cityName = cityName;
		this.districtUid = districtUid;
		this.districtName = districtName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityUid() {
		return cityUid;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getDistrictUid() {
		return districtUid;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getProvinceUid() {
		return provinceUid;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityUid(String cityUid) {
		this.cityUid = cityUid;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setDistrictUid(String districtUid) {
		this.districtUid = districtUid;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setProvinceUid(String provinceUid) {
		this.provinceUid = provinceUid;
	}

	@Override
	public String toString() {
		return "Area [provinceUid=" + provinceUid + ", provinceName=" + provinceName + ", cityUid=" + cityUid
				+ ", cityName=" + cityName + ", districtUid=" + districtUid + ", districtName=" + districtName + "]";
	}
	
}
