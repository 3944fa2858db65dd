/*
 * Holds string names shared by the client code for session attributes, the login cookie and config
 * entries. LoginFilter reads the cookie named by CLIENT_COOKIE_ID and stores its value in the
 * session under SESSION_SID. It compares the two on every request, so it can tell when the
 * browser's cookie no longer matches the HTTP session. The remaining names are plain keys with no
 * behaviour attached here.
 */
package com.calvatro.swift.pany.client.conf;

public class SessionConstant {
	/**
	 * Session attribute names, each prefixed with swift_pany_ so they do not clash with other
	 * attributes in the same session.
	 */
	public final static String SESSION_POOL="swift_pany_pool";
	public final static String SESSION_POOL_STR="swift_pany_pool_str";
	public final static String SESSION_ENV="swift_pany_env";
	public final static String SESSION_ENV_All="swift_pany_env_all";
	public final static String SESSION_NS="swift_pany_ns";
	public final static String SESSION_NS_ALL="swift_pany_ns_all";
	public final static String SESSION_GUID="swift_pany_guid";
	public final static String SESSION_INFO="swift_pany_info";
	public final static String SESSION_NS_POOL="swift_pany_ns_pool";
	public final static String SESSION_CLOUD_ALL="swift_pany_cloud";
	/**
	 * Holds the sid cookie value that the current HTTP session belongs to; LoginFilter replaces
	 * the session when the cookie value changes.
	 */
	public final static String SESSION_SID="swift_pany_sid";   // 用于防止多系统数据共享
	
	/**
	 * Attribute names for the per-user role, permission, menu and user data kept in the session.
	 */
	public final static String SESSION_ROLE="swift_pany_role"; 
	public final static String SESSION_PERMISSION="swift_pany_permission";
	public final static String SESSION_MENU="swift_pany_systemMenu";
	public final static String SESSION_USER="swift_pany_user";
	
	
	/**
	 * Cookie name that LoginFilter requires before it looks up the current user.
	 */
	public final static String CLIENT_COOKIE_ID="sid";
	
	/**
	 * Key names for server base URLs.
	 */
	public final static String PANY_SERVER_URL="pany_server_url";
	
	public final static String COLLO_SERVER_URL="collo_server_url";
	public final static String CHAE_SERVER_URL="chae_server_url";
	public final static String AERO_SERVER_URL="aero_server_url";
	public final static String APUS_SERVER_URL="apus_server_url";
	public final static String HIRUN_SERVER_URL="hirun_server_url";
	public final static String SWIFT_EXTENDS_URL="swift_extends_url";
	
	/**
	 * Keys for display and logout settings.
	 */
	public final static String COMPANY_NAME="company_name";
	public final static String DEVELOP_MANAGE="developManage";
	public final static String PANY_LOGOUT_URL="pany_logout_url";
	
	/**
	 * Key name for the character encoding setting.
	 */
	public final static String CHARACTER_ENCODING="character_encoding";
}
