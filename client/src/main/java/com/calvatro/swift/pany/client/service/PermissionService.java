/*
 * Fetches the current user's menu entries from the remote /auth/menuAuth endpoint and keeps two
 * session-cached views of them. One is the set of entry URLs, used as permissions, and the other
 * is the list of entries whose menuType is 0, used as the menu. Both calls need a session holding
 * the SESSION_SID attribute, which is sent as cookieId together with this system's id from
 * PermissionFilter. An empty cached set or list counts as a miss, so it is fetched again.
 */
package com.calvatro.swift.pany.client.service;

import com.alibaba.fastjson.TypeReference;
import com.calvatro.swift.comm.util.http.HttpUtil;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.conf.SessionConstant;
import com.calvatro.swift.pany.client.filter.PermissionFilter;
import com.calvatro.swift.pany.client.model.dto.CommDto;
import com.calvatro.swift.pany.client.model.dto.PanySystemMenuDTO;
import com.calvatro.swift.pany.client.session.SessionContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用外部服务
 * 
 *
 */
public class PermissionService extends BaseConfig {

	private static Logger logger = LoggerFactory.getLogger(PermissionService.class);
	
	/**
	 * Menu entries are kept only when getMenuType() equals this value. Integer.equals makes a null
	 * menuType fail the test instead of throwing.
	 */
	private static Integer MENU_TYPE = 0;
	
	public static Set<String> findPermissionByUser() {
		return findPermissionByUser(false);
	}
	/**
	 * 统一从session中获得用户的权限，建议使用
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static Set<String> findPermissionByUser(boolean isLanReq) {
		try {
			
			HttpSession session = SessionContainer.getSession();
			
			if(session!=null) {
				@SuppressWarnings("unchecked")
				Set<String> permissionSet = (Set<String>) session.getAttribute(SessionConstant.SESSION_PERMISSION);
				//对于 前端 等没有权限的空 则每次都会获得
				if (permissionSet!= null&&permissionSet.size()!=0) {
					return permissionSet;
				}
			}
			
			
			// Without a session or a "swift_pany_sid" attribute no request is made and null is returned.
			if(session==null||session.getAttribute(SessionConstant.SESSION_SID)==null)
				return null;
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("systemId", PermissionFilter.getSystemId());
			param.put("cookieId", session.getAttribute(SessionConstant.SESSION_SID));
			CommDto<List<PanySystemMenuDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/menuAuth", param, new TypeReference<CommDto<List<PanySystemMenuDTO>>>(){});
			// The set is built even when the reply or its data is null, so such a reply stores and
			// returns an empty set rather than null. The size check above treats that empty set as
			// a miss on the next call.
			Set<String> permissionSet = new HashSet<String>();
			if(commDto!=null&&commDto.getData()!=null) {
				for(PanySystemMenuDTO d:commDto.getData()) {
					//去除为 null 的情况
					if(d!=null&&d.getUrl()!=null)
						permissionSet.add(d.getUrl());
				}
				
			}
			session.setAttribute(SessionConstant.SESSION_PERMISSION, permissionSet);
			return permissionSet;
		} catch (Exception e) {
			// Failures are logged and yield null.
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	/**
	 * 从数据获取菜单 建议使用
	 * @return
	 */
	public static List<PanySystemMenuDTO> findMenu() {
		return findMenu(false);
	}
	
	
	/**
	 * 获得menu菜单，建议使用
	 */
	public static List<PanySystemMenuDTO> findMenu(boolean isLanReq) {
		
		try {
			HttpSession session = SessionContainer.getSession();
			// A null session skips the cache and then fails the SID check, which logs a warning
			// and returns null.
			if(session!=null) {
				@SuppressWarnings("unchecked")
				List<PanySystemMenuDTO> menuList = (List<PanySystemMenuDTO>) session.getAttribute(SessionConstant.SESSION_MENU);
				
				if (menuList!= null&&menuList.size()!=0) {
					return menuList;
				}
			}
			
			
			if(session==null||session.getAttribute(SessionConstant.SESSION_SID)==null) {
				if(logger.isWarnEnabled()) {
					logger.warn("SESSION OR SESSION'sid IS NULL! PLEASE CHECK YOUR LOGIN!");
				}
				return null;
			}
				
			
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("systemId",PermissionFilter.getSystemId());
			param.put("cookieId", session.getAttribute(SessionConstant.SESSION_SID));
			// The cookieId is sent twice, in the URL query and in the parameter map.
			CommDto<List<PanySystemMenuDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/menuAuth?cookieId="+session.getAttribute(SessionConstant.SESSION_SID), param, new TypeReference<CommDto<List<PanySystemMenuDTO>>>(){});
			
			// A null reply returns null and caches nothing. A reply with no menuType 0 entries
			// caches an empty list, which the size check ignores, so it is fetched again next
			// time.
			if(commDto==null||commDto.getData()==null)
				return null;
			List<PanySystemMenuDTO> list = new ArrayList<PanySystemMenuDTO>();
			for(PanySystemMenuDTO d:commDto.getData()) {
				if(MENU_TYPE.equals(d.getMenuType())) {
					list.add(d);
				}
			}
			session.setAttribute(SessionConstant.SESSION_MENU, list);
			return list;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Errors give an empty list, whereas a missing session or a null reply gives null. No
			// retry with isLanReq false is made.
			return new ArrayList<PanySystemMenuDTO>();
		}
	}
}
