package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * A menu or permission entry of a system; menuType 0 is a menu.
 */
public class PanySystemMenuDTO implements Serializable {

	private String code;
	private String url;
	private Integer menuType;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}
}
