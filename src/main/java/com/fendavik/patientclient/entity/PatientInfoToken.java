/*
 * Pairs a token string with a list of PatientInfo. Both are null until set, and the list is stored
 * and returned as the same reference the setter received.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A list of PatientInfo together with a token.
 */
public class PatientInfoToken implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Not copied by the setter, so changes made through the caller's list show up here too.
	 */
	private List<PatientInfo> dstPatientInfoList;
	private String token;

	public List<PatientInfo> getDstPatientInfoList() {
		return dstPatientInfoList;
	}

	public String getToken() {
		return token;
	}

	public void setDstPatientInfoList(List<PatientInfo> dstPatientInfoList) {
		this.dstPatientInfoList = dstPatientInfoList;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * A null list prints as "null"; otherwise the list's own toString prints each PatientInfo with
	 * its toString.
	 */
	@Override
	public String toString() {
		return "PatientInfoToken [token=" + token + ", dstPatientInfoList="
				+ dstPatientInfoList + "]";
	}

}
