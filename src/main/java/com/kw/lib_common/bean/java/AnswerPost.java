/*
 * Plain data holder for answer fields with getters and setters only. Unlike AnswerBean it has
 * answerType and types answerBackFile as a String, and it has no detailId, isAnswer, isCorrect or
 * toUserId.
 */
package com.kw.lib_common.bean.java;

import com.kw.lib_common.bean.BaseBean;

public class AnswerPost extends BaseBean {

    private String answerBack;
    /**
     * A String here, while AnswerBean holds a field of the same name as Object, so values move
     * between the two only after conversion.
     */
    private String answerBackFile;
    private String answerType;
    private String chapterId;
    private String infoId;
    private String userId;

    public String getAnswerBack() {
        return answerBack;
    }

    public String getAnswerBackFile() {
        return answerBackFile;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAnswerBack(String answerBack) {
        this.answerBack = answerBack;
    }

    public void setAnswerBackFile(String answerBackFile) {
        this.answerBackFile = answerBackFile;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
