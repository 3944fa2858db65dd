/*
 * Holds the web context path; the field is public and reassignable at runtime.
 */
package com.calvatro.swift.pany.client.model.constant;

public class PathConstant {

    public static String CONTEXT_PATH = "/pany-web";
}
