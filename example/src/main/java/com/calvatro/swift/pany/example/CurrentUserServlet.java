/*
 * Answers GET with the result of UserService.getCurrentUser(), turned into JSON by fastjson.
 */
package com.calvatro.swift.pany.example;

import com.alibaba.fastjson.JSON;
import com.calvatro.swift.pany.client.service.UserService;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the current user of a request that passed the library's filters.
 */
public class CurrentUserServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The charset has to be set before getWriter() is called, or the writer will not encode in
        // UTF-8.
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JSON.toJSONString(UserService.getCurrentUser()));
    }
}
