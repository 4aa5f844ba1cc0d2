/*
 * Serializable data holder for a chapter together with its course, lecturer, timing and buyer
 * details, exposed through one getter and one setter per field. Several fields are typed Object
 * and accept any value. Times are kept as Strings, except for the numeric longNowTime. Being
 * Serializable, the bean can be written with Java serialization, which requires every value held
 * in it to be serializable as well.
 */
package com.kw.lib_common.bean.java;

import com.kw.lib_common.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassBean extends BaseBean implements Serializable {

    private String chapterDuration;
    /**
     * chapterStartTime and chapterEndTime are plain Strings, and no parsing or ordering check
     * happens here.
     */
    private String chapterEndTime;
    /**
     * chapterFree and the other Object-typed fields hold whatever was set. Writing this bean
     * through Java serialization throws NotSerializableException if any of them holds a value that
     * is not Serializable.
     */
    private Object chapterFree;
    private String chapterId;
    private String chapterName;
    private Object chapterPid;
    private Object chapterPrice;
    private Object chapterRemark;
    private String chapterStartTime;
    private String chapterState;
    private Object chapterType;
    private Object chapterUrl;
    /**
     * An int, so an unset count reads as 0.
     */
    private int courseBuyNumber;
    private String courseId;
    private String courseName;
    private Object createTime;
    private Object createUser;
    /**
     * Defaults to false until setGuest is called.
     */
    private boolean guest;
    /**
     * Kept as a String rather than a boolean, and nothing here interprets its text.
     */
    private String isToday;
    private String lecturerId;
    private String lecturerName;
    /**
     * Numeric time kept beside the String nowTime. The two are set separately, and nothing here
     * keeps them in step.
     */
    private long longNowTime;
    private String nowTime;
    /**
     * Its accessors keep the same uppercase spelling: getNICK_NAME and setNICK_NAME.
     */
    private String NICK_NAME;
    /**
     * An ArrayList of Strings, which Java serialization writes together with the rest of the bean.
     */
    private ArrayList<String> userHeadPortait;

    public String getNICK_NAME() {
        return NICK_NAME;
    }

    public void setNICK_NAME(String NICK_NAME) {
        this.NICK_NAME = NICK_NAME;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this bean.
     */
    public ArrayList<String> getUserHeadPortait() {
        return userHeadPortait;
    }

    /**
     * Stores the given list reference, so later changes to that list show through this bean. Null
     * is accepted.
     */
    public void setUserHeadPortait(ArrayList<String> userHeadPortait) {
        this.userHeadPortait = userHeadPortait;
    }

    public String getChapterDuration() {
        return chapterDuration;
    }

    public String getChapterEndTime() {
        return chapterEndTime;
    }

    public Object getChapterFree() {
        return chapterFree;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public Object getChapterPid() {
        return chapterPid;
    }

    public Object getChapterPrice() {
        return chapterPrice;
    }

    public Object getChapterRemark() {
        return chapterRemark;
    }

    public String getChapterStartTime() {
        return chapterStartTime;
    }

    public String getChapterState() {
        return chapterState;
    }

    public Object getChapterType() {
        return chapterType;
    }

    public Object getChapterUrl() {
        return chapterUrl;
    }

    public int getCourseBuyNumber() {
        return courseBuyNumber;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public Object getCreateUser() {
        return createUser;
    }

    public String getIsToday() {
        return isToday;
    }

    public String getLecturerId() {
        return lecturerId;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public long getLongNowTime() {
        return longNowTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setChapterDuration(String chapterDuration) {
        this.chapterDuration = chapterDuration;
    }

    public void setChapterEndTime(String chapterEndTime) {
        this.chapterEndTime = chapterEndTime;
    }

    public void setChapterFree(Object chapterFree) {
        this.chapterFree = chapterFree;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPid(Object chapterPid) {
        this.chapterPid = chapterPid;
    }

    public void setChapterPrice(Object chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public void setChapterRemark(Object chapterRemark) {
        this.chapterRemark = chapterRemark;
    }

    public void setChapterStartTime(String chapterStartTime) {
        this.chapterStartTime = chapterStartTime;
    }

    public void setChapterState(String chapterState) {
        this.chapterState = chapterState;
    }

    public void setChapterType(Object chapterType) {
        this.chapterType = chapterType;
    }

    public void setChapterUrl(Object chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setCourseBuyNumber(int courseBuyNumber) {
        this.courseBuyNumber = courseBuyNumber;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(Object createUser) {
        this.createUser = createUser;
    }

    public void setIsToday(String isToday) {
        this.isToday = isToday;
    }

    public void setLecturerId(String lecturerId) {
        this.lecturerId = lecturerId;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public void setLongNowTime(long longNowTime) {
        this.longNowTime = longNowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}
