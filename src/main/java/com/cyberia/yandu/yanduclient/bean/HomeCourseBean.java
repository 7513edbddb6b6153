package com.cyberia.yandu.yanduclient.bean;

/**
 * A course row of the home page, the course list and the favourites: the same keys as the sign-up page's class_info.
 */
public class HomeCourseBean extends Class_info {
}
