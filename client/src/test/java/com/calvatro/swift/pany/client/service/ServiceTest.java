/*
 * Calls the client services inside real requests through Web.run, so each call has the session
 * that LoginFilter bound. Checks their answers and which calls reached the pany server. Server
 * call counts are global to the run, so tests use their own sids or prefixes, or take differences
 * inside one request.
 */
package com.calvatro.swift.pany.client.service;

import static com.calvatro.swift.pany.client.Web.count;
import static com.calvatro.swift.pany.client.Web.run;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.calvatro.swift.pany.client.Web;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.model.common.PanySystemItemConfig;
import com.calvatro.swift.pany.client.model.dto.PanyNsDTO;
import com.calvatro.swift.pany.client.session.SessionContainer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServiceTest {

    private static final String ALICE = "sid-alice";

    private static List<String> codes(List<PanyNsDTO> list) {
        List<String> codes = new ArrayList<String>();
        for (PanyNsDTO dto : list) {
            codes.add(dto.getCode());
        }
        return codes;
    }

    @Test
    void loginAndLoginOutByAccount() throws Exception {
        // All three calls share one request and one session. The wrong password must give null,
        // and loginOut must reach the server exactly once.
        Object[] replies = run(ALICE, () -> new Object[]{UserService.login("alice", "alice-pass"), UserService.login("alice", "wrong"), UserService.loginOut()});
        assertEquals(false, replies[0] == null);
        assertNull(replies[1]);
        assertEquals(false, replies[2] == null);
        assertEquals(1, count("/auth/loginOut"));
    }

    @Test
    void currentUserIsCachedInTheSessionAndRefreshedOncePerSid() throws Exception {
        // Two lookups in one request must ask /auth/loginUser only once. The second run gets a new
        // session and asks again, which makes the count 2.
        assertEquals(4L, (long) run("sid-dave", () -> {
            UserService.getCurrentUser();
            return UserService.getCurrentUser().getId();
        }));
        run("sid-dave", UserService::getCurrentUser);
        assertEquals(2, count("/auth/loginUser?cookieId=sid-dave"));
        // Waits for the refresh call up to 50 times 100 ms, then 300 ms more, so a late second
        // call would be counted before asserting there is exactly one.
        for (int i = 0; i < 50 && count("/auth/refreshUserExpire?cookieId=sid-dave") == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertEquals(1, count("/auth/refreshUserExpire?cookieId=sid-dave"));
    }

    @Test
    void rolesAreUpperCased() throws Exception {
        assertEquals(new HashSet<String>(asList("ADMIN", "DEV")), new HashSet<String>(run(ALICE, () -> RoleService.findRoleForDataPermission(1L, 10L))));
    }

    @Test
    void permissionsAndMenuOfTheSystem() throws Exception {
        assertEquals(new HashSet<String>(asList("/user", "/report")), run(ALICE, () -> PermissionService.findPermissionByUser()));
        assertEquals("user", run(ALICE, () -> PermissionService.findMenu()).get(0).getCode());
        assertEquals(1, run(ALICE, () -> PermissionService.findMenu()).size());
        // Both the systemId 7 from PermissionFilter's init parameter and the sid must appear in
        // the recorded menuAuth request.
        assertEquals(true, Web.PANY.requests.stream().anyMatch(line -> line.startsWith("/auth/menuAuth")
                && line.contains("\"systemId\":7") && line.contains("\"cookieId\":\"" + ALICE + "\"")));
    }

    @Test
    void namespacesByUserRoleAndAll() throws Exception {
        assertEquals(asList("ns-a", "ns-b"), run(ALICE, () -> codes(CommService.findNsList(1L, 10L))));
        assertEquals(asList(1L, 2L), run(ALICE, () -> CommService.findNsIdList(1L, 10L)));
        assertEquals(asList(3L), run(ALICE, () -> CommService.findNsIdList("admin")));
        assertEquals(asList("ns-a", "ns-b", "ns-group"), run(ALICE, () -> codes(CommService.findNsList())));
    }

    @Test
    void environmentsByUserRoleAndAll() throws Exception {
        assertEquals(asList(1L, 2L), run(ALICE, () -> CommService.findEnvIdList(1L, 10L)));
        assertEquals(asList(3L), run(ALICE, () -> CommService.findEnvIdList("admin")));
        assertEquals(3, run(ALICE, () -> CommService.findEnvList()).size());
    }

    @Test
    void poolsOfTheUserAndTheNamespace() throws Exception {
        assertEquals(asList(1L, 2L, 3L), run(ALICE, () -> CommService.findPoolIdList(1L)));
        assertEquals(asList("web-pool", "jar-pool"), run(ALICE, () -> CommService.getPoolListByNs(1L)));
    }

    @Test
    void platformsOfEachTypeInOneSession() throws Exception {
        // The three lists are fetched in one request, so they share one session.
        int[] sizes = run(ALICE, () -> new int[]{CommService.findContainerPlatList().size(),
                CommService.findCloudPlatList().size(), CommService.findAllCloudPlatList().size()});
        assertArrayEquals(new int[]{1, 2, 3}, sizes);
    }

    @Test
    void navigationAndCompanyInfo() throws Exception {
        PanySystemItemConfig guid = run(ALICE, () -> CommService.getGuidConfig(1L, 10L));
        assertEquals("pany", guid.getSubSystem().get(0).getCode());
        assertEquals("wiki", guid.getExtendsSystem().get(0).getCode());
        assertEquals("Demo Company", guid.getCompanyName());
        assertEquals(Web.PANY_URL, guid.getPanyUrl());
        assertEquals(false, run(ALICE, () -> CommService.getInfoConfig()) == null);
    }

    @Test
    void lanLookupFallsBackToThePublicUrl() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening.
        // The LAN URL therefore refuses connections, and the lookup must fall back to the public
        // URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PanySystemItemConfig config = JSON.parseObject(Web.clientJson("Demo Company", "http://localhost:" + closedPort), PanySystemItemConfig.class);
        // initConfig replaces the shared client settings, so finally puts the normal LAN URL back
        // for the other tests.
        BaseConfig.getClientConfig().initConfig(config);
        try {
            assertEquals(asList(3L), run(ALICE, () -> CommService.findEnvIdList("lan", true)));
        } finally {
            BaseConfig.getClientConfig().initConfig(JSON.parseObject(Web.clientJson("Demo Company", Web.PANY_URL), PanySystemItemConfig.class));
        }
    }

    @Test
    void sessionCacheAsksOnceButAsksAgainForAnEmptyPermissionSet() throws Exception {
        long[] asked = run(ALICE, () -> {
            CommService.findPoolList(1L);
            // Counts are taken as differences inside one request because the totals include every
            // earlier test.
            long before = count("/auth/pool");
            CommService.findPoolList(1L);
            long cached = count("/auth/pool") - before;
            // An empty permission set stored in the session must not count as cached, so the next
            // lookup asks /auth/menuAuth again.
            SessionContainer.getSession().setAttribute("swift_pany_permission", new HashSet<String>());
            before = count("/auth/menuAuth");
            PermissionService.findPermissionByUser();
            return new long[]{cached, count("/auth/menuAuth") - before};
        });
        // Expects no new pool call on the second lookup and exactly one menuAuth call after the
        // set was emptied.
        assertArrayEquals(new long[]{0, 1}, asked);
    }
}
