/*
 * Holds the server endpoints the app calls, as compile-time string constants. Most of them are
 * formed by joining a shared base, URL, with a path, so changing URL moves all of those together.
 * IS_CLOSE and IMAGE_URL are full addresses of their own and do not follow URL. Because every
 * field is a constant expression, the compiler copies these values into the classes that use them,
 * so a change here needs those classes rebuilt as well.
 */
package com.lorrotix.app.utils;

public class Interface {
	
	/**
	 * The base that the derived endpoints below are appended to, once, when the class is
	 * initialised.
	 */
	public static final String URL = "http://203.0.113.10/";
	
	/**
	 * An absolute address that carries its own query string, so any extra parameter a caller adds
	 * must start with an ampersand.
	 */
	public static final String IS_CLOSE = "http://203.0.113.20:8080/mobile-admin-manager/switch?name=yxt";
	/**
	 * Not derived from URL; image paths are resolved against this address.
	 */
	public static final String IMAGE_URL = "http://203.0.113.20:8080/MobileAdmin";
	/**
	 * Session endpoints: login, then a periodic heartbeat, then logout. These sit directly under
	 * the interface path, not under its proxy segment.
	 */
	public static final String LOGIN = URL+"/app/inteface/appLogin_login";//登录接口
	
	public static final String HEART_BEAT = URL+"/app/inteface/appLogin_index";//心跳接口
	public static final String LOGOUT = URL+"/app/inteface/appLogin_logout";//注销登录接口
	
	/**
	 * Business operations on a number the user already holds. Each path names a manager and an
	 * action joined by an underscore.
	 */
	public static final String GET_MY_NUMBER_LIST = URL+"/app/inteface/proxy/appBusiManager_loadMyNumList";//我的号码列表
	public static final String GET_MY_NUMBER_INFO = URL+"/app/inteface/proxy/appBusiManager_getNumInfo";//获取号码详情
	public static final String SET_COMBO = URL+"/app/inteface/proxy/appBusiManager_comboSet";//设置套餐
	public static final String GET_COMBO = URL+"/app/inteface/proxy/appBusiManager_getCombos";//查询套餐
	public static final String RECHARGE = URL+"/app/inteface/proxy/appBusiManager_recharge";//充值缴费
	public static final String SET_NUMBER_LOWEST = URL+"/app/inteface/proxy/appBusiManager_lowestSet";//设置月低消
	public static final String SET_NUMBER_RATE = URL+"/app/inteface/proxy/appBusiManager_rateSet";//设置号码费率
	
	/**
	 * The number selection flow: listing, lookups for the form fields such as provinces, cities,
	 * document types and segments, then reserving a number and applying to open it.
	 */
	public static final String BATCH_NUMBER_SELECTION = URL+"/app/inteface/proxy/appNumManager_loadList";//批量选号列表
	public static final String GET_CUST_INFO = URL+"/app/inteface/proxy/appNumManager_getCustInfoDetail";//获取已经保存的客户详情信息
	public static final String ADD_CUST_INFO = URL+"/app/inteface/proxy/appNumManager_addCustInfo";//添加客户信息
	public static final String EDIT_CUST_INFO = URL+"/app/inteface/proxy/appNumManager_editCustInfo";//修改客户信息
	public static final String GET_PROVINCES = URL+"/app/inteface/proxy/appNumManager_getProvinces";//获取省份
	public static final String GET_CITYS =  URL+"/app/inteface/proxy/appNumManager_getCitys";//获取城市
	public static final String GET_PAPERS = URL+"/app/inteface/proxy/appNumManager_getPapers";//获取证件类型
	public static final String GET_MONTH_LOWS = URL+"/app/inteface/proxy/appNumManager_getMonthLows";//获取月低消
	public static final String GET_SMALL_TYPE = URL+"/app/inteface/proxy/appNumManager_getSmallType";//获取小类型
	public static final String GET_SEGMENTS = URL+"/app/inteface/proxy/appNumManager_getSegments";//获取号段
	public static final String GET_CONDITION_LIST = URL+"/app/inteface/proxy/appNumManager_getConditionList";//获取批量选号号码类型筛选条件
	public static final String GET_NUMBER_INFO = URL+"/app/inteface/proxy/appNumManager_getNumInfo";//获取单个号码的详细信息
	public static final String OCCUPY_NUMBER = URL+"/app/inteface/proxy/appNumManager_occupyNum";//号码预约
	public static final String APPLY_OPEN = URL+"/app/inteface/proxy/appNumManager_applyOpen";//申请开户
	
	/**
	 * Account queries, going from the summary to the transaction list and then to a single
	 * transaction.
	 */
	public static final String GET_ACCOUNT_INFO = URL+"/app/inteface/proxy/appBusiManager_getNumAccountInfo";//获取账户信息
	public static final String LOAD_ACCOUNT_INFO = URL+"/app/inteface/proxy/appBusiManager_loadAccountInfo";//获取流水信息
	public static final String GET_ACCOUNT_DETAIL = URL+"/app/inteface/proxy/appBusiManager_getAccountDetail";//获取流水详情
	
	/**
	 * Fault reports: list, detail, create, and add a handling reply.
	 */
	public static final String GET_FAULT_LIST = URL+"/app/inteface/proxy/appFaultManager_loadList";//我的故障报修列表
	public static final String GET_FAULT_DETAIL  = URL+"/app/inteface/proxy/appFaultManager_getFaultDetail";//故障详情
	public static final String ADD_FAULT = URL+"/app/inteface/proxy/appFaultManager_addFault";//增加故障报修
	public static final String ADD_TASK_REVERT = URL+"/app/inteface/proxy/appFaultManager_addTaskRevert";//新增故障处理意见
	
	/**
	 * The message centre and feedback.
	 */
	public static final String GET_MSG_LIST = URL+"/app/inteface/proxy/appMsgCenterManager_loadList";//加载消息列表
	public static final String ADD_FEEDBACK = URL+"/app/inteface/proxy/appMsgCenterManager_addFeedBack";//意见反馈
	
	/**
	 * Seat and node management under the seat manager.
	 */
	public static final String GET_NODE_INFO = URL+"/app/inteface/proxy/appSeatManager_getNodeInfo";//查询坐席节点信息 
	public static final String ADD_SEAT = URL+"/app/inteface/proxy/appSeatManager_addSeat";//增加坐席 
	public static final String DELETE_SEAT = URL+"/app/inteface/proxy/appSeatManager_delSeat";//删除坐席
	public static final String EDIT_SEAT = URL+"/app/inteface/proxy/appSeatManager_editSeat";//编辑坐席
	public static final String LOAD_NODES = URL+"/app/inteface/proxy/appSeatManager_loadNodes";//加载下属节点列表
	public static final String SET_CALL_MODE = URL+"/app/inteface/proxy/appSeatManager_setCallMode";//设置呼叫方式
	public static final String GET_WORK_DAYS = URL+"/app/inteface/proxy/appSeatManager_getWorkDays";//获取节点工作时间
	
	/**
	 * Both are served by the business manager, not by a separate user module.
	 */
	public static final String RESET_PASSWORD = URL+"/app/inteface/proxy/appBusiManager_restPassword";//重置密码
	public static final String GET_UNDER_PROXYS = URL+"/app/inteface/proxy/appBusiManager_getUnderProxys";//查询下属代理商
	
	/**
	 * Number book queries.
	 */
	public static final String GET_QUERY_NUMBER = URL+"/app/inteface/proxy/appNumManager_loadQueryNumList";//号簿查询
	public static final String ADD_QUERY_NUMBER = URL+"/app/inteface/proxy/appNumManager_addQueryNum";//添加查询号码
	
	/**
	 * Numbers already reserved, and negotiation over them.
	 */
	public static final String GET_OCCUPYED_NUMBER_LIST = URL+"/app/inteface/proxy/appNumManager_loadOccupyedNumList";//获取已占号码列表
	public static final String DISCUSS_NUMBER = URL+"/app/inteface/proxy/appNumManager_discussNum";//协商号码
	
	/**
	 * The top-speed number flow: fetch the explanatory text, buy, then list the numbers obtained.
	 */
	public static final String BUY_FAST_NUMBER_REMARK = URL + "/app/inteface/proxy/appNumManager_getTopSpeedRemark";//加速选号说明
	public static final String BUY_FAST_NUMBER = URL + "/app/inteface/proxy/appNumManager_buyTopSpeedNum";//购买加速选号
	public static final String GET_FAST_NUMBER_LIST = URL + "/app/inteface/proxy/appNumManager_loadTopSpeedNumList";//查看获取加速选的号码
	
	/**
	 * Personal settings content. These endpoints, like the session ones, sit outside the proxy
	 * segment.
	 */
	public static final String ADVERTISEMENT = URL+"/app/inteface/personSet_getAds";//获取广告
	public static final String NEW_PRODUCTS = URL+"/app/inteface/personSet_newProducts";//获取新产品列表
	public static final String FUN_INFO = URL+"/app/inteface/personSet_funInfo";//获取资费说明列表
	public static final String FUN_INFO_DETAIL = URL+"/app/inteface/personSet_getFunInfoDetail";//获取资费说明详情
	public static final String PUBLICITY = URL+"/app/inteface/personSet_publicity";//获取宣传书列表
	public static final String PUBLICITY_DETAIL = URL+"/app/inteface/personSet_getPublicityDetail";//获取宣传书详情
	/**
	 * Carries a query parameter already, so further parameters must be joined with an ampersand.
	 */
	public static final String CHECK_VERSION = URL+"/appSmton.ts.jsp?checkUpdate=1";//检查新版本接口
	/**
	 * These two append a path without a leading slash, unlike the entries above.
	 */
	public static final String GET_CUSTOMER_SERVICE = URL+"app/inteface/personSet_getServicePhone";//获取客服电话
	public static final String GET_REMINDER_LIST = URL+"app/inteface/proxy/appBusiManager_loadWarn";//获取提醒列表
	
}
