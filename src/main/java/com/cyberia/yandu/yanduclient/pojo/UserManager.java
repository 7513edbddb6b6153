/*
 * Keeps one static PojoUser for the whole process and reads its login user type.
 */
package com.cyberia.yandu.yanduclient.pojo;

public class UserManager {
	private final static PojoUser user_self = new PojoUser();

	public static PojoUser myself() {
		return user_self;
	}

	public static String getLoginUserType() {
		return myself().loginUser_type;
	}
}
