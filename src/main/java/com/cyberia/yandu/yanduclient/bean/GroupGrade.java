/*
 * Groups Grade entries under a group name. The list is stored and returned by reference, so edits
 * made through the getter change this object's list.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class GroupGrade {

    private String group_name;
    private ArrayList<Grade> grade;

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    public void setGrade(ArrayList<Grade> grade) {
        this.grade = grade;
    }

    public ArrayList<Grade> getGrade() {
        return this.grade;
    }
}
