/*
 * Holds the monitoring settings as a plain bean that only stores values: asynchronous mode starts
 * off, logType starts as "Redis", logging starts on, groupId, redisHost and accessHost start
 * empty, dborder 0, expire 21600 and resetExpire true. The flags dbLog and monitorLog start false,
 * and every other reference field starts null. Setters store input without checks, and toString
 * prints a fixed selection of fields.
 */
package com.privevik.itrdc.cache.common.monitor.bean;

/**
 * 系统配置对象
 */
public class MonitorConfig {
	
	/**
	 * 配置文件独立命名
	 */
	private String monitorConfName;
	
	/**
	 * 是否异步执行
	 */
	private boolean isAsync=false;
	
	/**
	 * 日志打印控制
	 */
	private String logType="Redis";
	
	/**
	 * 是否打印日志
	 */
	private boolean isLog=true;
	
	/**
	 * 分组
	 */
	private String groupId="";
	
	/**
	 * redis代理列表
	 */
	private String proxys;
	
	/**
	 * redis地址
	 */
	private String redisHost="";
	
	/**
	 * 本机ip
	 */
	private String accessHost="";
	
	/**
	 * 是否在数据库中落日志
	 */
	private boolean dbLog;
	
	/**
	 * 是否在指定地址落日志
	 */
	private boolean monitorLog;
	
	/**
	 * 数据库链接信息
	 */
	private String dbDriver;
	/**
	 * Connection settings are plain strings with no defaults; dbPasswd and inPasswd are left out of
	 * toString.
	 */
	private String dbConnUrl;
	private String dbUser;
	private String dbPasswd;
	/**
	 * inPasswd is held apart from dbPasswd; nothing in this class derives one from the other.
	 */
	private String inPasswd;
	
	/**
	 * 响应档级别
	 */
	private Double rate;
	/**
	 * This weight and the other Doubles are boxed and null until set; unboxing an unset one into a
	 * double throws NullPointerException.
	 */
	private Double rateWeight;
	private Double errRate;
	private Double errRateWeight;
	private Double avgTimes;
	private Double avgTimesWeight;
	
	/**
	 * 落地库类型
	 */
	private int dborder=0;
	
	/**
	 * key过期时间默认6小时
	 */
	private int expire=21600;
	
	/**
	 * 每次循环后是否重设过期时间，默认true
	 */
	private boolean resetExpire=true;
	
	/**
	 * 本地缓存每次读取配置时的设置
	 */
	private Integer localCacheInitMaxMemory;
	
	/**
	 * The apply credentials are left out of toString too.
	 */
	private String applyName;
	
	private String applyPassword;
	
	  
	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyPassword() {
		return applyPassword;
	}

	public void setApplyPassword(String applyPassword) {
		this.applyPassword = applyPassword;
	}

	/**
	 * Boxed Integer, so null means unset rather than zero.
	 */
	public void setLocalCacheInitMaxMemory(Integer localCacheInitMaxMemory) {
		this.localCacheInitMaxMemory = localCacheInitMaxMemory;
	}

	public Integer getLocalCacheInitMaxMemory() {
		return localCacheInitMaxMemory;
	}

	/**
	 * The proxy list stays one unparsed string; no splitting or trimming happens here.
	 */
	public String getProxys() {
		return proxys;
	}

	public void setProxys(String proxys) {
		this.proxys = proxys;
	}

	/**
	 * With the doubled prefix, bean introspection sees a property named isAsync, matching the
	 * field; renaming this accessor pair changes that property name for anything that binds by
	 * name.
	 */
	public boolean isIsAsync() {
		return isAsync;
	}

	public void setIsAsync(boolean isAsync) {
		this.isAsync = isAsync;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	/**
	 * Same naming pattern as isIsAsync, giving the bean property isLog.
	 */
	public boolean isIsLog() {
		return isLog;
	}

	public void setIsLog(boolean isLog) {
		this.isLog = isLog;
	}

	/**
	 * Defaults to an empty string, not null, so it can be concatenated or compared without a null
	 * check unless null is set explicitly.
	 */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRedisHost() {
		return redisHost;
	}

	public void setRedisHost(String redisHost) {
		this.redisHost = redisHost;
	}

	/**
	 * Unset, this is false, the Java default for a boolean field.
	 */
	public boolean isDbLog() {
		return dbLog;
	}

	public void setDbLog(boolean dbLog) {
		this.dbLog = dbLog;
	}

	public boolean isMonitorLog() {
		return monitorLog;
	}

	public void setMonitorLog(boolean monitorLog) {
		this.monitorLog = monitorLog;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getDbConnUrl() {
		return dbConnUrl;
	}

	public void setDbConnUrl(String dbConnUrl) {
		this.dbConnUrl = dbConnUrl;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPasswd() {
		return dbPasswd;
	}

	public void setDbPasswd(String dbPasswd) {
		this.dbPasswd = dbPasswd;
	}
	
	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public Double getRateWeight() {
		return rateWeight;
	}

	public void setRateWeight(Double rateWeight) {
		this.rateWeight = rateWeight;
	}

	public Double getErrRate() {
		return errRate;
	}

	public void setErrRate(Double errRate) {
		this.errRate = errRate;
	}

	public Double getErrRateWeight() {
		return errRateWeight;
	}

	public void setErrRateWeight(Double errRateWeight) {
		this.errRateWeight = errRateWeight;
	}

	public Double getAvgTimes() {
		return avgTimes;
	}

	public void setAvgTimes(Double avgTimes) {
		this.avgTimes = avgTimes;
	}

	public Double getAvgTimesWeight() {
		return avgTimesWeight;
	}

	public void setAvgTimesWeight(Double avgTimesWeight) {
		this.avgTimesWeight = avgTimesWeight;
	}

	/**
	 * Any int is accepted; the default is 0 and no range is enforced here.
	 */
	public int getDborder() {
		return dborder;
	}

	public void setDborder(int dborder) {
		this.dborder = dborder;
	}

	public String getAccessHost() {
		return accessHost;
	}

	public void setAccessHost(String accessHost) {
		this.accessHost = accessHost;
	}

	/**
	 * The default 21600 equals 6 times 3600, the six hours named on the field, so the value is in
	 * seconds.
	 */
	public int getExpire() {
		return expire;
	}

	/**
	 * No check is made: zero or a negative value is stored as given.
	 */
	public void setExpire(int expire) {
		this.expire = expire;
	}

	public boolean isResetExpire() {
		return resetExpire;
	}

	public void setResetExpire(boolean resetExpire) {
		this.resetExpire = resetExpire;
	}

	/**
	 * monitorConfName starts null; no default name is supplied.
	 */
	public String getMonitorConfName() {
		return monitorConfName;
	}

	public void setMonitorConfName(String monitorConfName) {
		this.monitorConfName = monitorConfName;
	}

	public String getInPasswd() {
		return inPasswd;
	}

	public void setInPasswd(String inPasswd) {
		this.inPasswd = inPasswd;
	}

	/**
	 * Fields appear in a fixed order that differs from declaration order; a newly added field is
	 * not printed unless it is appended here.
	 */
	@Override
	public String toString() {
		return "MonitorConfig [monitorConfName=" + monitorConfName + ", isAsync=" + isAsync + ", logType=" + logType
				+ ", isLog=" + isLog + ", groupId=" + groupId + ", dbLog=" + dbLog + ", monitorLog=" + monitorLog
				+ ", proxys=" + proxys + ", redisHost=" + redisHost + ", accessHost=" + accessHost + ", dbDriver="
				+ dbDriver + ", dbConnUrl=" + dbConnUrl + ", dbUser=" + dbUser
				+ ", rate=" + rate + ", rateWeight=" + rateWeight + ", errRate=" + errRate
				+ ", errRateWeight=" + errRateWeight + ", avgTimes=" + avgTimes + ", avgTimesWeight=" + avgTimesWeight
				+ ", dborder=" + dborder + ", expire=" + expire + ", resetExpire=" + resetExpire
				+ ", localCacheInitMaxMemory=" + localCacheInitMaxMemory + "]";
	}
	
}
