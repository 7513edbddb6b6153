/*
 * Groups fixed values into nested static holder classes by topic (user type codes, order and pay
 * codes, image folders and a picker limit), so callers write forms like LoginUserType.TEACHER.
 */
package com.cyberia.yandu.yanduclient.constant;

public class ConstantPools {

	public static class NetworkImageAdr{
		public static final String baseImgUrl = "http://a3.att.hudong.com/58/35/01300000202559121611359751556.jpg";
	}
	
	/**
	 * Codes compared against UserData.role; ChatFragment checks it against TEACHER.
	 */
	public static class LoginUserType{
		public static final String TEACHER = "1";
		public static final String PARENT = "2";
		public static final String STUDENT = "3";
	}
	
	public static class OrderType{
		public static final String UNPID = "1";
		public static final String PAID = "2";
	}
	
	public static class OrderStatus{
		public static final String ORDER_WAIT = "ORDER_WAIT";
		public static final String ORDER_PAY = "ORDER_PAY";
		public static final String ORDER_END = "ORDER_END";
		public static final String ORDER_CANCEL = "ORDER_CANCEL";
		public static final String ORDER_EVALUATE = "ORDER_EVALUATE";
	}
	
	public static class ImageDir{
		public static final String FileDirString = "/sdcard/Yandu/avatar/";
		/**
		 * Built by plain concatenation with no separator added, giving
		 * /sdcard/Yandu/avatar/upload, which is a subfolder only because FileDirString ends in a
		 * slash.
		 */
		public static final String FileDirStringForUpload = FileDirString + "upload";
	}
	
	public static class PayTypes{
		public static final String ALIPAY = "ALIPAY";
		public static final String WXPAY = "WXPAY";
		public static final String CASHPAY = "CASHPAY";
	}
	
	public static class ImageSelect{
		public static final int maxImgCount = 9;
	}
}
