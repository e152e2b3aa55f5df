/*
 * Holds one progress entry with a study uid, time, image link, abstract, hint, patient name, study
 * number, step count, status, current status and progress name. It differs from Treatment in that
 * getTime turns an empty time into null and a constructor accepts the progress name up front.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 求医中
 */
public class TreatmentAll implements Serializable {

    /**
     * 研究uid
     */
    private int studyUid;

    /**
     * 时间
     */
    private String time;
    /**
     * 图片
     */
    private String linkURL;

    /**
     * 摘要描述
     */
    private String abstractDesc;
    /**
     * 描述
     */
    private String hint;
    /**
     * 姓名
     */
    private String patientName;
    /**
     * 唯一标识
     */
    private String studyNumber;
    /**
     * 步骤
     */
    private int stepNum;

    /**
     * 状态
     */
    private int status;

    /**
     * 当前状态
     */
    private int currStatus;

    /**
     * Once the String constructor exists, Java no longer supplies an implicit no-argument one;
     * this one keeps new TreatmentAll() possible for callers and for tools that build objects
     * reflectively.
     */
    public TreatmentAll() {
    }

    /**
     * 进度名称
     */
    private String progressName;

    /**
     * Sets only progressName; every int field stays 0 and every other String stays null.
     */
    public TreatmentAll(String progressName) {
        this.progressName = progressName;
    }

    public String getAbstractDesc() {
        return abstractDesc;
    }

    /**
     * currStatus is stored separately from status; nothing here derives one from the other.
     */
    public int getCurrStatus() {
        return currStatus;
    }

    public String getHint() {
        return hint;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getProgressName() {
        return progressName;
    }

    public int getStatus() {
        return status;
    }

    public int getStepNum() {
        return stepNum;
    }

    public String getStudyNumber() {
        return studyNumber;
    }

    public int getStudyUid() {
        return studyUid;
    }

    /**
     * Treats an empty string as missing: after setTime(""), this returns null, and after
     * setTime("09:30") it returns "09:30". The stored field is not changed, so only this getter
     * normalizes the value.
     */
    public String getTime() {
        if (time != null && time.length()>0){
            return time;
        }
        return null;
    }

    public void setAbstractDesc(String abstractDesc) {
        this.abstractDesc = abstractDesc;
    }

    public void setCurrStatus(int currStatus) {
        this.currStatus = currStatus;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public void setStudyNumber(String studyNumber) {
        this.studyNumber = studyNumber;
    }

    public void setStudyUid(int studyUid) {
        this.studyUid = studyUid;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
