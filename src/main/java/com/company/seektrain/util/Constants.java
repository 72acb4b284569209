/*
 * Shared constants: a debug tag string and integer request codes numbered 1001 through 1009, each
 * distinct, so code comparing a returned request code can tell the callers apart.
 */
package com.company.seektrain.util;

public class Constants {
	/* debug标题 */
	public static final String DEBUG="-ann test-----";
	public static final int  PERSONAL_REQUESTCODE=1003;
	public static final int FRIENDLIST_REQUESTCODE=1001;
	public static final int SEARCH_REQUESTCODE=1002;
	public static final int GROUP_JOIN_REQUESTCODE=1004;
	public static final int GROUP_QUIT_REQUESTCODE=1005;
	public static final int FIX_USERNAME_REQUESTCODE=1006;
	public static final int DELETE_USERNAME_REQUESTCODE=1007;
	//讨论组修改备注
	public static final int FIX_DISCUSSION_NAME=1008;

	public static final int UPDATE_DISCUTION_NUMBER=1009;


}
