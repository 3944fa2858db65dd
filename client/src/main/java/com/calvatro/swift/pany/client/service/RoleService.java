/*
 * Resolves the role codes of a user in a department and caches them in the HTTP session. The
 * two-argument overloads pass false for isLanReq. findRoleForDataPermission wraps findRoleByUser
 * and turns its nullable set into a list that is never null.
 */
package com.calvatro.swift.pany.client.service;

import com.alibaba.fastjson.TypeReference;
import com.calvatro.swift.comm.util.http.HttpUtil;
import com.calvatro.swift.pany.client.base.BaseConfig;
import com.calvatro.swift.pany.client.conf.SessionConstant;
import com.calvatro.swift.pany.client.model.dto.CommDto;
import com.calvatro.swift.pany.client.model.dto.PanyRoleDTO;
import com.calvatro.swift.pany.client.session.SessionContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class RoleService extends BaseConfig{


    public static Set<String> findRoleByUser(Long userId,Long deptId){
       return findRoleByUser(userId,deptId,false);
    }

    /**
     * 获取当前用户角色
     */
    @SuppressWarnings("rawtypes")
    public static Set<String> findRoleByUser(Long userId,Long deptId,boolean isLanReq) {
        Set<String> roleSet;
        try {
            HttpSession session = SessionContainer.getSession();
            // The session cache is read without looking at userId or deptId, so once a non-empty
            // set is stored, later calls in that session return it whatever the arguments. An
            // empty set counts as a miss and is fetched again.
            roleSet = (Set) session.getAttribute(SessionConstant.SESSION_ROLE);
            if(roleSet!=null&&roleSet.size()!=0){
                return roleSet;
            }
            Map<String,Object> param = new HashMap<String,Object>();
            param.put("userId", userId);
            param.put("deptId", deptId);
            // Posts userId and deptId to /auth/roles on the address chosen by isLanReq. A null
            // reply or null data returns null and leaves the cache untouched.
            CommDto<List<PanyRoleDTO>> commDto = HttpUtil.sendAndReturn(getClientConfig().getPanyUrlByEnvironment(isLanReq)+ "/auth/roles",param, new TypeReference<CommDto<List<PanyRoleDTO>>>() {});
            if(commDto == null||commDto.getData() == null){
                return null;
            }
            roleSet = new HashSet<String>();
            for(PanyRoleDTO d:commDto.getData()){
                if(d == null){
                  continue;
                }
                if(d.getCode() == null){
                    continue;
                }
                // Null entries and entries without a code are skipped, and codes are upper-cased,
                // so 'admin' and 'ADMIN' collapse into one 'ADMIN' entry.
                roleSet.add(d.getCode().toUpperCase());
            }
            session.setAttribute(SessionConstant.SESSION_ROLE, roleSet);
        } catch (Exception e) {
            // Any exception, including one raised while reading the session, is printed and turned
            // into null, the same result as an empty reply.
            e.printStackTrace();
            return null;
        }
        return roleSet;
    }

    public static List<String> findRoleForDataPermission(Long userId,Long deptId){
        return findRoleForDataPermission(userId,deptId,false);
    }

    public static List<String> findRoleForDataPermission(Long userId, Long deptId ,boolean isLanReq) {

        Set<String> roles = findRoleByUser(userId, deptId,isLanReq);
        if(roles == null){
           // A null set becomes an immutable empty list; otherwise the result is a fresh copy in
           // the set's iteration order.
           return Collections.emptyList();
        }
        return new ArrayList<String>(roles);

    }
}
