package com.calvatro.swift.pany.client.model.dto;

/**
 * The envelope of a pany server reply: the payload stands in data, null when there is none.
 */
public class CommDto<T> {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
