/*
 * Carries one service item's display data: image and script-image URLs, a resource URL, name,
 * abstract, key and two byte flags. Each field is reached only through a matching getter and
 * setter, with no checks, copying or derived values, so whatever a caller stores is returned
 * unchanged.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

/**
 * 服务项目
 */
public class ServiceOutside extends BaseEntity {
    private String imgUrl;
    /**
     * A primitive byte, so it reads 0 until a setter runs and can never be null, unlike the String
     * fields beside it.
     */
    private byte isHeader;
    private String resourceUrl;
    private String scriptImgUrl;
    /**
     * Also a primitive byte defaulting to 0; no code here limits it to particular values.
     */
    private byte scriptIsView;
    private String serveAbstract;
    private String serveKey;
    private String serveName;

    public String getImgUrl() {
        return imgUrl;
    }

    public byte getIsHeader() {
        return isHeader;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getScriptImgUrl() {
        return scriptImgUrl;
    }

    public byte getScriptIsView() {
        return scriptIsView;
    }

    public String getServeAbstract() {
        return serveAbstract;
    }

    public String getServeKey() {
        return serveKey;
    }

    public String getServeName() {
        return serveName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsHeader(byte isHeader) {
        this.isHeader = isHeader;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setScriptImgUrl(String scriptImgUrl) {
        this.scriptImgUrl = scriptImgUrl;
    }

    public void setScriptIsView(byte scriptIsView) {
        this.scriptIsView = scriptIsView;
    }

    public void setServeAbstract(String serveAbstract) {
        this.serveAbstract = serveAbstract;
    }

    public void setServeKey(String serveKey) {
        this.serveKey = serveKey;
    }

    public void setServeName(String serveName) {
        this.serveName = serveName;
    }
}
