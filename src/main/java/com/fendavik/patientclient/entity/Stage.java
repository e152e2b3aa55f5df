/*
 * Holds one stage's uid, name and image URL as Strings, each with a plain getter and setter.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

public class Stage extends BaseEntity {

    private String stageUid;

    private String stageName;

    private String stageImgUrl;

    public String getStageImgUrl() {
        return stageImgUrl;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStageUid() {
        return stageUid;
    }

    public void setStageImgUrl(String stageImgUrl) {
        this.stageImgUrl = stageImgUrl;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStageUid(String stageUid) {
        this.stageUid = stageUid;
    }
}
