/*
 * Gathers what a login hands back into one object: the token, server time, an encryption key, a
 * binding flag, a link, two settings read by the app, a list of cookies and two patient records.
 * The three record types are non-static inner classes, so each instance is tied to a LoginInfo;
 * newCookieInfo, newHospitalPatientInfo and newLoginPatientInfoRes create them against this
 * instance, and the matching setters attach them. Every accessor only reads or writes a field,
 * with no checks or copies, so a list passed to setCookieArr stays shared with the caller.
 * toString prints a summary that includes both nested patient records.
 */
package com.fendavik.patientclient.entity;

import com.fendavik.patientclient.base.BaseEntity;

import java.util.List;

/**
 * Only a no-argument constructor is declared, so all fields start null until their setters run;
 * the nested record fields stay null unless a record is built and set.
 */
public class LoginInfo extends BaseEntity 
{
	/**
	 * 病人信息对象类
	 */
	public class HospitalPatientInfo extends BaseEntity
	{
		/**
		 * 地址
		 */
		private String address;

		/**
		 * 年龄
		 */
		private String age;

		/**
		 * 电话号码
		 */
		private String cellPhone;

		/**
		 * 医院名称
		 */
		private String hospitalName;

		/**
		 * 医院病人uid
		 */
		private String hospitalPatientUid;

		/**
		 * 医院编号或uid
		 */
		private String hospitalUid;

		/**
		 * 身份证号
		 */
		private String idNumber;

		/**
		 * 住院号
		 */
		private String inPatientNumber;

		/**
		 * 国籍
		 */
		private String nationality;

		/**
		 * 籍贯
		 */
		private String nativePlace;

		/**
		 * 病人姓名
		 */
		private String patientName;

		/**
		 * 病人性别
		 */
		private String sex;

		/**
		 * 学历
		 */
		private String studyNumber;

		/**
		 * 系统类型,互联网访问时此值为null
		 */
		private String systemType;

		/**
		 * Every field of this record is a String, age included, so values arrive and leave as text
		 * with no parsing or range check.
		 */
		public String getAddress()
		{
			return address;
		}

		public String getAge()
		{
			return age;
		}

		public String getCellPhone()
		{
			return cellPhone;
		}

		public String getHospitalName()
		{
			return hospitalName;
		}

		public String getHospitalPatientUid()
		{
			return hospitalPatientUid;
		}

		public String getHospitalUid()
		{
			return hospitalUid;
		}

		public String getIdNumber()
		{
			return idNumber;
		}

		public String getInPatientNumber()
		{
			return inPatientNumber;
		}

		public String getNationality()
		{
			return nationality;
		}

		public String getNativePlace()
		{
			return nativePlace;
		}

		public String getPatientName()
		{
			return patientName;
		}

		public String getSex()
		{
			return sex;
		}

		public String getStudyNumber()
		{
			return studyNumber;
		}

		public String getSystemType()
		{
			return systemType;
		}

		/**
		 * Setters store the argument as is; passing null clears the field.
		 */
		public void setAddress(String address)
		{
			this.address = address;
		}

		public void setAge(String age)
		{
			this.age = age;
		}

		public void setCellPhone(String cellPhone)
		{
			this.cellPhone = cellPhone;
		}

		public void setHospitalName(String hospitalName)
		{
			this.hospitalName = hospitalName;
		}

		public void setHospitalPatientUid(String hospitalPatientUid)
		{
			this.hospitalPatientUid = hospitalPatientUid;
		}

		public void setHospitalUid(String hospitalUid)
		{
			this.hospitalUid = hospitalUid;
		}

		public void setIdNumber(String idNumber)
		{
			this.idNumber = idNumber;
		}

		public void setInPatientNumber(String inPatientNumber)
		{
			this.inPatientNumber = inPatientNumber;
		}

		public void setNationality(String nationality)
		{
			this.nationality = nationality;
		}

		public void setNativePlace(String nativePlace)
		{
			this.nativePlace = nativePlace;
		}

		public void setPatientName(String patientName)
		{
			this.patientName = patientName;
		}

		public void setSex(String sex)
		{
			this.sex = sex;
		}

		public void setStudyNumber(String studyNumber)
		{
			this.studyNumber = studyNumber;
		}

		public void setSystemType(String systemType)
		{
			this.systemType = systemType;
		}

	}

	/**
	 * 完成病人注册登录,返回病人信息对象类
	 */
	public class LoginPatientInfoRes extends BaseEntity
	{
		/**
		 * 地区市uid
		 */
		private String cityUid;

		/**
		 * 最近就诊的医院名称
		 */
		private String hospitalName;

		/**
		 * 身份证号
		 */
		private String idNumber;

		/**
		 * 住院号
		 */
		private String inPatientNumber;

		/**
		 * 国籍
		 */
		private String nationality;

		/**
		 * 病人姓名
		 */
		private String patientName;

		/**
		 * 系统生成的病人uid
		 */
		private Integer patientUid;

		/**
		 * 病人头像地址
		 */
		private String pictureUrl;

		/**
		 * 地区省uid
		 */
		private String provinceUid;

		/**
		 * 性别1--男，2--男，3--保密
		 */
		private String sex;

		/**
		 * 学历
		 */
		private String studyNumber;

		/**
		 * 病人电话
		 */
		private String telephone;

		/**
		 * 来自纵横,备注
		 */
		private Integer totalScore;

		/**
		 * 用户注册手机号码
		 */
		private String cellPhone;

		/**
		 * 生日
		 */
		private String birthday;

		/**
		 * 年龄
		 */
		private Integer age;

		/**
		 * Returns the boxed Integer, which stays null until setAge runs, so unboxing it into an
		 * int throws NullPointerException in that case.
		 */
		public Integer getAge()
		{
			return age;
		}

		public String getBirthday()
		{
			return birthday;
		}

		public String getCellPhone()
		{
			return cellPhone;
		}

		public String getCityUid()
		{
			return cityUid;
		}

		public String getHospitalName()
		{
			return hospitalName;
		}

		public String getIdNumber()
		{
			return idNumber;
		}

		public String getInPatientNumber()
		{
			return inPatientNumber;
		}

		public String getNationality()
		{
			return nationality;
		}

		public String getPatientName()
		{
			return patientName;
		}

		/**
		 * Also boxed and null until set; compare values with equals rather than ==, since == on
		 * Integer compares references outside the small cached range.
		 */
		public Integer getPatientUid()
		{
			return patientUid;
		}

		public String getPictureUrl()
		{
			return pictureUrl;
		}

		public String getProvinceUid()
		{
			return provinceUid;
		}

		public String getSex()
		{
			return sex;
		}

		public String getStudyNumber()
		{
			return studyNumber;
		}

		public String getTelephone()
		{
			return telephone;
		}

		/**
		 * totalScore is boxed too and stays null until setTotalScore is called.
		 */
		public Integer getTotalScore()
		{
			return totalScore;
		}

		public void setAge(Integer age)
		{
			this.age = age;
		}

		public void setBirthday(String birthday)
		{
			this.birthday = birthday;
		}

		public void setCellPhone(String cellPhone)
		{
			this.cellPhone = cellPhone;
		}

		public void setCityUid(String cityUid)
		{
			this.cityUid = cityUid;
		}

		public void setHospitalName(String hospitalName)
		{
			this.hospitalName = hospitalName;
		}

		public void setIdNumber(String idNumber)
		{
			this.idNumber = idNumber;
		}

		public void setInPatientNumber(String inPatientNumber)
		{
			this.inPatientNumber = inPatientNumber;
		}

		public void setNationality(String nationality)
		{
			this.nationality = nationality;
		}

		public void setPatientName(String patientName)
		{
			this.patientName = patientName;
		}

		public void setPatientUid(Integer patientUid)
		{
			this.patientUid = patientUid;
		}

		public void setPictureUrl(String pictureUrl)
		{
			this.pictureUrl = pictureUrl;
		}

		public void setProvinceUid(String provinceUid)
		{
			this.provinceUid = provinceUid;
		}

		public void setSex(String sex)
		{
			this.sex = sex;
		}

		public void setStudyNumber(String studyNumber)
		{
			this.studyNumber = studyNumber;
		}

		public void setTelephone(String telephone)
		{
			this.telephone = telephone;
		}

		public void setTotalScore(Integer totalScore)
		{
			this.totalScore = totalScore;
		}

		/**
		 * Builds a one-line summary of all sixteen fields in a fixed order; String fields are
		 * quoted, so a null cellPhone prints as cellPhone='null', while a null age prints as
		 * age=null.
		 */
		@Override
		public String toString()
		{
			return "LoginPatientInfoRes{" + "patientUid=" + patientUid
					+ ", cellPhone='" + cellPhone + '\'' + ", telephone='"
					+ telephone + '\'' + ", idNumber='" + idNumber + '\''
					+ ", patientName='" + patientName + '\'' + ", sex='" + sex
					+ '\'' + ", birthday='" + birthday + '\'' + ", age=" + age
					+ ", pictureUrl='" + pictureUrl + '\''
					+ ", inPatientNumber='" + inPatientNumber + '\''
					+ ", hospitalName='" + hospitalName + '\''
					+ ", nationality='" + nationality + '\'' + ", totalScore="
					+ totalScore + ", provinceUid='" + provinceUid + '\''
					+ ", cityUid='" + cityUid + '\'' + ", studyNumber='"
					+ studyNumber + '\'' + '}';
		}

	}

	/**
	 * One cookie as a domain, path, key and value, all Strings; like the other nested records it
	 * needs an enclosing LoginInfo to be created.
	 */
	public class CookieInfo extends BaseEntity {

		//cookie 作用域名
		private String domain;

		//cookie 作用路径
		private String path;

		//cookie 的key
		private String key;

		//cookie的value
		private String value;

		/**
		 * Copies the four strings by position, domain first and value last, so swapped arguments
		 * are stored in the wrong fields without any error.
		 */
		public CookieInfo(String domain,String path,String key,String value){
			this.domain=domain;
			this.path=path;
			this.key=key;
			this.value=value;
		}

		/**
		 * Leaves all four fields null for filling through the setters.
		 */
		public CookieInfo() {
		}

		public String getDomain() {
			return domain;
		}

		public String getKey() {
			return key;
		}

		public String getPath() {
			return path;
		}

		public String getValue() {
			return value;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			// Prints all four fields quoted, so a cookie with domain "a" and key null shows as
			// domain='a' and key='null'.
			return "CookieInfo{" +
					"domain='" + domain + '\'' +
					", path='" + path + '\'' +
					", key='" + key + '\'' +
					", value='" + value + '\'' +
					'}';
		}
	}

	/**
	 * 加密传输用的秘钥
	 */
	private String aesKey;

	/**
	 * 获取cookie 数组
	 */
	private List<CookieInfo> cookieArr;

	/**
	 * 病人信息对象
	 */
	private HospitalPatientInfo hospitalPatientInfo;

	/**
	 * 判断当前病号是否加入多权限；1：已经加入，0：尚未加入
	 */
	private Byte isBind;

	/**
	 * 二维码绑定跳转连接地址
	 */
	private String linkUrl;

	/**
	 * 完成病人注册登录,返回病人信息对象类
	 */
	private LoginPatientInfoRes loginPatientInfoRes;

	/**
	 * 融云IM生成的用户名前缀
	 */
	private String rongyunImUserPrefix;

	/**
	 * 用户登录时获取的服务器时间（转换成时间戳格式）
	 */
	private String serverTime;

	/**
	 * 用户认证ticket
	 */
	private String token;

	/**
	 * app端动态获取zcAppKey（用于zhichiSDK）
	 */
	private String zcappKey;

	/**
	 * app端动态获取zcdefaultServiceGroupId（默认的技能组ID,zhichiSDK）
	 */
	private String zcdefaultServiceGroupId;

	public LoginInfo()
	{
	}

	/**
	 * The key is kept as the plain string it was set to; nothing here decodes or checks it.
	 */
	public String getAesKey()
	{
		return aesKey;
	}

	/**
	 * Returns the stored list itself, or null if setCookieArr was never called.
	 */
	public List<CookieInfo> getCookieArr(){
		return cookieArr;
	}

	public HospitalPatientInfo getHospitalPatientInfo()
	{
		return hospitalPatientInfo;
	}

	/**
	 * Byte rather than byte, so a missing value stays null instead of 0; check for null before
	 * unboxing.
	 */
	public Byte getIsBind()
	{
		return isBind;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public LoginPatientInfoRes getLoginPatientInfoRes()
	{
		return loginPatientInfoRes;
	}

	public String getRongyunImUserPrefix()
	{
		return rongyunImUserPrefix;
	}

	public String getServerTime()
	{
		return serverTime;
	}

	public String getToken()
	{
		return token;
	}

	public String getZcappKey()
	{
		return zcappKey;
	}

	public String getZcdefaultServiceGroupId()
	{
		return zcdefaultServiceGroupId;
	}

	/**
	 * Outside this class a non-static inner class can only be created through a LoginInfo
	 * instance, so this returns an empty CookieInfo bound to this object; it is not added to
	 * cookieArr.
	 */
	public CookieInfo newCookieInfo(){
		return new CookieInfo();
	}

	/**
	 * Returns a fresh empty patient record bound to this LoginInfo; it is not stored, so call
	 * setHospitalPatientInfo to attach it.
	 */
	public HospitalPatientInfo newHospitalPatientInfo()
	{
		return new HospitalPatientInfo();
	}

	/**
	 * Same pattern for the login result record: nothing is stored until setLoginPatientInfoRes is
	 * called.
	 */
	public LoginPatientInfoRes newLoginPatientInfoRes()
	{
		return new LoginPatientInfoRes();
	}

	public void setAesKey(String aesKey)
	{
		this.aesKey = aesKey;
	}

	/**
	 * Stores the reference without copying, so later changes to the caller's list show through
	 * getCookieArr.
	 */
	public void setCookieArr(List<CookieInfo> cookieArr){
		this.cookieArr=cookieArr;
	}

	public void setHospitalPatientInfo(HospitalPatientInfo hospitalPatientInfo)
	{
		this.hospitalPatientInfo = hospitalPatientInfo;
	}

	public void setIsBind(Byte isBind)
	{
		this.isBind = isBind;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setLoginPatientInfoRes(
			LoginPatientInfoRes loginPatientInfoRes)
	{
		this.loginPatientInfoRes = loginPatientInfoRes;
	}

	public void setRongyunImUserPrefix(String rongyunImUserPrefix)
	{
		this.rongyunImUserPrefix = rongyunImUserPrefix;
	}

	public void setServerTime(String serverTime)
	{
		this.serverTime = serverTime;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setZcappKey(String zcappKey)
	{
		this.zcappKey = zcappKey;
	}

	public void setZcdefaultServiceGroupId(String zcdefaultServiceGroupId)
	{
		this.zcdefaultServiceGroupId = zcdefaultServiceGroupId;
	}

	/**
	 * The summary covers token, serverTime, the user-name prefix, aesKey, isBind and both nested
	 * records, each record printed through its own toString; linkUrl, cookieArr and the two zc
	 * settings are left out.
	 */
	@Override
	public String toString()
	{
		return "LoginInfo{" + "token='" + token + '\'' + ", serverTime='"
				+ serverTime + '\'' + ", rongyunImUserPrefix='"
				+ rongyunImUserPrefix + '\'' + ", aesKey='" + aesKey + '\''
				+ ", isBind=" + isBind + ", loginPatientInfoRes="
				+ loginPatientInfoRes + ", hospitalPatientInfo="
				+ hospitalPatientInfo + '}';
	}

}
