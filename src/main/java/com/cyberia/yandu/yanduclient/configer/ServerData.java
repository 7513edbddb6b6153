/*
 * Holds process-wide profile fields and a list of Server beans as public static mutable members,
 * so any class can read or overwrite them without an instance.
 */
package com.cyberia.yandu.yanduclient.configer;

import com.cyberia.yandu.yanduclient.bean.Server;

import java.util.ArrayList;

public class ServerData {
	public static ArrayList<Server> servers = new ArrayList<Server>();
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
}
