/*
 * Represents one shipping address to choose from: receiver and phone, province, city and district
 * each as a UID and a name, a detail line, a default marker and an Area. Equality goes by
 * addressUid, so two instances from separate loads of the same address compare equal, and
 * List.contains or indexOf find an address by its UID.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 选择收货地址
 * 
 */
public class SelectHarvestAddress implements Serializable {

	private String addressUid;
	private String receiver;
	private String receiverPhone;
	private String provinceUid;
	private String provinceName;
	private String cityUid;
	private String cityName;
	private String districtUid;
	private String districtName;
	private String addressDetail;
	/**
	 * usedDefault is a String, not a boolean, and nothing here limits its values.
	 */
	private String usedDefault;
	/**
	 * area is kept alongside the separate province, city and district fields, and setting one does
	 * not update the others.
	 */
	private Area area;

	public SelectHarvestAddress() {
		super();
	}

	/**
	 * Sets the uid, receiver, phone, area, detail and default, but leaves the six province, city
	 * and district fields null.
	 */
	public SelectHarvestAddress(String addressUid, String receiver,
			String receiverPhone, Area area, String addressDetail,
			String usedDefault) {
		super();
		this.addressUid = addressUid;
		this.receiver = receiver;
		this.receiverPhone = receiverPhone;
		this.area = area;
		this.addressDetail = addressDetail;
		this.usedDefault = usedDefault;
	}

	@Override
	public boolean equals(Object object) {
		// Two instances match when this one's addressUid is non-null and equals the other's, so
		// uid "a1" against "a1" gives true. If this uid is null or differs, the check falls back
		// to Object identity, so only the same instance is equal.
		if (object instanceof SelectHarvestAddress) {
			SelectHarvestAddress address = (SelectHarvestAddress) object;
			if (this.addressUid != null
					&& this.addressUid.equals(address.getAddressUid())) {
				return true;
			}
		}
		return super.equals(object);
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public String getAddressUid() {
		return addressUid;
	}

	public Area getArea() {
		return area;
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

	public String getReceiver() {
		return receiver;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public String getUsedDefault() {
		return usedDefault;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public void setAddressUid(String addressUid) {
		this.addressUid = addressUid;
	}

	public void setArea(Area area) {
		this.area = area;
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

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public void setUsedDefault(String usedDefault) {
		this.usedDefault = usedDefault;
	}

	@Override
	public String toString() {
		// The string covers every field except area.
		return "SelectHarvestAddress{" + "addressUid='" + addressUid + '\''
				+ ", receiver='" + receiver + '\'' + ", receiverPhone='"
				+ receiverPhone + '\'' + ", provinceUid='" + provinceUid + '\''
				+ ", provinceName='" + provinceName + '\'' + ", cityUid='"
				+ cityUid + '\'' + ", cityName='" + cityName + '\''
				+ ", districtUid='" + districtUid + '\'' + ", districtName='"
				+ districtName + '\'' + ", addressDetail='" + addressDetail
				+ '\'' + ", usedDefault='" + usedDefault + '\'' + '}';
	}
}
