/*
 * Servlet filter that gates each request by path and login state. It builds the request path
 * within the application and collapses leading double slashes. Static resources and whitelisted
 * paths pass straight through. A request with no client session cookie is redirected to login.html
 * on the configured Pany URL. Otherwise the request proceeds only if the current user's
 * permissions cover the path. init must run first, since it fills the static whitelist and
 * systemId that all instances share and that the static getters expose.
 */
package com.calvatro.swift.pany.client.filter;

import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.conf.SessionConstant;
import com.calvatro.swift.pany.client.service.PermissionService;
import com.calvatro.swift.pany.share.util.FilterUtil;
import com.calvatro.swift.pany.share.util.RequestUtils;
import com.calvatro.swift.pany.share.util.ResponseUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * web保护 权限认证
 *
 */
public class PermissionFilter extends BaseConfig implements Filter {

    /**
     * Holds the comma-separated entries of the noCheckUrls init parameter, and stays null when
     * that parameter is absent.
     */
    private static String[] whiteList = null;

    private static Long systemId;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        String whiteString = filterConfig.getInitParameter("noCheckUrls");
        if (whiteString != null) {
            whiteList = whiteString.split(",");
        }
        // Long.parseLong throws NumberFormatException when the systemId parameter is missing or
        // not numeric, so filter initialisation fails.
        systemId = Long.parseLong(filterConfig.getInitParameter("systemId"));
    }

    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;

        String path = getPathWithinApplication(req);
        // For example, "///a" becomes "//a" and then "/a", so the whitelist and permission checks
        // see a single leading slash.
        while (path.startsWith("//")) {
            path = path.replaceFirst("//", "/");
        }
        if (FilterUtil.checkIsStaticResIncludeHtml(path) || FilterUtil.checkWhiteList(path, whiteList)) {
            //是静态文件和非验证列表直接进行下级过滤
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
        Cookie[] cookies = req.getCookies();

        // getCookies returns null when the request carries no cookies at all, so the user is sent
        // to log in.
        if (cookies == null) {
            //重新登录
            res.sendRedirect(getClientConfig().getPanyUrl() + "/login.html");
            return;
        }
        String cookie = null;
        // Takes the value of the first cookie named CLIENT_COOKIE_ID.
        for (Cookie c : cookies) {
            if (SessionConstant.CLIENT_COOKIE_ID.equals(c.getName())) {
                cookie = c.getValue();
                break;
            }
        }
        if (cookie == null) {
            //重新登录
            res.sendRedirect(getClientConfig().getPanyUrl() + "/login.html");
            return;
        }
        // systemId is null only if init has not set it, and the request then fails with an
        // unchecked exception instead of being checked.
        if (systemId == null) {
            throw new RuntimeException(new Date().toString() + "--->systemid is null please check your web.xml");
        }
        // The current user's permissions come from PermissionService, and FilterUtil.isAuth
        // decides whether they cover the normalised path.
        if (FilterUtil.isAuth(PermissionService.findPermissionByUser(), path)) {
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            doFailFilter(req, res);
            return;
        }
    }

    /**
     * Joins servlet path and path info, treating a null part as empty; servlet path "/app" with
     * path info "/x" gives "/app/x", and both null give "".
     */
    private static String getPathWithinApplication(HttpServletRequest req) {
        String servletPath = req.getServletPath();
        String pathInfo = req.getPathInfo();
        return (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
    }

    /**
     * Ajax requests, as judged by RequestUtils.isAjax, get an auth-failure response written by
     * ResponseUtil instead of a redirect.
     */
    private void doFailFilter(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (RequestUtils.isAjax(request)) {
            ResponseUtil.writeAjaxAuthFail(response);
        } else {
            response.sendRedirect(getClientConfig().getPanyUrl() + "/login.html");
        }
    }

    public static String[] getWhiteList() {
        return whiteList;
    }

    public static Long getSystemId() {
        return systemId;
    }
}
