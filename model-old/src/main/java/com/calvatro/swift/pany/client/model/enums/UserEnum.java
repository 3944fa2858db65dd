/*
 * Login outcomes, each carrying a Chinese message read through getMsg.
 */
package com.calvatro.swift.pany.client.model.enums;

public enum UserEnum {

	/**
     * 成功
     */
	SUCCESS("登陆成功"),
	
	/**
	 * 失败
	 */
	FAIL("登陆失败"),
	 
	/**
     * 账号不存在
     */
    NOACCOUNT("账号不存在"),
    
    /**
     * 密码错误
     */
    PWD_ERROR("密码错误"),


	/**
     * 禁止登陆
     */
    FORBIDDEN("禁止登陆");
    
	UserEnum(String msg) {
		this.msg = msg;
	}

	private String msg;

	public String getMsg() {
		return msg;
	}

	/**
	 * Each constant is one shared instance, so this changes its message everywhere.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
