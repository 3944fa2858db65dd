package com.calvatro.swift.occ.client.spring;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the OCC client's hot-update helper.
 */
public class OccHotUpdateUtis {

    /**
     * Each file parsed into a T; a file that parses to nothing adds nothing.
     */
    public static <T> List<T> fileReplaceJson(Set<File> files, Class<T> type) throws IOException {
        List<T> list = new ArrayList<T>();
        for (File file : files) {
            T value = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }
}
