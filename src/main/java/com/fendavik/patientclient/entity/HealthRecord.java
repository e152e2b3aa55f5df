/*
 * Models one patient health record. It holds identity data (name, sex, birthday, a native place as
 * Area, hospital), then the current disease, treatment plan, plan period, diagnosis time, transfer
 * type and three TNM parts. Coded values use the inner HealthDataEntry, which holds a key with
 * cnName and enName; the TNM parts use TnmStageManual. Dates and the plan period are raw strings,
 * so nothing here parses or checks their format. Both the record and its entries extend
 * BaseEntity.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class HealthRecord extends BaseEntity {
    private String healthRecordUid;//纪录编号
    private String patientName;//姓名
    private String sex;//性别
    private String birthday;//生日
    private Area nativePlace;//出生地
    private String hospitalName;//所属医院

    private HealthDataEntry disease;//病症
    /**
     * Stored as a byte rather than a boolean; a record where it was never set reads 0.
     */
    private byte isValidPlan;//是否是最新方案
    private String belong;//病症所述类型
    private HealthDataEntry treatmentPlan;//治疗计划
    /**
     * A single string covers the whole period; nothing in this class splits or validates it.
     */
    private String planBeginTime;//开始用药时间结束用药时间 2016-09-09 - 2016-09-10

    private String diagnosisTime;
    private HealthDataEntry illnessTransferType;

    private TnmStageManual tnmNode;//tnm 淋巴结转移
    private TnmStageManual tnmMetastasis;//tnm 远处转移
    private TnmStageManual tnmTumor;//tnm 原发肿瘤 为分期（1） 非分期（0）

    public String getBelong() {
        return belong;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public HealthDataEntry getDisease() {
        return disease;
    }

    public String getHealthRecordUid() {
        return healthRecordUid;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public HealthDataEntry getIllnessTransferType() {
        return illnessTransferType;
    }

    public byte getIsValidPlan() {
        return isValidPlan;
    }

    public Area getNativePlace() {
        return nativePlace;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPlanBeginTime() {
        return planBeginTime;
    }

    public String getSex() {
        return sex;
    }

    public TnmStageManual getTnmMetastasis() {
        return tnmMetastasis;
    }

    public TnmStageManual getTnmNode() {
        return tnmNode;
    }

    public TnmStageManual getTnmTumor() {
        return tnmTumor;
    }

    public HealthDataEntry getTreatmentPlan() {
        return treatmentPlan;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public void setDisease(HealthDataEntry disease) {
        this.disease = disease;
    }

    public void setHealthRecordUid(String healthRecordUid) {
        this.healthRecordUid = healthRecordUid;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setIllnessTransferType(HealthDataEntry illnessTransferType) {
        this.illnessTransferType = illnessTransferType;
    }

    public void setIsValidPlan(byte isValidPlan) {
        this.isValidPlan = isValidPlan;
    }

    public void setNativePlace(Area nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPlanBeginTime(String planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTnmMetastasis(TnmStageManual tnmMetastasis) {
        this.tnmMetastasis = tnmMetastasis;
    }

    public void setTnmNode(TnmStageManual tnmNode) {
        this.tnmNode = tnmNode;
    }

    public void setTnmTumor(TnmStageManual tnmTumor) {
        this.tnmTumor = tnmTumor;
    }

    public void setTreatmentPlan(HealthDataEntry treatmentPlan) {
        this.treatmentPlan = treatmentPlan;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing HealthRecord. Outside
     * that record's own code it is created with record.new HealthDataEntry().
     */
    public class HealthDataEntry extends BaseEntity{
        private String key;
        private String cnName;
        private String enName;

        public String getCnName() {
            return cnName;
        }

        public String getEnName() {
            return enName;
        }

        public String getKey() {
            return key;
        }

        public void setCnName(String cnName) {
            this.cnName = cnName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
