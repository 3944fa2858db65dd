/*
 * Writes the JSON error bodies that AJAX requests get instead of a redirect. Each public method
 * builds an ordered map of fields and passes it, with the matching HTTP status, to write. write
 * sets the status, encoding and content type, then serializes the map with fastjson.
 */
package com.calvatro.swift.pany.share.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * The JSON answers the filters give AJAX requests in place of a redirect.
 */
public class ResponseUtil {

    public static void writeAjaxLoginFail(HttpServletResponse response, String loginUrl) throws IOException {
        // A LinkedHashMap keeps insertion order, so the JSON comes out as code, message, loginUrl,
        // and tests compare it as an exact string in that order.
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", HttpServletResponse.SC_UNAUTHORIZED);
        body.put("message", "not signed in");
        body.put("loginUrl", loginUrl);
        write(response, HttpServletResponse.SC_UNAUTHORIZED, body);
    }

    public static void writeAjaxAuthFail(HttpServletResponse response) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", HttpServletResponse.SC_FORBIDDEN);
        body.put("message", "no permission");
        write(response, HttpServletResponse.SC_FORBIDDEN, body);
    }

    private static void write(HttpServletResponse response, int status, Map<String, Object> body) throws IOException {
        response.setStatus(status);
        // The encoding is set before getWriter is first called, since a writer already taken
        // ignores a later charset.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JSON.toJSONString(body));
        response.getWriter().flush();
    }
}
