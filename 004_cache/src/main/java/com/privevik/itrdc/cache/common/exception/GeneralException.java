/*
 * Checked exception base for the cache module. It carries a message code, builds its message text
 * from that code through ResourceReader, and can gather child exceptions whose texts are folded
 * into one combined message. Every constructor creates an empty child list. Those given a code
 * record it and copy the built message into expMsg, while the no-arg and cause-only forms leave
 * both null. addException appends to the child list and grows expMsg, but getMessage keeps the
 * text fixed at construction.
 */
package com.privevik.itrdc.cache.common.exception;

import com.privevik.itrdc.cache.common.ResourceReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GeneralException extends Exception {
	private static final long serialVersionUID = 8556589528714178015L;

	/**
	 * Message key used to look up the text. It stays null after the no-arg and cause-only
	 * constructors.
	 */
	protected String expCode;
	protected Object[] msgParam;
	protected String expMsg;
	protected String suffixMsg;

	/**
	 * Exceptions attached through addException, whose messages are appended to expMsg in the order
	 * they were added.
	 */
	protected List<GeneralException> childExpList;

	// Info for exception
	protected String respTimestamp;
	protected String hostName;
	protected String ipAddress;

	protected String expStackTrace;

	public GeneralException() {
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode) {
		super(ResourceReader.getEncodedString(expCode));
		this.expCode = expCode;
		// expMsg starts as a copy of the Throwable message. Later only expMsg changes, since
		// Throwable offers no setter for its message.
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, String suffixMsg) {
		// stripToEmpty turns a null suffix into an empty string. A null suffix therefore leaves a
		// trailing space after the looked-up text rather than the word null.
		super(ResourceReader.getEncodedString(expCode) + " "
				+ StringUtils.stripToEmpty(suffixMsg));
		this.expCode = expCode;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, String[] msgParam) {
		super(ResourceReader.getEncodedString(expCode, msgParam));
		this.expCode = expCode;
		this.msgParam = msgParam;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, String[] msgParam, String suffixMsg) {
		super(ResourceReader.getEncodedString(expCode, msgParam) + " "
				+ StringUtils.stripToEmpty(suffixMsg));
		this.expCode = expCode;
		this.msgParam = msgParam;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(Throwable cause) {
		// Throwable takes the cause's toString as its message when the cause is non-null, but
		// expCode and expMsg stay null here.
		super(cause);
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, Throwable cause) {
		super(ResourceReader.getEncodedString(expCode), cause);
		this.expCode = expCode;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, String[] msgParam, Throwable cause) {
		super(ResourceReader.getEncodedString(expCode, msgParam), cause);
		this.expCode = expCode;
		this.msgParam = msgParam;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, String suffixMsg, Throwable cause) {
		super(ResourceReader.getEncodedString(expCode) + " "
				+ StringUtils.stripToEmpty(suffixMsg), cause);
		this.expCode = expCode;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	public GeneralException(String expCode, String[] msgParam,
			String suffixMsg, Throwable cause) {
		super(ResourceReader.getEncodedString(expCode, msgParam) + " "
				+ StringUtils.stripToEmpty(suffixMsg), cause);
		this.expCode = expCode;
		this.msgParam = msgParam;
		this.expMsg = this.getMessage();
		childExpList = new ArrayList<GeneralException>();
	}

	/**
	 * Adds a child and extends expMsg. The first child joins with a colon and later ones with a
	 * semicolon: expMsg A followed by children B and C gives A: B; C. If expMsg is null, the text
	 * starts with the word null.
	 */
	public void addException(GeneralException generalExp) {
		// Recreates the list if setChildExpList has set it to null.
		if (childExpList == null) {
			childExpList = new ArrayList<GeneralException>();
		}
		childExpList.add(generalExp);
		if (childExpList.size() == 1) {
			this.expMsg = this.expMsg + ": " + generalExp.getExpMsg();
		} else {
			this.expMsg = this.expMsg + "; " + generalExp.getExpMsg();
		}
	}

	public String getExpCode() {
		return expCode;
	}

	public void setExpCode(String expCode) {
		this.expCode = expCode;
	}

	public Object[] getMsgParam() {
		return msgParam;
	}

	public void setMsgParam(Object[] msgParam) {
		this.msgParam = msgParam;
	}

	public String getExpMsg() {
		return expMsg;
	}

	public void setExpMsg(String expMsg) {
		this.expMsg = expMsg;
	}

	public String getSuffixMsg() {
		return suffixMsg;
	}

	public void setSuffixMsg(String suffixMsg) {
		this.suffixMsg = suffixMsg;
	}

	public List<GeneralException> getChildExpList() {
		return childExpList;
	}

	public void setChildExpList(List<GeneralException> childExpList) {
		this.childExpList = childExpList;
	}

	public String getRespTimestamp() {
		return respTimestamp;
	}

	public void setRespTimestamp(String respTimestamp) {
		this.respTimestamp = respTimestamp;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getExpStackTrace() {
		return expStackTrace;
	}

}
