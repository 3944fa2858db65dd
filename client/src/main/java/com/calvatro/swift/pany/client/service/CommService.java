/*
 * Looks up namespaces, environments, pools, cloud platforms, navigation items and platform info
 * for the current user from a remote auth service. Each lookup first reads a cached value from the
 * HttpSession given by SessionContainer. Only on a miss does it call HttpUtil.sendAndReturn on
 * getClientConfig().getPanyUrlByEnvironment(isLanReq) plus an /auth path, and then it stores the
 * result under the same attribute. Overloads without isLanReq pass false. When a lookup made with
 * isLanReq true throws, most variants repeat it once with false, and the id-list methods reduce
 * DTO lists to their ids.
 */
package com.calvatro.swift.pany.client.service;

import com.alibaba.fastjson.TypeReference;
import com.calvatro.swift.comm.util.http.HttpUtil;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.conf.SessionConstant;
import com.calvatro.swift.pany.client.filter.PermissionFilter;
import com.calvatro.swift.pany.client.model.common.InfoConfigDTO;
import com.calvatro.swift.pany.client.model.common.PanySystemItemConfig;
import com.calvatro.swift.pany.client.model.common.SystemItem;
import com.calvatro.swift.pany.client.model.dto.CommDto;
import com.calvatro.swift.pany.client.model.dto.PanyCloudPlatDTO;
import com.calvatro.swift.pany.client.model.dto.PanyEnvDTO;
import com.calvatro.swift.pany.client.model.dto.PanyNsDTO;
import com.calvatro.swift.pany.client.model.dto.PanyPoolDTO;
import com.calvatro.swift.pany.client.session.SessionContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一些通用的服务
 * 
 * 
 */
public class CommService extends BaseConfig {

	/**
	 * Records each caught exception before the method either retries with isLanReq false or
	 * returns null.
	 */
	private static Logger logger = LoggerFactory.getLogger(CommService.class);

	
	
	/**
	 * 获得nsid，用户账户查询，默认不是内网环境
	 * 这里没有区分
	 * @param userId
	 * @param deptId
	 * @return
	 */
	public static List<Long> findNsIdList(Long userId,Long deptId) {
		// Delegates with isLanReq false, so the request goes to whatever
		// getPanyUrlByEnvironment(false) returns.
		return findNsIdList(userId,deptId,false);
	}
	/**
	 * 获得nsid，用户账户查询
	 * 这里没有区分
	 * @param userId
	 * @param deptId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<Long> findNsIdList(Long userId,Long deptId,boolean isLanReq) {
		
		// A null list (no data in the reply, or a failed request) is passed on as null, while an
		// empty list gives an empty id list. Ids keep the list's order, duplicates included.
		List<PanyNsDTO> nsList = findNsList(userId,deptId,isLanReq);
		if(nsList==null)
			return null;
		List<Long> nsIdList = new ArrayList<Long>();
		for(PanyNsDTO n:nsList) {
			nsIdList.add(n.getId());
		}
		return nsIdList;
	}
	
	/**
	 * 获取nslist详情，用户账户查询，默认不是内网环境
	 * 这里没有区分
	 * @param userId
	 * @param deptId
	 * @return
	 */
	public static List<PanyNsDTO> findNsList(Long userId,Long deptId) {
		return findNsList(userId,deptId,false);
	}
	/**
	 * 获取nslist详情，用户账户查询
	 * 这里没有区分
	 * @param userId
	 * @param deptId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyNsDTO> findNsList(Long userId,Long deptId,boolean isLanReq) {
				// SESSION_NS is keyed without userId or deptId, so within one session the first
				// list stored is returned for any ids passed later, whichever isLanReq was used.
				try {
					//首先在session查询
					HttpSession session = SessionContainer.getSession();
					if (session.getAttribute(SessionConstant.SESSION_NS) != null) {
						return (List<PanyNsDTO>) session.getAttribute(SessionConstant.SESSION_NS);
					}
					
					// The request carries the user, the department and this system's id taken from
					// PermissionFilter.
					Map<String,Object> param = new HashMap<String,Object>();
					param.put("userId", userId);
					param.put("deptId", deptId);
					param.put("systemId",PermissionFilter.getSystemId());
					// The fastjson TypeReference keeps the generic type, so the reply is parsed as
					// a CommDto wrapping a List of PanyNsDTO rather than raw maps.
					CommDto<List<PanyNsDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/ns", param, new TypeReference<CommDto<List<PanyNsDTO>>>(){});
					
					// A null reply or null data is not cached, so the next call asks the server
					// again. An empty list is cached and returned from then on.
					if(commDto==null||commDto.getData()==null)
						return null;
					session.setAttribute(SessionConstant.SESSION_NS, commDto.getData());
					return commDto.getData();
					
				} catch (Exception e) {
					// The fallback ends after one step: the retry runs with isLanReq false, and a
					// failure there reaches this catch again and returns null without recursing
					// further.
					logger.error(e.getMessage(), e);
					//如果是 内网的查询 则请求外网
					if(isLanReq)
						return findNsList(userId, deptId,false);
					return null;
				}
	}
	
	/**
	 * 查询 集团ns
	 * @param role
	 * @return
	 */
	public static List<PanyNsDTO>  findNsList(String role) {
		return findNsList( role,false);
	}

	/**
	 * 查询 集团ns
	 * @param role
	 * @return
	 */
	public static List<PanyNsDTO>  findNsList(String role,boolean isLanReq) {
				try {
					//首先在session查询
					HttpSession session = SessionContainer.getSession();
					// Cached per role under "swift_pany_ns_" plus the role, e.g. role admin uses
					// swift_pany_ns_admin, so different roles in one session keep separate lists.
					// A null role produces the key swift_pany_ns_null.
					if (session.getAttribute("swift_pany_ns_" + role) != null) {
						return (List<PanyNsDTO>) session.getAttribute("swift_pany_ns_" + role);
					}

					// Unlike the user lookup, this request sends only roleCode and systemId, to
					// /auth/nsByRole.
					Map<String,Object> param = new HashMap<String,Object>();
					param.put("roleCode", role);
					param.put("systemId",PermissionFilter.getSystemId());
					CommDto<List<PanyNsDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/nsByRole", param, new TypeReference<CommDto<List<PanyNsDTO>>>(){});

					if(commDto==null||commDto.getData()==null)
						return null;
					session.setAttribute("swift_pany_ns_" + role, commDto.getData());
					return commDto.getData();

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					//如果是 内网的查询 则请求外网
					if(isLanReq)
						return findNsList(role,false);
					return null;
				}
	}

	
	public static List<Long> findNsIdList(String role) {
		return findNsIdList(role,false);
	}
	public static List<Long> findNsIdList(String role,boolean isLanReq) {
		// Same mapping as the user-based findNsIdList: a null list from findNsList stays null,
		// otherwise each namespace id is added in list order.
		List<Long> nsIdList = new ArrayList<Long>();
		List<PanyNsDTO> listNs = findNsList(role,isLanReq);
		if(listNs==null)
			return null;
		for(PanyNsDTO p:listNs) {
			nsIdList.add(p.getId());
		}
		return nsIdList;
	}
	
	public static List<PanyEnvDTO> findEnvList(Long userId,Long deptId) {
		return findEnvList(userId,deptId,false);
	}
	/**
	 * 获取envlist详情
	 * @param userId
	 * @param deptId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyEnvDTO> findEnvList(Long userId,Long deptId,boolean isLanReq) {
				try {
					//首先在session查询
					HttpSession session = SessionContainer.getSession();
					// One SESSION_ENV attribute serves all userId and deptId values, just as
					// SESSION_NS does for the namespace lookup.
					if (session.getAttribute(SessionConstant.SESSION_ENV) != null) {
						return (List<PanyEnvDTO>) session.getAttribute(SessionConstant.SESSION_ENV);
					}
					
					Map<String,Object> param = new HashMap<String,Object>();
					param.put("userId", userId);
					param.put("deptId",deptId);
					param.put("systemId",PermissionFilter.getSystemId());
					CommDto<List<PanyEnvDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/env", param, new TypeReference<CommDto<List<PanyEnvDTO>>>(){});
					
					if(commDto==null||commDto.getData()==null)
						return null;
					session.setAttribute(SessionConstant.SESSION_ENV, commDto.getData());
					return commDto.getData();
					
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					//如果是 内网的查询 则请求外网
					if(isLanReq)
						return findEnvList(userId, deptId,false);
					return null;
				}
	}
	
	public static List<Long> findEnvIdList(Long userId,Long deptId) {
		return findEnvIdList(userId,deptId,false);
	}
	public static List<Long> findEnvIdList(Long userId,Long deptId,boolean isLanReq) {
		// Returns null whenever findEnvList does, so callers must tell null (failure or no data)
		// apart from an empty list (the server returned none).
		List<Long> envIdList = new ArrayList<Long>();
		List<PanyEnvDTO> listEnv = findEnvList(userId,deptId,isLanReq);
		if(listEnv==null)
			return null;
		for(PanyEnvDTO p:listEnv) {
			envIdList.add(p.getId());
		}
		return envIdList;
	}
	
	public static List<PanyEnvDTO> findEnvList(String role) {
		return findEnvList(role,false);
	}
	/**
	 * 查询 集团环境
	 * @param role
	 * @return
	 */
	public static List<PanyEnvDTO> findEnvList(String role,boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// Per-role key, e.g. role ops is stored as swift_pany_env_ops, which is distinct from
			// the swift_pany_ns_ keys used for namespaces.
			if (session.getAttribute("swift_pany_env_" + role) != null) {
				return (List<PanyEnvDTO>) session.getAttribute("swift_pany_env_" + role);
			}

			Map<String,Object> param = new HashMap<String,Object>();
			param.put("roleCode", role);
			param.put("systemId",PermissionFilter.getSystemId());
			CommDto<List<PanyEnvDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/envByRole", param, new TypeReference<CommDto<List<PanyEnvDTO>>>(){});

			if(commDto==null||commDto.getData()==null)
				return null;
			session.setAttribute("swift_pany_env_" + role, commDto.getData());
			return commDto.getData();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			//如果是 内网的查询 则请求外网
			if(isLanReq)
				return findEnvList(role,false);
			return null;
		}
	}
	
	public static List<Long> findEnvIdList(String role) {
		return findEnvIdList(role,false);
	}
	/**
	 * 查询 集团环境
	 * @param role
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<Long> findEnvIdList(String role,boolean isLanReq) {
		List<Long> envIdList = new ArrayList<Long>();
		List<PanyEnvDTO> listEnv = findEnvList(role,isLanReq);
		if(listEnv==null)
			return null;
		for(PanyEnvDTO p:listEnv) {
			envIdList.add(p.getId());
		}
		return envIdList;
	}
	
	public static List<Long> findPoolIdList(Long userId) {
		return findPoolIdList(userId,false);
	}
	/**
	 * 查询 池子
	 * @param userId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<Long> findPoolIdList(Long userId,boolean isLanReq) {
		// findPoolList already catches its own exceptions and returns null, so this catch only
		// handles failures in the id loop itself.
		try {
			List<Long> poolIdList = new ArrayList<Long>();
			List<PanyPoolDTO> poolList = findPoolList(userId,isLanReq);
			if (poolList == null)
				return null;
			for (PanyPoolDTO p : poolList) {
				poolIdList.add(p.getId());
			}
			return poolIdList;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return null;
		}
		
	}
	public static List<PanyPoolDTO> findPoolList(Long userId) {
		return findPoolList(userId,false);
	}
	/**
	 * 查询 池子
	 * @param userId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyPoolDTO> findPoolList(Long userId,boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// Pools are cached under SESSION_POOL whatever userId is passed, so the first stored
			// list serves the whole session.
			if (session.getAttribute(SessionConstant.SESSION_POOL) != null) {
				return (List<PanyPoolDTO>) session.getAttribute(SessionConstant.SESSION_POOL);
			}
			// Only userId is sent; unlike the namespace and environment lookups, neither deptId
			// nor systemId goes with this request.
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("userId", userId);
			CommDto<List<PanyPoolDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/pool", param, new TypeReference<CommDto<List<PanyPoolDTO>>>(){});
			
			if(commDto==null||commDto.getData()==null)
				return null;
			session.setAttribute(SessionConstant.SESSION_POOL, commDto.getData());
			return commDto.getData();
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			//如果是 内网的查询 则请求外网
			if(isLanReq)
				return findPoolList(userId, false);
			return null;
		}
		
	}
	
	/**
	 * 查询全部环境信息
	 * @return
	 */
	public static List<PanyEnvDTO> findEnvList() {
		return findEnvList(false);
	}
	/**
	 * 查询全部环境
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyEnvDTO> findEnvList(boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// The full environment list has its own attribute, SESSION_ENV_All, so it can be
			// cached alongside the user-scoped SESSION_ENV entry without either overwriting the
			// other.
			if (session.getAttribute(SessionConstant.SESSION_ENV_All) != null) {
				return (List<PanyEnvDTO>) session.getAttribute(SessionConstant.SESSION_ENV_All);
			}
			// A null parameter object is sent, because this lookup depends on no user, department
			// or role.
			CommDto<List<PanyEnvDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/envAll", null, new TypeReference<CommDto<List<PanyEnvDTO>>>(){});
			
			if(commDto==null||commDto.getData()==null)
				return null;
			session.setAttribute(SessionConstant.SESSION_ENV_All, commDto.getData());
			return commDto.getData();
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			//如果是 内网的查询 则请求外网
			if(isLanReq)
				return findEnvList(false);
			return null;
		}
	}
	/**
	 * 查询全部ns信息
	 * @return
	 */
	public static List<PanyNsDTO> findNsList() {
		return findNsList(false);
	}
	/**
	 * 查询全部ns信息
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyNsDTO> findNsList(boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// SESSION_NS_ALL keeps the full namespace list apart from the user-scoped SESSION_NS
			// and the per-role swift_pany_ns_ entries.
			if (session.getAttribute(SessionConstant.SESSION_NS_ALL) != null) {
				return (List<PanyNsDTO>) session.getAttribute(SessionConstant.SESSION_NS_ALL);
			}
			CommDto<List<PanyNsDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/nsAll", null, new TypeReference<CommDto<List<PanyNsDTO>>>(){});
			
			if(commDto==null||commDto.getData()==null)
				return null;
			session.setAttribute(SessionConstant.SESSION_NS_ALL, commDto.getData());
			return commDto.getData();
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			//如果是 内网的查询 则请求外网
			if(isLanReq)
				return findNsList(false);
			return null;
		}
	}
	
	
	
	/**
	 * 查询容器部署管理页面相关的平台信息，type=1
	 * @return
	 */
	public static List<PanyCloudPlatDTO> findContainerPlatList() {
		// Ends in findCloudPlatList with type 1 on the non-LAN URL.
		return findContainerPlatList(false);
	}
	/**
	 * 查询容器部署管理页面相关的平台信息
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyCloudPlatDTO> findContainerPlatList(boolean isLanReq) {
		return findCloudPlatList(1,isLanReq);
	}
	
	/**
	 * 
	 * 查询平台部署管理页面相关信息，type=0
	 * @return
	 */
	public static List<PanyCloudPlatDTO> findCloudPlatList() {
		return findCloudPlatList(false);
	}
	/**
	 * 
	 * 查询平台部署管理页面相关信息，type=0
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyCloudPlatDTO> findCloudPlatList( boolean isLanReq) {
		// Passes type 0 to the shared platform lookup.
		return findCloudPlatList(0,isLanReq);
	}
	
	/**
	 * 查询全部平台信息
	 * @return 
	 */
	public static List<PanyCloudPlatDTO> findAllCloudPlatList() {
		return findAllCloudPlatList(false);
	}
	
	/**
	 * 查询全部平台信息
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<PanyCloudPlatDTO> findAllCloudPlatList(boolean isLanReq) {
		// Passes a null type, which selects the full platform list and gets its own cache entry.
		return findCloudPlatList(null,isLanReq);
	}
	
	/**
	 * 
	 * private
	 * @param type 是查询什么的平台信息  type=null 查询全部  type=1查询容器 type=0查询 平台
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	private static List<PanyCloudPlatDTO> findCloudPlatList(Integer type,boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// The key is SESSION_CLOUD_ALL with the type appended by string concatenation: type 1
			// appends "1", type 0 appends "0", and null appends "null". Each of the three public
			// forms therefore has its own cached list.
			if (session.getAttribute(SessionConstant.SESSION_CLOUD_ALL + type) != null) {
				return (List<PanyCloudPlatDTO>) session.getAttribute(SessionConstant.SESSION_CLOUD_ALL + type);
			}
			Map<String,Object> param = new HashMap<String,Object>();
			// The map always holds a type entry, with a null value for the all-platforms form.
			param.put("type", type);
			CommDto<List<PanyCloudPlatDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/platAll", param, new TypeReference<CommDto<List<PanyCloudPlatDTO>>>(){});
			
			if(commDto==null||commDto.getData()==null)
				return null;
			session.setAttribute(SessionConstant.SESSION_CLOUD_ALL + type, commDto.getData());
			return commDto.getData();
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			//如果是 内网的查询 则请求外网
			if(isLanReq)
				return findCloudPlatList(type,false);
			return null;
		}
		
	}
	
	
	
	
	
	/**
	 * 设置成配置类
	 * @param userId
	 * @param deptId
	 * @return
	 */
	public static PanySystemItemConfig getGuidConfig(Long userId,Long deptId) {
		
		return getGuidConfig(userId,deptId,false);
	}
	/**
	 * 获得导航内容
	 * @param userId
	 * @param deptId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static PanySystemItemConfig getGuidConfig(Long userId,Long deptId,boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// The cached value is the assembled PanySystemItemConfig rather than the raw item
			// list, so the split below runs only on a cache miss.
			if (session.getAttribute(SessionConstant.SESSION_GUID) != null) {
				return (PanySystemItemConfig)session.getAttribute(SessionConstant.SESSION_GUID);
			}
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("userId", userId);
			param.put("deptId", deptId);
			CommDto<List<SystemItem>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/guid", param, new TypeReference<CommDto<List<SystemItem>>>(){});
			
			if(commDto==null||commDto.getData()==null)
				return null;
			
			List<SystemItem> list = commDto.getData();
			
			PanySystemItemConfig config = new PanySystemItemConfig();
			config.setSubSystem(new ArrayList<SystemItem>());
			config.setExtendsSystem(new ArrayList<SystemItem>());
			// Items whose isExtendsSystem equals 1 go to extendsSystem, and all others, including
			// a null flag, go to subSystem. For example, flags 1, 0 and null put one item in
			// extendsSystem and two in subSystem. Integer.equals lets a null flag fail the test
			// without throwing.
			Integer extendsValue = 1;
			for(SystemItem item:list) {
				if(extendsValue.equals(item.getIsExtendsSystem())) {
					config.getExtendsSystem().add(item);
				}
				else {
					config.getSubSystem().add(item);
				}
					
			}
			
			//设置基本信息
			config.setCompanyName(getClientConfig().getCompanyName());
			// The logout and pany URLs copied into the config come from the client config and do
			// not depend on isLanReq, unlike the request URL above.
			config.setLogoutUrl(getClientConfig().getLogoutUrl());
			config.setPanyUrl(getClientConfig().getPanyUrl());
			session.setAttribute(SessionConstant.SESSION_GUID, config);
			return config;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			//如果是 内网的查询 则请求外网
			if(isLanReq)
				return getGuidConfig(userId, deptId,false);
			return null;
		}
	}
	
	
	/**
	 * 获得公司平台基本信息 服务
	 */
	public static InfoConfigDTO getInfoConfig() {
		return getInfoConfig(false);
	}
	/**
	 * 获得公司平台基本信息 服务
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static InfoConfigDTO getInfoConfig(boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			if (session.getAttribute(SessionConstant.SESSION_INFO) != null) {
				return (InfoConfigDTO)session.getAttribute(SessionConstant.SESSION_INFO);
			}
			
			// The reply is read straight into InfoConfigDTO, not wrapped in CommDto, so only the
			// whole object is checked for null.
			InfoConfigDTO infoConfigDTO = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/systemInfo", null, new TypeReference<InfoConfigDTO>(){});
			
			if(infoConfigDTO==null)
				return null;
		
			session.setAttribute(SessionConstant.SESSION_INFO, infoConfigDTO);
			return infoConfigDTO;
		} catch (Exception e) {
			// Unlike most lookups here, a failure returns null without retrying on the non-LAN
			// URL, even when isLanReq is true.
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * 获取nspool的集合
	 * @param nsId
	 * @return
	 */
	public static List<String> getPoolListByNs(Long nsId) {
		return getPoolListByNs(nsId,false);
	}
	/**
	 * 获取nspool的集合
	 * @param nsId
	 * @param isLanReq 是否是内网请求
	 * @return
	 */
	public static List<String> getPoolListByNs(Long nsId,boolean isLanReq) {
		try {
			//首先在session查询
			HttpSession session = SessionContainer.getSession();
			// Each namespace gets its own key, SESSION_NS_POOL followed by the id, e.g. id 12
			// appends "12". A null nsId appends "null".
			if (session.getAttribute(SessionConstant.SESSION_NS_POOL+nsId) != null) {
				return (List<String>)session.getAttribute(SessionConstant.SESSION_NS_POOL+nsId);
			}
			
			// The bare nsId is passed as the request parameter instead of a map.
			CommDto<List<String>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+"/auth/getPoolByNs", nsId, new TypeReference<CommDto<List<String>>>(){});
			
			// An empty pool list is treated like missing data: null is returned and nothing is
			// cached, so the server is asked again on every call for that namespace.
			if(commDto==null||commDto.getData()==null||commDto.getData().isEmpty())
				return null;
		
			session.setAttribute(SessionConstant.SESSION_NS_POOL+nsId, commDto.getData());
			return commDto.getData();
		} catch (Exception e) {
			// There is no non-LAN retry here either; errors are logged and yield null.
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
}
