/*
 * Fixed set of login results, each pairing a constant with its message text.
 */
package com.calvatro.swift.pany.client.model.enums;

public enum UserEnum {
    SUCCESS("登录成功"),
    FAIL("登录失败"),
    NOACCOUNT("账号不存在"),
    PWD_ERROR("密码错误"),
    FORBIDDEN("禁止登录");

    private String msg;

    UserEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Enum constants are single shared instances, so this changes the message everywhere that
     * constant is used.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
