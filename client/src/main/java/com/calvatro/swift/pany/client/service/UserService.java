/*
 * Talks to the auth service for login, logout and the current session user, and keeps that user's
 * server-side expiry alive. getCurrentUser reads the session id stored in the HTTP session and
 * loads the user over HTTP once per session. It then calls refreshUserExpire, which throttles
 * refreshes per session id through EXPIRE_SET and a daemon Timer that clears each entry after five
 * minutes. isLanReq picks the LAN route: a Redis expire instead of an HTTP request, and the LAN
 * address for lookups.
 */
package com.calvatro.swift.pany.client.service;

import com.alibaba.fastjson.TypeReference;
import com.calvatro.swift.comm.util.http.HttpUtil;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.conf.SSORedisConfig;
import com.calvatro.swift.pany.client.conf.SessionConstant;
import com.calvatro.swift.pany.client.model.dto.CommDto;
import com.calvatro.swift.pany.client.model.dto.PanyUserDTO;
import com.calvatro.swift.pany.client.model.dto.UserDto;
import com.calvatro.swift.pany.client.session.SessionContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserService extends BaseConfig {

    private static Logger logger = LoggerFactory.getLogger(UserService.class);

    /**
     * Session ids refreshed within the last EXPIRE_TIMEOUT; synchronized because request threads
     * add ids and the timer thread removes them.
     */
    private static final Set<String> EXPIRE_SET = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Daemon timer, so pending removal tasks do not keep the JVM from exiting.
     */
    private static final Timer timer = new Timer(true);
    /**
     * 5 * 60 * 1000 = 300000 ms, the window after a refresh during which later calls for the same
     * session id skip refreshing.
     */
    private static final long EXPIRE_TIMEOUT = 5 * 60 * 1000L;

    public static UserDto login(String accountName, String password) {
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("accountName", accountName);
            param.put("password", password);
            CommDto<UserDto> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrl() + "/auth/login", param, new TypeReference<CommDto<UserDto>>() {});
            // Returns the reply's data, or null when the reply is null or any step throws; errors
            // are logged, not rethrown.
            return commDto != null ? commDto.getData() : null;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    public static CommDto loginOut() {
        try {
            // Sends no parameters and returns the untyped reply as is, or null after logging an
            // exception.
            return HttpUtil.sendAndReturn(getClientConfig().getPanyUrl() + "/auth/loginOut", null, new TypeReference<CommDto>() {});

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }
    public static PanyUserDTO getCurrentUser() {
      return  getCurrentUser(false);
    }

    public static PanyUserDTO getCurrentUser(boolean isLanReq ) {
        PanyUserDTO userDTO=null;
        HttpSession session = SessionContainer.getSession();
        String cookieId = null;
        // Without a session or without a stored session id, nothing is looked up and null is
        // returned with no expiry refresh.
        if(session!=null){
            cookieId =(String) session.getAttribute(SessionConstant.SESSION_SID);
            if(cookieId!=null) {
                userDTO = (PanyUserDTO) session.getAttribute(SessionConstant.SESSION_USER);
                if (userDTO == null) {
                    userDTO = getCurrentUserByHttp(isLanReq, cookieId);
                    // A null result is stored too; under the Servlet API that removes the
                    // attribute, so the next call tries HTTP again.
                    session.setAttribute(SessionConstant.SESSION_USER, userDTO);
                }
            }
        }

       // Refreshing only for a resolved user also means cookieId is non-null here.
       if(userDTO!=null){
           refreshUserExpire(isLanReq, cookieId);
       }
        return userDTO;

    }

    private static void refreshUserExpire(boolean isLanReq, String cookieId) {
        //同一会话在超时时间内只刷新一次过期时间
        if (EXPIRE_SET.contains(cookieId)) {
            return;
        }
        // The LAN route expires the key directly through SSORedisConfig; the other route posts
        // asynchronously to /auth/refreshUserExpire on the non-LAN address.
        if(isLanReq){
            SSORedisConfig.getInstance().expire(cookieId);
        }else {
            HttpUtil.asyncSend(getClientConfig().getPanyUrlByEnvironment(false) + "/auth/refreshUserExpire?cookieId=" + cookieId, new HashMap<>());
        }
        // The re-check under the class lock keeps one removal task per id when two threads pass
        // the first check together. After 300000 ms the task removes the id, and the next request
        // refreshes again.
        synchronized (UserService.class) {
            if (!EXPIRE_SET.contains(cookieId)) {
                EXPIRE_SET.add(cookieId);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        EXPIRE_SET.remove(cookieId);
                    }
                }, EXPIRE_TIMEOUT);
            }

        }
    }

    private static PanyUserDTO getCurrentUserByHttp(boolean isLanReq, String cookieId) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // Only the query string carries the session id; the parameter map stays empty. A null
            // reply or null data gives null.
            CommDto<PanyUserDTO> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq) + "/auth/loginUser?cookieId=" + cookieId, map, new TypeReference<CommDto<PanyUserDTO>>() {});
            if (commDto == null||commDto.getData() == null) {
                return null;
            }
           return commDto.getData();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }

    }
}
