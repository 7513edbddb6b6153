/*
 * Holds a login response: a success flag, a message and a nested user record in which every field,
 * age and ids included, is kept as text.
 */
package com.cyberia.yandu.yanduclient.bean;

public class LoginBean {

    public boolean result;
    public String message;
    public MyData data;



    /**
     * MyData is a non-static inner class, so each instance is bound to an enclosing LoginBean and
     * cannot be created without one.
     */
    public class MyData {

        public String id;
        public String user_name;
        public String user_pass;
        public String true_name;
        public String image;
        public String telephone;
        public String age;
        public String grade_id;
        public String subject_name;
        public String job_title;
        public String parent_id;
        public String role;
        public String created;
        public String modified;
        }
}
