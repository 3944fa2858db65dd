/*
 * Serializable value holder for a company name, two address strings, a logout address and two
 * lists of SystemItem entries, with no logic beyond paired getters and setters. Every field starts
 * null until set.
 */
package com.calvatro.swift.pany.client.model.common;

import java.io.Serializable;
import java.util.List;

public class PanySystemItemConfig implements Serializable {

	private String companyName;
	private String panyUrl;
	private String panyLanUrl;
	
	private String logoutUrl;
	/**
	 * The setter stores the caller's list itself, not a copy, so later changes the caller makes to
	 * that list show through here.
	 */
	private List<SystemItem> subSystem;
	//扩展系统
	private List<SystemItem> extendsSystem;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPanyUrl() {
		return panyUrl;
	}

	public void setPanyUrl(String panyUrl) {
		this.panyUrl = panyUrl;
	}

	public String getPanyLanUrl() {
		return panyLanUrl;
	}

	public void setPanyLanUrl(String panyLanUrl) {
		this.panyLanUrl = panyLanUrl;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	public List<SystemItem> getSubSystem() {
		return subSystem;
	}

	public void setSubSystem(List<SystemItem> subSystem) {
		this.subSystem = subSystem;
	}

	public List<SystemItem> getExtendsSystem() {
		return extendsSystem;
	}

	public void setExtendsSystem(List<SystemItem> extendsSystem) {
		this.extendsSystem = extendsSystem;
	}

}
