/*
 * Sends requests through LoginFilter and PermissionFilter in Jetty. Checks the status, redirect
 * target and body for known sids, bad or missing cookies, whitelisted and static paths, and AJAX
 * calls.
 */
package com.calvatro.swift.pany.client.filter;

import static com.calvatro.swift.pany.client.Web.PANY_URL;
import static com.calvatro.swift.pany.client.Web.get;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvatro.swift.pany.client.Web;

import java.net.URLEncoder;

import org.junit.jupiter.api.Test;

class FilterTest {

    private static final String ALICE = "sid=sid-alice";
    private static final String AJAX = "XMLHttpRequest";

    @Test
    void signInGatePassesKnownUserAndRedirectsOthersWithTheUrlAndQuery() throws Exception {
        assertEquals("{\"deptId\":10,\"id\":1}", get("/user", "Cookie", ALICE)[2]);
        String[] response = get("/user?a=1&b=2");
        assertEquals("302", response[0]);
        // The redirect carries the full request URL, query included and URL-encoded, as
        // redirectURL.
        assertEquals(PANY_URL + "/login.html?redirectURL=" + URLEncoder.encode(Web.BASE + "/user?a=1&b=2", "UTF-8"), response[1]);
    }

    @Test
    void loginFilterRules() throws Exception {
        // A blank sid, a sid with no user and a missing sid cookie all redirect. page.html
        // redirects because only non-page extensions skip the check, while app.JS passes because
        // the suffix check ignores case.
        assertEquals("302", get("/user", "Cookie", "sid=")[0]);
        assertEquals("302", get("/user", "Cookie", "sid=nobody")[0]);
        assertEquals("302", get("/user", "Cookie", "other=1")[0]);
        assertEquals("302", get("/page.html")[0]);
        assertEquals("200", get("/open/x")[0]);
        assertEquals("200", get("/app.JS")[0]);
        String[] ajax = get("/user", "X-Requested-With", AJAX);
        assertEquals("401", ajax[0]);
        assertEquals("{\"code\":401,\"message\":\"not signed in\",\"loginUrl\":\"" + PANY_URL + "/login.html\"}", ajax[2]);
    }

    @Test
    void changedSidGivesAFreshSession() throws Exception {
        // Keeps the session cookie from the first reply and sends it with a different sid.
        // LoginFilter sees the sid change and replaces the session, so the answer is bob's user,
        // not alice's.
        String session = get("/user", "Cookie", ALICE)[3].split(";")[0];
        assertEquals("{\"deptId\":20,\"id\":2}", get("/user", "Cookie", session + "; sid=sid-bob")[2]);
    }

    @Test
    void permissionGatePassesPermittedPathsAndRedirectsOthers() throws Exception {
        assertEquals("200", get("/user", "Cookie", ALICE)[0]);
        String[] response = get("/admin", "Cookie", ALICE);
        assertEquals("302", response[0]);
        assertEquals(PANY_URL + "/login.html", response[1]);
    }

    @Test
    void permissionFilterRules() throws Exception {
        // /pub is on the login whitelist but not on the permission whitelist, so the permission
        // gate redirects to the bare login page.
        assertEquals(PANY_URL + "/login.html", get("/pub")[1]);
        assertEquals(PANY_URL + "/login.html", get("/pub", "Cookie", "other=1")[1]);
        String[] ajax = get("/admin", "Cookie", ALICE, "X-Requested-With", AJAX);
        assertEquals("403", ajax[0]);
        assertEquals("{\"code\":403,\"message\":\"no permission\"}", ajax[2]);
        assertEquals("200", get("//user", "Cookie", ALICE)[0]);
        assertEquals("200", get("/admin.html", "Cookie", ALICE)[0]);
    }
}
