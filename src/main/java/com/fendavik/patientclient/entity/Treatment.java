/*
 * Tracks one patient's progress: patient name and study number, the current step (status) out of a
 * total (stepNum), the progress name, an image link, a time, a hint and an abstract. Each field
 * has a plain getter and setter, and a toString prints most of them.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 求医中
 */
public class Treatment implements Serializable {
    /**
     * Held at 1 so that serialized instances stay readable while this number is unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 患者姓名
     */
    private String patientName;
    /**
     * 唯一标识
     */
    private String studyNumber;
    /**
     * 当前步骤
     */
    private int status;
    /**
     * 总计步骤
     */
    private int stepNum;
    /**
     * 当前进度
     */
    private String progressName;
    /**
     * 图片
     */
    private String linkURL;
    /**
     * 时间
     */
    private String time;
    /**
     * 描述信息
     */
    private String hint;

    /**
     * 摘要描述
     */
    private String abstractDesc;

    public String getAbstractDesc() {
        return abstractDesc;
    }

    public void setAbstractDesc(String abstractDesc) {
        this.abstractDesc = abstractDesc;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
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

    /**
     * Nothing here enforces that status stays within 0..stepNum; for step 2 of 5, status is 2 and
     * stepNum is 5 only if the caller sets both.
     */
    public int getStatus() {
        return status;
    }

    public int getStepNum() {
        return stepNum;
    }

    public String getStudyNumber() {
        return studyNumber;
    }

    /**
     * The time is a free-form String returned exactly as set; no parsing or formatting is done.
     */
    public String getTime() {
        return time;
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

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Leaves out hint and abstractDesc, so two objects that differ only in those fields print the
     * same.
     */
    @Override
    public String toString() {
        return "Treatment [patientName=" + patientName + ", studyNumber=" + studyNumber + ", status=" + status
                + ", stepNum=" + stepNum + ", progressName=" + progressName + ", linkURL=" + linkURL + ", time=" + time
                + "]";
    }
}
