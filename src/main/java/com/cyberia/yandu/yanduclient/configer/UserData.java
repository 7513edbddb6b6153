/*
 * Keeps the signed-in user's profile as public static strings that start empty, so calls such as
 * role.equals(...) work before any login data is set.
 */
package com.cyberia.yandu.yanduclient.configer;

public class UserData {

	public static String id = "";
	public static String user_name = "";
	public static String user_pass = "";
	public static String nick_name = "";
	public static String age = "";
	public static String telephone = "";
	public static String image = "";
	public static String parent_id = "";
	public static String role = "";
	public static String job_title = "";
	public static String created = "";
	public static String modified = "";
	/**
	 * Routing hint read by HomeFragment, which clears it when it equals "home".
	 */
	public static String showWhich = "";

}
