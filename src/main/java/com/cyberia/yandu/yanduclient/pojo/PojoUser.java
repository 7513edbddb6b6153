/*
 * Holds the login user type, which starts as the parent type.
 */
package com.cyberia.yandu.yanduclient.pojo;

import com.cyberia.yandu.yanduclient.constant.ConstantPools.LoginUserType;

public final class PojoUser {
	public String loginUser_type = LoginUserType.PARENT;
}
