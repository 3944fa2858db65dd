package com.calvatro.swift.comm.util.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's HTTP utility: POSTs a parameter as a JSON body and reads the JSON reply
 * with fastjson.
 */
public class HttpUtil {

    private static final Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    /**
     * Posts param as JSON (no body for null) and parses the reply into type. A failed connection
     * or a status other than 2xx throws.
     */
    public static <T> T sendAndReturn(String url, Object param, TypeReference<T> type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (param != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(param).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8), type);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The same request on a background thread; the reply is ignored and a failure only logged.
     */
    public static void asyncSend(final String url, final Map param) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendAndReturn(url, param, new TypeReference<Object>() {});
                } catch (Exception e) {
                    logger.warn("async request to " + url + " failed", e);
                }
            }
        }, "http-async-send");
        thread.setDaemon(true);
        thread.start();
    }
}
