/*
 * Pairs an Ads object with an int index for the start-page ad; the index reads 0 until it is set.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 开屏页面广告
 */
public class StartPageAd implements Serializable {
    public Ads getAdbo() {
        return adbo;
    }

    public int getIndex() {
        return index;
    }

    public void setAdbo(Ads adbo) {
        this.adbo = adbo;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private Ads adbo;
    private int index;
}
