/*
 * Holds one role code as a serializable bean with a getter and setter.
 */
package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * A role of the user.
 */
public class PanyRoleDTO implements Serializable {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
