/*
 * Reads what the filters need from a request: a cookie's value by name, where the first cookie
 * with that name wins, and whether the call is AJAX.
 */
package com.calvatro.swift.pany.share.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class RequestUtils {

    /**
     * The value of the named cookie, or null when the request has none.
     */
    public static String getCookie(String name, HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (name.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Only the exact, case-sensitive value XMLHttpRequest counts; a missing header gives false.
     */
    public static boolean isAjax(HttpServletRequest request) {
        return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
    }
}
