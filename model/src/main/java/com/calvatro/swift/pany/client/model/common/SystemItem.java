package com.calvatro.swift.pany.client.model.common;

import java.io.Serializable;

/**
 * A sub or extends system of the navigation; isExtendsSystem 1 marks an extends system.
 */
public class SystemItem implements Serializable {

	private String code;
	private Integer isExtendsSystem;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getIsExtendsSystem() {
		return isExtendsSystem;
	}

	public void setIsExtendsSystem(Integer isExtendsSystem) {
		this.isExtendsSystem = isExtendsSystem;
	}
}
