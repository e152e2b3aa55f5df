/*
 * Carries request signing fields and computes a signature string through StringCoder.encrypt.
 * Header-style accessors alias the plain fields: XId reads and writes key, XTime iv, XType flag
 * and XSign result, while getPhone and getPhoneNumber both return sign. encrypt stores its output
 * in result, which getXSign returns, so encrypt must run before the signature is read.
 */
package com.fendavik.support.entity;

import com.fendavik.support.toast.StringCoder;

/**
 * 此模型定义了加密参数
 *
 */
public class CipherParams {
    private String key; // 密钥
    private String iv; // IV
    private String result; // 加密结果
    private String flag;
    private String salt;// 盐值
    private String sign;
    private String token;
    private String nonce;
    private String tag;

    /**
     * Starts iv at "0" and flag at "1", so the no-argument encrypt needs only key and salt set.
     */
    public CipherParams() {
        this.iv = "0";
        this.flag = "1";
    }


    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public String getSalt() {
        return salt;
    }

    public String getSign() {
        return sign;
    }

    public String getNonce() {
        return nonce;
    }

    /** The account phone, which login stores as sign. */
    public String getPhone() {
        return sign;
    }

    public String getPhoneNumber() {
        return sign;
    }

    /**
     * 加密
     *
     * @return 加密结果，key、iv、salt 任一为空时返回 null
     */
    public String encrypt() {
        // Returns null and leaves result unchanged when key, iv or salt is null.
        if (key != null && iv != null && salt != null) {
            result = StringCoder.encrypt(key, iv, salt);
            return result;
        }
        return null;
    }

    /**
     * 返回加密结果
     *
     * @param content
     * @return 加密结果
     */
    public String encrypt(String content) {
        // Passes content where the no-argument form passes iv, and checks nothing before it
        // overwrites result.
        result = StringCoder.encrypt(key, content, salt);
        return result;
    }

    public String getIv() {
        return iv;
    }

    public String getFlag() {
        return flag;
    }

    public String getToken() {
        return token;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getXId() {
        return key;
    }

    public void setXId(String xId) {
        this.key = xId;
    }

    public String getXTime() {
        return iv;
    }

    public void setXTime(String xTime) {
        this.iv = xTime;
    }

    public String getXType() {
        return flag;
    }

    public void setXType(String xType) {
        this.flag = xType;
    }

    /** The client type goes out as x-type, which login sets back to "1". */
    public void setClientType(String clientType) {
        this.flag = clientType;
    }

    public String getXSign() {
        return result;
    }

    public void setXSign(String xSign) {
        this.result = xSign;
    }

    /**
     * Copies every field except result, which comes from calling encrypt() on the source. That
     * call also overwrites the source's result, and a null key, iv or salt leaves the copy's
     * result null.
     */
    public CipherParams(CipherParams cipherParams) {
        super();
        this.key = cipherParams.getKey();
        this.iv = cipherParams.getIv();
        this.result = cipherParams.encrypt();
        this.flag = cipherParams.getFlag();
        this.salt = cipherParams.getSalt();
        this.sign = cipherParams.getSign();
        this.token = cipherParams.getToken();
        this.nonce = cipherParams.getNonce();
        this.tag = cipherParams.getTag();
    }


}
