/*
 * Repeats the PermissionUtil lookups, but each CommService call and the current-user lookup pass
 * true to select the LAN route. These methods are static, so they hide the parent's rather than
 * override them. The inherited checkDataPermission, permitData and getDicDataByPermission methods
 * therefore still run PermissionUtil's non-LAN lookups, even when called through this class.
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

import javax.servlet.http.HttpSession;

/***
 * 局域网版本 权限工具类
 *
 */
public class PermissionUtil4Lan extends PermissionUtil{




	public static List<PanyNsDTO> getNsListByUser() {

		PanyUserDTO user = getCurrentUser();
		if (user == null) {
			return Collections.emptyList();
		}
		// Same as the parent apart from the LAN flag; a null or empty reply gives the shared
		// immutable empty list.
		List<PanyNsDTO> list = CommService.findNsList(user.getId(), user.getDeptId(), true);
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
		List<PanyEnvDTO> list = CommService.findEnvList(user.getId(), user.getDeptId(), true);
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
		List<PanyPoolDTO> list = CommService.findPoolList(user.getId(), true);
		if(list!=null&&!list.isEmpty()) {
			return list;
		}

		return Collections.emptyList();
	}

	public static List<String> getPoolListByUser(POOL_TYPE poolType) {
		HttpSession session = SessionContainer.getSession();
		// Uses the same session key as PermissionUtil.getPoolListByUser, so whichever of the two
		// fills a type first supplies that type's codes to both within a session.
		String sessionKey = "swift_pany_pool_str_"+poolType;
		if(session.getAttribute(sessionKey)!=null) {
			return (List<String>) session.getAttribute(sessionKey);
		}

		PanyUserDTO user = getCurrentUser();
		if (user == null) {
			return Collections.emptyList();
		}
		// Pools are fetched by user id alone with the LAN flag, then filtered by the same type
		// codes as the parent.
		List<PanyPoolDTO> list = CommService.findPoolList(user.getId(), true);
		if (list == null) {
			return Collections.emptyList();
		}
		List<String> poolCodeList = new ArrayList<>();
		boolean condition = false;
		for (PanyPoolDTO dto : list) {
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
		session.setAttribute(sessionKey, poolCodeList);

		return poolCodeList;
	}

	public static PanyUserDTO getCurrentUser() {
	    // true makes UserService look the user up on the LAN address and refresh the expiry
	    // through Redis instead of HTTP.
	    return UserService.getCurrentUser(true);
	}

}
