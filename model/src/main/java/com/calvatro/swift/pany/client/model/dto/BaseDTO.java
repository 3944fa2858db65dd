/*
 * Base data carrier holding one cookie id string, null until setCookieId is called.
 */
package com.calvatro.swift.pany.client.model.dto;

public class BaseDTO {

    private String cookieId;

    public String getCookieId() {
        return cookieId;
    }

    public void setCookieId(String cookieId) {
        this.cookieId = cookieId;
    }
}
