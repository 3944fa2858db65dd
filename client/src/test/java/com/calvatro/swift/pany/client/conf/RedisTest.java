/*
 * Checks session key lifetimes that SSORedisConfig sets in Redis, on a single node at port 6379
 * and on a cluster reached through port 7001, both of which must be running. Tests that need other
 * Redis settings swap the config folder and rebuild the singleton through withSettings.
 */
package com.calvatro.swift.pany.client.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvatro.swift.pany.client.Web;
import com.calvatro.swift.pany.client.service.UserService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

class RedisTest {

    private static final String PREFIX = "shiro_redis_session:";

    /**
     * Builds SSORedisConfig anew from these Redis settings, runs the check, then drops it, so that
     * the next use reads the shared test settings again.
     */
    private static void withSettings(String properties, Executable check) throws Throwable {
        File dir = Files.createTempDirectory("redis-config").toFile();
        File file = new File(dir, "pany/pany-web/mvn.environment.properties");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), properties.getBytes(StandardCharsets.UTF_8));
        System.setProperty("global.config.path", dir.getPath());
        // The cached instance is cleared so that getInstance builds a new one from the swapped
        // folder. finally restores Web's folder and clears it again, so later tests don't keep
        // these settings.
        reset();
        try {
            check.execute();
        } finally {
            System.setProperty("global.config.path", Web.CONFIG.getPath());
            reset();
        }
    }

    private static void reset() throws Exception {
        Field instance = SSORedisConfig.class.getDeclaredField("ssoRedisConfig");
        // The field is private, so reflection must make it accessible before it can be set to
        // null.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    void expireSetsTheSessionKeysLifetimeOnASingleNode() throws Exception {
        Web.start();
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.set(PREFIX + "j5", "session");
            SSORedisConfig.getInstance().expire("j5");
            // 1800 is the mvn.redis.expire value in the properties Web writes; the second call
            // passes 60 seconds explicitly.
            assertEquals(1800L, (long) jedis.ttl(PREFIX + "j5"));
            SSORedisConfig.getInstance().expire("j5", 60);
            assertEquals(60L, (long) jedis.ttl(PREFIX + "j5"));
        }
    }

    @Test
    void aPortInTheHostWinsOverThePortSetting() throws Throwable {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.set(PREFIX + "port", "session");
            // The host names port 6379 while the port setting is 1; the key on 6379 ending with a
            // TTL of 90 shows that the port in the host is the one used.
            withSettings("mvn.redis.host=localhost:6379\nmvn.redis.port=1\nmvn.redis.expire=90\n", () -> SSORedisConfig.getInstance().expire("port"));
            assertEquals(90L, (long) jedis.ttl(PREFIX + "port"));
        }
    }

    @Test
    void clusterExpireUsesTheConfiguredSeconds() throws Throwable {
        try (JedisCluster cluster = new JedisCluster(new HostAndPort("localhost", 7001))) {
            cluster.set(PREFIX + "cluster", "session");
            withSettings("mvn.redis.host=localhost:7001,localhost:7002,localhost:7003\nmvn.redis.password=\nmvn.redis.expire=1200\n",
                    () -> SSORedisConfig.getInstance().expire("cluster"));
            assertEquals(1200L, (long) cluster.ttl(PREFIX + "cluster"));
        }
    }

    @Test
    void lanCurrentUserRefreshesTheSessionInRedisOncePerSid() throws Exception {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.set(PREFIX + "sid-carol", "session");
            assertEquals(3L, (long) Web.run("sid-carol", "/open/lan", () -> UserService.getCurrentUser(true).getId()));
            assertEquals(1800L, (long) jedis.ttl(PREFIX + "sid-carol"));
            // persist removes the TTL, so any second refresh would show up as a new TTL. Web.run
            // sends only the sid cookie, so this request gets a new HTTP session; the expected -1
            // (no expiry) shows that the refresh still isn't repeated for this sid.
            jedis.persist(PREFIX + "sid-carol");
            Web.run("sid-carol", "/open/lan", () -> UserService.getCurrentUser(true));
            assertEquals(-1L, (long) jedis.ttl(PREFIX + "sid-carol"));
        }
    }
}
