/*
 * Describes one request mode by a display name, a target address and an optional picture path.
 * Three constructors build it: with all three values, with name and address only, or empty for
 * later filling through the setters.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so its serialization version is computed from the class shape.
 */
public class NetMode implements Serializable {
	private String requestModeName;// 请求模式名称
	private String requestModePicUrl;// 请求模式图片的路径
	private String requestModeUrl;// 请求模式地址

	/**
	 * Takes name, then address, then picture path, which is not the order in which the fields are
	 * declared.
	 */
	public NetMode(String requestModeName, String requestModeUrl,
			String requestModePicUrl) {
		this.requestModeName = requestModeName;
		this.requestModeUrl = requestModeUrl;
		this.requestModePicUrl = requestModePicUrl;
	}

	public String getRequestModeName() {
		return requestModeName;
	}

	public String getRequestModePicUrl() {
		return requestModePicUrl;
	}

	public String getRequestModeUrl() {
		return requestModeUrl;
	}

	public void setRequestModeName(String requestModeName) {
		this.requestModeName = requestModeName;
	}

	public void setRequestModePicUrl(String requestModePicUrl) {
		this.requestModePicUrl = requestModePicUrl;
	}

	public void setRequestModeUrl(String requestModeUrl) {
		this.requestModeUrl = requestModeUrl;
	}

	/**
	 * Leaves requestModePicUrl null, so callers must handle a mode that has no picture.
	 */
	public NetMode(String requestModeName, String requestModeUrl) {
		this.requestModeName = requestModeName;
		this.requestModeUrl = requestModeUrl;
	}

	/**
	 * All three fields stay null until their setters are called.
	 */
	public NetMode() {
	}
}
