/*
 * Holds the logged-in patient's session data: patient and default-bound patient uids, token, role,
 * an AES key, nested doctor and patient info objects, an IM user prefix, a health-profile step and
 * two byte flags. Everything is set and read through plain accessors, and a toString prints a
 * subset of it.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Kept at 1 so serialized UserInfo objects stay compatible while this number is unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /*
     * 患者uid
     */
    private String patientUID;

    /*
     * 默认绑定的患者uid
     */
    private String defaultBoundPatientUID;

    /*
     * token
     */
    private String token;

    /*
     * 患者类型
     */
    private int patientRole;

    /*
     * 是否有检查结果
     */
    private byte isExamineResult;

    /*
     * AES密钥
     */
    private String aesKey;

    /*
     * 医生信息的实体类
     */
    private MyDoctorInfo doctorInfoRes;

    /*
     * 存放患者的个人信息的实体类
     */
    private PatientInfo patientInfoRes;

    /*
     * 融云IM用户前缀
     */
    private String rongyunImUserPrefix;

    //患者健康档案输入项的完成步骤
    private int dstPatientHealthInfoFinishStep;

    //患者是否有复查记录告知标记(0 否，1 是)
    private byte isInterventionHis;

    /**
     * The accessor pair is spelled getAeskey/setAeskey while the field is aesKey, so bean
     * introspection sees a property named "aeskey"; renaming either side changes that property
     * name for any mapper that uses accessors.
     */
    public String getAeskey() {
        return aesKey;
    }

    public String getDefaultBoundPatientUID() {
        return defaultBoundPatientUID;
    }

    public MyDoctorInfo getDoctorInfoRes() {
        return doctorInfoRes;
    }

    /**
     * A primitive int, so a user with no recorded progress reads 0.
     */
    public int getDstPatientHealthInfoFinishStep() {
        return dstPatientHealthInfoFinishStep;
    }

    /**
     * A primitive byte defaulting to 0 when never set.
     */
    public byte getIsExamineResult() {
        return isExamineResult;
    }

    public byte getIsInterventionHis() {
        return isInterventionHis;
    }

    /**
     * Returns the stored PatientInfo object itself, so changes made through the result are visible
     * here.
     */
    public PatientInfo getPatientInfoRes() {
        return patientInfoRes;
    }

    public int getPatientRole() {
        return patientRole;
    }

    public String getPatientUID() {
        return patientUID;
    }

    public String getRongyunImUserPrefix() {
        return rongyunImUserPrefix;
    }

    public String getToken() {
        return token;
    }

    public void setAeskey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setDefaultBoundPatientUID(String defaultBoundPatientUID) {
        this.defaultBoundPatientUID = defaultBoundPatientUID;
    }

    public void setDoctorInfoRes(MyDoctorInfo doctorInfoRes) {
        this.doctorInfoRes = doctorInfoRes;
    }

    public void setDstPatientHealthInfoFinishStep(int dstPatientHealthInfoFinishStep) {
        this.dstPatientHealthInfoFinishStep = dstPatientHealthInfoFinishStep;
    }

    public void setIsExamineResult(byte isExamineResult) {
        this.isExamineResult = isExamineResult;
    }

    public void setIsInterventionHis(byte isInterventionHis) {
        this.isInterventionHis = isInterventionHis;
    }

    public void setPatientInfoRes(PatientInfo patientInfoRes) {
        this.patientInfoRes = patientInfoRes;
    }

    public void setPatientRole(int patientRole) {
        this.patientRole = patientRole;
    }

    public void setPatientUID(String patientUID) {
        this.patientUID = patientUID;
    }

    public void setRongyunImUserPrefix(String rongyunImUserPrefix) {
        this.rongyunImUserPrefix = rongyunImUserPrefix;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Prints the uids, token, role and both nested objects through their own toString, but leaves
     * out aesKey, isExamineResult, rongyunImUserPrefix, dstPatientHealthInfoFinishStep and
     * isInterventionHis. Any of those must be added here by hand to appear in the output.
     */
    @Override
    public String toString() {
        return "UserInfo [patientUID=" + patientUID + ", defaultBoundPatientUID="
                + defaultBoundPatientUID + ", token=" + token + ", patientRole=" + patientRole + ", doctorInfoRes="
                + doctorInfoRes + ", patientInfoRes=" + patientInfoRes + "]";
    }
}
