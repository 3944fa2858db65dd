/*
 * Applies configuration hot updates for a pool, and acts only on JSON files. Those files are
 * converted to PanySystemItemConfig objects, and the first one is passed to the client
 * configuration's initConfig. The file, properties and YAML callbacks have empty bodies, so those
 * updates change nothing here.
 */
package com.calvatro.swift.pany.client.listener;

import com.calvatro.swift.occ.client.spring.OccHotUpdateUtis;
import com.calvatro.swift.occ.client.spring.listener.OccHotUpdateListener;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.model.common.PanySystemItemConfig;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 监听代码
 * 
 *
 */
public class ClientListener implements OccHotUpdateListener {

	/**
	 * 文件热更新 监听，不做处理
	 * 
	 * @param pool
	 * @param file
	 * @throws Exception
	 */
	public void getHotUpdateFileSet(String pool, Set<File> file) throws Exception {

	}

	@Override
	public void getHotUpdatePropertiesSet(String pool, Set<File> file) throws Exception {
		
	}

	@Override
	public void getHotUpdateJsonSet(String pool, Set<File> file) throws Exception {
		// Only the first converted config is applied and any further entries are ignored. A null
		// or empty result throws instead, and initConfig is not called.
		List<PanySystemItemConfig> configList = OccHotUpdateUtis
				.fileReplaceJson(file, PanySystemItemConfig.class);
		if(configList!=null&&configList.size()>0) {
			BaseConfig.getClientConfig().initConfig(configList.get(0));
		}
		else {
			throw new RuntimeException("file is null pls check!");
		}
	}
	
	@Override
	public void getHotUpdateYamlSet(String pool, Set<File> file) throws Exception {
		
	}
}
