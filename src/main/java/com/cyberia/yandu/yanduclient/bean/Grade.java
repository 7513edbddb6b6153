/*
 * Holds one grade entry with a grade_id, a grade_name and a separate name, all strings stored as
 * given. AddQuestionBean and GroupGrade keep lists of these.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Grade {

    private String grade_id;
    private String grade_name;
    private String name;

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_id() {
        return this.grade_id;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getGrade_name() {
        return this.grade_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
