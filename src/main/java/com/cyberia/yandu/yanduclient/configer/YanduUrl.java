/*
 * Base address that endpoint paths are appended to, e.g. "customer/question_list".
 */
package com.cyberia.yandu.yanduclient.configer;

public class YanduUrl {

	public static final String YANDU_URL = "https://api.edu-client.example/";

}
