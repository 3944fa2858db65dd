/*
 * Holds a single lazily created, shared holder for a PanySystemItemConfig that is loaded from a
 * JSON file under the "pany" group, with a ClientListener registered for later hot updates.
 * Callers reach it through getInstance, and initConfig can replace the whole held config at any
 * time. The getters read straight from the held config, and getSystemItemHtml builds its request
 * URL from either the public or the LAN base URL.
 */
package com.calvatro.swift.pany.client.conf;

import com.alibaba.fastjson.TypeReference;
import com.calvatro.swift.comm.util.http.HttpUtil;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.calvatro.swift.occ.client.spring.listener.OccHotUpdateListener;
import com.calvatro.swift.pany.client.listener.ClientListener;
import com.calvatro.swift.pany.client.model.common.PanySystemItemConfig;
import com.calvatro.swift.pany.client.model.common.SystemItem;
import com.calvatro.swift.pany.client.model.dto.CommDto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConfig {
	private Logger logger = LoggerFactory.getLogger(ClientConfig.class);
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private volatile static ClientConfig clientConfig = null;
	private PanySystemItemConfig CONFIG;


	public static ClientConfig getInstance() {
		if (clientConfig == null) {// 双重检查机制
			synchronized (ClientConfig.class) {
				if (clientConfig == null) {
					clientConfig = new ClientConfig();
				}
			}
		}
		return clientConfig;
	}

	private ClientConfig(){

		// If loading fails, the stack trace is printed and CONFIG stays null, so every getter
		// below would then throw NullPointerException until initConfig supplies a config.
		try{
			OccHotUpdateListener hotUpdateListener = new ClientListener();
			CONFIG = (PanySystemItemConfig) OccPropertiesLoaderUtils.getJsonFileAndListen("pany",hotUpdateListener, "pany/pany-client/pany-client.json",PanySystemItemConfig.class);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void initConfig(PanySystemItemConfig config){
		// Takes the same class lock that getInstance uses during creation, and swaps the whole
		// config object instead of changing its fields.
		synchronized (ClientConfig.class) {
			this.CONFIG = config;
		}
	}

	/**
	 * 获取菜单
	 * @param sysCode
	 * @return
	 */
	@Deprecated
	public String getSystemItemHtml(String sysCode){
		return getSystemItemHtml(sysCode,false);
	}

	@Deprecated
	public String getSystemItemHtml(String sysCode,boolean isLanReq){
		try {
			// The sysCode goes to /auth/getSystemItemHtml under the base URL chosen by isLanReq. A
			// null reply, null data or any exception (which is logged) all give an empty string.
			CommDto<String> result = HttpUtil.sendAndReturn(getPanyUrlByEnvironment(isLanReq) + "/auth/getSystemItemHtml", sysCode, new TypeReference<CommDto<String>>() {});
			if(result == null || result.getData() == null) {
				return "";
			}
			return result.getData();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return "";
		}
	}

	public SystemItem getSystemItemByCode(String sysCode){
		// Sub systems are searched before extends systems, so when both lists hold the same code
		// the sub-system item is returned; null means no match in either list.
		List<SystemItem> list = CONFIG.getSubSystem();
		for(SystemItem item : list){
			if(item.getCode().equals(sysCode)){
				return item;
			}
		}
		list = CONFIG.getExtendsSystem();
		for(SystemItem item : list){
			if(item.getCode().equals(sysCode)){
				return item;
			}
		}
		return null;
	}


	public List<SystemItem> getAllSubSystem(){
		return CONFIG.getSubSystem();
	}

	public List<SystemItem> getAllExtendsSystem(){
		return CONFIG.getExtendsSystem();
	}

	public String getCompanyName() {
		return CONFIG.getCompanyName();
	}

	public String getPanyUrl() {
		return CONFIG.getPanyUrl();
	}

	public String getPanyLanUrl() {
		return CONFIG.getPanyLanUrl();
	}

	public String getLogoutUrl() {
		return CONFIG.getLogoutUrl();
	}
	public String getPanyUrlByEnvironment(boolean isLanReq){
		// true selects the LAN URL and false the public one.
		return isLanReq ? getPanyLanUrl() :getPanyUrl();
	}
}
