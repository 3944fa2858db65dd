/*
 * Holds a pool's id, code, aero flag and type as a plain serializable bean with a getter and
 * setter for each.
 */
package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * A pool the user may see; poolType 1 web, 2 static, 3 jar; isApplyAero 1 for aero pools.
 */
public class PanyPoolDTO implements Serializable {

	private Long id;
	private String code;
	/**
	 * These are boxed Integers, so they are null when never set, and unboxing a null one throws
	 * NullPointerException.
	 */
	private Integer isApplyAero;
	private Integer poolType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getIsApplyAero() {
		return isApplyAero;
	}

	public void setIsApplyAero(Integer isApplyAero) {
		this.isApplyAero = isApplyAero;
	}

	public Integer getPoolType() {
		return poolType;
	}

	public void setPoolType(Integer poolType) {
		this.poolType = poolType;
	}
}
