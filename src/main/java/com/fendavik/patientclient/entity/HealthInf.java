/*
 * Carries a patient's health profile: the patient id, current diagnosis data, TNM staging and
 * treatment plans, plus option lists for several of these. Most single values are
 * NowDiagnosisTimeBean entries, each holding a key, cnName, enName and the isEdit and isCheck
 * flags. The three TNM parts use TnmTumorBean, and tnmList groups TnmTumorBean options per TNM
 * type through TnmListBean. All types are plain getter and setter holders with no logic. Lists are
 * stored and returned as the same references, so edits made through a getter's list change this
 * object.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field changes that value, and previously serialized copies then
 * fail to read.
 */
public class HealthInf implements Serializable {
    /**
     * 默认字段
     */
	private String dstPatientUid;//病人id

    /**
     * Single current values such as this one are whole NowDiagnosisTimeBean entries rather than
     * plain strings, so the key and both names travel together.
     */
    private NowDiagnosisTimeBean nowDiagnosisTime;//确诊时间
    private NowDiagnosisTimeBean nowHospitalName;//当前院
    private NowDiagnosisTimeBean nowPlanBeginTime;//当前方案开始的时间
    /**
     * The TNM parts use TnmTumorBean, which besides its names records a tnmType, a diseaseKey and
     * a numeric tnmStageManualUid.
     */
    private TnmTumorBean tnmNode;//tnm Node 淋巴结转移
    private TnmTumorBean tnmMetastasis;//tnm Metastasis 远处转移
    private TnmTumorBean tnmTumor;//tnm Tumor 原发肿瘤
    private NowDiagnosisTimeBean disease;//病症
    private NowDiagnosisTimeBean treatmentPlan;//治疗计划
    /**
     * Holds one TnmListBean per TNM type, each with a manuallist of TnmTumorBean options. These
     * are the same type as the single tnmNode, tnmMetastasis and tnmTumor fields.
     */
    private List<TnmListBean> tnmList;
    private NowDiagnosisTimeBean illnessTransferType;//病症转移类型
    private NowDiagnosisTimeBean nowTnmStage;//当前的TNM分期
    /**
     * List counterpart of disease, using the same entry type. Like every list field here it stays
     * null until set, so callers must check for null before iterating.
     */
    private List<NowDiagnosisTimeBean> healthDiseaseList;
    private NowDiagnosisTimeBean isValidNowPlan;//是否是最新方案
    private List<NowDiagnosisTimeBean> treatmentPlanList;//历史治疗方案集合
    private List<NowDiagnosisTimeBean> illnessTransferTypeList;//病症转移类型集合

    public NowDiagnosisTimeBean getDisease() {
        return disease;
    }

    public String getDstPatientUid() {
        return dstPatientUid;
    }

    /**
     * Like every list getter in this class, this returns the stored reference, not a copy, so a
     * caller who modifies it changes this object's state.
     */
    public List<NowDiagnosisTimeBean> getHealthDiseaseList() {
        return healthDiseaseList;
    }

    public NowDiagnosisTimeBean getIllnessTransferType() {
        return illnessTransferType;
    }

    public List<NowDiagnosisTimeBean> getIllnessTransferTypeList() {
        return illnessTransferTypeList;
    }

    public NowDiagnosisTimeBean getIsValidNowPlan() {
        return isValidNowPlan;
    }

    public NowDiagnosisTimeBean getNowDiagnosisTime() {
        return nowDiagnosisTime;
    }

    public NowDiagnosisTimeBean getNowHospitalName() {
        return nowHospitalName;
    }

    public NowDiagnosisTimeBean getNowPlanBeginTime() {
        return nowPlanBeginTime;
    }

    public NowDiagnosisTimeBean getNowTnmStage() {
        return nowTnmStage;
    }

    public List<TnmListBean> getTnmList() {
        return tnmList;
    }

    public TnmTumorBean getTnmMetastasis() {
        return tnmMetastasis;
    }

    public TnmTumorBean getTnmNode() {
        return tnmNode;
    }

    public TnmTumorBean getTnmTumor() {
        return tnmTumor;
    }

    public NowDiagnosisTimeBean getTreatmentPlan() {
        return treatmentPlan;
    }

    public List<NowDiagnosisTimeBean> getTreatmentPlanList() {
        return treatmentPlanList;
    }

    public void setDisease(NowDiagnosisTimeBean disease) {
        this.disease = disease;
    }

    public void setDstPatientUid(String dstPatientUid) {
        this.dstPatientUid = dstPatientUid;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to it show here. Passing
     * null clears the field.
     */
    public void setHealthDiseaseList(List<NowDiagnosisTimeBean> healthDiseaseList) {
        this.healthDiseaseList = healthDiseaseList;
    }

    public void setIllnessTransferType(NowDiagnosisTimeBean illnessTransferType) {
        this.illnessTransferType = illnessTransferType;
    }

    public void setIllnessTransferTypeList(List<NowDiagnosisTimeBean> illnessTransferTypeList) {
        this.illnessTransferTypeList = illnessTransferTypeList;
    }

    public void setIsValidNowPlan(NowDiagnosisTimeBean isValidNowPlan) {
        this.isValidNowPlan = isValidNowPlan;
    }

    public void setNowDiagnosisTime(NowDiagnosisTimeBean nowDiagnosisTime) {
        this.nowDiagnosisTime = nowDiagnosisTime;
    }

    public void setNowHospitalName(NowDiagnosisTimeBean nowHospitalName) {
        this.nowHospitalName = nowHospitalName;
    }

    public void setNowPlanBeginTime(NowDiagnosisTimeBean nowPlanBeginTime) {
        this.nowPlanBeginTime = nowPlanBeginTime;
    }

    public void setNowTnmStage(NowDiagnosisTimeBean nowTnmStage) {
        this.nowTnmStage = nowTnmStage;
    }

    public void setTnmList(List<TnmListBean> tnmList) {
        this.tnmList = tnmList;
    }

    public void setTnmMetastasis(TnmTumorBean tnmMetastasis) {
        this.tnmMetastasis = tnmMetastasis;
    }

    public void setTnmNode(TnmTumorBean tnmNode) {
        this.tnmNode = tnmNode;
    }

    public void setTnmTumor(TnmTumorBean tnmTumor) {
        this.tnmTumor = tnmTumor;
    }

    public void setTreatmentPlan(NowDiagnosisTimeBean treatmentPlan) {
        this.treatmentPlan = treatmentPlan;
    }

    public void setTreatmentPlanList(List<NowDiagnosisTimeBean> treatmentPlanList) {
        this.treatmentPlanList = treatmentPlanList;
    }

    /**
     * Static nested, so it can be created on its own as new HealthInf.NowDiagnosisTimeBean()
     * without an enclosing HealthInf. It must stay Serializable because HealthInf fields and lists
     * hold it, and serializing a HealthInf walks into them.
     */
    public static  class NowDiagnosisTimeBean implements Serializable{
        private String isEdit;
        private String enName;
        /**
         * A primitive int, so an entry whose flag was never set reads 0 rather than null.
         */
        private int isCheck;
        private String cnName;
        private String key;

        public String getCnName() {
            return cnName;
        }

        public String getEnName() {
            return enName;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public String getIsEdit() {
            return isEdit;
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

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }

        public void setIsEdit(String isEdit) {
            this.isEdit = isEdit;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    public static class TnmTumorBean implements Serializable{
        private String tnmType;
        private String diseaseKey;
        private String cnName;
        private String enName;
        /**
         * Also an int, so an unset id reads 0; this field alone cannot tell a missing id from an
         * id of 0.
         */
        private int tnmStageManualUid;


        public String getCnName() {
            return cnName;
        }

        public String getDiseaseKey() {
            return diseaseKey;
        }

        public String getEnName() {
            return enName;
        }

        public int getTnmStageManualUid() {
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

        public void setTnmStageManualUid(int tnmStageManualUid) {
            this.tnmStageManualUid = tnmStageManualUid;
        }

        public void setTnmType(String tnmType) {
            this.tnmType = tnmType;
        }
    }

    /**
     * Groups the TnmTumorBean options of one TNM type: tnmType and tnmName describe the group, and
     * manuallist holds its options.
     */
    public static class TnmListBean implements Serializable{
        private List<TnmTumorBean> manuallist;
        private String tnmType;
        private String tnmName;

        public List<TnmTumorBean> getManuallist() {
            return manuallist;
        }

        public String getTnmName() {
            return tnmName;
        }

        public String getTnmType() {
            return tnmType;
        }

        public void setManuallist(List<TnmTumorBean> manuallist) {
            this.manuallist = manuallist;
        }

        public void setTnmName(String tnmName) {
            this.tnmName = tnmName;
        }

        public void setTnmType(String tnmType) {
            this.tnmType = tnmType;
        }

        @Override
        public String toString() {
            // manuallist prints through List.toString. TnmTumorBean does not override toString, so
            // each option appears as its class name and hash code rather than its fields.
            return "TnmListBean{" +
                    "tnmType='" + tnmType + '\'' +
                    ", tnmName='" + tnmName + '\'' +
                    ", manuallist=" + manuallist +
                    '}';
        }
    }

}
