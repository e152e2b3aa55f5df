/*
 * Serializable holder for two button status codes, with getters, setters and a toString that
 * prints both.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 卡艾指数康复
 */
public class KAZSRehilitation implements  Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Typed Integer rather than int, so a missing status stays null instead of reading 0. Unboxing
     * it into an int without a null check throws NullPointerException.
     */
    private Integer planBtnStatus;//康复计划按钮状态 0 未用药，1正用药
    private Integer madeBtnStatus;//自制按钮的状态 0未测量，1已测量

    public Integer getMadeBtnStatus() {
        return madeBtnStatus;
    }

    public Integer getPlanBtnStatus() {
        return planBtnStatus;
    }

    public void setMadeBtnStatus(Integer madeBtnStatus) {
        this.madeBtnStatus = madeBtnStatus;
    }

    public void setPlanBtnStatus(Integer planBtnStatus) {
        this.planBtnStatus = planBtnStatus;
    }

    @Override
    public String toString() {
        return "KAZSRehilitation [madeBtnStatus=" + madeBtnStatus + ", planBtnStatus=" + planBtnStatus + "]";
    }
}
