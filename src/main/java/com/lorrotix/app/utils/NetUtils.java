/*
 * Defines integer codes for the network state, plus a public mutable field that holds the current
 * code.
 */
package com.lorrotix.app.utils;

/**
 * 网络工具类
 */
public class NetUtils {

	/**
	 * Starts as the other-network code; any code may reassign it, and nothing here synchronises
	 * access.
	 */
	public static int CURRECT_NET_WORK_TYPE = NetUtils.TYPE_OTHER_NET;

	// 无网络连接
	public final static int TYPE_NET_WORK_DISABLED = 0;

	// 中国移动
	public final static int TYPE_MNO_CM = 1;
	// 中国联通
	public final static int TYPE_MNO_CU = 2;
	// 中国电信
	public final static int TYPE_MNO_CT = 3;

	// 移动或者联通的wap代理
	public final static int TYPE_CM_CU_WAP = 4;
	// 电信wap代理
	public final static int TYPE_CT_WAP = 5;

	// 其他网络
	public final static int TYPE_OTHER_NET = 6;

}
