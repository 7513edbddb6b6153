/*
 * Wraps a single subject name String with a plain setter and getter.
 */
package com.cyberia.yandu.yanduclient.bean;

    public class Subject {
        private String subject_name;

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public String getSubject_name() {
            return subject_name;
        }
    }
