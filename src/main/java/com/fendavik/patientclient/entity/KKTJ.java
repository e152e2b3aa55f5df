/*
 * Holds push channel settings: a channel number, an appKey, a pwd and a list of KKTJConfig
 * entries. The three-argument constructor sets only the strings, so configs stays null until
 * setConfigs is called. The empty constructor leaves all four fields null.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

public class KKTJ implements Serializable{
	/** 
	 *	卡卡推送
	 */
	private static final long serialVersionUID = 1L;
	/** 渠道编号 */
	private String channelNo;
	/** 推送设备编号 */
	private String appKey;
	/** 渠道密钥 */
	private String pwd;
	/** 推送配置信息 实体 */
	private List<KKTJConfig> configs;
	
	public KKTJ(String channelNo,String appKey,String pwd){
		this.channelNo = channelNo;
		this.appKey = appKey;
		this.pwd = pwd;
	}

	/**
	 * No-argument constructor for code that creates an empty instance and fills it through
	 * setters.
	 */
	public KKTJ( ){
		
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public List<KKTJConfig> getConfigs() {
		return configs;
	}

	public String getPwd() {
		return pwd;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setConfigs(List<KKTJConfig> configs) {
		this.configs = configs;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String toString() {
		return "KKTJ [configs=" + configs + ", channelNo=" + channelNo + ", appKey=" + appKey + ", pwd=" + pwd + "]";
	}
	
	
}
