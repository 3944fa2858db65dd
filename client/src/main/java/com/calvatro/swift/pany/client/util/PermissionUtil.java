/*
 * Decides whether the current user may see a namespace, environment or pool, and builds the lists
 * used for that. Each check resolves the user through UserService.getCurrentUser, asks CommService
 * for that user's namespaces, environments or pools, and looks for a match by id or code. The
 * checkDataPermission overloads AND these checks. Pool codes, filtered by POOL_TYPE, are cached in
 * the HTTP session per type, while namespace and environment lists are requested from CommService
 * on every call.
 */
package com.calvatro.swift.pany.client.util;

import com.calvatro.swift.pany.client.model.dto.PanyEnvDTO;
import com.calvatro.swift.pany.client.model.dto.PanyNsDTO;
import com.calvatro.swift.pany.client.model.dto.PanyPoolDTO;
import com.calvatro.swift.pany.client.model.dto.PanyUserDTO;
import com.calvatro.swift.pany.client.service.CommService;
import com.calvatro.swift.pany.client.service.UserService;
import com.calvatro.swift.pany.client.session.SessionContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class PermissionUtil {

	/**
	 * NS 环境 POOL 数据权限判断
	 */
	public static boolean checkDataPermission(Long nsId, Long envId, String pool, POOL_TYPE poolType) {
		// Short-circuits: a denied namespace returns false without fetching environments or pools.
		return permitDataByNs(nsId) && permitDataByEnv(envId) && permitDataByPool(pool, poolType);
	}
	
	public static boolean checkDataPermission(String nsCode, String envCode, String pool, POOL_TYPE poolType) {
		return permitDataByNs(nsCode) && permitDataByEnv(envCode) && permitDataByPool(pool, poolType);
	}
	
	public static boolean checkDataPermission(Long nsId, Long envId) {
		return permitDataByNs(nsId) && permitDataByEnv(envId);
	}
	
	public static boolean checkDataPermission(String nsCode, String envCode) {
		return permitDataByNs(nsCode) && permitDataByEnv(envCode);
	}
	
	/**
	 * Ns数据权限判断(传入id)
	 */
	public static boolean permitDataByNs(Long nsId) {
		List<PanyNsDTO> nsList = getNsListByUser();
		for (PanyNsDTO dto : nsList) {
			// Linear scan; a null nsId never matches, since equals on the stored Long returns
			// false for null.
			if (dto.getId().equals(nsId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Ns数据权限判断(传入code):
	 */
	public static boolean permitDataByNs(String nsCode) {
		List<PanyNsDTO> nsList = getNsListByUser();
		for (PanyNsDTO dto : nsList) {
			// Code comparison is exact and case-sensitive, unlike the upper-cased role codes in
			// RoleService.
			if (dto.getCode().equals(nsCode)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Env数据权限判断(传入id)
	 */
	public static boolean permitDataByEnv(Long envId) {
		List<PanyEnvDTO> envList = getEnvListByUser();
		for (PanyEnvDTO dto : envList) {
			if (dto.getId().equals(envId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Env数据权限判断(传入code)
	 */
	public static boolean permitDataByEnv(String envCode) {
		List<PanyEnvDTO> envList = getEnvListByUser();
		for (PanyEnvDTO dto : envList) {
			if (dto.getCode().equals(envCode)) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * Pool数据权限判断(传入code)
	 */
	public static boolean permitDataByPool(String pool, POOL_TYPE poolType) {
		// Matches the pool by exact code against the session-cached list for poolType.
		return getPoolListByUser(poolType).contains(pool);
	}
	
	public static Map<String,Object> getDicDataByPermission(Map<String,Object> map, POOL_TYPE poolType){
		return getDicDataByPermission(map, true, true, true, poolType);
	}
	
	/**
	 * 获取当前用户所拥有的数据权限
	 */
	public static Map<String,Object> getDicDataByPermission(Map<String,Object> map, boolean hadNs, boolean hadEnv, boolean hadPool, POOL_TYPE poolType){
		// Writes into and returns the caller's own map under the keys nsList, envList and
		// poolList; keys whose flag is false keep their old values.
		if (hadNs)
			map.put("nsList", getNsListByUser());
		if (hadEnv)
			map.put("envList", getEnvListByUser());
		if (hadPool)
			map.put("poolList",getPoolListByUser(poolType));
		return map;
	}
	
	public static List<PanyNsDTO> getNsListByUser() {

		PanyUserDTO user = getCurrentUser();
		if (user == null) {
			return Collections.emptyList();
		}
		List<PanyNsDTO> list = CommService.findNsList(user.getId(), user.getDeptId());
		// A null or empty reply becomes the shared immutable empty list, so callers must not add
		// to the result.
		if(list!=null&&!list.isEmpty()) {
			return list;
		}
		return Collections.emptyList();
	}

	public static List<PanyEnvDTO> getEnvListByUser() {
		PanyUserDTO user = getCurrentUser();
		if (user == null) {
			return Collections.emptyList();
		}
		List<PanyEnvDTO> list = CommService.findEnvList(user.getId(), user.getDeptId());
		if(list!=null&&!list.isEmpty()) {
			return list;
		}
		return Collections.emptyList();
	}
	
	public static List<PanyPoolDTO> getPoolDTOListByUser() {
		PanyUserDTO user = getCurrentUser();
		if (user == null) {
			return Collections.emptyList();
		}
		List<PanyPoolDTO> list = CommService.findPoolList(user.getId());
		if(list!=null&&!list.isEmpty()) {
			return list;
		}
		return Collections.emptyList();
	}
	
	public static enum POOL_TYPE{
		ALL, APPLY_AERO, STATIC_POOL, WEB_POOL, JAR_POOL 
	}

	public static List<String> getPoolListByUser(POOL_TYPE poolType) {
		HttpSession session = SessionContainer.getSession();
		// One cache slot per type, for example swift_pany_pool_str_WEB_POOL, so a list cached for
		// ALL never serves a WEB_POOL request.
		String sessionKey = "swift_pany_pool_str_"+poolType;
		if(session.getAttribute(sessionKey)!=null) {
			return (List<String>) session.getAttribute(sessionKey);
		}

		PanyUserDTO user = getCurrentUser();
		// A missing user or a null reply returns an empty list without caching, so a later call in
		// the session tries again.
		if (user == null) {
			return Collections.emptyList();
		}
		List<PanyPoolDTO> list = CommService.findPoolList(user.getId());
		if (list == null) {
			return Collections.emptyList();
		}
		List<String> poolCodeList = new ArrayList<>();
		boolean condition = false;
		for (PanyPoolDTO dto : list) {
			// isApplyAero 1 selects APPLY_AERO, and poolType 1, 2 and 3 select WEB_POOL,
			// STATIC_POOL and JAR_POOL; condition is reassigned for every pool, so no value
			// carries over.
			switch (poolType) {
			case ALL:
				condition = true;
				break;
			case APPLY_AERO:
				condition = dto.getIsApplyAero()!=null &&dto.getIsApplyAero()==1;
				break;
			case STATIC_POOL:
				condition = dto.getPoolType()==2;
				break;
			case WEB_POOL:
				condition = dto.getPoolType()==1;
				break;
			case JAR_POOL:
				condition = dto.getPoolType()==3;
				break;
			default:
				condition = true;
				break;
			}
			if (condition) {
				poolCodeList.add(dto.getCode());
			}
		}
		// Even an empty filtered list is cached, so the session keeps getting that list for this
		// type while the attribute stays set.
		session.setAttribute(sessionKey, poolCodeList);

		return poolCodeList;
	}

	public static PanyUserDTO getCurrentUser() {
		// Every user lookup in this class goes through here; the LAN subclass declares its own
		// static version.
		return UserService.getCurrentUser();
	}


}
