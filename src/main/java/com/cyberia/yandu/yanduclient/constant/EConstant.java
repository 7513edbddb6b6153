/*
 * Extends the EaseUI constant class so that one type exposes both the library's keys and the app's
 * own action strings, account-state keys and list-item usernames.
 */
package com.cyberia.yandu.yanduclient.constant;

import com.hyphenate.easeui.EaseConstant;

public class EConstant extends EaseConstant{

	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String USER_LOGIN_ANOTHER_DEVICE = "user_login_another_device";
	  /**
	   * Keys naming why a session ended; they are plain strings, so comparisons must use equals
	   * rather than ==.
	   */
	  public static final String ACCOUNT_CONFLICT = "conflict";
	  public static final String ACCOUNT_REMOVED = "account_removed";
	  public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
	  public static final String ACCOUNT_KICKED_BY_CHANGE_PASSWORD="kicked_by_change_password";
	  public static final String ACCOUNT_KICKED_BY_OTHER_DEVICE="kicked_by_another_device";
	  /**
	     * 申请与被申请的username
	     */
	    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	    /**
	     * 群聊的username
	     */
	    public static final String GROUP_USERNAME = "item_groups";
	    
	    /**
	     * 聊天室的username
	     */
	    public static final String CHAT_ROOM = "item_chatroom";
	    
	    /**
	     * 机器人的username
	     */
	    public static final String CHAT_ROBOT = "item_robots";
	    
	    /**
	     * 校验机器人类型
	     */
	    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
