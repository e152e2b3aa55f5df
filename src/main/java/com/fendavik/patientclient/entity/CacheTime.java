/*
 * Pairs a model's ID and name with an int cache time that, per its field comment, is used to
 * decide whether an update is needed. The class only stores these three values and prints them in
 * toString.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;

/**
 * 缓存时间 对象
 */
public class CacheTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private int modelId;
	private String modelName;
	/**
	 * An int holds at most 2147483647, so a timestamp counted in a finer unit than this field's
	 * values could overflow.
	 */
	private int cacheTime;  //判断更新的timestap

	public int getCacheTime() {
		return cacheTime;
	}

	public int getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setCacheTime(int cacheTime) {
		this.cacheTime = cacheTime;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	@Override
	public String toString() {
		return "CacheTime [modelId=" + modelId + ", modelName=" + modelName + ", cacheTime=" + cacheTime + "]";
	}

}
