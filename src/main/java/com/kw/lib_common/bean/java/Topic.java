/*
 * Holds one question record as plain mutable fields with getter and setter pairs, plus a nested
 * AnswerBean for a single answer choice. Most accessors return the stored value unchanged.
 * getQuestionId and AnswerBean.getTitle differ: each returns an empty string whenever
 * StringUtils.isEmpty reports its field empty, so callers of those two can use the result without
 * a null check. Fields typed Object keep whatever value was set and hand it back uncast, so
 * readers must check the runtime type themselves.
 */
package com.kw.lib_common.bean.java;

import com.example.codeutils.utils.StringUtils;
import com.kw.lib_common.bean.BaseBean;

/**
 * @ClassName: Topic
 * @Description: 题目
 *
 */
public class Topic extends BaseBean {
    private String answer;
    private String collectId;
    private String correctAnswer;
    /**
     * Primitive int, so it reads 0 until set rather than null.
     */
    private int countDown;
    private String createTime;
    /**
     * Declared as Object, like pageNo, pageSize, questionOutAnswer and questionOutTitle, so the
     * setter accepts any type and the getter returns it uncast.
     */
    private Object index;
    private String isInout;
    private String isOpen;
    private Object pageNo;
    private Object pageSize;
    private String questionFile;
    private String questionFileType;
    private String questionId;
    private String questionNum;
    private Object questionOutAnswer;
    private Object questionOutTitle;
    private String questionStatus;
    private String questionTitle;
    private String questionType;
    private String questionTypeName;
    private String teacherId;
    private String videoUrl;

    public String getAnswer() {
        return answer;
    }

    public String getCollectId() {
        return collectId;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Object getIndex() {
        return index;
    }

    public String getIsInout() {
        return isInout;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public Object getPageNo() {
        return pageNo;
    }

    public Object getPageSize() {
        return pageSize;
    }

    public String getQuestionFile() {
        return questionFile;
    }

    public String getQuestionFileType() {
        return questionFileType;
    }

    public String getQuestionId() {
        // Normalizes an empty id to "". For example, if setQuestionId was given a value that
        // StringUtils.isEmpty treats as empty, this returns "" while the raw field keeps what was
        // set.
        return StringUtils.isEmpty(questionId)?"":questionId;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public Object getQuestionOutAnswer() {
        return questionOutAnswer;
    }

    public Object getQuestionOutTitle() {
        return questionOutTitle;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * No range check is made, so negative values are stored as given.
     */
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIndex(Object index) {
        this.index = index;
    }

    public void setIsInout(String isInout) {
        this.isInout = isInout;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setPageNo(Object pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Object pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuestionFile(String questionFile) {
        this.questionFile = questionFile;
    }

    public void setQuestionFileType(String questionFileType) {
        this.questionFileType = questionFileType;
    }

    /**
     * Stores the value as given, because the empty-to-"" normalization happens only when reading
     * through getQuestionId.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionOutAnswer(Object questionOutAnswer) {
        this.questionOutAnswer = questionOutAnswer;
    }

    public void setQuestionOutTitle(Object questionOutTitle) {
        this.questionOutTitle = questionOutTitle;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    /**
     * 题目的单个答案
     */
    public static class AnswerBean {
        /**
         * State for one answer choice. The check flag is read through isCheck and written through
         * setCheck, so the setter name drops the field's is prefix.
         */
        private boolean isCheck;
        private String title;
        /**
         * A boolean despite its name, read through isType and written through setType.
         */
        private boolean type;
        private String value;

        public String getTitle() {
            // Returns "" when StringUtils.isEmpty reports the title empty, so display code can use
            // it directly. getValue has no such fallback and returns whatever was set.
            return StringUtils.isEmpty(title)?"":title;
        }

        public String getValue() {
            return value;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public boolean isType() {
            return type;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(boolean type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
