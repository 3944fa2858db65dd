/*
 * Creates one shared Redis client, either a JedisPool or a JedisCluster, from the mvn.redis.*
 * properties in the "pany" environment file, and uses it to set expiry times on session keys. The
 * mode is chosen once, in the constructor: a comma in mvn.redis.host means cluster, and anything
 * else means a single server. Both expire overloads add the "shiro_redis_session:" prefix and then
 * pass the key to the client that matches the mode. The default expiry in seconds also comes from
 * the file, so a missing or non-numeric mvn.redis.expire makes construction fail.
 */
package com.calvatro.swift.pany.client.conf;

import com.calvatro.swift.comm.closeable.SwiftCloseAble;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class SSORedisConfig extends SwiftCloseAble{

    private static volatile SSORedisConfig ssoRedisConfig;
    /**
     * Prepended to every key passed to expire, so callers pass only the session id.
     */
    private String keyPrefix = "shiro_redis_session:";
    // 是否为单机版
    private Boolean standalone;
    private JedisPool jedisPool;
    private JedisCluster jedisCluster;
    private int expire;

    private SSORedisConfig() {
        Properties redisProp = OccPropertiesLoaderUtils.getProperties("pany","pany/pany-web/mvn.environment.properties");
        //判断是否为集群版,host值中的分隔符为英文逗号(,)代表是集群版，否则是单机版
        this.standalone = !redisProp.getProperty("mvn.redis.host").contains(",");

        String password = redisProp.getProperty("mvn.redis.password");
        // A blank password becomes null, so Jedis is given no password instead of an empty string.
        if(StringUtils.isBlank(password)){
        	password = null;
        }
        
        //初始化Redis连接
        if(standalone){
            // A port in the host value takes precedence over mvn.redis.port. For example,
            // "h1:7000" gives host h1 and port 7000, while plain "h1" with no port property gives
            // port 6379.
            String[] hostConf = redisProp.getProperty("mvn.redis.host").split(":");
            String host = redisProp.getProperty("mvn.redis.host");
            int port = 6379;
            if(redisProp.getProperty("mvn.redis.port") != null){
                port =  Integer.parseInt(redisProp.getProperty("mvn.redis.port"));
            }
            if(hostConf.length > 1){
                host = hostConf[0];
                port = Integer.parseInt(hostConf[1]);
            }
            this.jedisPool = new JedisPool(new JedisPoolConfig(), host, port, 0, password);
        }else{
            // Each comma-separated entry must be in host:port form, as in "h1:7000,h2:7001". An
            // entry without a port fails with ArrayIndexOutOfBoundsException, and a non-numeric
            // port fails with NumberFormatException.
            String[] hostConfList = redisProp.getProperty("mvn.redis.host").split(",");
            Set<HostAndPort> nodes = new HashSet<HostAndPort>();
            for(String hc:hostConfList) {
                String[] hostConf = hc.split(":");
                nodes.add(new HostAndPort(hostConf[0], Integer.parseInt(hostConf[1])));
            }
            // The arguments are connection timeout 0, socket timeout 0, and at most 5 attempts per
            // command.
            this.jedisCluster = new JedisCluster(nodes, 0, 0, 5, password, new GenericObjectPoolConfig());
        }
        this.expire = Integer.parseInt(redisProp.getProperty("mvn.redis.expire"));
        
    }
    
    public static SSORedisConfig getInstance(){
        if(ssoRedisConfig==null){
            synchronized (SSORedisConfig.class){
                if(ssoRedisConfig==null){
                    ssoRedisConfig = new SSORedisConfig();
                }
            }
        }
        return ssoRedisConfig;
    }

    /**
     * 设置session的过期时间
     * @param key
     */
    public void expire(String key) {
        // Applies the default TTL that was read from mvn.redis.expire when the instance was built.
        if(this.standalone){
            this.expirePool(key, this.expire);
        }else{
            this.expireCluster(key, this.expire);
        }
    }

    public void expire(String key, int seconds) {
        if(this.standalone){
            this.expirePool(key, seconds);
        }else{
            this.expireCluster(key, seconds);
        }
    }

    private void expireCluster(String key, int seconds) {
        jedisCluster.expire(keyPrefix + key, seconds);
    }

    private void expirePool(String key, int seconds) {
        // Closing in finally returns the connection to the pool even when the expire call throws.
        Jedis jedis = jedisPool.getResource();
        try {
            jedis.expire(keyPrefix + key, seconds);
        } finally {
            jedis.close();
        }
    }
}
