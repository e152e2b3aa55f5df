/*
 * Groups two MyDoctorInfo objects, a diagnosing doctor and a managing doctor, in one Serializable
 * holder. Each getter returns its stored object, or null when it was never set.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * Doctors 实体类
 */
public class Doctors implements Serializable {

	private static final long serialVersionUID = 1L;

	private MyDoctorInfo diagnoseDoctor; // 诊治医生
	private MyDoctorInfo manageDoctor; // 管理医生

	public MyDoctorInfo getDiagnoseDoctor() {
		// Yields null when no diagnosing doctor was set, so callers must check before they use the
		// result.
		if (diagnoseDoctor != null) {
			return diagnoseDoctor;
		} else
			return null;

	}

	public MyDoctorInfo getManageDoctor() {
		if (manageDoctor != null) {
			return manageDoctor;
		} else
			return null;
	}

	public void setDiagnoseDoctor(MyDoctorInfo diagnoseDoctor) {
		this.diagnoseDoctor = diagnoseDoctor;
	}

	public void setManageDoctor(MyDoctorInfo manageDoctor) {
		this.manageDoctor = manageDoctor;
	}

	@Override
	public String toString() {
		// Each doctor is printed through its own toString, or as null.
		return "Doctors [manageDoctor=" + manageDoctor + ", diagnoseDoctor="
				+ diagnoseDoctor + "]";
	}
}
