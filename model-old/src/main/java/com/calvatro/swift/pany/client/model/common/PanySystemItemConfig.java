/*
 * Holds configuration for a system menu: a company name, two URLs and two lists of SystemItem
 * entries, exposed through plain getters and setters with no validation, so any field may be null.
 */
package com.calvatro.swift.pany.client.model.common;

import java.io.Serializable;
import java.util.List;

public class PanySystemItemConfig implements Serializable {

	private String companyName;

	private String panyUrl;

	private String logoutUrl;

	/**
	 * The setters keep the caller's list reference rather than a copy, so later changes to that
	 * list show through the getter.
	 */
	private List<SystemItem> subSystem;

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
