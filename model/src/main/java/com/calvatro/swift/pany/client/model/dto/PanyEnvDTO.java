/*
 * Holds an environment's id and code as a plain serializable bean with a getter and setter for
 * each.
 */
package com.calvatro.swift.pany.client.model.dto;

import java.io.Serializable;

/**
 * An environment the user may see.
 */
public class PanyEnvDTO implements Serializable {

	private Long id;
	private String code;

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
}
