/*
 * Plain data holder for an answer record, with one getter and one setter per field and no
 * validation or conversion.
 */
package com.kw.lib_common.bean.java;

import com.kw.lib_common.bean.BaseBean;

public class AnswerBean extends BaseBean {

    private String answerBack;
    /**
     * Typed as Object, so any value can be stored here, and callers must check its actual type
     * before casting.
     */
    private Object answerBackFile;
    private String chapterId;
    private String detailId;
    private String infoId;
    /**
     * isAnswer and isCorrect are kept as Strings, and nothing here parses or checks their text.
     */
    private String isAnswer;
    private String isCorrect;
    private String toUserId;
    private String userId;

    public String getAnswerBack() {
        return answerBack;
    }

    public Object getAnswerBackFile() {
        return answerBackFile;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getIsAnswer() {
        return isAnswer;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Every setter stores its argument as given, null included, so no field is guaranteed to be
     * set.
     */
    public void setAnswerBack(String answerBack) {
        this.answerBack = answerBack;
    }

    public void setAnswerBackFile(Object answerBackFile) {
        this.answerBackFile = answerBackFile;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setIsAnswer(String isAnswer) {
        this.isAnswer = isAnswer;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
