package com.calvatro.swift.occ.client.spring.listener;

import java.io.File;
import java.util.Set;

/**
 * Stand-in for the OCC client's listener type: told which files of a pool changed.
 */
public interface OccHotUpdateListener {

    void getHotUpdatePropertiesSet(String pool, Set<File> files) throws Exception;

    void getHotUpdateJsonSet(String pool, Set<File> files) throws Exception;

    void getHotUpdateYamlSet(String pool, Set<File> files) throws Exception;
}
