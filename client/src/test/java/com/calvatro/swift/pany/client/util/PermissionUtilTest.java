/*
 * Tests PermissionUtil and PermissionUtil4Lan for the user whose sid is passed to Web.run, which
 * runs each lambda and hands back its result. The expected values rest on the data bound to each
 * sid. ALICE's data grants some namespace and env pairs and denies others, while an unknown sid
 * gets nothing. The tests cover data-permission checks, pool lists filtered by POOL_TYPE and the
 * dictionary map.
 */
package com.calvatro.swift.pany.client.util;

import static com.calvatro.swift.pany.client.Web.run;
import static com.calvatro.swift.pany.client.util.PermissionUtil.POOL_TYPE.ALL;
import static com.calvatro.swift.pany.client.util.PermissionUtil.POOL_TYPE.APPLY_AERO;
import static com.calvatro.swift.pany.client.util.PermissionUtil.POOL_TYPE.JAR_POOL;
import static com.calvatro.swift.pany.client.util.PermissionUtil.POOL_TYPE.STATIC_POOL;
import static com.calvatro.swift.pany.client.util.PermissionUtil.POOL_TYPE.WEB_POOL;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PermissionUtilTest {

    private static final String ALICE = "sid-alice";

    @Test
    void dataPermissionChecksOfTheCurrentUser() throws Exception {
        // The booleans come back in call order, so a new call needs a matching entry at the same
        // position in the expected array.
        boolean[] checks = run(ALICE, () -> new boolean[]{
                PermissionUtil.checkDataPermission(1L, 2L, "web-pool", WEB_POOL),
                PermissionUtil.checkDataPermission("ns-b", "dev", "jar-pool", JAR_POOL),
                PermissionUtil.checkDataPermission(1L, 3L),
                PermissionUtil.checkDataPermission("ns-group", "dev"),
                PermissionUtil.checkDataPermission(3L, 1L),
                PermissionUtil.checkDataPermission("ns-a", "prd"),
                PermissionUtil.checkDataPermission(1L, 1L, "jar-pool", WEB_POOL)});
        assertArrayEquals(new boolean[]{true, true, false, false, false, false, false}, checks);
    }

    @Test
    void checksWithoutAKnownUserAreDenied() throws Exception {
        // An unknown sid is expected to give false and empty lists rather than an exception, for
        // PermissionUtil and PermissionUtil4Lan alike.
        Object[] checks = run("sid-nobody", "/open/check", () -> new Object[]{PermissionUtil.checkDataPermission(1L, 2L, "web-pool", WEB_POOL),
                PermissionUtil.getPoolListByUser(ALL), PermissionUtil4Lan.getEnvListByUser()});
        assertArrayEquals(new Object[]{false, asList(), asList()}, checks);
    }

    @Test
    void poolsAreFilteredByType() throws Exception {
        Object[] pools = run(ALICE, () -> new Object[]{PermissionUtil.getPoolListByUser(ALL), PermissionUtil.getPoolListByUser(APPLY_AERO),
                PermissionUtil.getPoolListByUser(STATIC_POOL), PermissionUtil.getPoolListByUser(WEB_POOL), PermissionUtil.getPoolListByUser(JAR_POOL)});
        // List equality depends on order, so ALL must list ALICE's pools in exactly this order.
        // Each typed call gives a subset; for example, WEB_POOL and APPLY_AERO both give only
        // web-pool.
        assertArrayEquals(new Object[]{asList("web-pool", "static-pool", "jar-pool"), asList("web-pool"), asList("static-pool"),
                asList("web-pool"), asList("jar-pool")}, pools);
    }

    @Test
    void dictionaryDataAndTheLanVariant() throws Exception {
        // A new empty map is passed in and the returned map is read under the keys poolList,
        // nsList and envList.
        Map<String, Object> data = run(ALICE, () -> PermissionUtil.getDicDataByPermission(new HashMap<String, Object>(), STATIC_POOL));
        assertEquals(asList("static-pool"), data.get("poolList"));
        // Only the sizes of nsList and envList are checked, so their entries can change without
        // failing this test.
        assertEquals(2, ((List<?>) data.get("nsList")).size());
        assertEquals(2, ((List<?>) data.get("envList")).size());
        // The Lan variant is expected to give the same jar-pool list as PermissionUtil, and two
        // namespaces for ALICE.
        assertEquals(asList("jar-pool"), run(ALICE, () -> PermissionUtil4Lan.getPoolListByUser(JAR_POOL)));
        assertEquals(2, run(ALICE, () -> PermissionUtil4Lan.getNsListByUser()).size());
    }
}
