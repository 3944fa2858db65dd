package com.calvatro.swift.occ.client.spring;

import com.alibaba.fastjson.JSON;
import com.calvatro.swift.occ.client.spring.listener.OccHotUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the OCC config-center client. It reads the pool's files from the local folder that
 * the system property global.config.path names, instead of from the center, and watches a
 * listened file for changes. The namespace and env come from the system properties occ.namespace
 * and occ.env.
 */
public class OccPropertiesLoaderUtils {

    private static final Logger logger = LoggerFactory.getLogger(OccPropertiesLoaderUtils.class);
    private static final long WATCH_PERIOD_MS = 500;
    private static final Timer WATCHER = new Timer("occ-hot-update", true);

    public static Properties getProperties(String pool, String path) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file(path))) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    /**
     * The JSON file parsed into type. The listener hears of later changes of the file, on the
     * watcher's daemon thread, never during this call.
     */
    public static <T> T getJsonFileAndListen(final String pool, final OccHotUpdateListener listener, String path, Class<T> type) throws IOException {
        final File file = file(path);
        final byte[] content = Files.readAllBytes(file.toPath());
        WATCHER.schedule(new TimerTask() {
            private byte[] seen = content;

            @Override
            public void run() {
                try {
                    byte[] now = Files.readAllBytes(file.toPath());
                    if (!Arrays.equals(now, seen)) {
                        seen = now;
                        listener.getHotUpdateJsonSet(pool, Collections.singleton(file));
                    }
                } catch (Exception e) {
                    logger.warn("hot update of " + file + " failed", e);
                }
            }
        }, WATCH_PERIOD_MS, WATCH_PERIOD_MS);
        return JSON.parseObject(new String(content, StandardCharsets.UTF_8), type);
    }

    public static String getNamespace() {
        return System.getProperty("occ.namespace");
    }

    public static String getEnv() {
        return System.getProperty("occ.env");
    }

    private static File file(String path) {
        return new File(System.getProperty("global.config.path", "."), path);
    }
}
