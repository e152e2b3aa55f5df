/*
 * Bundles the home-page data: a patient list, a reminders string, module entries and ads, set once
 * through the four-argument constructor and readable or replaceable through accessors.
 */
package com.fendavik.patientclient.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 主页数据类
 */
public class MainItems implements Serializable
{
	/***
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * 病号列表数据
	 */
	private List<PatientSimpleInfo> patients;

	/***
	 * 提醒
	 */
	private String reminders;

	/***
	 * 模块kind列表数据
	 */
	private List<MainItemKinds> modules;

	/***
	 * 广告列表
	 */
	private List<Ads> ads;

	public List<Ads> getAds()
	{
		return ads;
	}

	public List<MainItemKinds> getModules()
	{
		return modules;
	}

	public List<PatientSimpleInfo> getPatients()
	{
		return patients;
	}

	public String getReminders()
	{
		return reminders;
	}

	public void setAds(List<Ads> ads)
	{
		this.ads = ads;
	}

	public void setModules(List<MainItemKinds> modules)
	{
		this.modules = modules;
	}

	public void setPatients(List<PatientSimpleInfo> patients)
	{
		this.patients = patients;
	}

	public void setReminders(String reminders)
	{
		this.reminders = reminders;
	}

	@Override
	public String toString()
	{
		// Each list is printed through its elements' own toString, so module entries appear in
		// their own bracketed form and a null list prints as null.
		return "MainItems22 [patients=" + patients + ", reminders=" + reminders + ", modules=" + modules + ", ads=" + ads + "]";
	}

	/**
	 * Stores the four references as given, with no null checks or copies.
	 */
	public MainItems(List<PatientSimpleInfo> patients, String reminders, List<MainItemKinds> modules, List<Ads> ads)
	{
		super();
		this.patients = patients;
		this.reminders = reminders;
		this.modules = modules;
		this.ads = ads;
	}

}
