/*
 * Data holder for a file entry with ware-prefixed fields, file paths, a type and a page number,
 * exposed through one getter and one setter per field.
 */
package com.kw.lib_common.bean.java;

import com.kw.lib_common.bean.BaseBean;

public class BlackBoardFileBean extends BaseBean {

    private String createTime;
    private String createUser;
    /**
     * An int, so it reads 0 until setPageNum is called.
     */
    private int pageNum;
    private String path;
    private String wareFilePath;
    private String wareFileType;
    private String wareParId;
    /**
     * Typed as Object, so callers must check the stored value's type before using it.
     */
    private Object wareRemark;
    private String wareId;
    private String wareName;

    /**
     * Leaves every field at its default: null for references and 0 for pageNum.
     */
    public BlackBoardFileBean() {
    }

    public String getWareId() {
        return wareId;
    }

    public String getWareName() {
        return wareName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getPath() {
        return path;
    }

    public String getWareFilePath() {
        return wareFilePath;
    }

    public String getWareFileType() {
        return wareFileType;
    }

    public String getWareParId() {
        return wareParId;
    }

    public Object getWareRemark() {
        return wareRemark;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWareFilePath(String wareFilePath) {
        this.wareFilePath = wareFilePath;
    }

    public void setWareFileType(String wareFileType) {
        this.wareFileType = wareFileType;
    }

    public void setWareParId(String wareParId) {
        this.wareParId = wareParId;
    }

    public void setWareRemark(Object wareRemark) {
        this.wareRemark = wareRemark;
    }

    /**
     * Sets only wareId and wareName. Every other field stays null, and pageNum stays 0, until its
     * setter runs.
     */
    public BlackBoardFileBean(String wareId, String wareName) {
        this.wareId = wareId;
        this.wareName = wareName;
    }
    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }
}
