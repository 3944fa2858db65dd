package com.calvatro.swift.pany.client.session;

import javax.servlet.http.HttpSession;

/**
 * Holds the HTTP session of the request the current thread serves. LoginFilter sets it before the
 * chain and clears it after, so the services can find the session without a request object.
 */
public class SessionContainer {

    private static final ThreadLocal<HttpSession> SESSION = new ThreadLocal<HttpSession>();

    public static void setSession(HttpSession session) {
        SESSION.set(session);
    }

    public static HttpSession getSession() {
        return SESSION.get();
    }

    public static void clear() {
        SESSION.remove();
    }
}
