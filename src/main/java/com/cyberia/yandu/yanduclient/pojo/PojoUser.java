package com.cyberia.yandu.yanduclient.pojo;

public final class PojoUser {
	public String loginUser_type = "2";
}
