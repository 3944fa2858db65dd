/*
 * Gives subclasses static access to the ClientConfig singleton, fetching it from
 * ClientConfig.getInstance on first use and caching it afterwards.
 */
package com.calvatro.swift.pany.client.base;

import com.calvatro.swift.pany.client.conf.ClientConfig;

/**
 * Pany客户端配置基类，提供对ClientConfig单例的访问
 *
 */
public abstract class BaseConfig {

    private static volatile ClientConfig clientConfig = null;

    public static ClientConfig getClientConfig() {
        if (clientConfig == null) {
            clientConfig = ClientConfig.getInstance();
        }

        return clientConfig;
    }
}
