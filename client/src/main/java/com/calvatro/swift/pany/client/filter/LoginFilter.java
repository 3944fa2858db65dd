/*
 * Guards web requests with the client login check. For each request, doFilter first ties the HTTP
 * session to the sid cookie, replacing the session when the cookie value changes. It then
 * publishes the session through SessionContainer for the length of the request and hands off to
 * run. run lets static resources and whitelisted paths through, and otherwise requires a non-blank
 * sid cookie and a current user from UserService. Each failure goes to doFailFilter, which answers
 * Ajax calls with a login-failure body and redirects all other requests to the login page with the
 * original URL attached.
 */
package com.calvatro.swift.pany.client.filter;

import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.conf.SessionConstant;
import com.calvatro.swift.pany.client.model.dto.PanyUserDTO;
import com.calvatro.swift.pany.client.service.UserService;
import com.calvatro.swift.pany.client.session.SessionContainer;
import com.calvatro.swift.pany.share.util.FilterUtil;
import com.calvatro.swift.pany.share.util.RequestUtils;
import com.calvatro.swift.pany.share.util.ResponseUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

public class LoginFilter extends BaseConfig implements Filter {

    /**
     * Static, so it is shared by every instance of this filter and set by the last init call; it
     * stays null when noCheckUrls is not configured.
     */
    private static String whiteList[] = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        String whiteString = filterConfig.getInitParameter("noCheckUrls");
        if (whiteString != null) {
            whiteList = whiteString.split(",");
        }
    }

    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpSession session = ((HttpServletRequest) request).getSession();
        String newSid = RequestUtils.getCookie(SessionConstant.CLIENT_COOKIE_ID, (HttpServletRequest) request);
        String oldSid = (String) session.getAttribute(SessionConstant.SESSION_SID);
        // On the first request the session adopts the cookie value, which may be null; in that
        // case the next request that carries a cookie stores it.
        if (oldSid == null) {
            session.setAttribute(SessionConstant.SESSION_SID, newSid);
        } else if (newSid != null){
            // For example, a session holding "a" that receives cookie "b" is dropped and a new
            // session storing "b" is created. When the cookie is missing, the existing session is
            // kept.
            if ( !newSid.equals(oldSid)) {
                // Errors from invalidate, such as a session another request already invalidated,
                // are swallowed; a fresh session is taken either way.
                try {
                    session.invalidate();
                } catch (Throwable e) {
                }
                session = ((HttpServletRequest) request).getSession(true);
                session.setAttribute(SessionConstant.SESSION_SID, newSid);
            }
        }
        SessionContainer.setSession(session);
        try {
            run(request, response, filterChain);
        } finally {
            // Clearing in finally unbinds the session from the thread even when the chain or the
            // login check throws.
            SessionContainer.clear();
        }
    }

    private void run(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        req.setCharacterEncoding("UTF-8");

        String relativePath = req.getRequestURI();  //包含contextPath
        String absolutePath = req.getRequestURL().toString();  //URL全路径结果
        String contextPath = req.getContextPath();
        String parameters = req.getQueryString();

        String via = req.getHeader("Via");
        boolean fromNginx = false;
        // Only a Via header that equals "nginx" ignoring case counts; a longer value such as a
        // list of proxies does not.
        if(via != null)
            fromNginx = "nginx".equals(via.toLowerCase());
        if(fromNginx){  //兼容jetty端口,动态设置contextPath路径
            // replaceFirst treats contextPath as a regular expression, and an empty context path
            // leaves both strings unchanged.
            relativePath = relativePath.replaceFirst(contextPath, "");
            absolutePath = absolutePath.replaceFirst(contextPath, "");
        }
        //过滤.js等静态资源以及白名单
        if (FilterUtil.checkIsStaticResNotIncludeHtml(relativePath) ||
                FilterUtil.checkWhiteList(relativePath.replaceFirst(contextPath, ""), whiteList)) {
            filterChain.doFilter(request, response);
        } else {
            Cookie[] cookies = req.getCookies();
            String cookie = null;
            // A request with no cookies at all fails before any user lookup is made.
            if (cookies == null) {
                doFailFilter(absolutePath, parameters, req, resp);
                return;
            }
            for (Cookie c : cookies) {
                if (SessionConstant.CLIENT_COOKIE_ID.equals(c.getName())) {
                    cookie = c.getValue();
                    break;
                }
            }
            // A missing, empty or whitespace-only sid cookie also fails without a user lookup.
            if (StringUtils.isBlank(cookie)) {
                doFailFilter(absolutePath, parameters, req, resp);
                return;
            }
            //加载用户session
            PanyUserDTO currentUser = UserService.getCurrentUser();
            if (currentUser != null) {
                filterChain.doFilter(req, resp);
                return;
            } else {
                doFailFilter(absolutePath, parameters, req, resp);
                return;
            }
        }
    }

    private void doFailFilter(String absolutePath, String parameters, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The query string is put back so that the page the user returns to after login keeps its
        // parameters.
        if (StringUtils.isNotBlank(parameters)) {
            absolutePath += "?" + parameters;
        }
        String panyLoginUrl = getClientConfig().getPanyUrl()+"/login.html";
        if (RequestUtils.isAjax(request)) {
            ResponseUtil.writeAjaxLoginFail(response,panyLoginUrl);
        } else {
            // The whole return URL is encoded as one parameter, so a URL ending in /x?a=1 is
            // passed as %2Fx%3Fa%3D1 and its query does not mix with redirectURL.
            response.sendRedirect(panyLoginUrl + "?redirectURL=" + URLEncoder.encode(absolutePath, "UTF-8"));
        }
    }
}
