package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * The signed-in user as the pany server returns it.
 */
public class PanyUserDTO implements Serializable {

	private Long id;
	private Long deptId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
}
